package com.zalberio.dp.wms;

import com.zalberio.dp.TableInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The cache of the table information of WMS layers, by layer request URL. No WMS data provider
 * is part of this toolkit yet; the cache is here so that clearing the table info caches
 * (CacheType TABLEINFO_CACHE) covers it once there is one.
 */
public final class WMSRasterTableInfoCache
{
   /**
    * A raw map, accessed only inside blocks synchronized on the map itself.
    */
   private static final Map CACHE = new HashMap();

   private WMSRasterTableInfoCache()
   {
   }

   /** @return the cached table info of a layer, or null */
   public static TableInfo get(String key)
   {
      synchronized (CACHE)
      {
         return (TableInfo)CACHE.get(key);
      }
   }

   /**
    * A null info may be stored. get then returns null, just as on a miss.
    */
   public static void put(String key, TableInfo info)
   {
      synchronized (CACHE)
      {
         CACHE.put(key, info);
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
