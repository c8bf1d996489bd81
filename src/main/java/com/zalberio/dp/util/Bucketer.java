package com.zalberio.dp.util;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.Histogram;
import com.zalberio.dp.TableInfo;
import com.zalberio.util.AttributeComparator;
import com.zalberio.util.AttributeMetric;
import com.zalberio.util.RoundOff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Provides static methods for computing statistical distributions used
 * in the presentation of thematic map parts.
 *
 */
public final class Bucketer
{
	/** Constant for using equal ranges to compute the distribution. */
	public final static int DISTRIBUTION_TYPE_EQUAL_RANGES = 0;
	
	/** Constant for using equal counts to compute the distribution. */
	public final static int DISTRIBUTION_TYPE_EQUAL_COUNT = 1;
	
	/** Constant for using standard deviation to compute the distribution. */
	public final static int DISTRIBUTION_TYPE_STANDARD_DEVIATION = 2;
	
	/** Constant for using natural break to compute the distribution. */
	public final static int DISTRIBUTION_TYPE_NATURAL_BREAK = 3;
	
	private static final String ILLEGAL_ARG_NUM_RANGES = "The number of ranges (numRanges) must be at least 2.";
	private static final String ILLEGAL_ARG_COL_STATS = "The ColumnStatistics object (colStats) is not set.";	
	private static final String INVALID_ARG_COL_STATS = "An instance of ColumnStatisticsWithValues is required to compute natural breaks.";
	private static final String INVALID_DISTRIBUTION_TYPE_FOR_COLUMN = "The given distribution type is only valid for numeric column data.";
	private static final String INVALID_NUMBER_OF_RANGES_1 = "The granularity of the histogram for this column will not support more than ";
	private static final String INVALID_NUMBER_OF_RANGES_2 = " range(s).";
		
	/** Constructor. */
	protected Bucketer()
	{
	}
	
	/**
	 * Computes the distribution (index) of the attribute values associated
	 * with a ColumnStatistics object.
	 * 
	 * @param numRanges the number of ranges to compute over this index
	 * @param colStats the column statistics for which to calculate the
	 * distribution
	 * @param distributionType an integer representing the distribution type to
	 * use when calculating the index, must be one of
	 * <code>DISTRIBUTION_TYPE_EQUAL_RANGES</code>,
	 * <code>DISTRIBUTION_TYPE_EQUAL_COUNT</code>,
	 * <code>DISTRIBUTION_TYPE_STANDARD_DEVIATION</code> or
	 * <code>DISTRIBUTION_TYPE_NATURAL_BREAK</code>
	 * @param roundOff a RoundOff object used to round off bucketing ranges
	 * associated with the index or <code>null</code> to use a default
	 * computed from the range of the column values
	 *
	 * @return a Vector of Attribute objects (upper boundaries of each
	 * 	range) which constitute the index
	 */
	public static Vector computeDistribution(int numRanges,
											 ColumnStatistics colStats,
											 int distributionType,
			  								 RoundOff roundOff)
			  								 throws Exception
	{
		// checking that numRanges and colStats are valid
		
		if (numRanges < 2)
			throw new IllegalArgumentException(Bucketer.ILLEGAL_ARG_NUM_RANGES);
		if (colStats == null)
			throw new IllegalArgumentException(Bucketer.ILLEGAL_ARG_COL_STATS);
		
		// Check distribution type and see if min and max are numeric
		if ((distributionType > 1) && (!(colStats.getMin().isNumeric())))
			throw new IllegalArgumentException(Bucketer.INVALID_DISTRIBUTION_TYPE_FOR_COLUMN);
		
		// Initialize rounding off mechanism to the default given the size
		// of the range of reference values if none was obtained
		
		if (roundOff == null)
		{
			// The default rounding is derived from the span between max and min.
			roundOff = RoundOff.compute(colStats.getMax().getScalar() -
				 							colStats.getMin().getScalar());
		}
		
		// Compute the distribution according to the distribution type
		
		switch (distributionType)
		{
			case DISTRIBUTION_TYPE_EQUAL_RANGES:
				return computeEqualRangesDistribution(numRanges, colStats, roundOff);
				
			case DISTRIBUTION_TYPE_EQUAL_COUNT:
				return computeEqualCountDistribution(numRanges, colStats, roundOff);
			
			case DISTRIBUTION_TYPE_STANDARD_DEVIATION:
				return computeStandardDeviationDistribution(numRanges, colStats, roundOff);
			
			case DISTRIBUTION_TYPE_NATURAL_BREAK:
				if (colStats instanceof ColumnStatisticsWithValues)
				{
					// Natural breaks start from equal-count boundaries and refine them using the
					// raw values.
					Vector boundaries = computeEqualCountDistribution(numRanges, colStats, roundOff); 
					ColumnStatisticsWithValues columnStatisticsValues =(ColumnStatisticsWithValues)colStats;
					NaturalBreakDistributionMethod distributionMethod = new NaturalBreakDistributionMethod( 
							boundaries, columnStatisticsValues.getValues());
					return distributionMethod.computeNaturalBreakDistribution(roundOff);	
				}
				else
					throw new IllegalArgumentException(INVALID_ARG_COL_STATS);			
				
			// An unknown type falls back to equal count.
			default:
				return computeEqualCountDistribution(numRanges, colStats, roundOff);
		}
	}

