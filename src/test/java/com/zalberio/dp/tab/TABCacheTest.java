/*
 * Checks that a TAB provider keeps a table's column info between calls and rereads the files only
 * after the table info cache is cleared. The test copies one sample table's files, under the fixed
 * name t, into a fresh temporary directory and reads column 1. It then overwrites the files with
 * another sample table and reads again, which must still give the old name. After clearing the
 * cache, a third read must give the new table's name.
 */
package com.zalberio.dp.tab;

import static org.junit.Assert.assertEquals;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.util.CacheManager;
import com.zalberio.util.CacheType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * A table's information is read once and kept until the table info cache is cleared through
 * CacheManager; then the files are read again.
 */
public class TABCacheTest
{
   /**
    * Copies the four files of the named sample table into dir, giving each the base name t and
    * keeping its extension, so both sample tables can take the same table name in turn; files
    * already there are overwritten.
    */
   private static void copy(String from, File dir) throws Exception
   {
      String[] ext = { "tab", "dat", "map", "id" };
      for (int i = 0; i < ext.length; i++)
      {
         FileInputStream in = new FileInputStream(new File(TABQueryTest.dataDir(), from + "." + ext[i]));
         FileOutputStream out = new FileOutputStream(new File(dir, "t." + ext[i]));
         byte[] b = new byte[4096];
         int n;
         while ((n = in.read(b)) > 0)
         {
            out.write(b, 0, n);
         }
         in.close();
         out.close();
      }
   }

   @Test
   public void clearingTheTableInfoCacheRereadsTheTable() throws Exception
   {
      // createTempFile reserves a unique name; deleting that file and making a directory in its
      // place gives the test an empty directory of its own.
      File dir = File.createTempFile("helperI-cache", "");
      dir.delete();
      dir.mkdir();
      copy("regions", dir);
      DataProvider dp = TABDataProviderFactory.getDataProvider(dir.getPath());
      TableDescHelper tdh = new TABTableDescHelper("t");
      assertEquals("POP", dp.getTableInfo(tdh).getColumnName(1));

      copy("points", dir);
      // The files on disk now hold the points table, yet the cached info still reports the regions
      // column.
      assertEquals("POP", dp.getTableInfo(tdh).getColumnName(1));
      CacheManager.clearLocalCache(CacheType.TABLEINFO_CACHE);
      assertEquals("RANK", dp.getTableInfo(tdh).getColumnName(1));
   }
}
