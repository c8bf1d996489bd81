package com.zalberio.dp.jdbc;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoubleRect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes the table (or query) of a database layer: its name, owner and quoting, its spatial
 * column and type or its x and y columns, its key columns, its rendition columns, its coordinate
 * system and bounds, and its attribute columns. The attribute columns are the columns of the
 * table (read from the JDBC metadata) other than the spatial column and the rendition columns;
 * the x and y columns of an XY layer are attribute columns too.
 * <p>
 * Settings the table description leaves open (no coordinate system, no spatial or x and y
 * columns, a rendition type to determine) are read from the map catalog table
 * {@link #MAP_CATALOG}, the row whose TABLENAME (and OWNERNAME, if an owner is given) names the
 * table, from its columns SPATIALTYPE, SPATIALCOLUMN, COORDINATESYSTEM (a CoordSys clause),
 * XCOLUMNNAME, YCOLUMNNAME, RENDITIONTYPE (1 style clause syntax, 2 the toolkit's rendition
 * syntax), RENDITIONCOLUMN
 * and DB_X_LL, DB_Y_LL, DB_X_UR, DB_Y_UR (the bounds). A database without the catalog table is
 * read without it.
 */
public class DBLayerTableInfo extends TableInfoImpl
{
	/** The map catalog table. */
	public static final String MAP_CATALOG = "MAPINFO.MAPINFO_MAPCATALOG";

	/** Key column name that asks for the key columns to be found from the table's primary key. */
	public static final String DISCOVER_KEY = "DISCOVER_PRIM_KEY_COL";

	private final DBTableDescHelper m_helper;
	private String m_tableName;
	private String m_owner;
	private String m_query;
	/**
	 * An empty quote leaves names bare: quote("NAME") gives NAME.
	 */
	private String m_quoteChar = "";
	private String m_spatialColumn;
	private String m_spatialType;
	private String m_xColumn;
	private String m_yColumn;
	private boolean m_bXY;
	private String m_renditionColumn;
	private RenditionType m_renditionType;
	private String m_labelRenditionColumn;
	private RenditionType m_labelRenditionType;
	private List m_keyColumns = new ArrayList();
	private String m_dbVersion = "";
	private String m_dbProduct = "";

	/**
	 * Reads the description of a table or query layer from the database.
	 * @throws SQLException naming the table if it does not exist or cannot be read
	 * @throws Exception if the layer has no coordinate system
	 */
	public DBLayerTableInfo(DBTableDescHelper helper, Connection conn) throws Exception
	{
		m_helper = helper;
		initFromHelper(helper);
		DatabaseMetaData md = conn.getMetaData();
		m_dbVersion = md.getDatabaseProductVersion();
		m_dbProduct = md.getDatabaseProductName();
		if (helper.isUseQuotes())
		{
			String q = md.getIdentifierQuoteString();
			// JDBC gives a space when the database cannot quote identifiers, so a blank quote
			// string means no quoting.
			m_quoteChar = (q == null || q.trim().length() == 0) ? "" : q.trim();
		}
		// Only table layers have a catalog row to read.
		if (helper.isTableLayer())
		{
			readCatalog(conn);
		}

		String sql;
		if (helper.isTableLayer())
			sql = "SELECT * FROM " + getQuotedOwnerTableName() + " WHERE 1=0";
		else
			sql = "SELECT * FROM (" + m_query + ") mi_query WHERE 1=0";
		Statement st = conn.createStatement();
		try
		{
			ResultSet rs;
			try
			{
				rs = st.executeQuery(sql);
			}
			catch (SQLException e)
			{
				if (helper.isTableLayer())
					throw new SQLException("The table " + getQuotedOwnerTableName()
						+ " does not exist or cannot be read: " + e.getMessage(), e.getSQLState(), e);
				throw new SQLException("The layer query cannot be run: " + m_query + ": " + e.getMessage(),
					e.getSQLState(), e);
			}
			try
			{
				readColumns(rs.getMetaData());
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			st.close();
		}
		// Runs only when no key was given, or only DISCOVER_KEY was. It must follow readColumns,
		// since it maps names through getColumnIndex.
		if (helper.isTableLayer() && m_keyColumns.isEmpty())
		{
			discoverPrimaryKey(md);
		}
		// Checked last, because the catalog may have supplied the coordinate system and the x and
		// y columns, and readColumns the column list.
		checkCoordSys();
	}

	/**
	 * Describes the result of a query from its metadata; nothing is read from the database.
	 */
	public DBLayerTableInfo(DBTableDescHelper helper, ResultSetMetaData rsmd) throws Exception
	{
		m_helper = helper;
		initFromHelper(helper);
		// This constructor always uses a double quote, reads no catalog and checks no coordinate
		// system.
		if (helper.isUseQuotes())
			m_quoteChar = "\"";
		readColumns(rsmd);
	}

	private void initFromHelper(DBTableDescHelper helper)
	{
		m_tableName = helper.getTableName();
		m_owner = helper.getOwner();
		m_query = helper.getQueryString();
		m_spatialColumn = helper.getSpatialColumn();
		m_bXY = helper.isXY();
		m_xColumn = helper.getXColumn();
		m_yColumn = helper.getYColumn();
		m_renditionColumn = helper.getRenditionColumn();
		m_renditionType = helper.getRenditionType();
		m_labelRenditionColumn = helper.getLabelRenditionColumn();
		m_labelRenditionType = helper.getLabelRenditionColumnType();
		m_cs = helper.getCoordSys();
		m_name = (m_tableName != null) ? m_tableName : "query";
		m_tableDesc = helper.getParamList();
		String[] keys = helper.getPrimaryKeyColumns();
		if (keys != null)
		{
			for (int i = 0; i < keys.length; i++)
			{
				// The DISCOVER_KEY marker is dropped; leaving the list empty is what asks for the
				// key to be discovered.
				if (keys[i] != null && !keys[i].equals(DISCOVER_KEY))
					m_keyColumns.add(keys[i]);
			}
		}
	}

	/**
	 * Fills the settings the description leaves open from the map catalog row of the table.
	 */
	private void readCatalog(Connection conn) throws Exception
	{
		StringBuffer sql = new StringBuffer("SELECT * FROM ").append(MAP_CATALOG);
		// Both sides are upper-cased, so the row matches however the name's case is stored.
		// Without an owner, a row of any owner can match, and only the first row is used.
		sql.append(" WHERE UPPER(TABLENAME) = ?");
		if (m_owner != null)
			sql.append(" AND UPPER(OWNERNAME) = ?");
		PreparedStatement ps;
		ResultSet rs;
		try
		{
			// A catalog query that cannot be prepared is taken as no catalog.
			ps = conn.prepareStatement(sql.toString());
		}
		catch (SQLException e)
		{
			return;
		}
		try
		{
			ps.setString(1, m_tableName.toUpperCase());
			if (m_owner != null)
				ps.setString(2, m_owner.toUpperCase());
			try
			{
				rs = ps.executeQuery();
			}
			catch (SQLException e)
			{
				// no catalog table in this database
				if (MXJLog.getLog().isDebugEnabled())
					MXJLog.getLog().debug("No map catalog: " + e.getMessage());
				return;
			}
			try
			{
				if (!rs.next())
					return;
				ResultSetMetaData cmd = rs.getMetaData();
				// Only settings left open are filled from the catalog, but SPATIALTYPE is always
				// taken from it.
				if (m_cs == null)
				{
					String csys = catalogString(rs, cmd, "COORDINATESYSTEM");
					if (csys != null)
						m_cs = CoordSys.createFromMapBasic(csys.trim());
				}
				m_spatialType = catalogString(rs, cmd, "SPATIALTYPE");
				if (m_bXY)
				{
					if (m_xColumn == null)
						m_xColumn = catalogString(rs, cmd, "XCOLUMNNAME");
					if (m_yColumn == null)
						m_yColumn = catalogString(rs, cmd, "YCOLUMNNAME");
				}
				else if (m_spatialColumn == null)
				{
					m_spatialColumn = catalogString(rs, cmd, "SPATIALCOLUMN");
				}
				// Any RENDITIONTYPE other than 1 or 2, or a missing column, leaves the type as
				// determine; readColumns then makes it none.
				if (m_renditionType == RenditionType.determine)
				{
					String type = catalogString(rs, cmd, "RENDITIONTYPE");
					String column = catalogString(rs, cmd, "RENDITIONCOLUMN");
					if (column != null && "1".equals(type))
					{
						m_renditionType = RenditionType.mapbasic;
						m_renditionColumn = column;
					}
					else if (column != null && "2".equals(type))
					{
						m_renditionType = RenditionType.mapxtreme;
						m_renditionColumn = column;
					}
				}
				String xll = catalogString(rs, cmd, "DB_X_LL");
				String yll = catalogString(rs, cmd, "DB_Y_LL");
				String xur = catalogString(rs, cmd, "DB_X_UR");
				String yur = catalogString(rs, cmd, "DB_Y_UR");
				// Bounds are set only when all four are given. Text that is not a number makes
				// parseDouble throw, and the constructor fails.
				if (xll != null && yll != null && xur != null && yur != null)
				{
					m_bounds = new DoubleRect(Double.parseDouble(xll), Double.parseDouble(yll),
						Double.parseDouble(xur), Double.parseDouble(yur));
				}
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

	/**
	 * @return the trimmed text of a catalog column, or null if it is absent, NULL or blank
	 */
	private static String catalogString(ResultSet rs, ResultSetMetaData cmd, String column) throws SQLException
	{
		for (int i = 1; i <= cmd.getColumnCount(); i++)
		{
			// The first column whose name matches, ignoring case, is used.
			if (cmd.getColumnName(i).equalsIgnoreCase(column))
			{
				String value = rs.getString(i);
				if (value == null || value.trim().length() == 0)
					return null;
				return value.trim();
			}
		}
		return null;
	}

	/**
	 * Reads the attribute columns; also takes the metadata's spelling of the named columns.
	 */
	private void readColumns(ResultSetMetaData rsmd) throws SQLException
	{
		List names = new ArrayList();
		List types = new ArrayList();
		for (int i = 1; i <= rsmd.getColumnCount(); i++)
		{
			String name = rsmd.getColumnLabel(i);
			if (name == null || name.length() == 0)
				name = rsmd.getColumnName(i);
			// The metadata's spelling replaces the configured one, so quoted SQL built later uses
			// the database's exact case.
			if (name.equalsIgnoreCase(m_spatialColumn))
			{
				m_spatialColumn = name;
				continue;
			}
			// A rendition column is kept out of the attributes only once its type is known as
			// mapbasic or mapxtreme; with determine it stays an attribute.
			if (isRenditionColumn(name, m_renditionColumn, m_renditionType))
			{
				m_renditionColumn = name;
				continue;
			}
			if (isRenditionColumn(name, m_labelRenditionColumn, m_labelRenditionType))
			{
				m_labelRenditionColumn = name;
				continue;
			}
			// The x and y columns remain attributes.
			if (name.equalsIgnoreCase(m_xColumn))
				m_xColumn = name;
			if (name.equalsIgnoreCase(m_yColumn))
				m_yColumn = name;
			for (int k = 0; k < m_keyColumns.size(); k++)
			{
				if (name.equalsIgnoreCase((String) m_keyColumns.get(k)))
					m_keyColumns.set(k, name);
			}
			names.add(name);
			types.add(new Integer(toColumnType(rsmd.getColumnType(i), rsmd.getPrecision(i), rsmd.getScale(i))));
		}
		m_nColumns = names.size();
		m_columnNames = (String[]) names.toArray(new String[m_nColumns]);
		m_columnTypes = new int[m_nColumns];
		for (int i = 0; i < m_nColumns; i++)
			m_columnTypes[i] = ((Integer) types.get(i)).intValue();
		// A type still undetermined after the catalog and columns are read means no rendition
		// column.
		if (m_renditionType == RenditionType.determine)
			m_renditionType = RenditionType.none;
		if (m_labelRenditionType == RenditionType.determine)
			m_labelRenditionType = RenditionType.none;
		updateKeyInfo();
	}

	private static boolean isRenditionColumn(String name, String column, RenditionType type)
	{
		return column != null && name.equalsIgnoreCase(column)
			&& (type == RenditionType.mapbasic || type == RenditionType.mapxtreme);
	}

	private void updateKeyInfo()
	{
		List indexes = new ArrayList();
		for (int k = 0; k < m_keyColumns.size(); k++)
		{
			// Key columns missing from the attributes are skipped here, leaving the rest of the
			// key.
			int index = getColumnIndex((String) m_keyColumns.get(k));
			if (index >= 0)
				indexes.add(new Integer(index));
		}
		m_primaryKeyColumns = new int[indexes.size()];
		for (int i = 0; i < m_primaryKeyColumns.length; i++)
			m_primaryKeyColumns[i] = ((Integer) indexes.get(i)).intValue();
	}

	/**
	 * Takes the key columns from the table's primary key.
	 */
	private void discoverPrimaryKey(DatabaseMetaData md) throws SQLException
	{
		// The name is tried as given, in lower case and in upper case, because databases store
		// unquoted names in different cases. The search stops at the first form that yields a key
		// column.
		String[] tables = { m_tableName, m_tableName.toLowerCase(), m_tableName.toUpperCase() };
		for (int t = 0; t < tables.length && m_keyColumns.isEmpty(); t++)
		{
			ResultSet rs = md.getPrimaryKeys(null, m_owner, tables[t]);
			List keys = new ArrayList();
			try
			{
				while (rs.next())
				{
					int seq = rs.getInt("KEY_SEQ");
					String column = rs.getString("COLUMN_NAME");
					// KEY_SEQ is 1-based, and JDBC orders the rows by column name, so each column
					// is placed by its sequence. For example, seq 2 "b" then seq 1 "a" gives
					// [null, b], then [a, b]. Unfilled gaps are removed below.
					while (keys.size() < seq)
						keys.add(null);
					keys.set(seq - 1, column);
				}
			}
			finally
			{
				rs.close();
			}
			keys.removeAll(Collections.singleton(null));
			for (int i = 0; i < keys.size(); i++)
			{
				int index = getColumnIndex((String) keys.get(i));
				if (index >= 0)
					m_keyColumns.add(m_columnNames[index]);
			}
		}
		updateKeyInfo();
	}

	private void checkCoordSys() throws Exception
	{
		if (m_cs == null)
		{
			throw new Exception("No coordinate system for the layer " + getName()
				+ ": give one in its table description or in " + MAP_CATALOG);
		}
		if (m_bXY && (m_xColumn == null || m_yColumn == null))
		{
			throw new Exception("No x and y columns for the XY layer " + getName()
				+ ": give them in its table description or in " + MAP_CATALOG);
		}
		// The x and y columns must be among the attribute columns.
		if (m_bXY && (getColumnIndex(m_xColumn) < 0 || getColumnIndex(m_yColumn) < 0))
		{
			throw new Exception("The XY layer " + getName() + " has no column " + m_xColumn + " or " + m_yColumn);
		}
	}

	/**
	 * @return the TableInfo column type (TableInfo.COLUMN_TYPE_*) of a java.sql.Types type
	 */
	public static int toColumnType(int sqlType, int precision, int scale)
	{
		switch (sqlType)
		{
			case Types.BIT:
			case Types.BOOLEAN:
				return TableInfo.COLUMN_TYPE_BOOLEAN;
			case Types.TINYINT:
			case Types.SMALLINT:
				// TINYINT is held as a short.
				return TableInfo.COLUMN_TYPE_SHORT;
			case Types.INTEGER:
				return TableInfo.COLUMN_TYPE_INT;
			case Types.REAL:
				return TableInfo.COLUMN_TYPE_FLOAT;
			case Types.FLOAT:
			case Types.DOUBLE:
				return TableInfo.COLUMN_TYPE_DOUBLE;
			case Types.BIGINT:
				// BIGINT can exceed an int, so it is held as a decimal.
				return TableInfo.COLUMN_TYPE_DECIMAL;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// whole numbers that fit an int are ints
				if (scale == 0 && precision > 0 && precision <= 9)
					return TableInfo.COLUMN_TYPE_INT;
				return TableInfo.COLUMN_TYPE_DECIMAL;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return TableInfo.COLUMN_TYPE_DATE;
			default:
				// Any other type is read as a string.
				return TableInfo.COLUMN_TYPE_STRING;
		}
	}

	/** @return the table description this was made from */
	public DBTableDescHelper getTableDescHelper()
	{
		return m_helper;
	}

	/** @return the table name, or null for a query layer */
	public String getTableName()
	{
		return m_tableName;
	}

	/** @return the owner (schema) of the table, or null */
	public String getTableOwner()
	{
		return m_owner;
	}

	/** @return the identifier quote of the database if the names are quoted, else "" */
	public String getQuoteChar()
	{
		return m_quoteChar;
	}

	/** @return the name of a column, quoted if the layer's names are */
	public String quote(String name)
	{
		return m_quoteChar + name + m_quoteChar;
	}

	/** @return the owner and table, as they go into SQL: e.g. "owner"."table" or table */
	public String getQuotedOwnerTableName()
	{
		StringBuffer sb = new StringBuffer();
		if (m_owner != null)
			sb.append(quote(m_owner)).append('.');
		sb.append(quote(m_tableName));
		return sb.toString();
	}

	public boolean isQueryLayer()
	{
		return m_tableName == null;
	}

	public boolean isTableLayer()
	{
		return m_tableName != null;
	}

	public String getQueryString()
	{
		return m_query;
	}

	/** @return the spatial column, or null (an XY layer has none) */
	public String getSpatialColumn()
	{
		return m_spatialColumn;
	}

	/** @return the SPATIALTYPE of the map catalog, or null */
	public String getSpatialType()
	{
		return m_spatialType;
	}

	public boolean isXYLayer()
	{
		return m_bXY;
	}

	public String getXColumn()
	{
		return m_xColumn;
	}

	public String getYColumn()
	{
		return m_yColumn;
	}

	/** @return the names of the key columns, in key order; empty if the table has no key */
	public List getPrimaryKeyColumns()
	{
		// A copy is returned, so callers cannot change the layer's key.
		return new ArrayList(m_keyColumns);
	}

	public String getFeatureRenditionColumn()
	{
		return m_renditionColumn;
	}

	public RenditionType getFeatureRenditionColumnType()
	{
		return m_renditionType;
	}

	public String getLabelRenditionColumn()
	{
		return m_labelRenditionColumn;
	}

	public RenditionType getLabelRenditionColumnType()
	{
		return m_labelRenditionType;
	}

	/** @return the version of the database server, or "" if not read */
	public String getDBVersion()
	{
		return m_dbVersion;
	}

	/**
	 * @return true if the database reads a backslash in a string literal as an escape
	 * (MySQL and MariaDB)
	 */
	public boolean isBackslashEscaping()
	{
		// The product name is matched without regard to case.
		String p = m_dbProduct == null ? "" : m_dbProduct.toLowerCase();
		return p.indexOf("mysql") >= 0 || p.indexOf("mariadb") >= 0;
	}
}
