package com.zalberio.dp.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * <p>Defines a set of connection properties for a DBMS connection, used to represent
 * custom data sources.
 * </p>
 *
 *
 */

public class ConnectionDescriptor extends java.util.Properties
{
	/** Name key. */
	public static final String NAME_KEY = "name";
	/** Driver key. */
	public static final String DRIVER_KEY = "driver";
	/** URL key. */
	public static final String URL_KEY = "url";

	/** User key. */
	public static final String USER_KEY = "user";
	/** Password key. */
	public static final String PASSWORD_KEY = "password";
    /** XY key. */
    public static final String XY_KEY = "is_xy";

	/**
	 * Key for "Prestart Count" - the number of Connection objects to create
	 * when the DataSource is initially loaded.
	 */
	public static final String PRESTART_KEY = "prestart";
	
	/**
	 * Key for "Maximum" setting - the number of connections that this
	 * connection pool may hold at any one time.
	 */
	public static final String MAX_KEY = "max";
	
	/**
	 * Key for the timeout period, which will be used to close a connection if
	 * it was not used within this period.
	 */
	public static final String TIMEOUT_KEY = "timeout";

	/**
	 * Standard connection property keys known to the implementation
	 */
	private static final String[] PRIMARY_KEYS = {NAME_KEY, DRIVER_KEY, URL_KEY, USER_KEY, PASSWORD_KEY, XY_KEY, PRESTART_KEY, MAX_KEY, TIMEOUT_KEY};

	/**
	 * Kept as strings because Properties stores strings; the int getters parse them.
	 */
	private static final String DEFAULT_PRESTART = "0";
	private static final String DEFAULT_MAX = "0";
	private static final String DEFAULT_TIMEOUT = "300";

	/**
	 * Constructor.
	 *
	 * @param properties A Properties object from which the connection
	 * properties are taken.
	 * @param prefix Only those properties whose keys begin with this prefix
	 * are to be retained in this object. The prefix will be stripped from
	 * each key before adding it to the Properties collection.
	 */
	public ConnectionDescriptor(Properties properties, String prefix)
	{
		// propertyNames() also includes keys that come from the source's default property list.
		Enumeration enumList = properties.propertyNames();

		while (enumList.hasMoreElements())
		{
			String key = (String)enumList.nextElement();
			// Keys without the prefix are ignored, and an empty prefix copies every key. With
			// prefix "db.", the key "db.url" becomes "url". This constructor sets no defaults, so
			// a missing prestart, max or timeout key makes its getter throw NumberFormatException.
			if (key.startsWith(prefix))
			{
				String dbKey = key.substring(prefix.length());
				String value = properties.getProperty(key);
				this.setProperty(dbKey, value);
			}
		}
	}

	/**
	 * Constructor.
     *
	 * @param name The name of the database connection
	 * @param driver The class name for the JDBC driver
	 * @param url The URL for the database server (JDBC driver)
	 * @param user The user account to use
	 * @param password The password for the user account to use
	 * @param xyOnly true if XY columns are used
	 */
	public ConnectionDescriptor(String name,
								String driver,
								String url,
								String user,
								String password,
                                boolean xyOnly)
	{
		// setProperty rejects null values with NullPointerException, so every String argument must
		// be non-null.
		this.setProperty(NAME_KEY, name);
		this.setProperty(DRIVER_KEY, driver);
		this.setProperty(URL_KEY, url);
		this.setProperty(USER_KEY, user);
		this.setProperty(PASSWORD_KEY, password);
        this.setXY( xyOnly );
		this.setProperty(PRESTART_KEY, DEFAULT_PRESTART);
		this.setProperty(MAX_KEY, DEFAULT_MAX);
		this.setProperty(TIMEOUT_KEY, DEFAULT_TIMEOUT);
	}

	/** Default Constructor. 
	 */
	public ConnectionDescriptor()
	{
		this.setProperty(NAME_KEY,"");
		this.setProperty(DRIVER_KEY,"");
		this.setProperty(URL_KEY,"");
		this.setProperty(USER_KEY,"");
		this.setProperty(PASSWORD_KEY,"");
		this.setXY(false);
		this.setProperty(PRESTART_KEY,DEFAULT_PRESTART);
		this.setProperty(MAX_KEY,DEFAULT_MAX);
		this.setProperty(TIMEOUT_KEY,DEFAULT_TIMEOUT);
		
	}
	
	/**
	 * Returns the name of the connection. The name is an arbitrary string
	 * chosen by the user, and has no meaning beyond display purposes.
	 *
	 * @return The name of the connection
	 */
	public String getName()
	{
		return this.getProperty(NAME_KEY);
	}
	
	/**
	 * Set the name of the connection. The name is an arbitrary string
	 * chosen by the user, and has no meaning beyond display purposes.
	 *
	 * @param name The name of the connection
	 */
	public void setName(String name)
	{
		this.setProperty(NAME_KEY,name);
	}
	
	/**
	 * Returns the name of the JDBC driver class to use
	 *
	 * @return The name of the JDBC driver class
	 */
	public String getDriver()
	{
		return this.getProperty(DRIVER_KEY);
	}

	/** Set the name of the JDBC driver class to use
	 *
	 * @param driver The name of the JDBC driver class
	 */
	public void setDriver(String driver)
	{
		this.setProperty(DRIVER_KEY,driver);
	}
	
