/*
 * Damages a copy of the regions sample's .map file in three ways and checks each time that reading
 * all features ends in a TABFormatException whose message contains regions.map. copyTable gives
 * the test a private directory. expectFailure clears cached table info, builds a provider and
 * drains a full query. The damage piles up in order: truncation, then a zeroed header word, then
 * deletion, each applied to what the previous step left.
 */
package com.zalberio.dp.tab;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Test;

/**
 * A missing, damaged or truncated .map file makes the table fail with a TABFormatException
 * naming the file, rather than hang or read as an empty table.
 */
public class TABFileErrorTest
{
   /**
    * Makes a fresh temporary directory and copies the four regions files into it under their own
    * names, so damaging them leaves the sample data untouched.
    */
   private static File copyTable() throws Exception
   {
      File dir = File.createTempFile("helperI-tab", "");
      dir.delete();
      dir.mkdir();
      String[] ext = { "tab", "dat", "map", "id" };
      for (int i = 0; i < ext.length; i++)
      {
         FileInputStream in = new FileInputStream(new File(TABQueryTest.dataDir(), "regions." + ext[i]));
         FileOutputStream out = new FileOutputStream(new File(dir, "regions." + ext[i]));
         byte[] b = new byte[4096];
         int n;
         while ((n = in.read(b)) > 0)
         {
            out.write(b, 0, n);
         }
         in.close();
         out.close();
      }
      return dir;
   }

   private static void expectFailure(File dir, String message) throws Exception
   {
      // Clears cached table info first, so each case reads the files as they now are rather than
      // info kept from an earlier case.
      TABTableInfoCache.clear();
      DataProvider dp = TABDataProviderFactory.getDataProvider(dir.getPath());
      try
      {
         FeatureSet fs = dp.queryAll(new TABTableDescHelper("regions"), new String[] { "NAME" }, null, new QueryParams());
         // Every feature is drained, so an error met only while reading later blocks still
         // surfaces; reaching the end without an exception fails the test.
         while (fs.getNextFeature() != null)
         {
         }
         fail("no exception for " + message);
      }
      catch (TABFormatException e)
      {
         // The exception's own message is the assertion message, so a failure shows which error
         // was raised.
         assertTrue(e.getMessage(), e.getMessage().indexOf("regions.map") >= 0);
      }
   }

   @Test
   public void missingOrCorruptMapFileThrows() throws Exception
   {
      File dir = copyTable();
      File map = new File(dir, "regions.map");

      // the first object block is cut off
      RandomAccessFile raf = new RandomAccessFile(map, "rw");
      // 1024 bytes stays above 0x100 + 4, so the next step overwrites bytes inside the file rather
      // than extending it.
      raf.setLength(1024);
      raf.close();
      expectFailure(dir, "a truncated file");

      // the header's magic number is wrong
      raf = new RandomAccessFile(map, "rw");
      // This case runs on the already truncated file, so it has both faults at once.
      raf.seek(0x100);
      raf.writeInt(0);
      raf.close();
      expectFailure(dir, "a bad header");

      // File.delete reports failure by returning false rather than throwing, so the result is
      // checked to keep the last case from running against a file that still exists.
      if (!map.delete())
      {
         throw new IOException("cannot delete " + map);
      }
      expectFailure(dir, "a missing file");
   }
}
