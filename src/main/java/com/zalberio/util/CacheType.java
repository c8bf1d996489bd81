package com.zalberio.util;

import com.zalberio.dp.jdbc.DBLayerDataProvider;
import com.zalberio.dp.tab.TABTableInfoCache;
import com.zalberio.dp.wms.WMSRasterTableInfoCache;
import com.zalberio.graphics.analysis.AnalysisInfoCache;
import com.zalberio.mapj.MXJLog;
import com.zalberio.wms.util.WMSServerConnection;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Type-safe enumeration for specifying which type of cache to clear.
 *
 */
public final class CacheType
{
  private static final Log LOG = MXJLog.getLog("com.zalberio.util.CacheType");

  private static final String ANALYSIS_LAYER_DRAW_INFO = "analysis-layer-draw-info";
  private static final String TABLEINFO_CACHE_TAG = "tableinfo-cache";
  private static final String WMSSERVER_CACHE_TAG = "wmsserver-cache";
  private static final String TABFILE_CACHE_TAG = "tabfile-cache";

  public static final CacheType ANALYSIS_LAYER_DRAW_CACHE = new CacheType(ANALYSIS_LAYER_DRAW_INFO);
  public static final CacheType TABLEINFO_CACHE = new CacheType(TABLEINFO_CACHE_TAG);
  public static final CacheType WMSSERVER_CACHE = new CacheType(WMSSERVER_CACHE_TAG);
  public static final CacheType TABFILE_CACHE = new CacheType(TABFILE_CACHE_TAG);

  String m_type;

  /**
   * Maps each tag string to its shared constant, so getCacheType hands back those instances rather
   * than new objects.
   */
  private static final Map MAPPER = new HashMap();

  /**
   * Must stay below the constant declarations. Static initializers run in textual order, and the
   * constants would still be null if this ran earlier.
   */
  static
  {
    MAPPER.put(ANALYSIS_LAYER_DRAW_INFO, ANALYSIS_LAYER_DRAW_CACHE);
    MAPPER.put(TABLEINFO_CACHE_TAG, TABLEINFO_CACHE);
    MAPPER.put(WMSSERVER_CACHE_TAG, WMSSERVER_CACHE);
    MAPPER.put("tabfile-cache", TABFILE_CACHE);
  }

  private CacheType(String type)
  {
    m_type = type;
  }

  public String toString()
  {
    return m_type;
  }

  /**
   * Static factory method for getting the correct <code>CacheType</code> object from the given string.
   *
   * @param type the string to use (as returned by <code>toString()</code>)
   * @return the corresponding <code>CacheType</code>
   * @throws IllegalArgumentException if the given string doesn't represent an implemented type
   */
  public static final CacheType getCacheType(String type)
  {
    // The lookup is exact and case-sensitive. A null or unknown string throws rather than
    // returning null.
    CacheType retval = (CacheType)MAPPER.get(type);
    if(retval == null)
      throw new IllegalArgumentException("Unsupported cache type: "+type);
    return retval;
  }

  /**
   * Clears the actual cache represented by this logical representation.
   */
  protected void clearCache()
  {
    // The tabfile tag falls through with no action here. Only a tag outside the four constants
    // throws.
    if(m_type.equals(ANALYSIS_LAYER_DRAW_INFO))
    {
      LOG.debug("analysis info cache cleared.");
      AnalysisInfoCache.getInstance().clear();
    }
    else if(m_type.equals(TABLEINFO_CACHE_TAG))
    {
      // One tag covers three table info caches, and all three are cleared together.
      DBLayerDataProvider.clearTableInfoCache();
      TABTableInfoCache.clear();
      WMSRasterTableInfoCache.clear();
      LOG.debug("TableInfo cache cleared.");
    }
    else if(m_type.equals(WMSSERVER_CACHE_TAG))
    {
      WMSServerConnection.clearCache();
      LOG.debug("WMSServerConnection cache cleared.");
    }
    else if(!m_type.equals(TABFILE_CACHE_TAG))
      throw new IllegalArgumentException("Unknown cache type: "+m_type);
  }
}