	/**
	 * Returns the URL of the database server 
	 *
	 * @return The URL of the database server
	 */
	public String getURL()
	{
		return this.getProperty(URL_KEY);
	}
	
	/**
	 * Set the URL of the database server
	 *
	 * @param url The URL of the database server
	 */
	public void setURL(String url)
	{
		this.setProperty(URL_KEY,url);
	}
	
	/**
	 * Returns the user name this descriptor uses.
	 *
	 * @return The user name for this connection
	 */
	public String getUser()
	{
		return this.getProperty(USER_KEY);
	}

	/**
	 * Set the user name this descriptor uses.
	 *
	 * @param user The user name to use with this connection
	 */
	public void setUser(String user)
	{
		this.setProperty(USER_KEY, user);
	}

	/**
	 * Returns the password for the name this descriptor uses.
	 *
	 * @return The password for this connection
	 */
	public String getPassword()
	{
		return this.getProperty(PASSWORD_KEY);
	}
	
	/**
	 * Set the password for a connection
	 *
	 * @param password The password for this connection
	 */
	public void setPassword(String password)
	{
		this.setProperty(PASSWORD_KEY,password);
	}
    
    /**Returns true if XY Columns is set 
     * @return True if XY Columns is set
     */
    public boolean isXY()
    {
        // A missing key reads as false, and so does any value other than "true" in any case.
        String xyProp = this.getProperty(XY_KEY, "false");
        return xyProp.equalsIgnoreCase("true") ? true : false;
    }
    
    /**Set XY Columns to true/false
     * @param xyOnly true if XY columns are used
     */
    public void setXY(boolean xyOnly)
    {
        this.setProperty(XY_KEY, String.valueOf(xyOnly));
    }

	/**
	 * Returns the defined prestart count for this connection
	 *
	 * @return the prestart count for this connection
	 */
	public int getPrestartCount()
	{
		// Throws NumberFormatException if the key is missing or not an integer. The same applies
		// to the other two int getters.
		return Integer.parseInt(this.getProperty(PRESTART_KEY));
	}

	/**
	 * Sets the prestart count for this connection
	 *
	 * @param count the prestart count for this connection
	 */
	public void setPrestartCount(int count)
	{
		this.setProperty(PRESTART_KEY,String.valueOf(count));
	}

	/**
	 * Returns the defined maximum number of connections
	 *
	 * @return the maximum number of connections allowed for this connection pool
	 */
	public int getMaximumConnections()
	{
		return Integer.parseInt(this.getProperty(MAX_KEY));
	}

	/**
	 * Sets the defined maximum number of connections
	 *
	 * @param count the maximum number of connections allowed for this connection pool
	 */
	public void setMaximumConnections(int count)
	{
		this.setProperty(MAX_KEY,String.valueOf(count));
	}

	/**
	 * Returns the defined timeout period for unused connections
	 *
	 * @return the timeout period for unused connections
	 */
	public int getTimeoutPeriod()
	{
		return Integer.parseInt(this.getProperty(TIMEOUT_KEY));
	}

	/**
	 * Sets the defined timeout period for unused connections
	 *
	 * @param period the timeout period for unused connections
	 */
	public void setTimeoutPeriod(int period)
	{
		this.setProperty(TIMEOUT_KEY,String.valueOf(period));
	}

	/**
	 * Creates a standard Properties collection for the connection attributes
	 * defined by this descriptor. This includes the user name, password and any
	 * custom attributes defined.
	 *
	 * @return A Properties collection containing those attributes needed to
	 * connect to this jdbc data source
	 */
	public Properties getConnectionProperties()
	{
		Properties props = new Properties();
		
		// User and password are always copied, so a descriptor lacking either makes this throw
		// NullPointerException.
		props.setProperty(USER_KEY,this.getUser());
		props.setProperty(PASSWORD_KEY,this.getPassword());
		
		// Every key that is not one of PRIMARY_KEYS is passed through to the driver. Name, driver,
		// url and the pool settings are left out.
		Vector keys = this.getCustomKeys();
		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.elementAt(i);
			props.setProperty(key,this.getProperty(key));
		}
		
		return props;
	}

	/**
	 * @return the list of standard connection property keys known
	 */
	public Vector getPrimaryKeys()
	{
		// Built once and shared. A caller who modifies the returned Vector changes which keys
		// count as custom.
		if (m_primaryKeys == null)
		{
			m_primaryKeys = new Vector();
			for (int i = 0; i < PRIMARY_KEYS.length; i++)
				m_primaryKeys.addElement(PRIMARY_KEYS[i]);
		}
		return m_primaryKeys;
	}
	
	/**
	 * @return the list of custom connection property keys currently present
	 */
	public Vector getCustomKeys()
	{
		Vector customKeys = new Vector();
		Vector primKeys = this.getPrimaryKeys();

		Enumeration enumList = this.propertyNames();
		while (enumList.hasMoreElements())
		{
			String key = (String)enumList.nextElement();
			// The match is case-sensitive, so "User" would be treated as a custom key.
			if (!primKeys.contains(key))
				customKeys.addElement(key);
		}
		
		return customKeys;
	}

	/**
	 * toString method: just returns the Name of the ConnectionDescriptor
	 *
	 * @return String
	*/
	public String toString()
	{
		// May return null for a descriptor built from a prefix that had no name key.
		return getName();
	}
	
	Vector m_primaryKeys;
}
