package com.zalberio.dp.conn;

import com.zalberio.dp.util.ConnectionDescriptor;

import java.util.Properties;

/**
 * Describes a named, pooled connection: its name, driver, URL, user and password, how many
 * connections to open at once (prestart), how many idle ones to keep (max) and after how many
 * seconds an idle one is closed (timeout). A {@link MINamedConnectionManager} serves the
 * connections of one descriptor; layers reach them through the URL
 * <code>jdbc:mipool:&lt;name&gt;</code> (see {@link ConnectionFactory}).
 */
public class MIConnectionsDescriptor extends ConnectionDescriptor
{
	/**
	 * A descriptor for the given connection with the default pool settings.
	 */
	public MIConnectionsDescriptor(String name, String driver, String url, String user, String password)
	{
		// No pool settings are set here, so they keep whatever ConnectionDescriptor gives them.
		super(name, driver, url, user, password, false);
	}

	/**
	 * A descriptor for the given connection and pool settings.
	 * @param prestart the number of connections opened when the pool is made
	 * @param max the number of idle connections the pool keeps
	 * @param timeout the seconds after which an idle connection is closed
	 */
	public MIConnectionsDescriptor(String name, String driver, String url, String user, String password,
		int prestart, int max, int timeout)
	{
		// The pool settings are applied after the five-argument form and override its values.
		this(name, driver, url, user, password);
		setPrestartCount(prestart);
		setMaximumConnections(max);
		setTimeoutPeriod(timeout);
	}

	/**
	 * A descriptor read from properties whose keys begin with the prefix, e.g. "pool1.url";
	 * unset pool settings take their defaults.
	 */
	public MIConnectionsDescriptor(Properties properties, String prefix)
	{
		super(properties, prefix);
		// Defaults go only to keys absent from the properties: prestart 0, max 0, timeout 300
		// seconds (five minutes), and empty user and password. A key that is present keeps its
		// value.
		if (getProperty(PRESTART_KEY) == null)
			setPrestartCount(0);
		if (getProperty(MAX_KEY) == null)
			setMaximumConnections(0);
		if (getProperty(TIMEOUT_KEY) == null)
			setTimeoutPeriod(300);
		if (getProperty(USER_KEY) == null)
			setUser("");
		if (getProperty(PASSWORD_KEY) == null)
			setPassword("");
	}
}
