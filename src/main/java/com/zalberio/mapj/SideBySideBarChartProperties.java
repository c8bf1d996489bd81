package com.zalberio.mapj;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.MapGraphics;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.analysis.AnalysisObjectInfo;
import com.zalberio.graphics.analysis.SideBySideBarsInfo;
import com.zalberio.util.Position;
import com.zalberio.util.RoundOff;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Bar chart that draws one bar per column side by side, scaled either on one shared axis or
 * separately per column.
 */
public class SideBySideBarChartProperties extends BarChartProperties
{
	/**
	 * The default mode of constructing the bar chart. If the user does not
	 * call <code>setEachBarIndependentlyScaled</code> then it defaults to 
	 * <code>false</code>.
	 */
	public static final boolean DEFAULT_INDEPENDENT_SCALE = false;
	
	private boolean m_bIndependentScale;
	
	// value ranges gathered while computing the infos
	private transient double m_minValue;
	private transient double m_maxValue;
	private transient double[] m_minValues;
	private transient double[] m_maxValues;
	
	/**
	 * Zero parameter constructor.
	 */
	public SideBySideBarChartProperties()
	{
		m_bIndependentScale = DEFAULT_INDEPENDENT_SCALE;
	}
	
	/**
	 * Constructs a <code>SideBySideBarChartProperties</code>.
	 * 
	 * @param colNames the column names associated wth this chart
	 */
	public SideBySideBarChartProperties(List colNames)
	{
		super(colNames);
		m_bIndependentScale = DEFAULT_INDEPENDENT_SCALE;
	}
	
	/**
	 * Enables clones.
	 * 
	 * @param barChartProperties the <CODE>SideBySideBarChartProperties</CODE> to 
	 * be cloned
	 */
	protected SideBySideBarChartProperties(SideBySideBarChartProperties barChartProperties)
	{
		super(barChartProperties);
		m_bIndependentScale = barChartProperties.m_bIndependentScale;
	}

	public AnalysisLayerProperties getCopy()
	{
		return new SideBySideBarChartProperties( this );
	}
	
	/**
	 * Checks whether each bar in the graph is being independently graduated or not.
	 * 
	 * @return <code>true</code> if independent graduating is occurring,
	 * <code>false</code> otherwise
	 */
	public boolean isEachBarIndependentlyScaled()
	{
		return m_bIndependentScale;
	}

	/**
	 * Sets whether each bar in the graph is to be scaled independently or not.
	 * @param bIndependentlyScaled <code>true</code> to graduate each bar
	 * independently, <code>false</code> otherwise
	 */
	public void setEachBarIndependentlyScaled( boolean bIndependentlyScaled )
	{
		m_bIndependentScale = bIndependentlyScaled;
	}

	/** 
	 * The inverse of {@link #isEachBarIndependentlyScaled()}.
	 */
	public boolean isGraduated()
	{
		return !m_bIndependentScale;
	}
	
	/**
	 * Has no effect; use {@link #setEachBarIndependentlyScaled(boolean)}.
	 */
	public void setGraduated( boolean bGraduated )
	{
	}	
	
	public AnalysisLayerType getType()
	{
		return AnalysisLayerType.SIDE_BY_SIDE_BAR_CHART;
	}
	
   /**
     * Resets the value ranges before the features are computed.
     */			
	public void setupForComputing(TableInfo table)
	{
		super.setupForComputing(table);
		m_minValue = Double.MAX_VALUE;
		// -Double.MAX_VALUE is the most negative double, so an all-negative column keeps its
		// true maximum.
		m_maxValue = -Double.MAX_VALUE;
		m_minValues = new double[m_colNames.size()];
		Arrays.fill(m_minValues, Double.MAX_VALUE);
		m_maxValues = new double[m_colNames.size()];
		Arrays.fill(m_maxValues, -Double.MAX_VALUE);
	}

	public AnalysisObjectInfo computeInfo(Feature f) throws Exception
	{
		AnalysisObjectInfo retVal = new SideBySideBarsInfo( f, this );
		
		SideBySideBarsInfo sideBySideBarsInfo = (SideBySideBarsInfo) retVal;
		double values[] = sideBySideBarsInfo.getValues();
		for (int curItem = 0; curItem < values.length; curItem++)
		{
			if (values[curItem] < m_minValue)
			{
				m_minValue = values[curItem];
			}
			if (values[curItem] > m_maxValue)
			{
				m_maxValue = values[curItem];
			}
			// The per-column arrays are sized from m_colNames, so a feature with more values than
			// columns overflows them.
			if (values[curItem] < m_minValues[curItem])
			{
				m_minValues[curItem] = values[curItem];
			}
			if (values[curItem] > m_maxValues[curItem])
			{
				m_maxValues[curItem] = values[curItem];
			}
		}
		return retVal;
	}

