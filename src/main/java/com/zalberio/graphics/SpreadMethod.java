package com.zalberio.graphics;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A typed enumeration of gradient spread modes, identified by construction order.
 */
public final class SpreadMethod implements Serializable
{
	/**
	 * Use colors from the nearside color stop.
	 */
	public static final SpreadMethod PAD = new SpreadMethod("PAD");

	/**
	 * Use colors from the context local gradient color stops.
	 */
	public static final SpreadMethod REPEAT = new SpreadMethod("REPEAT");

	/**
	 * Use colors from the context local reverse gradient color stops.
	 */
	public static final SpreadMethod REFLECT = new SpreadMethod("REFLECT");

	private transient String m_name;

	private static int m_nextIndex = 0;

	/**
	 * Indices come from construction order, so PAD is 0, REPEAT is 1 and REFLECT is 2, matching
	 * SPREAD_METHODS.
	 */
	private final int m_index = m_nextIndex++;

	private static final SpreadMethod[] SPREAD_METHODS =
	{
		PAD,
		REPEAT,
		REFLECT
	};

	private SpreadMethod(String name)
	{
		m_name = name;
	}

	/**
	 * Returns a String representation of this object.
	 * @return a String representation of this object.
	 */
	public String toString()
	{
		return "[SpreadMethod: "
			+ m_name
			+ "]";
	}

	/**
	 * Deserialization returns the shared constant so that identity comparisons still hold; the
	 * name is transient and is not stored.
	 */
	Object readResolve() throws ObjectStreamException
	{
		return SPREAD_METHODS[m_index];
	}
}
