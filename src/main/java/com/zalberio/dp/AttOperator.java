package com.zalberio.dp;

import java.io.Serializable;

/**
 * The operators with which attribute values are compared in attribute queries
 * (see DataProvider.queryByAttributes). Only the constants exist, so operators can be
 * compared with ==.
 */
public final class AttOperator implements Serializable
{
	public static final AttOperator eq = new AttOperator("eq", "=");
	public static final AttOperator neq = new AttOperator("neq", "<>");
	public static final AttOperator lt = new AttOperator("lt", "<");
	public static final AttOperator gt = new AttOperator("gt", ">");
	public static final AttOperator lteq = new AttOperator("lteq", "<=");
	public static final AttOperator gteq = new AttOperator("gteq", ">=");

	/**
	 * This list must contain every constant, because readResolve maps a deserialized operator back
	 * to its constant through it.
	 */
	private static final AttOperator[] ALL = { eq, neq, lt, gt, lteq, gteq };

	private final String m_abbreviation;
	private final String m_operator;

	private AttOperator(String abbreviation, String operator)
	{
		m_abbreviation = abbreviation;
		m_operator = operator;
	}

	/**
	 * @return the name used in the XML protocol: eq, neq, lt, gt, lteq or gteq
	 */
	public String getAbbreviation()
	{
		return m_abbreviation;
	}

	/**
	 * @return the SQL operator: =, &lt;&gt;, &lt;, &gt;, &lt;= or &gt;=
	 */
	public String getOperator()
	{
		return m_operator;
	}

	public String toString()
	{
		return m_operator;
	}

	/** Keeps the constants unique when an operator is deserialized. */
	private Object readResolve()
	{
		for (int i = 0; i < ALL.length; i++)
		{
			// The abbreviation is the key, so it must be unique among the constants.
			if (ALL[i].m_abbreviation.equals(m_abbreviation))
				return ALL[i];
		}
		return this;
	}
}