	public void updateAllInfos(List objList)
	{
		Attribute denom;
		if (m_bIndependentScale == false)		
		{
			if (m_gradProps.getValue() == null)
            {
                // Without a user value, the denominator is the maximum rounded down at the
                // precision of the range; for example a range of 0 to 947 might round down to 900.
                RoundOff roff = RoundOff.compute(m_maxValue - m_minValue);
                denom = roff.roundDown(new Attribute(m_maxValue));
            }
            else
            {
                denom = m_gradProps.getValue();
            }

            // Every bar height is graduated value times size divided by the graduated denominator,
            // so the denominator value maps to full size.
            double offset = m_gradProps.getMethod().graduateValue( 
                denom.getDouble(), true );
			for (Iterator it = objList.iterator(); it.hasNext();)
			{
				SideBySideBarsInfo currentInfo = (SideBySideBarsInfo) it.next();
				float maxPos = 0.0f, maxNeg = 0.0f;
				
				for (int curItem = 0; curItem < currentInfo.getValues().length; curItem++)
				{
					final float height = (float)(m_gradProps.getMethod().graduateValue( currentInfo.getValues()[curItem], false) * m_gradProps.getSize() /offset);
					if (height < maxNeg)
					{
						maxNeg = height;
					}
					if (height > maxPos)
					{
						maxPos = height;
					}
					currentInfo.getBarHeights()[curItem] = height;
				}
				
				// The midpoint of the tallest positive and most negative bar; position 4 uses it
				// to centre the bars vertically.
				currentInfo.setMiddleOfHeightRange((maxPos + maxNeg)/2);
			}
		}
		else
		{
			//Variable independent Scale - graduating separately
			double[] denoms = new double[m_maxValues.length];
			for (int curItem = 0; curItem < denoms.length; curItem++)
			{
				// Each column has its own denominator, taken from its own range and maximum.
				denoms[curItem] = RoundOff.compute(m_maxValues[curItem] - m_minValues[curItem]).roundDown(new Attribute(m_maxValues[curItem])).getDouble();
				if (denoms[curItem] == 0)
				{
					denoms[curItem] = m_maxValues[curItem];
				}
			}
			for (Iterator it = objList.iterator(); it.hasNext();)
			{
				SideBySideBarsInfo currentInfo = (SideBySideBarsInfo) it.next();
				float maxPos = 0.0f, maxNeg = 0.0f;
				
				for (int curItem = 0; curItem < currentInfo.getValues().length; curItem++)
				{
					// Linear scaling without the graduation method; a zero denominator gives
					// zero heights.
					final float height = denoms[curItem] == 0 ? 0.0f : (float)((currentInfo.getValues()[curItem]*m_maxSize)/denoms[curItem]);
					if (height < maxNeg)
					{
						maxNeg = height;
					}
					if (height > maxPos)
					{
						maxPos = height;
					}
					currentInfo.getBarHeights()[curItem] = height;
				}
				
				// As in the shared-scale branch, this stores the midpoint of the tallest
				// positive and most negative bar.
				currentInfo.setMiddleOfHeightRange((maxPos + maxNeg)/2);
			}
		}
	}

	public void draw(AnalysisObjectInfo obj, MapGraphics mg) throws Exception
	{
		SideBySideBarsInfo info = (SideBySideBarsInfo)obj;
		float halfWidth = m_width/2.0f;
		float xBase = (float)obj.getAnchorPoint().x;
		float yBase = (float)obj.getAnchorPoint().y;
		// The total width is split evenly between the bars, for example 30 wide with 3 bars gives
		// 10 each.
		float barWidth = m_width/((float)info.getBarHeights().length);

		for (int i = 0; i < info.getBarHeights().length; i++)
		{
			float size = info.getBarHeights()[i];
			final float mag = Math.abs(size);
			
			// set the bounds of the rectangle for the anchor position
			switch (m_pos.intValue())
			{
				case Position.UPPER_LEFT_VALUE:
					m_rect.setRect(xBase-(size > 0 ? size : 0), yBase-m_width+(i*barWidth), mag, barWidth);
					break;
				case Position.LEFT_VALUE:
					m_rect.setRect(xBase-(size > 0 ? size : 0), yBase-halfWidth+(i*barWidth), mag, barWidth);
					break;
				case Position.UPPER_RIGHT_VALUE:
					m_rect.setRect(xBase+(size > 0 ? 0 : size), yBase-m_width+(i*barWidth), mag, barWidth);
					break;
				case Position.TOP_VALUE:
					m_rect.setRect(xBase-halfWidth+(i*barWidth), yBase-(size > 0 ? size : 0), barWidth, mag);
					break;
				case Position.CENTER_VALUE:
					m_rect.setRect(xBase-halfWidth+(i*barWidth), yBase + info.getMiddleOfHeightRange() - (size > 0 ? size : 0), barWidth, mag);
					break;
				case Position.RIGHT_VALUE:
					m_rect.setRect(xBase+(size > 0 ? 0 : size), yBase-halfWidth+(i*barWidth), mag, barWidth);
					break;
				case Position.LOWER_LEFT_VALUE:
					m_rect.setRect(xBase-(size > 0 ? size : 0), yBase+(i*barWidth), mag, barWidth);
					break;
				case Position.BOTTOM_VALUE:
					m_rect.setRect(xBase-halfWidth+(i*barWidth), yBase+(size > 0 ? 0 : size), barWidth, mag);
					break;
				case Position.LOWER_RIGHT_VALUE:
					m_rect.setRect(xBase+(size > 0 ? 0 : size), yBase+(i*barWidth), mag, barWidth);
					break;
			}

			// fill the section and draw the outline
			Rendition r = (Rendition)m_sectionFillStyles.get(i);
			mg.pushRendition(r);
			try
			{
				mg.fillAndDrawShape(m_rect);	
			}
			finally
			{
				mg.popRendition();
			}
		}
	}
}
