package com.zalberio.dp.jdbc.xy;

import com.zalberio.dp.jdbc.DBDataProviderHelper;

import java.io.Serializable;
import java.util.Properties;

/**
 * Holds the connection of an {@link XYDataProvider}: the JDBC URL (or
 * <code>jdbc:mipool:&lt;name&gt;</code> for a pooled named connection), the connection
 * properties and the driver class.
 */
public class XYDataProviderHelper extends DBDataProviderHelper implements Serializable
{
	/**
	 * @param url the JDBC URL
	 * @param connectionProperties user, password and other driver properties; may be null
	 * @param driverClass the JDBC driver class, or null if it is loaded already
	 */
	public XYDataProviderHelper(String url, Properties connectionProperties, String driverClass)
	{
		// connectionProperties and driverClass are passed on as given, including null.
		init(url, connectionProperties, driverClass);
	}

	/**
	 * @param driverClass the JDBC driver class, or null if it is loaded already
	 * @param url the JDBC URL
	 * @param user the user name, or null
	 * @param password the password, or null
	 */
	public XYDataProviderHelper(String driverClass, String url, String user, String password)
	{
		// A null user or password is left out of the properties rather than stored. With neither
		// given, an empty Properties object is passed.
		Properties props = new Properties();
		if (user != null)
			props.setProperty("user", user);
		if (password != null)
			props.setProperty("password", password);
		init(url, props, driverClass);
	}
}
