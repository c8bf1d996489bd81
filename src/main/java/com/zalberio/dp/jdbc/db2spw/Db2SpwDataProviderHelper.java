package com.zalberio.dp.jdbc.db2spw;

import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.util.Verify;

import java.util.Properties;

/**
 * The connection of a DB2 spatial data provider ({@link Db2SpwDataProvider}): a JDBC url
 * (e.g. <tt>jdbc:db2://host:port/database</tt>), the connection properties (user and password)
 * and the driver class (e.g. <tt>com.ibm.db2.jcc.DB2Driver</tt>).
 */
public class Db2SpwDataProviderHelper extends DBDataProviderHelper
{
	/**
	 * @param url the JDBC url
	 * @param connectionProperties the connection properties, or null
	 * @param driverClassName the driver class; may be null only for a pooled ("jdbc:mipool:")
	 * url
	 * @throws NullPointerException if the url, or the driver class of a url that is not pooled,
	 * is missing
	 */
	public Db2SpwDataProviderHelper(String url, Properties connectionProperties, String driverClassName)
	{
		// The url is checked first, so a null url is reported by name and never reaches startsWith
		// below.
		Verify.notNull(url, "url");
		// Only urls that start with MIPOOL_URL may come without a driver class. Any other url must
		// name one before init runs.
		if (!url.startsWith(MIPOOL_URL))
		{
			Verify.notNull(driverClassName, "driverClassName");
		}
		init(url, connectionProperties, driverClassName);
	}
}
