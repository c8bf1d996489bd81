package com.zalberio.wms.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The cache of WMS server responses (capabilities documents), by server URL. No WMS client is
 * part of this toolkit yet; the cache is here so that CacheType WMSSERVER_CACHE can clear it
 * once there is one.
 */
public final class WMSServerConnection
{
   /**
    * The map is keyed by server URL. Every access locks the map itself, so callers on several
    * threads see one consistent cache.
    */
   private static final Map CACHE = new HashMap();

   private WMSServerConnection()
   {
   }

   /** @return the cached response of a server, or null */
   public static Object getCachedResponse(String serverURL)
   {
      synchronized (CACHE)
      {
         return CACHE.get(serverURL);
      }
   }

   public static void cacheResponse(String serverURL, Object response)
   {
      synchronized (CACHE)
      {
         // A later response for the same URL replaces the earlier one.
         CACHE.put(serverURL, response);
      }
   }

   /** Empties the cache. */
   public static void clearCache()
   {
      synchronized (CACHE)
      {
         CACHE.clear();
      }
   }
}
