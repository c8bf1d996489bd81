package com.zalberio.graphics.analysis;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders AnalysisObjectInfos by the sum of their values, ascending or
 * descending.
 */
public class AnalysisInfoComparator implements Comparator, Serializable
{
  private final boolean m_bAscending;

  /**
   * @param ascending true for the smallest sum first, false for the largest
   */
  public AnalysisInfoComparator(boolean ascending)
  {
    m_bAscending = ascending;
  }

  public int compare(Object o1, Object o2)
  {
    int c = Double.compare(((AnalysisObjectInfo) o1).getSum(), ((AnalysisObjectInfo) o2).getSum());
    // Double.compare places NaN above every value; negating the result gives the descending order.
    return m_bAscending ? c : -c;
  }
}
