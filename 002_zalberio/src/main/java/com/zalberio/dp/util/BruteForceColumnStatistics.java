/*
 * Computes statistics for one column by reading every feature in a FeatureSet. Each non-null value
 * updates the count, min and max, and running sums give the mean and sample standard deviation
 * when the first non-null value is numeric. A copy of each counted value goes into
 * m_attributeValues, and these copies later fill a histogram spanning the min and max found. The
 * DataProvider constructors query the whole table and dispose the result themselves, while the
 * FeatureSet constructor reads the caller's set and leaves disposal to the caller; every path ends
 * in init.
 */
package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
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
 * This class adds histogram functionality to the basic column statisics.  This inflates the size
 * of the ColumnStatisics object by storing the values of the attribute internally.
 */
public class BruteForceColumnStatistics extends ColumnStatisticsWithValues {

  private static final QueryParams QPARAMS = new QueryParams(SearchType.mbr,false,false,false,false,false);

  public BruteForceColumnStatistics(final DataProvider dp,
                                    final TableDescHelper helper,
                                    final String colName,
                                    final QueryParams params /* not used */) throws Exception {
    // The params argument is ignored; the query always uses QPARAMS.
    this(dp,helper,colName);
  }

  public BruteForceColumnStatistics(final DataProvider dp,
                                    final TableDescHelper helper,
                                    final String colName) throws Exception {
// get the data and CompleteStats for the column
    final CoordSys queryCoordSys = dp.getTableInfo(helper).getCoordSys();
    // Reads all features in the table's own coordinate system, fetching only the requested column.
    final FeatureSet fs = dp.queryAll(helper, new String[]{colName}, queryCoordSys, QPARAMS);

    init(fs, colName);
    fs.dispose();
  }

  public BruteForceColumnStatistics(final FeatureSet fs,
                                    final String colName) throws Exception {
    // get the data and CompleteStats for the column
    init(fs,colName);
  }

  private void init(FeatureSet fs, final String colName) throws Exception{
    final int ai = fs.getTableInfo().getColumnIndex(colName);

    double sum = 0;
    double sumOfSquares = 0;

    Feature f;
    boolean isNumeric = false;
    m_attributeValues = new ArrayList();

    while ((f = fs.getNextFeature()) != null) {
      final Attribute a = f.getAttribute(ai);

      if (a.isNull()) {
        continue;
      }

      // m_count is still zero only for the first non-null value, which seeds min and max and
      // decides for all later values whether sums are kept.
      if( m_count==0) {
        m_min = new Attribute(a);
        m_max = new Attribute(a);
        isNumeric = a.isNumeric();
      }
      else {
        if (a.compare(m_min) < 0 ) {
          m_min.set(a);
        }

        if (a.compare(m_max) > 0) {
          m_max.set(a);
        }
      }
      if (isNumeric) {
        final double value = a.getDouble();
        sum  += value;
        sumOfSquares += value * value ;
      }

      m_count++;
      m_attributeValues.add(new Attribute(a));
    }

    if(isNumeric) {
      if(m_count>0) {
        m_mean = sum /(double)(m_count);
      }

      if(m_count>1) {
        // Needs at least two values so the divisor is not zero: values 2, 4 and 6 give sum 12 and
        // sum of squares 56, so (56 - 144/3) / 2 = 4 and the deviation is 2.
        m_stdDev = Math.sqrt((sumOfSquares - sum * sum/m_count ) / (m_count -1));
      }
    }

    // Built only after the scan, because its range needs the final min and max.
    m_histogram = new Histogram(m_min,m_max);

    for(final Iterator it=m_attributeValues.iterator();it.hasNext();) {
      m_histogram.addValue((Attribute)it.next());
    }
  }
}
