package com.zalberio.dp.jdbc.db2se;

import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.jdbc.DriverType;
import com.zalberio.util.Verify;

import java.util.Properties;

/**
 * The DB2 data provider helper implementation.
 * 
 **/

public class DB2SEDataProviderHelper extends DBDataProviderHelper {
    /* Thin driver class for DB2G */
    private static final String DEFAULT_THIN_DRIVER = "com.ibm.db2.jcc.DB2Driver";

    /* Thick driver class for DB2G  */
    private static final String DEFAULT_THICK_DRIVER = "COM.ibm.db2.jdbc.app.DB2Driver";

    /**
     * Constructor for use with complete connection details.
     * 
     * @param host
     *            the name of the database server machine.
     * @param port
     *            the port to connect to
     * @param dbName
     *            the database name
     * @param user
     *            the user name
     * @param password
     *            the password
     * @param driverClassName
     *            The driver class name for the jdbc driver. Should be a fully qualified name eg
     *            <tt>sun.jdbc.odbc.JdbcOdbcDriver</tt>
     * @param driverType
     *            the DB2 driver type.
     * @throws IllegalArgumentException
     *             if any of the arguments are missing.
     */
    public DB2SEDataProviderHelper(String host, int port, String dbName, String user, String password, DriverType driverType,
            String driverClassName) throws IllegalArgumentException {

        // Verify the mandatory things
        Verify.notNull(host, "host");
        Verify.notNull(dbName, "dbname");
        Verify.notNull(user, "user");
        Verify.notNull(password, "pwd");
        Verify.notNull(driverClassName, "driverClassName");

        // A null driver type is treated as thin by buildUrl.
        String url = buildUrl(host, port, dbName, driverType);

        // Credentials travel as connection properties rather than inside the URL.
        Properties connetionProperties = new Properties();
        connetionProperties.put("user", user);
        connetionProperties.put("password", password);

        init(url, connetionProperties, driverClassName);
    }

    /**
     * Constructor for use with a driver url and properties. This constructor
     * will suffice for requesting a pooled connection as well as any other odd URL defined previously. 
     * 
     * @param url
     *            the jdbc url to use
     * @param connectionProperties
     *            the conneciton properties to use
     * @param driverClassName
     *            the driver classname
     * @throws IllegalArgumentException
     */
    public DB2SEDataProviderHelper(String url, Properties connectionProperties, String driverClassName)
            throws IllegalArgumentException {
        // Verify the mandatory things
        Verify.notNull(url, "url");

        // A pooled connection url does not need a driver class
        if (!url.startsWith("jdbc:mipool:")) {
            // A pooled URL may pass a null driver class through to init.
            Verify.notNull(driverClassName, "driverClassName");
        }

        init(url, connectionProperties, driverClassName);
    }

    // -----------------------------------------
    // utilities
    // -----------------------------------------

    /**
     * Builds up the driver specific url for DB2G.
     * 
     * @param host
     *            the name of the server
     * @param port
     *            the port
     * @param dbName
     *            the alias of the source.
     * @param driverType
     *            the driver type, currently <tt>thick</tt> or <tt>thin</tt>
     * @return the url string
     */
    public static final String buildUrl(String host, int port, String dbName, DriverType driverType) {
        // Null falls back to the thin form, so every caller gets a host/port URL unless it asks
        // for type 2.
        if (driverType == null) driverType = DriverType.thin;
        // construct the url
        StringBuffer urlBuffer = new StringBuffer("jdbc:db2:");
        switch (driverType.getType()) {
        case 2:
            // thick driver: only the database alias
            urlBuffer.append(dbName);
            break;
        default:
            urlBuffer.append("//");
            urlBuffer.append(host);
            urlBuffer.append(":").append(port).append("/");
            urlBuffer.append(dbName);
        }
        return urlBuffer.toString();
    }

    /**
     * Gets the thick driver suitable for use with DB2.
     * 
     * @return <tt>COM.ibm.db2.jdbc.app.DB2Driver</tt>
     */
    public static String getDefaultThickDriverName() {
        return DEFAULT_THICK_DRIVER;
    }

    /**
     * Gets the thin driver suitable for use with DB2.
     * 
     * @return <tt>com.ibm.db2.jcc.DB2Driver</tt>
     */
    public static String getDefaultThinDriverName() {
        return DEFAULT_THIN_DRIVER;
    }
}
