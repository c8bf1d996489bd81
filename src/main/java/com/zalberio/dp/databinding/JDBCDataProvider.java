package com.zalberio.dp.databinding;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.conn.ConnectionFactory;
import com.zalberio.dp.jdbc.ColumnStatisticsWithValues2;
import com.zalberio.dp.jdbc.DBLayerFeatureSet;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.dp.util.BruteForceColumnStatistics;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.MXJLog;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A DataProvider of attribute tables (or queries) read over JDBC: features with attributes and
 * no geometry. It answers queries for all rows and by attribute values; it has no spatial
 * queries. It is the bind side of a {@link DataBindingDataProvider}. Values in the conditions it
 * builds go to the database as statement parameters.
 */
public class JDBCDataProvider implements DataProvider, Serializable
{
	private final String m_url;
	private final Properties m_connProps;
	/** the driver's identifier quote string, read on first use */
	private transient String m_quote;

	/**
	 * @param url the JDBC URL, or <code>jdbc:mipool:&lt;name&gt;</code> for a pooled named connection
	 * @param connProps user, password and other driver properties; may be null
	 * @param driver the JDBC driver class to load, or null
	 */
	public JDBCDataProvider(String url, Properties connProps, String driver) throws Exception
	{
		m_url = url;
		// Null properties become an empty set, so the connection factory always gets an object.
		m_connProps = (connProps != null) ? connProps : new Properties();
		// Loading the driver class lets a JDBC driver register itself with DriverManager.
		if (driver != null)
			Class.forName(driver);
	}

	/**
	 * Connections are taken and given back within each call, so nothing is held to release.
	 */
	public void dispose()
	{
	}

	Connection getConnection() throws Exception
	{
		return ConnectionFactory.getConnection(m_url, m_connProps);
	}

	void returnConnection(Connection conn) throws Exception
	{
		ConnectionFactory.putConnection(conn);
	}

	/**
	 * @return the table (owner and name, quoted if asked) or the query in parentheses, as it
	 * goes after FROM
	 */
	String fromSource(JDBCTableDescHelper tdh) throws Exception
	{
		if (tdh.isQuery())
			return "(" + tdh.getQuery() + ") mi_bind";
		String owner = tdh.getOwner();
		return (owner != null ? quote(tdh, owner) + "." : "") + quote(tdh, tdh.getTableName());
	}

	/** @return the name in the driver's identifier quotes if the description asks for quotes */
	private String quote(JDBCTableDescHelper tdh, String name) throws Exception
	{
		// The quote string is read from the driver once and kept in a transient field, so it is
		// read again after deserialization. JDBC gives a space when quoting is not supported;
		// trimming turns that into no quotes.
		if (tdh.isUseQuotes() && m_quote == null)
		{
			Connection conn = getConnection();
			try
			{
				String q = conn.getMetaData().getIdentifierQuoteString();
				m_quote = (q == null || q.trim().length() == 0) ? "" : q.trim();
			}
			finally
			{
				returnConnection(conn);
			}
		}
		// Without quotes asked for, the name goes as is and the driver is never asked for its
		// quote string.
		String q = tdh.isUseQuotes() ? m_quote : "";
		return q + name + q;
	}

	/**
	 * The columns of the table or query; it has no coordinate system and no key.
	 * @throws SQLException naming the table if it does not exist or cannot be read
	 */
	public TableInfo getTableInfo(TableDescHelper tableDesc) throws Exception
	{
		JDBCTableDescHelper tdh = (JDBCTableDescHelper) tableDesc;
		String from = fromSource(tdh);
		Connection conn = getConnection();
		try
		{
			Statement st = conn.createStatement();
			try
			{
				ResultSet rs;
				try
				{
					// WHERE 1=0 gives the column metadata without reading any row.
					rs = st.executeQuery("SELECT * FROM " + from + " WHERE 1=0");
				}
				catch (SQLException e)
				{
					// The new error names the table or query and keeps the SQL state and the
					// cause.
					throw new SQLException((tdh.isQuery() ? "The bind query cannot be run: " + tdh.getQuery()
						: "The table " + from + " does not exist or cannot be read") + ": " + e.getMessage(),
						e.getSQLState(), e);
				}
				Rows rows = new Rows(rs.getMetaData());
				rs.close();
				String name = tdh.isQuery() ? "query" : tdh.getTableName();
				return new TableInfoImpl(name, null, rows.m_names, rows.m_types, rows.m_names.length, new int[0], false);
			}
			finally
			{
				st.close();
			}
		}
		finally
		{
			returnConnection(conn);
		}
	}

