package com.zalberio.dp.tab;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the {@link TABTableInfo} of each TAB table read, by the canonical path of its .tab file,
 * so the headers of a table are read once. {@link #clear} (CacheManager, CacheType
 * TABLEINFO_CACHE) drops them all, so tables changed on disk are read again.
 */
public final class TABTableInfoCache
{
   private static final Map CACHE = new HashMap();

   private TABTableInfoCache()
   {
   }

   /**
    * Returns the information of the table, reading it if it is not in the cache.
    * @param tabFile the .tab file of the table
    * @throws TABFormatException if the table's files are missing or damaged
    */
   public static TABTableInfo get(File tabFile) throws IOException
   {
      // The canonical path lets different spellings of one file share an entry. It is computed
      // outside the lock.
      String key = tabFile.getCanonicalPath();
      synchronized (CACHE)
      {
         TABTableInfo info = (TABTableInfo)CACHE.get(key);
         if (info == null)
         {
            // The read runs under the lock, so callers for any table wait for it. A failed read
            // stores nothing and is tried again on the next call.
            info = TABTableInfo.read(tabFile);
            CACHE.put(key, info);
         }
         return info;
      }
   }

   /** Empties the cache. */
   public static void clear()
   {
      synchronized (CACHE)
      {
         CACHE.clear();
      }
   }
}
