package com.zalberio.util;

/**
 * Access to system properties that tolerates a security manager refusing the read.
 */
public final class SystemUtil
{
	private SystemUtil()
	{
	}

	/**
	 * Returns a boolean system property. The value "true" (any case) gives true and "false" (any
	 * case) gives false; a missing property, any other value, or a property that may not be
	 * read gives <code>defaultValue</code>.
	 */
	public static boolean getSystemProperty(String name, boolean defaultValue)
	{
		String value;
		try
		{
			// A security manager may refuse the read, and that gives the default.
			value = System.getProperty(name);
		}
		catch (SecurityException e)
		{
			return defaultValue;
		}
		if (value == null)
			return defaultValue;
		// Trimmed, so " true " also counts as true.
		value = value.trim();
		if (value.equalsIgnoreCase("true"))
			return true;
		if (value.equalsIgnoreCase("false"))
			return false;
		return defaultValue;
	}
}
