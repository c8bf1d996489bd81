/*
 * Computes statistics for one table column lazily through JDBC: each getter fetches its value from
 * the database on first use, stores it in the inherited fields and returns the stored value
 * afterwards. Primitive results use the m_bGot flags because zero is a valid answer, while values,
 * min, max and histogram use null as the not-yet-fetched marker. Every query borrows a connection
 * from ConnectionFactory, runs one statement, then closes the result set and statement and hands
 * the connection back in a finally block. getHistogram depends on determineMinAndMax and
 * getValues, and getStandardDeviation may fill in the count as a side effect.
 */
package com.zalberio.dp.jdbc;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Histogram;
import com.zalberio.dp.conn.ConnectionFactory;
import com.zalberio.dp.util.ColumnStatisticsWithValues;
import com.zalberio.mapj.MXJLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;

/**
 * An alternative implementation of the brute force statistics collector which computes
 * the column statistics with aggregate database queries, each run at most once.
 */
public final class ColumnStatisticsWithValues2 extends ColumnStatisticsWithValues {
    /**
     * Used only for debug tracing of each getter and each query string.
     */
    private static final Log LOG = MXJLog.getLog("com.zalberio.dp.jdbc.ColumnStatisticsWithValues2");

    /**
     * Fixed at construction; the table and column names are written into every SQL string as
     * given, so they must be identifiers the target database accepts.
     */
    private final String m_url;
    private final Properties m_connectionProperties;
    private final String m_tableName;
    private final String m_columnName;

    /**
     * Each flag is set only after its query has succeeded, so a failed query is retried on the
     * next call instead of returning a stale zero.
     */
    private boolean m_bGotStdDev;
    private boolean m_bGotMean;
    private boolean m_bGotCount;

    /**
     * Does no database work; nothing is queried until a getter is called.
     */
    public ColumnStatisticsWithValues2(final String url, 
                                       final Properties connectionProperties, 
                                       final String tableName, 
                                       final String columnName) {
        m_url = url;
        m_connectionProperties = connectionProperties;
        m_tableName = tableName;
        m_columnName = columnName;

        m_bGotStdDev = false;
        m_bGotMean = false;
        m_bGotCount = false;
    }