	public static Vector computeDistribution(int numRanges, ColumnStatistics colStats, int distributionType)
	  throws Exception
	{
		return computeDistribution(numRanges, colStats, distributionType, (RoundOff)null);
	}

	public static Vector computeDistribution(int numRanges, ColumnStatistics colStats)
	  throws Exception
	{
		return computeDistribution(numRanges, colStats, DISTRIBUTION_TYPE_EQUAL_COUNT);
	}

	/*
	 * Distribution type computer methods
	 */

	/*
	 * Computes an equal range distribution
	 */
	private static Vector computeEqualRangesDistribution(int numRanges, ColumnStatistics colStats, RoundOff roundOff)
		throws Exception
	{
		Attribute min = roundOff.roundDown(colStats.getMin());
		Attribute max = roundOff.roundUp(colStats.getMax());
		
		// The band width comes from the rounded bounds. With min 0, max 100 and 4 ranges it is 25,
		// giving boundaries 25, 50, 75, 100.
		double bandwidth = (max.getScalar() - min.getScalar()) / numRanges;
		
		Vector distribution = new Vector();
		double tmp = min.getScalar() + bandwidth;
				
		distribution.addElement(roundOff.roundUp(
				AttributeMetric.getAttribute(tmp, min.getType())));
		
		// This distribution might have values not equal to min or max
		for (int i = 1; i < numRanges; i++)
		{
			// The last boundary is set to max itself rather than the accumulated sum, so
			// floating-point drift cannot leave it short of max.
			if (i == (numRanges - 1))
				distribution.addElement(max);
			else
			{
				tmp += bandwidth;
				distribution.addElement(roundOff.roundUp(
						AttributeMetric.getAttribute(tmp, min.getType())));
			}
		}
		
		return distribution;
	}
	
