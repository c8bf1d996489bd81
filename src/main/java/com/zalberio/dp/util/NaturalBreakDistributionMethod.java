package com.zalberio.dp.util;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.TableInfo;
import com.zalberio.util.AttributeComparator;
import com.zalberio.util.AttributeMetric;
import com.zalberio.util.RoundOff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Computes a natural break distribution of a numeric column: ranges that group values lying
 * close together and break where the values are far apart. Starting from given boundaries
 * (the equal count ones), each value is moved to the range whose mean is nearest, and the
 * means recomputed, until no value moves; this lowers the spread of the values within the
 * ranges at each step.
 */
public class NaturalBreakDistributionMethod
{
	/** Bound on the refinement rounds; each round only lowers the spread within ranges. */
	private static final int MAX_ITERATIONS = 1000;

	private final Vector m_boundaries;

	private final List m_values;

	/**
	 * @param boundaries the starting upper boundaries (Attribute objects), one per range,
	 * ascending; their count is the number of ranges
	 * @param values the non-null values of the column (Attribute objects); not changed
	 */
	public NaturalBreakDistributionMethod(Vector boundaries, List values)
	{
		if (boundaries == null || boundaries.size() < 2)
			throw new IllegalArgumentException("At least two starting boundaries are required.");
		if (values == null || values.isEmpty())
			throw new IllegalArgumentException("The column has no values.");
		m_boundaries = boundaries;
		m_values = values;
	}

	/**
	 * @param roundOff rounds the boundaries; a boundary is rounded only where the rounded
	 * value still separates its range from the next
	 * @return the upper boundaries of the ranges (Attribute objects), ascending; the last
	 * one is the rounded up largest value
	 */
	public Vector computeNaturalBreakDistribution(RoundOff roundOff) throws Exception
	{
		// The values are sorted in a copy, so the caller's list is left in its order.
		List sorted = new ArrayList(m_values);
		Collections.sort(sorted, new AttributeComparator());
		int n = sorted.size();
		// The column type is taken from the smallest value.
		int type = ((Attribute) sorted.get(0)).getType();
		double[] x = new double[n];
		for (int i = 0; i < n; i++)
			x[i] = ((Attribute) sorted.get(i)).getScalar();

		// The range count is capped at the value count, so that every range can hold at least one
		// value.
		int k = Math.min(m_boundaries.size(), n);

		// end[c] is one past the last value index of range c; ranges are consecutive
		int[] end = new int[k];
		int c = 0;
		// A range holds the values below its boundary. For x = 1, 2, 5, 9 and boundaries 3, 7, 10,
		// the ends are 2, 3, 4.
		for (int i = 0; i < n && c < k - 1; i++)
		{
			double b = ((Attribute) m_boundaries.elementAt(c)).getScalar();
			while (c < k - 1 && x[i] >= b)
			{
				end[c++] = i;
				if (c < k - 1)
					b = ((Attribute) m_boundaries.elementAt(c)).getScalar();
			}
		}
		// Boundaries above every value end their ranges at n. keepRangesFilled then pulls those
		// ends back so that no range is empty.
		while (c < k - 1)
			end[c++] = n;
		end[k - 1] = n;
		keepRangesFilled(end, n);

		double[] mean = new double[k];
		// The cap stops the refinement if the ends keep shifting back and forth.
		for (int iter = 0; iter < MAX_ITERATIONS; iter++)
		{
			int start = 0;
			for (c = 0; c < k; c++)
			{
				double sum = 0.0;
				for (int i = start; i < end[c]; i++)
					sum += x[i];
				// keepRangesFilled ensures end[c] > start, so the divisor is never zero.
				mean[c] = sum / (end[c] - start);
				start = end[c];
			}
			boolean moved = false;
			for (c = 0; c < k - 1; c++)
			{
				// the values up to the midpoint of two neighbouring means are nearer the lower
				double mid = (mean[c] + mean[c + 1]) / 2.0;
				// The scan starts at the start of the lower range. For means 2 and 8 the midpoint
				// is 5, and values up to 5 stay in the lower range.
				int e = (c == 0) ? 0 : end[c - 1];
				while (e < n && x[e] <= mid)
					e++;
				if (e != end[c])
				{
					end[c] = e;
					moved = true;
				}
			}
			// A move can empty a range. Refilling here keeps the means of the next round defined.
			keepRangesFilled(end, n);
			if (!moved)
				break;
		}

		Vector distribution = new Vector();
		for (c = 0; c < k - 1; c++)
		{
			// top is the largest value of range c, and next is the smallest value of range c + 1.
			Attribute top = (Attribute) sorted.get(end[c] - 1);
			Attribute next = (Attribute) sorted.get(end[c]);
			Attribute bound = new Attribute(top);
			if (roundOff != null && type != TableInfo.COLUMN_TYPE_DATE)
			{
				Attribute rounded = roundOff.roundNearest(AttributeMetric.getAttribute(top.getScalar(), type));
				// A rounded value is kept only if top <= rounded < next, so every value stays in
				// the same range.
				if (rounded.compare(top) >= 0 && rounded.compare(next) < 0)
					bound = rounded;
			}
			distribution.addElement(bound);
		}
		Attribute max = (Attribute) sorted.get(n - 1);
		// The last boundary is rounded up, so it is never below the largest value.
		distribution.addElement(roundOff != null ? roundOff.roundUp(max) : new Attribute(max));
		return distribution;
	}

	/**
	 * Moves range ends so that each range holds at least one value (there are at least as
	 * many values as ranges).
	 */
	private static void keepRangesFilled(int[] end, int n)
	{
		int k = end.length;
		for (int c = 0; c < k; c++)
		{
			// The forward pass makes the ends strictly increase, starting at 1 or more.
			int min = (c == 0) ? 1 : end[c - 1] + 1;
			if (end[c] < min)
				end[c] = min;
		}
		for (int c = k - 1; c >= 0; c--)
		{
			// The backward pass leaves one value for each later range. With n = 5 and k = 3, the
			// ends are at most 3, 4 and 5. This needs n >= k.
			int max = n - (k - 1 - c);
			if (end[c] > max)
				end[c] = max;
		}
	}
}
