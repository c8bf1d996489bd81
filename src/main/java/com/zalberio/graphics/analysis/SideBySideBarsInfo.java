package com.zalberio.graphics.analysis;

import com.zalberio.dp.Feature;
import com.zalberio.mapj.SideBySideBarChartProperties;

/**
 * The info of a side by side bar chart: one bar per column, whose signed
 * height in pixels the chart properties set once all infos are known, and
 * the middle of the range of heights, by which centred charts are moved.
 */
public class SideBySideBarsInfo extends AnalysisObjectInfo
{
  private final float[] m_barHeights;
  private float m_middleOfHeightRange;

  public SideBySideBarsInfo(Feature feature, SideBySideBarChartProperties props) throws Exception
  {
    super(feature, props);
    // One height per column, all 0 until the chart properties fill them in place.
    m_barHeights = new float[getValues().length];
  }

  /**
   * @return the bar heights in column order; the array is filled in place
   */
  public float[] getBarHeights()
  {
    return m_barHeights;
  }

  public float getMiddleOfHeightRange()
  {
    return m_middleOfHeightRange;
  }

  public void setMiddleOfHeightRange(float middle)
  {
    m_middleOfHeightRange = middle;
  }

  /**
   * @return the largest bar height, or the size if that is larger
   */
  public float getExtent()
  {
    float extent = Math.abs(getSize());
    for (int i = 0; i < m_barHeights.length; i++)
    {
      extent = Math.max(extent, Math.abs(m_barHeights[i]));
    }
    // The middle of the range shifts the bars, so it widens the extent. For example, size 10, bars
    // 4 and -12 and a middle of -3 give 12 + 3 = 15.
    return extent + Math.abs(m_middleOfHeightRange);
  }
}