	/*
	 * Computes an equal count distribution
	 */
	private static Vector computeEqualCountDistribution(int			numRanges,
														ColumnStatistics	colStats,
														RoundOff			roundOff)
		throws Exception
	{
		Attribute min = roundOff.roundDown(colStats.getMin());
		Attribute max = roundOff.roundUp(colStats.getMax());
		int count = colStats.getCount();
		
		// With count 10 and 3 ranges, average is 3 and remainder is 1, so the cumulative targets
		// are 4, 7 and 10.
		int average = count / numRanges;			// average number of values in each range
		int remainder = count % numRanges;			// distribute the remainder among the ranges
		
		Vector distribution = new Vector(); 
		int rangeVal = 0;   						// cumulative quantity up to current range
		double d = 0;

		int numberOfDistinctColVal = 0;
		
		int type = min.getType();
		
		if (colStats instanceof ColumnStatisticsWithValues)
		{
			Attribute tmpAttr = null;
		
			ArrayList values = (ArrayList)((ColumnStatisticsWithValues)colStats).getValues();
			// Sorts the list from getValues() in place. The positional lookups below depend on
			// ascending order.
			Collections.sort(values,new AttributeComparator());	
			for (int j = 0; j < numRanges; j++)
			{
				rangeVal += (j < remainder) ? (average + 1) : average;
				if ( j != (numRanges - 1))	{
					// The position only moves forward. If an earlier range overran its target,
					// this range starts from there.
					if( numberOfDistinctColVal < rangeVal )
						numberOfDistinctColVal = rangeVal;
	
					// The last value that falls inside this range's target.
					Attribute tmpHighest = (Attribute) values.get(numberOfDistinctColVal-1);
					
					// type 8 is the date type; rounding to a number won't work for dates
					if(type != TableInfo.COLUMN_TYPE_DATE)  						
						tmpHighest = roundOff.roundNearest(AttributeMetric.getAttribute(tmpHighest.getScalar(), type));
							
					// Scans past values that round to the same value as tmpHighest, so equal
					// values are never split across a boundary. The boundary becomes the first
					// strictly greater value. If no values remain, the boundary is max.
					tmpAttr = max;
					while ( numberOfDistinctColVal < count )
					{
						tmpAttr = (Attribute) values.get(numberOfDistinctColVal);						
						// rounding to a number won't work for dates
						if(type != TableInfo.COLUMN_TYPE_DATE)
							tmpAttr = roundOff.roundNearest(AttributeMetric.getAttribute(tmpAttr.getScalar(), type));
							
						int compareResult = tmpAttr.compare(tmpHighest);
						if ( compareResult > 0 )
						{
							numberOfDistinctColVal++;
							break;
						}
						numberOfDistinctColVal++;
						rangeVal--;
					}
					distribution.addElement(tmpAttr);																											
				}
				else
					distribution.addElement(max);															
			}
		}
		else	// for other types
		{
			// Get histogram of data
		
			Histogram hist = colStats.getHistogram();

			// Check number of requested ranges against the granularity of the histogram.
			int bars = hist.getNumBars();
			// The histogram cannot place more boundaries than it has bars.
			if (numRanges > bars)
			{
				throw new IllegalArgumentException(Bucketer.INVALID_NUMBER_OF_RANGES_1 +
												   bars + Bucketer.INVALID_NUMBER_OF_RANGES_2);
			}
					
			int bar = 0;
		
			for (int j = 0; j < numRanges; j++)
			{
				rangeVal += (j < remainder) ? (average + 1) : average;
				if ( j == (numRanges - 1) )
				{
					distribution.addElement(max);  // last one is max
				}
				else
				{			// find the histogram bar where the accumulated count is >= to rangeVal
					// Bar counts are added until the cumulative count reaches rangeVal. The
					// boundary is the cutoff of the last bar consumed. If the bars run out, d
					// keeps the last cutoff reached.
					while (numberOfDistinctColVal < rangeVal && bar < bars)
					{
						numberOfDistinctColVal += hist.getCount(bar);
						d = hist.getCutOff(bar);
						bar++;
					}
				
					distribution.addElement(roundOff.roundNearest(AttributeMetric.getAttribute(d, type)));
				}
			}
		}
		return distribution;
	}

	/*
	 * Computes a standard deviation distribution
	 */
	 
	private static Vector computeStandardDeviationDistribution(
										int 		numRanges,
										ColumnStatistics colStats,
										RoundOff	roundOff)
		throws Exception
	{
		Attribute max = roundOff.roundUp(colStats.getMax());
		Attribute min = roundOff.roundDown(colStats.getMin());
			
		double mean = colStats.getMean();
		double stdDev = colStats.getStandardDeviation();
		
		// mid centres the boundaries on the mean. With 4 ranges, mid is 1 and the boundaries are
		// mean-σ, mean, mean+σ, then max.
		int mid = (numRanges - 1) / 2;
		Vector dist = new Vector();
		for (int i = 0; i < numRanges; i++)
		{
			if (i == (numRanges - 1))
			{
				// last one is max
				dist.addElement(max);
			}
			else
			{
				Attribute val = roundOff.roundUp(new Attribute(mean - (mid - i) * stdDev));
				// Boundaries are clamped to the rounded min and max.
				if (val.compare(max) > 0) 
					val = max;
				else if (val.compare(min) < 0)
					val = min;
				dist.addElement(val);
			}
		}
		return dist;
	}
}
