package com.zalberio.dp.conn;

import com.zalberio.mapj.MXJLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Hands out JDBC connections by URL and takes them back. A URL of the form
 * <code>jdbc:mipool:&lt;name&gt;</code> names a pooled connection registered with
 * {@link #addNamedConnection}: it is served by that name's {@link MINamedConnectionManager} and
 * goes back to its pool. Any other URL opens a connection through the DriverManager, which is
 * closed when it is put back.
 */
public class ConnectionFactory
{
	/** The URL prefix of pooled named connections. */
	public static final String MIPOOL_PREFIX = "jdbc:mipool:";

	/** Maps a connection name to its MINamedConnectionManager. */
	private static final Map m_managers = new HashMap();

	/**
	 * Private, so the class is reached only through its static methods.
	 */
	private ConnectionFactory()
	{
	}

	/**
	 * Makes the pool of a named connection; its connections are then served for the URL
	 * <code>jdbc:mipool:&lt;name&gt;</code>. A pool of the same name already there is disposed of.
	 * @throws Exception if the driver cannot be loaded or a prestarted connection not opened
	 */
	public static void addNamedConnection(MIConnectionsDescriptor descriptor) throws Exception
	{
		// The pool is built before the lock is taken. A slow driver load or prestart then blocks
		// no lookups, and if building throws, the old pool stays registered.
		MINamedConnectionManager manager = new MINamedConnectionManager(descriptor);
		MINamedConnectionManager old;
		synchronized (m_managers)
		{
			old = (MINamedConnectionManager) m_managers.put(descriptor.getName(), manager);
		}
		// The replaced pool is disposed of outside the lock, so lookups by other threads don't
		// wait on it.
		if (old != null)
		{
			old.dispose();
		}
	}

	/**
	 * Disposes of the pool of a named connection, closing its idle connections.
	 * @return false if there was no pool of that name
	 */
	public static boolean removeNamedConnection(String name) throws Exception
	{
		MINamedConnectionManager manager;
		synchronized (m_managers)
		{
			manager = (MINamedConnectionManager) m_managers.remove(name);
		}
		if (manager == null)
		{
			return false;
		}
		manager.dispose();
		return true;
	}

	/**
	 * @return the pool of a named connection, or null
	 */
	public static MINamedConnectionManager getNamedConnectionManager(String name)
	{
		synchronized (m_managers)
		{
			return (MINamedConnectionManager) m_managers.get(name);
		}
	}

	/**
	 * Gets a connection for a URL; give it back with {@link #putConnection}.
	 * @param url a JDBC URL, or <code>jdbc:mipool:&lt;name&gt;</code> for a pooled named connection
	 * @param connProps the connection properties (user, password, ...); not used for named
	 * connections, whose descriptor holds them; may be null
	 * @throws SQLException if no pool has the name, or the connection cannot be opened
	 */
	public static Connection getConnection(String url, Properties connProps) throws Exception
	{
		if (url == null)
		{
			throw new SQLException("No JDBC URL given");
		}
		if (url.startsWith(MIPOOL_PREFIX))
		{
			// For example, "jdbc:mipool:pool1" gives the name "pool1", and "jdbc:mipool:" alone
			// gives the empty name.
			String name = url.substring(MIPOOL_PREFIX.length());
			MINamedConnectionManager manager = getNamedConnectionManager(name);
			if (manager == null)
			{
				throw new SQLException("There is no named connection '" + name + "'");
			}
			// Idle connections that have timed out are closed before one is handed out.
			manager.checkTimeStamps();
			return manager.getConnection();
		}
		// A null connProps becomes an empty Properties, so the driver always receives an object.
		return DriverManager.getConnection(url, connProps == null ? new Properties() : connProps);
	}

	/**
	 * Gives back a connection got from {@link #getConnection}: a named connection goes back to
	 * its pool (or is closed if the pool is gone), any other is closed.
	 */
	public static void putConnection(Connection conn) throws Exception
	{
		if (conn == null)
		{
			return;
		}
		// Whether a connection goes back to a pool depends on its class, not on the URL it came
		// from.
		if (conn instanceof MINamedConnection)
		{
			MINamedConnection named = (MINamedConnection) conn;
			// The pool is looked up by name when the connection comes back. A connection from a
			// pool that has since been replaced therefore joins the new pool of that name.
			MINamedConnectionManager manager = getNamedConnectionManager(named.getName());
			if (manager != null)
			{
				manager.putConnection(named);
				return;
			}
			MXJLog.getLog().debug("Named connection pool is gone, closing connection: " + named.getName());
		}
		conn.close();
	}
}