    /**
     * gets the individual values of for the column over which the statistics are being gathered.
     * If the values have already been collected then they are not collected a second time
     * @return a list of attribute values
     */
    public List getValues() {
        LOG.debug("ColumnStatisticsWithValues2.getValues");

        // The list is assigned only after the whole result set has been read, so an exception
        // leaves it null and a later call retries.
        if (m_attributeValues == null) {
            // Filters NULLs in SQL so the list holds only non-null values.
            final String query = new StringBuffer().append("SELECT ")
                                                   .append(m_columnName)
                                                   .append(" FROM ")
                                                   .append(m_tableName)
                                                   .append(" WHERE ")
                                                   .append(m_columnName)
                                                   .append(" IS NOT NULL").toString();

            Connection sharedConnection = null;
            Statement statement = null;

            ResultSet rs = null;

            try {
                LOG.debug("Acquiring connection");
                sharedConnection = getConnection();

                LOG.debug("Creating statement");
                statement = sharedConnection.createStatement();

                LOG.debug(new StringBuffer().append("Executing query: ").append(query).toString());
                rs = statement.executeQuery(query);

                LOG.debug("Creating list of values.");

                final List valueList = new ArrayList();

                while (rs.next()) {
                    // Every value is read as a double and wrapped as a numeric Attribute, so the
                    // column is treated as numeric.
                    valueList.add(new Attribute(rs.getDouble(1)));
                }
                m_attributeValues = valueList;
            } catch (Exception e) {
                // JDBC errors are rethrown unchecked because this getter declares no exceptions.
                throw new RuntimeException(e);
            } finally {
                // Cleanup runs in reverse order of acquisition, and each step swallows its own
                // failure so the connection is still handed back even if closing the result set or
                // statement throws.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (statement != null) {
                    try {
                        statement.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (sharedConnection != null) {
                    try {
                        returnConnection(sharedConnection);
                    } catch (Exception e) {
                        /* ignore */
                    }
                }
            }
        }
        return m_attributeValues;
    }

    /**
     * gets the count of values for the column over which the statistics are being collected.
     * If the total number has already been calculated then it is not recalculated
     * @return count of non-null values in column
     */
    public int getCount() {
        LOG.debug("ColumnStatisticsWithValues2.GetValues");

        // m_count is primitive, so the flag rather than a zero test tells whether it has been
        // fetched; getStandardDeviation may already have set both.
        if (! m_bGotCount) {
            Connection sharedConnection = null;
            Statement statement = null;
            ResultSet rs = null;

            // COUNT of a column counts only its non-null entries, matching the values getValues
            // returns.
            final String query = new StringBuffer().append("SELECT COUNT(")
                                                   .append(m_columnName)
                                                   .append(") FROM ")
                                                   .append(m_tableName).toString();

            try {
                LOG.debug("Acquiring connection");
                sharedConnection = getConnection();

                LOG.debug("Creating statement");
                statement = sharedConnection.createStatement();

                LOG.debug(new StringBuffer().append("Executing query: ").append(query).toString());
                rs = statement.executeQuery(query);

                // An aggregate without GROUP BY yields exactly one row, so next() is called
                // without checking its result.
                rs.next();
                m_count = rs.getInt(1);
                m_bGotCount = true;
                LOG.debug(new StringBuffer().append("Count = ").append(m_count).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (statement != null) {
                    try {
                        statement.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (sharedConnection != null) {
                    try {
                        returnConnection(sharedConnection);
                    } catch (Exception e) {
                        /* ignore */
                    }
                }
            }
        }

        return m_count;
    }

    /**
     * gets a histogram of values for the column over which the statistics are being collected.
     * The histogram will not be regenerated on the second call to this function
     * @return a histogram of values for the column
     */
    public Histogram getHistogram() {
        LOG.debug("ColumnStatisticsWithValues2.getHistogram");

        // Min and max come from the MIN/MAX query rather than from the value list; if getMin or
        // getMax ran first, no second query is made.
        if (m_histogram == null) {
            if (m_min == null) {
                determineMinAndMax();
            }
            getValues();

            LOG.debug("Generating histogram");
            // Built in a local and published only after all values are added, so a failure part
            // way leaves m_histogram null and a later call rebuilds it.
            Histogram histogram = new Histogram(m_min, m_max);
            for (Iterator iterator = m_attributeValues.iterator(); iterator.hasNext();) {
                histogram.addValue((Attribute) iterator.next());
            }
            m_histogram = histogram;
        }
        return m_histogram;
    }

    public Attribute getMax() {
        LOG.debug("ColumnStatisticsWithValues2.getMax");
        // determineMinAndMax fills min and max together, so calling getMax also caches the
        // minimum.
        if (m_max == null) {
            determineMinAndMax();
        }
        return m_max;
    }

    /**
     * gets the mean value for the column over which the statistics are being collected.
     * The mean will not be regnerated on the second call to this function
     * @return the mean value of elements in the column
     */
    public double getMean() {
        LOG.debug("ColumnStatisticsWithValues2.getMean");

        // AVG ignores NULLs; when the column has no non-null values AVG returns SQL NULL, which
        // getDouble reports as 0, so the mean becomes 0.
        if (! m_bGotMean) {
            final String query = new StringBuffer().append("SELECT AVG(")
                                                   .append(m_columnName)
                                                   .append(") FROM ")
                                                   .append(m_tableName).toString();
            Connection sharedConnection = null;
            Statement statement = null;
            ResultSet rs = null;

            try {
                LOG.debug("Acquiring connection");
                sharedConnection = getConnection();

                LOG.debug("Creating statement");
                statement = sharedConnection.createStatement();

                LOG.debug(new StringBuffer().append("Executing query: ").append(query).toString());
                rs = statement.executeQuery(query);

                rs.next();
                m_mean = rs.getDouble(1);
                m_bGotMean = true;

                LOG.debug(new StringBuffer().append("Mean = ").append(m_mean).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (statement != null) {
                    try {
                        statement.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (sharedConnection != null) {
                    try {
                        returnConnection(sharedConnection);
                    } catch (Exception e) {
                        /* ignore */
                    }
                }
            }
        }

        return m_mean;
    }

    public Attribute getMin() {
        LOG.debug("ColumnStatisticsWithValues2.getMin");
        if (m_min == null) {
            determineMinAndMax();
        }
        return m_min;
    }

    /**
     * gets the standard deviation of values in the column over which the statistics are being collected
     * @return the standard deviation of values in the column
     */
    public double getStandardDeviation() {
        LOG.debug("ColumnStatisticsWithValues2.getStandardDeviation");

        // One query returns the sum and the sum of squares, plus the count when it is not yet
        // cached, so the deviation costs a single round trip.
        if (! m_bGotStdDev) {
            String query = new StringBuffer().append("SELECT SUM(")
                                         .append(m_columnName)
                                         .append("),")
                                         .append("SUM(")
                                         .append(m_columnName)
                                         .append('*')
                                         .append(m_columnName)
                                         .append(')').toString();

            // The optional COUNT becomes the third column; the same flag test is repeated when
            // reading, so getInt(3) is only asked for when that column exists.
            if (! m_bGotCount) {
                query = new StringBuffer().append(query)
                                          .append(", COUNT(")
                                          .append(m_columnName)
                                          .append(")").toString();
            }
            // FROM goes last because the select list depends on whether COUNT was added.
            final String fullQuery = new StringBuffer().append(query)
                                                       .append(" FROM ")
                                                       .append(m_tableName).toString();

            Connection sharedConnection = null;
            Statement statement = null;
            ResultSet rs = null;

            try {
                LOG.debug("Acquiring connection");
                sharedConnection = getConnection();

                LOG.debug("Creating statement");
                statement = sharedConnection.createStatement();

                LOG.debug(new StringBuffer().append("Executing query: ").append(fullQuery).toString());
                rs = statement.executeQuery(fullQuery);

                rs.next();
                final double sum = rs.getDouble(1);
                final double sumX2 = rs.getDouble(2);
                // The count read here is cached for getCount as well.
                if (! m_bGotCount) {
                   m_count = rs.getInt(3);
                   m_bGotCount = true;
                }

                // Sample standard deviation from the totals: for values 1, 2 and 3 the sum is 6
                // and the sum of squares 14, so (14 - 36/3) / 2 = 1 and the result is 1.
                m_stdDev = Math.sqrt((sumX2 - sum * sum / m_count) / (m_count - 1));
                m_bGotStdDev = true;

                LOG.debug(new StringBuffer().append("StdDev = ").append(m_stdDev).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (statement != null) {
                    try {
                        statement.close();
                    } catch (Exception e) {
                        /* ignore */
                    }
                }

                if (sharedConnection != null) {
                    try {
                        returnConnection(sharedConnection);
                    } catch (Exception e) {
                        /* ignore */
                    }
                }
            }
        }

        return m_stdDev;
    }

    /**
     * Runs one query for both extremes and always overwrites m_min and m_max; callers test for
     * null first to avoid repeating it.
     */
    private void determineMinAndMax() {
        LOG.debug("ColumnStatisticsWithValues2.determineMinAndMax");

        final String query = new StringBuffer().append("SELECT MIN(")
                                               .append(m_columnName)
                                               .append("), MAX(")
                                               .append(m_columnName)
                                               .append(") FROM ")
                                               .append(m_tableName).toString();

        Connection sharedConnection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            LOG.debug("Acquiring connection");
            sharedConnection = getConnection();

            LOG.debug("Creating statement");
            statement = sharedConnection.createStatement();

            LOG.debug(new StringBuffer().append("Executing query: ").append(query).toString());
            rs = statement.executeQuery(query);

            // Both extremes are wrapped as numeric Attributes; if the column has no non-null
            // values, MIN and MAX return SQL NULL and getDouble turns each into 0.
            rs.next();
            m_min = new Attribute(rs.getDouble(1));
            m_max = new Attribute(rs.getDouble(2));

            LOG.debug(new StringBuffer().append("Min = ").append(m_min).toString());
            LOG.debug(new StringBuffer().append("Max = ").append(m_max).toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    /* ignore */
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    /* ignore */
                }
            }

            if (sharedConnection != null) {
                try {
                    returnConnection(sharedConnection);
                } catch (Exception e) {
                    /* ignore */
                }
            }
        }
    }

    /**
     * Every query obtains its connection here from the stored URL and properties and must release
     * it through returnConnection.
     */
    private Connection getConnection() throws Exception {
        return ConnectionFactory.getConnection(m_url, m_connectionProperties);
    }

    /**
     * Hands the connection back through ConnectionFactory.putConnection rather than closing it
     * directly.
     */
    private void returnConnection(final Connection conn) throws Exception {
        ConnectionFactory.putConnection(conn);
    }
  
}
