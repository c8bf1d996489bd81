package com.zalberio.dp;

/**
 * Statistics of the non-null values of one column of a table.
 */
public interface ColumnStatistics
{
	/** @return the smallest value */
	public Attribute getMin();

	/** @return the largest value */
	public Attribute getMax();

	/** @return the number of non-null values */
	public int getCount();

	/** @return the mean of a numeric column (0 otherwise) */
	public double getMean();

	/** @return the sample standard deviation of a numeric column (0 otherwise) */
	public double getStandardDeviation();

	/** @return the histogram of the values between min and max */
	public Histogram getHistogram();
}
