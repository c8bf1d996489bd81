package com.zalberio.graphics.analysis;

import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.mapj.PieChartProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Keeps the AnalysisObjectInfos computed for analysis layers, so that a
 * layer's table is read once rather than on every render. The properties
 * are parsed afresh for each request, so an entry is found by what the
 * infos depend on: the layer name and type, its columns, its sizing
 * (maximum size, graduation), for pies the pie type, and its table (the
 * layer element's content: connection and query). The least
 * recently used entries go once MAX_ENTRIES is reached; clear() empties the
 * cache when the data has changed.
 */
public final class AnalysisInfoCache
{
  /** number of layers kept */
  public static final int MAX_ENTRIES = 64;

  private static final AnalysisInfoCache INSTANCE = new AnalysisInfoCache();

  /**
   * Access order is on, so get moves an entry to the end. Adding the 65th entry drops the one used
   * longest ago.
   */
  private final Map m_map = new LinkedHashMap(16, 0.75f, true)
  {
    protected boolean removeEldestEntry(Map.Entry eldest)
    {
      return size() > MAX_ENTRIES;
    }
  };

  private AnalysisInfoCache()
  {
  }

  public static AnalysisInfoCache getInstance()
  {
    return INSTANCE;
  }

  /**
   * @return the infos stored for layers like <code>props</code> over the
   * table of <code>layer</code>, or null
   */
  public synchronized List get(AnalysisLayerProperties props, Element layer)
  {
    return (List) m_map.get(keyOf(props, layer));
  }

  /**
   * Stores the infos of a layer. The list is copied and cannot be changed
   * through what get returns.
   */
  public synchronized void put(AnalysisLayerProperties props, Element layer, List infos)
  {
    // Copied so that later changes to the caller's list do not reach the cache.
    m_map.put(keyOf(props, layer), Collections.unmodifiableList(new ArrayList(infos)));
  }

  /** Removes all entries. */
  public synchronized void clear()
  {
    m_map.clear();
  }

  /** @return the number of layers kept */
  public synchronized int size()
  {
    return m_map.size();
  }

  private static List keyOf(AnalysisLayerProperties props, Element layer)
  {
    List key = new ArrayList();
    // The class name keeps properties of different kinds with the same settings from sharing
    // infos.
    key.add(props.getClass().getName());
    key.add(props.getName());
    key.add(props.getType());
    // Copied so that a later change to the properties' column list cannot alter a stored key and
    // spoil its hash.
    key.add(new ArrayList(props.getColumnNames()));
    key.add(new Float(props.getMaxSize()));
    key.add(Boolean.valueOf(props.isGraduated()));
    key.add(props.getGraduationProperties());
    if (props instanceof PieChartProperties)
    {
      key.add(((PieChartProperties) props).getPieChartType());
    }
    // The table is compared as text, so two separately parsed layer elements with the same content
    // find the same entry.
    key.add(new XMLOutputter().outputString(layer.getChildren()));
    return key;
  }
}
