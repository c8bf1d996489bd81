package com.zalberio.dp.jdbc;

import com.zalberio.dp.DataProviderHelper;

import java.util.Properties;

/**
 * A DataProviderHelper that holds the database connection properties.
 */

public abstract class DBDataProviderHelper implements DataProviderHelper
{

	/**
	 * These fields stay null until init runs.
	 */
	String m_url = null;
	Properties m_connProps = null;
	String m_driverClassName = null;

	static public final String MIPOOL_URL = "jdbc:mipool:";

	/**
	 * @return the name of the driver class.
	 */
	public String getDriverClass()
	{
		return m_driverClassName;
	}

	/**
	 * @return the URL used to establish a connection.
	 */
	public String getUrl()
	{
		return m_url;
	}

	/**
	 * @return the connection properties; never null once initialized.
	 */
	public Properties getConnectionProperties()
	{
		return m_connProps;
	}

	protected void init(String url, Properties connectionProperties, String driverClass)
	{
		m_url = url;
		// A null argument is replaced by an empty Properties, so getConnectionProperties never
		// returns null after init.
		m_connProps = (connectionProperties != null) ? connectionProperties : new Properties();
		m_driverClassName = driverClass;
	}

}