	/**
	 * The rows of a statement, read whole.
	 */
	Rows queryRows(String sql, List params) throws Exception
	{
		// Checking the level first avoids building the message when debug output is off.
		if (MXJLog.getLog().isDebugEnabled())
			MXJLog.getLog().debug("Executing query: " + sql);
		Connection conn = getConnection();
		try
		{
			PreparedStatement ps = conn.prepareStatement(sql);
			try
			{
				// JDBC parameters count from 1. The list must hold one value per ? mark, in order.
				for (int i = 0; params != null && i < params.size(); i++)
					ps.setObject(i + 1, params.get(i));
				ResultSet rs = ps.executeQuery();
				try
				{
					// Every row is held in memory before the connection goes back.
					Rows rows = new Rows(rs.getMetaData());
					while (rs.next())
						rows.read(rs);
					return rows;
				}
				finally
				{
					rs.close();
				}
			}
			finally
			{
				ps.close();
			}
		}
		finally
		{
			// The connection goes back to the factory even when the statement fails.
			returnConnection(conn);
		}
	}

	/**
	 * @return the names of the columns, as the table spells them, that the query selects; all
	 * of them for null or none
	 */
	private String[] checkColumns(JDBCTableDescHelper tdh, String[] columns) throws Exception
	{
		TableInfo info = getTableInfo(tdh);
		// Null or no columns select every column, in table order.
		if (columns == null || columns.length == 0)
		{
			String[] all = new String[info.getColumnCount()];
			for (int i = 0; i < all.length; i++)
				all[i] = info.getColumnName(i);
			return all;
		}
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			int index = info.getColumnIndex(columns[i]);
			if (index < 0)
				throw new IllegalArgumentException("The column " + columns[i] + " is not in " + info.getName());
			// The table's own spelling is used because quoted names are case-sensitive in SQL.
			names[i] = info.getColumnName(index);
		}
		return names;
	}

	private FeatureSet select(JDBCTableDescHelper tdh, String[] columns, String where, List params) throws Exception
	{
		String[] names = checkColumns(tdh, columns);
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < names.length; i++)
			sql.append(i > 0 ? ", " : "").append(quote(tdh, names[i]));
		sql.append(" FROM ").append(fromSource(tdh));
		if (where != null)
			sql.append(" WHERE ").append(where);
		Rows rows = queryRows(sql.toString(), params);
		return new RowsFeatureSet(rows, tdh.isQuery() ? "query" : tdh.getTableName());
	}

	public FeatureSet queryAll(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, QueryParams qp) throws Exception
	{
		return select((JDBCTableDescHelper) tableDesc, columnNames, null, null);
	}

	public FeatureSet queryByAttribute(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, Attribute value,
		String attributeName, QueryParams qp) throws Exception
	{
		List searchColumns = new ArrayList();
		searchColumns.add(attributeName);
		List operators = new ArrayList();
		operators.add(AttOperator.eq);
		List tuples = new ArrayList();
		tuples.add(new AttTuple(value));
		return queryByAttributes(tableDesc, cs, columnNames == null ? null : java.util.Arrays.asList(columnNames),
			searchColumns, operators, tuples, qp);
	}

	/**
	 * The rows that match any of the tuples: each tuple's values compared with the search
	 * columns by their operators.
	 */
	public FeatureSet queryByAttributes(TableDescHelper tableDesc, CoordSys cs, List columns, List searchColumns,
		List operators, List tuples, QueryParams qp) throws Exception
	{
		JDBCTableDescHelper tdh = (JDBCTableDescHelper) tableDesc;
		String[] search = checkColumns(tdh, (String[]) searchColumns.toArray(new String[searchColumns.size()]));
		// There is one operator per search column, and it applies to that column in every tuple.
		if (operators.size() != search.length)
			throw new IllegalArgumentException("One operator is needed for each search column.");
		StringBuffer where = new StringBuffer();
		List params = new ArrayList();
		for (int t = 0; t < tuples.size(); t++)
		{
			AttTuple tuple = (AttTuple) tuples.get(t);
			// Each tuple becomes an AND group in parentheses, and the groups are joined by OR. For
			// columns a, b and tuples (1, 2), (3, null) this gives (a = ? AND b = ?) OR (a = ? AND
			// b IS NULL) with parameters 1, 2, 3.
			if (tuple.size() != search.length)
				throw new IllegalArgumentException("Each tuple must hold one value for each search column.");
			where.append(t > 0 ? " OR (" : "(");
			for (int c = 0; c < search.length; c++)
			{
				if (c > 0)
					where.append(" AND ");
				where.append(quote(tdh, search[c]));
				Attribute value = tuple.get(c);
				String op = ((AttOperator) operators.get(c)).getOperator();
				// = does not match null in SQL, so a null value becomes IS NULL, or IS NOT NULL
				// for <>; any other operator also gives IS NULL. No parameter is added, so the
				// parameters stay in line with the ? marks.
				if (value == null || value.isNull())
				{
					where.append(op.equals("<>") ? " IS NOT NULL" : " IS NULL");
				}
				else
				{
					where.append(' ').append(op).append(" ?");
					params.add(parameter(value));
				}
			}
			where.append(')');
		}
		String[] cols = columns == null ? null : (String[]) columns.toArray(new String[columns.size()]);
		// With no tuples, 1=0 makes the search match nothing instead of every row.
		return select(tdh, cols, tuples.isEmpty() ? "1=0" : where.toString(), params);
	}

	/**
	 * @return the value of an attribute, typed as the attribute is, for a statement parameter
	 */
	static Object parameter(Attribute value)
	{
		// Boolean, int, double and date values go as typed objects, a date as a Timestamp with its
		// time of day. Every other type goes as its text.
		switch (value.getType())
		{
			case TableInfo.COLUMN_TYPE_BOOLEAN:
				return Boolean.valueOf(value.getBoolean());
			case TableInfo.COLUMN_TYPE_INT:
				return Integer.valueOf(value.getInt());
			case TableInfo.COLUMN_TYPE_DOUBLE:
				return Double.valueOf(value.getDouble());
			case TableInfo.COLUMN_TYPE_DATE:
				return new java.sql.Timestamp(value.getDate().getTime());
			default:
				return value.getString();
		}
	}

	/**
	 * Statistics of a column: from SQL aggregates for numeric columns of a table, otherwise
	 * counted over the column's values.
	 */
	public ColumnStatistics queryForColumnStatistics(TableDescHelper tableDesc, String columnName, QueryParams qp)
		throws Exception
	{
		JDBCTableDescHelper tdh = (JDBCTableDescHelper) tableDesc;
		TableInfo info = getTableInfo(tdh);
		int index = info.getColumnIndex(columnName);
		if (index < 0)
			throw new IllegalArgumentException("The column " + columnName + " is not in " + info.getName());
		int type = info.getColumnType(index);
		// SQL aggregates are used only for numeric columns of a table. A query, or a column of any
		// other type, is counted over its values read whole.
		if (tdh.isTable() && (type == TableInfo.COLUMN_TYPE_SHORT || type == TableInfo.COLUMN_TYPE_INT || type == TableInfo.COLUMN_TYPE_FLOAT || type == TableInfo.COLUMN_TYPE_DOUBLE || type == TableInfo.COLUMN_TYPE_DECIMAL))
			return new ColumnStatisticsWithValues2(m_url, m_connProps, fromSource(tdh), quote(tdh, info.getColumnName(index)));
		FeatureSet fs = queryAll(tdh, new String[] { info.getColumnName(index) }, null, qp);
		try
		{
			return new BruteForceColumnStatistics(fs, info.getColumnName(index));
		}
		finally
		{
			// The rows are let go once the statistics are counted, even on failure.
			fs.dispose();
		}
	}

	private static UnsupportedOperationException noGeometry()
	{
		return new UnsupportedOperationException("A JDBC attribute table has no geometry to search");
	}

	public FeatureSet queryInRect(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, DoubleRect rect,
		QueryParams qp)
	{
		throw noGeometry();
	}

	public FeatureSet queryInRadius(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, DoublePoint center,
		double radius, Unit radiusUnit, QueryParams qp)
	{
		throw noGeometry();
	}

	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, Geometry region,
		QueryParams qp)
	{
		throw noGeometry();
	}

	public FeatureSet queryAtPoint(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, DoublePoint point,
		CoordSys pointCS, QueryParams qp)
	{
		throw noGeometry();
	}

	/**
	 * The bind data has no key of its own (its key is the join), so there is nothing to look up.
	 */
	public FeatureSet queryByPrimaryKey(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, PrimaryKey[] keys,
		QueryParams qp)
	{
		throw new UnsupportedOperationException("A JDBC attribute table has no primary key; search it by attribute");
	}

	/**
	 * The rows of a statement: column names, TableInfo column types and the rows' attributes.
	 */
	static class Rows
	{
		final String[] m_names;
		final int[] m_types;
		final List m_rows = new ArrayList();

		Rows(ResultSetMetaData md) throws SQLException
		{
			int n = md.getColumnCount();
			m_names = new String[n];
			m_types = new int[n];
			for (int i = 0; i < n; i++)
			{
				// The label is preferred so that an alias in a query's select list names the
				// column. The column name is used when the driver gives no label.
				String name = md.getColumnLabel(i + 1);
				m_names[i] = (name == null || name.length() == 0) ? md.getColumnName(i + 1) : name;
				m_types[i] = DBLayerTableInfo.toColumnType(md.getColumnType(i + 1), md.getPrecision(i + 1),
					md.getScale(i + 1));
			}
		}

		void read(ResultSet rs) throws Exception
		{
			Attribute[] row = new Attribute[m_names.length];
			for (int i = 0; i < row.length; i++)
				row[i] = DBLayerFeatureSet.readAttribute(rs, i + 1, m_types[i]);
			m_rows.add(row);
		}

		/**
		 * Names match without regard to case, and the first of duplicate names wins.
		 */
		int indexOf(String name)
		{
			for (int i = 0; i < m_names.length; i++)
			{
				if (m_names[i].equalsIgnoreCase(name))
					return i;
			}
			return -1;
		}
	}

	/**
	 * Features of rows read whole: attributes only. It can be rewound.
	 */
	static class RowsFeatureSet implements FeatureSet
	{
		private final Rows m_rows;
		private final TableInfo m_info;
		private int m_next = 0;

		RowsFeatureSet(Rows rows, String name)
		{
			m_rows = rows;
			m_info = new TableInfoImpl(name, null, rows.m_names, rows.m_types, rows.m_names.length, new int[0], false);
		}

		public Feature getNextFeature()
		{
			// Null ends the rows; rewind starts them again from the first.
			if (m_next >= m_rows.m_rows.size())
				return null;
			final Attribute[] row = (Attribute[]) m_rows.m_rows.get(m_next++);
			return new Feature()
			{
				public PrimaryKey getPrimaryKey()
				{
					return null;
				}

				public Geometry getGeometry()
				{
					return null;
				}

				public int getAttributeCount()
				{
					return row.length;
				}

				public Attribute getAttribute(int index)
				{
					return row[index];
				}

				public Rendition getRendition()
				{
					return null;
				}

				public Rendition getLabelRendition()
				{
					return null;
				}

				public MIRaster getRaster()
				{
					return null;
				}
			};
		}

		public Rendition getRendition()
		{
			return null;
		}

		public TableInfo getTableInfo()
		{
			return m_info;
		}

		public boolean isRewindable()
		{
			return true;
		}

		public void rewind()
		{
			m_next = 0;
		}

		public void dispose()
		{
		}
	}
}
