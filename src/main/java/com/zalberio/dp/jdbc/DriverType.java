package com.zalberio.dp.jdbc;

import java.io.Serializable;

/**
 * The kind of JDBC driver a vendor data provider connects with: a pure Java (<b>thin</b>)
 * driver reached by host and port, a native client (<b>thick</b>) driver reached by a database
 * alias, a thick driver on a local bequeath connection, or the server-side (<b>kernel</b>)
 * driver.
 */
public class DriverType implements Serializable
{
	/** Pure Java driver reached over the network by host and port. */
	public static final int THIN = 1;
	/** Native client driver reached by a database alias. */
	public static final int THICK = 2;
	/** Native client driver on a local (bequeath) connection. */
	public static final int THICK_BEQUETH = 3;
	/** Server-side driver running inside the database. */
	public static final int KERNEL = 4;

	/**
	 * The private constructor means these four are the only instances built in code.
	 */
	public static final DriverType thin = new DriverType(THIN);
	public static final DriverType thick = new DriverType(THICK);
	public static final DriverType thickbequeth = new DriverType(THICK_BEQUETH);
	public static final DriverType kernel = new DriverType(KERNEL);

	private final int m_type;

	private DriverType(int type)
	{
		m_type = type;
	}

	/**
	 * @return one of THIN, THICK, THICK_BEQUETH or KERNEL
	 */
	public int getType()
	{
		return m_type;
	}

	/**
	 * Equality compares the type code rather than identity, because deserializing makes new
	 * instances that must still equal the constants.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof DriverType) && ((DriverType) o).m_type == m_type;
	}

	public int hashCode()
	{
		return m_type;
	}

	public String toString()
	{
		switch (m_type)
		{
			case THIN:
				return "thin";
			case THICK:
				return "thick";
			case THICK_BEQUETH:
				return "thickbequeth";
			// Every code other than THIN, THICK and THICK_BEQUETH prints as kernel.
			default:
				return "kernel";
		}
	}
}
