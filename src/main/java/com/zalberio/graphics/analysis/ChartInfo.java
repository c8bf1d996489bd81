package com.zalberio.graphics.analysis;

import com.zalberio.dp.Feature;
import com.zalberio.mapj.ChartProperties;

/**
 * A chart's info: besides the column values, the share of each section.
 * Only positive values make sections; the shares of the positive values
 * add up to 1, and other values get a share of 0.
 */
public class ChartInfo extends AnalysisObjectInfo
{
  private final float[] m_percentages;
  private final boolean m_bEmpty;

  public ChartInfo(Feature feature, ChartProperties props) throws Exception
  {
    super(feature, props);
    double[] values = getValues();
    double positiveSum = 0.0;
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] > 0)
      {
        positiveSum += values[i];
      }
    }
    // The chart is empty when no value is positive, for example with values -2 and 0; all shares
    // then stay 0.
    m_bEmpty = !(positiveSum > 0);
    m_percentages = new float[values.length];
    if (!m_bEmpty)
    {
      for (int i = 0; i < values.length; i++)
      {
        // For example, values 3, -1 and 1 give a positive sum of 4 and shares 0.75, 0 and 0.25.
        m_percentages[i] = values[i] > 0 ? (float) (values[i] / positiveSum) : 0F;
      }
    }
  }

  /**
   * @return true if no value is positive, so there is nothing to draw
   */
  public boolean isEmpty()
  {
    return m_bEmpty;
  }

  /**
   * @return each section's share of the chart, 0 to 1, in column order
   */
  public float[] getSectionPercentages()
  {
    return m_percentages;
  }
}
