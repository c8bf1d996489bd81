package com.zalberio.graphics.analysis;

import com.zalberio.dp.Feature;
import com.zalberio.mapj.PieChartProperties;
import com.zalberio.mapj.PieChartType;

/**
 * A pie's info: the angle in degrees each section sweeps. The sections of a
 * full pie sweep 360 degrees together, those of a half pie 180.
 */
public class PieInfo extends ChartInfo
{
  private final float[] m_sweeps;

  public PieInfo(Feature feature, PieChartProperties props) throws Exception
  {
    super(feature, props);
    // Any pie type other than HALF_PIES gets the full circle.
    float total = props.getPieChartType() == PieChartType.HALF_PIES ? 180F : 360F;
    float[] percentages = getSectionPercentages();
    m_sweeps = new float[percentages.length];
    for (int i = 0; i < percentages.length; i++)
    {
      // For example, a share of 0.25 sweeps 90 degrees in a full pie and 45 in a half pie.
      m_sweeps[i] = percentages[i] * total;
    }
  }

  /**
   * @return each section's sweep in degrees, in column order; 0 for a
   *         section with no positive value
   */
  public float[] getSweeps()
  {
    return m_sweeps;
  }
}
