package com.zalberio.dp.databinding;

import java.io.Serializable;

/**
 * An SQL aggregate function applied to a column of the JDBC bind data when several bind rows
 * join one TAB record. {@link #toString()} gives the function name as it goes into the select
 * list, e.g. <code>SUM</code> in <code>SUM(pop)</code>.
 */
public class Aggregation implements Serializable
{
	private static final String[] NAMES = { "SUM", "AVG", "MIN", "MAX", "COUNT" };

	public static final Aggregation SUM = new Aggregation("SUM");
	public static final Aggregation AVG = new Aggregation("AVG");
	public static final Aggregation MIN = new Aggregation("MIN");
	public static final Aggregation MAX = new Aggregation("MAX");
	public static final Aggregation COUNT = new Aggregation("COUNT");

	private final String m_name;

	/**
	 * @param name one of SUM, AVG, MIN, MAX or COUNT, in any letter case
	 * @throws IllegalArgumentException for any other name
	 */
	public Aggregation(String name)
	{
		String upper = (name == null) ? null : name.trim().toUpperCase();
		for (int i = 0; i < NAMES.length; i++)
		{
			if (NAMES[i].equals(upper))
			{
				m_name = upper;
				return;
			}
		}
		throw new IllegalArgumentException("Unknown aggregation: " + name);
	}

	public boolean equals(Object o)
	{
		return (o instanceof Aggregation) && ((Aggregation) o).m_name.equals(m_name);
	}

	public int hashCode()
	{
		return m_name.hashCode();
	}

	/**
	 * @return the SQL function name
	 */
	public String toString()
	{
		return m_name;
	}
}
