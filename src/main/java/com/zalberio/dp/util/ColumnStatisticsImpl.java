package com.zalberio.dp.util;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Histogram;

/**
 * <p>An implementation of ColumnStatistics that acts as a simple bean
 * holding precomputed column statistics.</p>
 *
 */

public class ColumnStatisticsImpl implements com.zalberio.dp.ColumnStatistics
{
	/**
	 * Default constructor.
	 */
	public ColumnStatisticsImpl()
	{
	}

	/**
	 * Constructs an object from an existing instance.
	 * @param stats the instance to copy
	 */
	public ColumnStatisticsImpl(com.zalberio.dp.ColumnStatistics stats) throws Exception
	{
		set(stats);
	}

	/**
	 * Copies the values of the given ColumnStatistics into this object.
	 */
	public void set(com.zalberio.dp.ColumnStatistics stats) throws Exception
	{
		// Stores whatever the getters return; this method makes no copy of the attributes or the
		// histogram.
		m_min = stats.getMin();
		m_max = stats.getMax();
		m_count = stats.getCount();
		m_mean = stats.getMean();
		m_stdDev = stats.getStandardDeviation();
		m_histogram = stats.getHistogram();
	}

	public ColumnStatisticsImpl(Attribute min,
								Attribute max,
								int count,
								double mean,
								double stdDev,
								Histogram histogram)
	{
		m_min = min;
		m_max = max;
		m_count = count;
		m_mean = mean;
		m_stdDev = stdDev;
		m_histogram = histogram;
	}

	/**
	 * This constructor leaves m_histogram null, so getHistogram() returns null.
	 */
	public ColumnStatisticsImpl(Attribute min,
								Attribute max,
								int count,
								double mean,
								double stdDev)
	{
		m_min = min;
		m_max = max;
		m_count = count;
		m_mean = mean;
		m_stdDev = stdDev;
	}

	public Attribute getMin()
	{
		return m_min;
	}

	public Attribute getMax()
	{
		return m_max;
	}

	public int getCount()
	{
		return m_count;
	}

	public double getMean()
	{
		return m_mean;
	}

	public double getStandardDeviation()
	{
		return m_stdDev;
	}

	public Histogram getHistogram()
	{
		return m_histogram;
	}

	/**
	 * Protected so subclasses can fill the fields directly. count, mean and stdDev default to
	 * zero.
	 */
	protected Attribute	m_min;
	protected Attribute	m_max;
	protected int m_count = 0;
	protected double m_mean = 0.0;
	protected double m_stdDev = 0.0;
	protected Histogram m_histogram;
}
