package com.zalberio.dp.jdbc.iussw;

import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.jdbc.DriverType;
import com.zalberio.util.Verify;

import java.util.Properties;

/**
 * The connection of an Informix spatial data provider ({@link IUSDataProvider}): a JDBC url,
 * the connection properties (user and password) and the driver class.
 */
public class IusSpwDataProviderHelper extends DBDataProviderHelper
{
	/** Informix's JDBC driver class. */
	private static final String DEFAULT_DRIVER = "com.informix.jdbc.IfxDriver";

	/**
	 * A connection through Informix's JDBC driver to
	 * <tt>jdbc:informix-sqli://host:port/database:INFORMIXSERVER=server</tt>.
	 * @param host the database server machine
	 * @param port the port of the server
	 * @param server the name of the Informix server
	 * @param database the database
	 * @param user the user name
	 * @param password the password
	 * @param driverType null or thin: Informix's driver is a pure Java one
	 * @throws NullPointerException if an argument is missing
	 * @throws IllegalArgumentException for another driver type
	 */
	public IusSpwDataProviderHelper(String host, int port, String server, String database, String user,
		String password, DriverType driverType)
	{
		// All string arguments are checked before any is used. The port is an int and is not
		// checked.
		Verify.notNull(host, "host");
		Verify.notNull(server, "server");
		Verify.notNull(database, "database");
		Verify.notNull(user, "user");
		Verify.notNull(password, "password");
		// A null driver type is taken as thin. Any other type is rejected before the url is built.
		if (driverType != null && driverType.getType() != DriverType.THIN)
		{
			throw new IllegalArgumentException("Informix has no " + driverType + " driver");
		}
		Properties props = new Properties();
		props.setProperty("user", user);
		props.setProperty("password", password);
		init("jdbc:informix-sqli://" + host + ":" + port + "/" + database + ":INFORMIXSERVER=" + server, props,
			DEFAULT_DRIVER);
	}

	/**
	 * @param url the JDBC url
	 * @param connectionProperties the connection properties, or null
	 * @param driverClassName the driver class; may be null only for a pooled ("jdbc:mipool:")
	 * url
	 * @throws NullPointerException if the url, or the driver class of a url that is not pooled,
	 * is missing
	 */
	public IusSpwDataProviderHelper(String url, Properties connectionProperties, String driverClassName)
	{
		Verify.notNull(url, "url");
		// As in the other constructor's callers, only a pooled url may leave the driver class
		// null.
		if (!url.startsWith(MIPOOL_URL))
		{
			Verify.notNull(driverClassName, "driverClassName");
		}
		init(url, connectionProperties, driverClassName);
	}

	/**
	 * @return the class of Informix's JDBC driver, <tt>com.informix.jdbc.IfxDriver</tt>
	 */
	public static String getDefaultDriverName()
	{
		return DEFAULT_DRIVER;
	}
}
