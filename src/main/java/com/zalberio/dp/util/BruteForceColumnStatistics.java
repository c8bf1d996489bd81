package com.zalberio.dp.util;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Histogram;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableDescHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>A ColumnStatistics implementation that is compatible with all
 * DataProvider implementations. It derives its statistics by accumulating
 * the attributes of all features in a FeatureSet.</p>
 *
 * <p><em>Note:</em> this is a fallback implementation presented for
 * compatibility purposes. It should be avoided for performance-sensitive
 * applications.</p>
 *
 */

public class BruteForceColumnStatistics extends ColumnStatisticsWithValues
{
	/**
	 * Constructs a ColumnStatistics by issuing a SELECT query
	 * @param dp a DataProvider to query
	 * @param tdHelper describes a specific table
	 * @param col the name of the column for which statistics are requred
	 * @param params ignored
	 * @throws Exception if the query fails
	 */
	public BruteForceColumnStatistics(DataProvider dp, TableDescHelper tdHelper, String col, QueryParams params) throws Exception
	{
		this(dp, tdHelper, col);
	}

	/**
	 * Constructs a ColumnStatistics by issuing a SELECT query
	 * @param dp a DataProvider to query
	 * @param tdHelper describes a specific table
	 * @param col the name of the column for which statistics are requred
	 * @throws Exception if the query fails
	 */
	public BruteForceColumnStatistics(DataProvider dp, TableDescHelper tdHelper, String col) throws Exception
	{
		// Only the requested column is fetched. Because this constructor created the set, it
		// disposes of it; the FeatureSet constructor leaves disposal to the caller.
		FeatureSet fs = dp.queryAll(tdHelper, new String[]{col}, dp.getTableInfo(tdHelper).getCoordSys(), QPARAMS);
		init(fs, col);
		fs.dispose();
	}

	/**
	 * Constructs a ColumnStatistics from a FeatureSet
	 * @param fs a FeatureSet
	 * @param col the name of the column for which statistics are requred
	 * @throws Exception if the query fails
	 */
	public BruteForceColumnStatistics(FeatureSet fs, String col) throws Exception
	{
		init(fs, col);
	}

	private void init(FeatureSet fs, String col) throws Exception
	{
		Feature f = null;
		int columnIndex = fs.getTableInfo().getColumnIndex(col);
		boolean bNumeric = false;
		double sum = 0.0;
		double sumOfSquares = 0.0;
		m_attributeValues = new ArrayList();

		while ((f = fs.getNextFeature()) != null)
		{
			Attribute val = f.getAttribute(columnIndex);
			// Null attributes are left out of the count, min, max, mean and histogram.
			if (val.isNull())
				continue;
			// The first non-null value seeds min and max and decides whether the whole column is
			// treated as numeric.
			if (m_count == 0)
			{
				m_min = new Attribute(val);
				m_max = new Attribute(val);
				bNumeric = val.isNumeric();
			}
			else
			{
				if (val.compare(m_min) < 0)
					m_min.set(val);
				if (val.compare(m_max) > 0)
					m_max.set(val);
			}
			if (bNumeric)
			{
				double dVal = val.getDouble();
				sum += dVal;
				sumOfSquares += (dVal * dVal);
			}
			m_count++;
			// Every non-null value is kept, so memory grows with the number of rows.
			m_attributeValues.add(new Attribute(val));
		}

		if (bNumeric)
		{
			if (m_count > 0)
				m_mean = sum / m_count;
			if (m_count > 1)
				m_stdDev = Math.sqrt((sumOfSquares - ((sum * sum)/m_count)) / (m_count - 1));
		}

		// The histogram is built only after the loop because it needs the final min and max.
		m_histogram = new Histogram(m_min, m_max);
		for (Iterator it = m_attributeValues.iterator(); it.hasNext();)
		{
			Object val = it.next();
			m_histogram.addValue((Attribute)val);
		}
	}

	private static final QueryParams QPARAMS = new QueryParams(SearchType.mbr, false, false, false, false, false);
}
