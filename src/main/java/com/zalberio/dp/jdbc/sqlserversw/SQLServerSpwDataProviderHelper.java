package com.zalberio.dp.jdbc.sqlserversw;

import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.util.Verify;

import java.util.Properties;

/**
 * This class is used to create an instance of the JDBC databases DataProvider.
 * To define a DataProvider the url, driver class name and
 * optionally an initial set of Properties describing user credentials and other options
 * must be specified.
 */
public class SQLServerSpwDataProviderHelper extends DBDataProviderHelper {
	/**
	 * property Constant for setting the user name<br> This is a well known Constant
	 * that can be used in the connection initialisation properties
	 * @see Properties
	 */
	public static final String USER_KEY = "user";
	/**
	 * property Constant for setting the password<br> This is a well known Constant
	 * that can be used in the connection initialisation properties
	 * @see Properties
	 */
	public static final String PASSWORD_KEY = "password";
	/**
	 * property Constant for setting the database<br> This is a well known Constant
	 * that can be used in the connection initialisation properties
	 * @see Properties
	 */
	public static final String DATABASE_KEY = "database";
	/**
	 * Construct a new DataProviderHelper for the SQL Server at the given host and port
	 * using the given database; user & password are the login details for the user
	 * @param host
	 * @param port
	 * @param database
	 * @param user
	 * @param password
	 * @param driverClassName
	 * @throws RuntimeException one of the required non-null arguments is a null value
	 */
	public SQLServerSpwDataProviderHelper(String host, int port, String database, String user, String password, String driverClassName) {
		Verify.notNull(host, "host");
		Verify.notNull(user, "user");
		Verify.notNull(password, "password");
		Verify.notNull(driverClassName, "driverClassName");
		String realUrl = "jdbc:sqlserver://" + host + ":" + port;
		Properties p = new Properties();

		p.put(USER_KEY, user);
		p.put(PASSWORD_KEY, password);
		// The database is not checked for null here, although Properties (a Hashtable) rejects
		// null values.
		p.put(DATABASE_KEY, database);

		init(realUrl, p, driverClassName);
	}

	/**
	 * Construct a new DataProviderHelper for the SQL Server at the given host and port;
	 * user & password are the login details for the user
	 * @param host
	 * @param port
	 * @param user
	 * @param password
	 * @param driverClassName
	 * @throws RuntimeException one of the required non-null arguments is a null value
	 */
	public SQLServerSpwDataProviderHelper(String host, int port, String user, String password, String driverClassName) {
		Verify.notNull(host, "host");
		Verify.notNull(user, "user");
		Verify.notNull(password, "password");
		Verify.notNull(driverClassName, "driverClassName");
		// No database is set, so the server's default database for the login applies.
		String realUrl = "jdbc:sqlserver://" + host + ":" + port;
		Properties p = new Properties();

		p.put(USER_KEY, user);
		p.put(PASSWORD_KEY, password);

		init(realUrl, p, driverClassName);
	}

	/**
	 * Construct a new DataProviderHelper specifying a valid JDBC url
	 * @param url
	 * @param info
	 * @param driverClassName
	 * @throws RuntimeException one of the required non-null arguments is a null value
	 */
	public SQLServerSpwDataProviderHelper(String url, Properties info, String driverClassName) {
		// info is not checked and may be null, to be handled by the superclass.
		Verify.notNull(url, "url");

		// If we are using a MIPooler based url then we don't need
		// to specify a java class
		if (!url.startsWith("jdbc:mipool:")) {
			Verify.notNull(driverClassName, "driverClassName");
		}

		init(url, info, driverClassName);
	}

	
	/**
     * Initialise the dataprovider.
     * @param url data provider URL.
	 * @param info initialisation properties.
	 * @param driverClassName name of JDBC driver class.
     */
	protected void init(String url, Properties info, String driverClassName) {
		super.init(url, info, driverClassName);
	}

}
