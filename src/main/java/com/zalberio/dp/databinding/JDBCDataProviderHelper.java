package com.zalberio.dp.databinding;

import com.zalberio.dp.DataProviderHelper;

import java.io.Serializable;
import java.util.Properties;

/**
 * Holds the connection of a {@link JDBCDataProvider}: the JDBC URL (or
 * <code>jdbc:mipool:&lt;name&gt;</code> for a pooled named connection), the connection
 * properties and the driver class.
 */
public class JDBCDataProviderHelper implements DataProviderHelper, Serializable
{
	private final String m_url;
	private final Properties m_connProps;
	private final String m_driverClass;

	/**
	 * @param url the JDBC URL
	 * @param connectionProperties user, password and other driver properties; may be null
	 * @param driverClass the JDBC driver class, or null if it is loaded already
	 */
	public JDBCDataProviderHelper(String url, Properties connectionProperties, String driverClass)
	{
		m_url = url;
		// A null argument becomes empty properties, so getConnectionProperties never returns null.
		// A given object is stored as it is, not copied, so later changes to it show here.
		m_connProps = (connectionProperties != null) ? connectionProperties : new Properties();
		m_driverClass = driverClass;
	}

	/**
	 * @param url the JDBC URL
	 * @param user the user name, or null
	 * @param password the password, or null
	 * @param driverClass the JDBC driver class, or null if it is loaded already
	 */
	public JDBCDataProviderHelper(String url, String user, String password, String driverClass)
	{
		this(url, userProperties(user, password), driverClass);
	}

	/**
	 * Only non-null values are set, since Properties, being a Hashtable, rejects null values. With
	 * both null the result is empty.
	 */
	private static Properties userProperties(String user, String password)
	{
		Properties props = new Properties();
		if (user != null)
			props.setProperty("user", user);
		if (password != null)
			props.setProperty("password", password);
		return props;
	}

	/** @return the JDBC URL */
	public String getURL()
	{
		return m_url;
	}

	/** @return the connection properties; never null */
	public Properties getConnectionProperties()
	{
		// The held object itself is returned, so a caller's changes alter these connection
		// settings.
		return m_connProps;
	}

	/** @return the JDBC driver class, or null */
	public String getDriverClass()
	{
		return m_driverClass;
	}
}
