package com.zalberio.dp.jdbc.spatial;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * A JDBC driver for urls "jdbc:zrecord:..." that runs nothing: it records each statement's SQL
 * and bound values, and answers every query with no rows, whose columns are those of the table
 * ROAD_ID (integer), NAME (text) and GEOLOC (the geometry). A prepared statement describes the
 * same columns, which, as with a DB2 driver, can no longer be read once the statement is closed.
 * Its database calls itself version 9.2 and quotes names with ".
 */
final class RecordingDriver implements Driver
{
	/** The SQL of each statement, in order. */
	static final List SQL = new ArrayList();
	/** The values bound to each prepared statement, by index, in order of the statements. */
	static final List PARAMS = new ArrayList();
	/** The SQL of each prepared statement closed, in order. */
	static final List CLOSED = new ArrayList();

	static
	{
		try
		{
			DriverManager.registerDriver(new RecordingDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	static void clear()
	{
		SQL.clear();
		PARAMS.clear();
		CLOSED.clear();
	}

	/** @return the last recorded SQL that starts with the prefix (ignoring case) */
	static String last(String prefix)
	{
		for (int i = SQL.size() - 1; i >= 0; i--)
		{
			String sql = (String) SQL.get(i);
			if (sql.toUpperCase().startsWith(prefix.toUpperCase()))
				return sql;
		}
		return null;
	}

	public Connection connect(String url, Properties info)
	{
		return acceptsURL(url) ? (Connection) proxy(Connection.class) : null;
	}

	public boolean acceptsURL(String url)
	{
		return url.startsWith("jdbc:zrecord:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger()
	{
		return Logger.getGlobal();
	}

	private static Object proxy(Class type)
	{
		return proxy(type, null);
	}

	/** @param sql a prepared statement's SQL */
	private static Object proxy(final Class type, final String sql)
	{
		final TreeMap params = new TreeMap();
		final boolean[] closed = { false };
		return Proxy.newProxyInstance(RecordingDriver.class.getClassLoader(), new Class[] { type },
			new InvocationHandler()
			{
				public Object invoke(Object self, Method m, Object[] args) throws Throwable
				{
					String name = m.getName();
					if (name.equals("prepareStatement"))
					{
						SQL.add(args[0]);
						return proxy(PreparedStatement.class, (String) args[0]);
					}
					if (name.equals("close") && type == PreparedStatement.class)
					{
						closed[0] = true;
						CLOSED.add(sql);
						return null;
					}
					if (name.equals("getMetaData") && type == PreparedStatement.class)
						return describe(closed);
					if (name.equals("createStatement"))
						return proxy(Statement.class);
					if (name.equals("getMetaData") && type == Connection.class)
						return proxy(DatabaseMetaData.class);
					if ((name.equals("executeQuery") || name.equals("execute")) && args != null)
						SQL.add(args[0]);
					if (name.equals("executeQuery") || name.equals("getResultSet") || name.equals("getPrimaryKeys"))
					{
						if (type == PreparedStatement.class)
							PARAMS.add(params);
						return proxy(ResultSet.class);
					}
					if (name.startsWith("set") && type == PreparedStatement.class && args != null && args.length >= 2
						&& args[0] instanceof Integer)
					{
						params.put(args[0], args[1]);
						return null;
					}
					if (name.equals("getMetaData") && type == ResultSet.class)
						return columns();
					if (name.equals("getDatabaseProductVersion"))
						return "9.2.0.1";
					if (name.equals("getDatabaseProductName") || name.equals("getDriverName"))
						return "Recorder";
					if (name.equals("getIdentifierQuoteString"))
						return "\"";
					if (name.equals("getUserName"))
						return "GIS";
					if (name.equals("getAutoCommit") || name.equals("execute"))
						return Boolean.TRUE;
					if (name.equals("toString"))
						return type.getSimpleName() + " recorder";
					if (name.equals("hashCode"))
						return new Integer(System.identityHashCode(self));
					if (name.equals("equals"))
						return Boolean.valueOf(self == args[0]);
					Class r = m.getReturnType();
					if (r == boolean.class)
						return Boolean.FALSE;
					if (r == int.class)
						return new Integer(0);
					if (r == long.class)
						return new Long(0);
					if (r == double.class)
						return new Double(0);
					return null;
				}
			});
	}

	/** The columns, refused once the statement is closed. */
	private static ResultSetMetaData describe(final boolean[] closed) throws SQLException
	{
		final RowSetMetaDataImpl md = columns();
		return (ResultSetMetaData) Proxy.newProxyInstance(RecordingDriver.class.getClassLoader(),
			new Class[] { ResultSetMetaData.class }, new InvocationHandler()
			{
				public Object invoke(Object self, Method m, Object[] args) throws Throwable
				{
					if (closed[0])
						throw new SQLException("The statement is closed");
					return m.invoke(md, args);
				}
			});
	}

	private static RowSetMetaDataImpl columns() throws SQLException
	{
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(3);
		String[] names = { "ROAD_ID", "NAME", "GEOLOC" };
		int[] types = { Types.INTEGER, Types.VARCHAR, Types.BLOB };
		for (int i = 0; i < 3; i++)
		{
			md.setColumnName(i + 1, names[i]);
			md.setColumnLabel(i + 1, names[i]);
			md.setColumnType(i + 1, types[i]);
		}
		return md;
	}
}
