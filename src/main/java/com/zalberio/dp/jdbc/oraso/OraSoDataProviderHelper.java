package com.zalberio.dp.jdbc.oraso;

import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.jdbc.DriverType;
import com.zalberio.util.Verify;

import java.util.Properties;

/**
 * The connection of an Oracle Spatial data provider ({@link OraSoDataProvider}): a JDBC url,
 * the connection properties (user, password and driver options such as defaultRowPrefetch) and
 * the driver class.
 */
public class OraSoDataProviderHelper extends DBDataProviderHelper
{
	/** Oracle's JDBC driver class. */
	private static final String DEFAULT_DRIVER = "oracle.jdbc.OracleDriver";

	/**
	 * @param url the JDBC url, e.g. from {@link #buildUrl}
	 * @param connectionProperties the connection properties, or null
	 * @param driverClassName the driver class; may be null only for a pooled ("jdbc:mipool:")
	 * url
	 * @throws NullPointerException if the url, or the driver class of a url that is not pooled,
	 * is missing
	 */
	public OraSoDataProviderHelper(String url, Properties connectionProperties, String driverClassName)
	{
		// The url is checked before startsWith, which would otherwise throw without naming the
		// argument.
		Verify.notNull(url, "url");
		// a pooled connection url needs no driver class
		if (!url.startsWith(MIPOOL_URL))
		{
			Verify.notNull(driverClassName, "driverClassName");
		}
		init(url, connectionProperties, driverClassName);
	}

	/**
	 * Builds the url of Oracle's JDBC driver for a driver type: thin (the default)
	 * <tt>jdbc:oracle:thin:@host:port:sid</tt>, thick <tt>jdbc:oracle:oci:@host:port:sid</tt>,
	 * thick bequeath (the local database) <tt>jdbc:oracle:oci:@</tt> and kernel (inside the
	 * database) <tt>jdbc:oracle:kprb:</tt>.
	 * @param host the database server
	 * @param port the listener port
	 * @param sid the database instance
	 * @param driverType the driver type, or null for thin
	 */
	public static String buildUrl(String host, int port, String sid, DriverType driverType)
	{
		// A null driver type builds a thin url.
		int type = (driverType == null) ? DriverType.THIN : driverType.getType();
		switch (type)
		{
			// The bequeath and kernel urls carry no host, port or sid, so those arguments are
			// ignored for them.
			case DriverType.THICK_BEQUETH:
				return "jdbc:oracle:oci:@";
			case DriverType.KERNEL:
				return "jdbc:oracle:kprb:";
			default:
				StringBuffer url = new StringBuffer("jdbc:oracle:");
				// Any type but THICK, bequeath or kernel gives a thin url, e.g. host "db", port
				// 1521 and sid "ORCL" give jdbc:oracle:thin:@db:1521:ORCL.
				url.append(type == DriverType.THICK ? "oci" : "thin");
				url.append(":@").append(host).append(':').append(port).append(':').append(sid);
				return url.toString();
		}
	}

	/**
	 * @return the class of Oracle's JDBC driver, <tt>oracle.jdbc.OracleDriver</tt>
	 */
	public static String getDefaultDriverName()
	{
		return DEFAULT_DRIVER;
	}
}
