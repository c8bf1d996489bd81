/*
 * Builds in-memory annotation tables of doubles, some of them null, and asks the provider for
 * statistics on the value column. It checks the count, minimum, maximum, mean, standard deviation
 * and histogram. It then checks the break values Bucketer computes for each distribution type.
 * doubles pads a value list with nulls, stats loads it into a table, and scalars prints the breaks
 * for comparison.
 */
package com.zalberio.dp.util;

import static org.junit.Assert.assertEquals;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.Histogram;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.annotation.AnnotationDataProvider;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.util.RoundOff;

import java.util.Vector;

import org.junit.Test;

/**
 * Column statistics of an annotation table (BruteForceColumnStatistics) and the ranges
 * Bucketer makes from them, for ranged themes.
 */
public class ColumnStatisticsTest
{
	/** A table with column VAL (double) holding the values, null for a null value. */
	static ColumnStatistics stats(Double[] values) throws Exception
	{
		AnnotationDataProvider dp = new AnnotationDataProvider();
		dp.createTable(new TableInfoImpl("T", CoordSys.longLatWGS84, new String[] { "VAL", "ID" }, new int[] { 6, 4 }, 2, new int[] { 1 }, false));
		AnnotationTableDescHelper tdh = new AnnotationTableDescHelper("T");
		// Row i gets key i, a point at (i, i) and values[i] as VAL; the same Attribute object
		// serves as both the primary key and the ID value.
		for (int i = 0; i < values.length; i++)
		{
			Attribute key = new Attribute(i);
			dp.addFeature(tdh, new FeatureImpl(new PrimaryKey(key), new PointGeometryImpl(new com.zalberio.util.DoublePoint(i, i), CoordSys.longLatWGS84),
				new Attribute[] { new Attribute(values[i]), key }, null, null));
		}
		return dp.queryForColumnStatistics(tdh, "VAL", QueryParams.ALL_PARAMS);
	}

	static Double[] doubles(double[] d, int nulls)
	{
		// The array is longer than d by nulls, and Java leaves the extra tail slots null; for
		// example {1, 2} with 1 null gives {1.0, 2.0, null}.
		Double[] r = new Double[d.length + nulls];
		for (int i = 0; i < d.length; i++)
			r[i] = Double.valueOf(d[i]);
		return r;
	}

	static String scalars(Vector v)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
			sb.append(i == 0 ? "" : " ").append(((Attribute) v.elementAt(i)).getScalar());
		return sb.toString();
	}

	@Test
	public void statisticsOfNumericColumnLeaveNullsOut() throws Exception
	{
		// Eight values plus two nulls, which must not be counted.
		ColumnStatistics s = stats(doubles(new double[] { 2, 4, 4, 4, 5, 5, 7, 9 }, 2));
		assertEquals(8, s.getCount());
		assertEquals(2.0, s.getMin().getDouble(), 0.0);
		assertEquals(9.0, s.getMax().getDouble(), 0.0);
		// The sum 40 over 8 values gives mean 5. The squared deviations add up to 9+1+1+1+0+0+4+16
		// = 32, and sqrt(32/7) divides by n - 1 = 7.
		assertEquals(5.0, s.getMean(), 1e-12);
		assertEquals(Math.sqrt(32.0 / 7), s.getStandardDeviation(), 1e-12);
		Histogram h = s.getHistogram();
		int total = 0;
		for (int i = 0; i < h.getNumBars(); i++)
			total += h.getCount(i);
		assertEquals(8, total);
		// Only 2 and 9 lie at the two ends, one value in each end bar.
		assertEquals(1, h.getCount(0));
		assertEquals(1, h.getCount(h.getNumBars() - 1));
	}

	@Test
	public void bucketing() throws Exception
	{
		// Nine values summing to 137, plus one null.
		ColumnStatistics s = stats(doubles(new double[] { 1, 2, 3, 4, 5, 20, 21, 40, 41 }, 1));
		RoundOff byOne = new RoundOff(new Attribute(1));
		// Every distribution type ends with the maximum, 41, as its last break; RoundOff by 1
		// keeps the breaks whole.
		assertEquals("15.0 28.0 41.0", scalars(Bucketer.computeDistribution(3, s, Bucketer.DISTRIBUTION_TYPE_EQUAL_RANGES, byOne)));
		// Equal count expects 4 and 21 here, while the histogram-only count below expects 3 and
		// 20, so the two paths are held to different results.
		assertEquals("4.0 21.0 41.0", scalars(Bucketer.computeDistribution(3, s, Bucketer.DISTRIBUTION_TYPE_EQUAL_COUNT, byOne)));
		// The values form three clusters, 1..5, 20..21 and 40..41, and natural breaks puts each
		// break at a cluster's top.
		assertEquals("5.0 21.0 41.0", scalars(Bucketer.computeDistribution(3, s, Bucketer.DISTRIBUTION_TYPE_NATURAL_BREAK, byOne)));
		// mean 15.2, standard deviation 16.2: mean - sd is clamped to the minimum
		assertEquals("1.0 16.0 41.0", scalars(Bucketer.computeDistribution(3, s, Bucketer.DISTRIBUTION_TYPE_STANDARD_DEVIATION, byOne)));
		// statistics without the values (as a remote provider returns them) count through the histogram
		assertEquals("3.0 20.0 41.0", scalars(Bucketer.computeDistribution(3, new ColumnStatisticsImpl(s), Bucketer.DISTRIBUTION_TYPE_EQUAL_COUNT, byOne)));
	}
}
