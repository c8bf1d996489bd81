package com.zalberio.dp;

/** 
 * A Histogram represents a frequency distribution for numeric
 * and date data over an ordered range. Histograms are sometimes
 * confused with bar charts but they are distinctly different.
 * Histograms group data into ranges and therefore have no need
 * for gaps between the bars, since they are representing ranges.
 */
public class Histogram 
{	
	/**
	 * Upper limit on the number of bars, and the bar count used for type 6.
	 */
	private static final int DEFAULT_GRANULARITY = 100;

	private Attribute m_min, m_max;
	private int m_numBars;
	private int[] m_counts;
	private double m_barWidth;
	private double[] m_cutOffs;
	

	/**
	 * Default constructor
	 */
	public Histogram()
	{
	}

	/**
	 * Create a new Histogram based on the given range of data.
	 * The data can be either numeric or date type.
	 * @param min the minimum value in the data range.
	 * @param max the maximum value in the data range.
	 */
	public Histogram(Attribute min, Attribute max)
	{
		m_min = min;
		m_max = max;
		
		// compute number of bars and bar width
		double range = max.getScalar() - min.getScalar();

		// for these types limit the max number of bars
		// to the default granularity
		switch (min.getType())
		{
			// Type 6 always gets the full default count, so a narrow range yields fractional bar
			// widths.
			case TableInfo.COLUMN_TYPE_DOUBLE: // not limited
				m_numBars = DEFAULT_GRANULARITY;
				break;
			case TableInfo.COLUMN_TYPE_INT:
			case TableInfo.COLUMN_TYPE_STRING:
			case TableInfo.COLUMN_TYPE_DATE:
				// Casting truncates the range, so a range of 5.9 gives 5 bars of width 1.18, and a
				// range of 250 is capped at 100 bars of width 2.5.
				m_numBars = Math.min((int)range,DEFAULT_GRANULARITY);
				if(m_numBars ==0)
				{
					// special case where range 
					// is less than one
					m_numBars = 1;
				}
				break;
			default:
				throw new UnsupportedTypeException(
							"Can't compute a Histogram based on " + min.getTypeAsString() + " type column data.");
		}
		// A zero range gives a zero width, and every cutoff then equals min.
		m_barWidth = range / m_numBars;
		
		m_counts = new int[m_numBars];		
		for(int ii=0; ii<m_numBars; ++ii)
		{
			m_counts[ii] = 0;
		}
		// Needs m_numBars and m_barWidth set first, since the cutoffs are built from both.
		setCutOffs();
	}

	/**
	 * @return the minimum data value
	 */
	public Attribute getMin()
	{
		return m_min;
	}
	
	/**
	 * @return the maximum data value
	 */
	public Attribute getMax()
	{
		return m_max;
	}
	
	/**
	 * @return the number of bars in the histogram
	 */
	public int getNumBars()
	{
		return m_numBars;
	}
	
	/**
	 * @return the width of the histogram bars
	 */
	public double getBarWidth()
	{
		return m_barWidth;
	}
	
	/**
	 * Increment the bar that contains the input value.
	 * @param value the input value
	 */
	public void addValue(Attribute value)
	{
		// increment the bar containing the value
		double dValue = value.getScalar();
		int ii=0;
		// No upper bound check: a value above the last cutoff (max) runs past the array and throws
		// ArrayIndexOutOfBoundsException. A value at or below the first cutoff, even one under
		// min, lands in bar 0.
		while(dValue > m_cutOffs[ii])
		{
			++ii;
		}
		m_counts[ii]++;
	}

	/**
	 * @return the count of data values in the i'th bar
	 */
	public int getCount(int i)
	{
		return m_counts[i];
	}

	/**
	 * @return the i'th bar's largest data value
	 */
	public double getCutOff(int i)
	{
		return m_cutOffs[i];
	}

	/**
	 * Cutoffs are inclusive upper bounds; min 0, width 2.5 gives 2.5, 5.0, and so on, up to the
	 * last, which is forced to max.
	 */
	private void setCutOffs()
	{
		m_cutOffs = new double[m_numBars];
		// With a single bar this is the only cutoff and is not forced to max; for type 4/7/8 with
		// a range under 1 it comes to min plus the range, which equals max.
		m_cutOffs[0] = m_min.getScalar() + m_barWidth;

		int ii = 1;
		while(ii < m_numBars)
		{
			if(ii < m_numBars - 1)
			{
				m_cutOffs[ii] = m_cutOffs[ii-1] + m_barWidth;
			}
			else
			{
				// we ensure that the last bar's cutoff always
				// equals the max range value, "extending" the 
				// range by one full bar width and therefore
				// compensating for "truncation" if the range
				// is not an integral multiple of the bar width
				m_cutOffs[ii] = m_max.getScalar();
			}
			++ii;
		}
	}

}
