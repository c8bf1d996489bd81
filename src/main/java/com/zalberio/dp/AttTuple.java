package com.zalberio.dp;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A row of attribute values for an attribute query: the values at index i is compared,
 * with the i-th operator, to the i-th search column.
 */
public class AttTuple implements Serializable
{
	private final List m_values;

	/**
	 * A tuple of one value.
	 */
	public AttTuple(Attribute value)
	{
		// The list has exactly one value and cannot be changed.
		m_values = Collections.singletonList(value);
	}

	/**
	 * A tuple of the given values, in order.
	 */
	public AttTuple(Attribute[] values)
	{
		// The array is cloned, so later changes to the caller's array do not reach the tuple. The
		// Attribute objects themselves are shared, not copied.
		m_values = Collections.unmodifiableList(Arrays.asList((Object[]) values.clone()));
	}

	/** @return the number of values */
	public int size()
	{
		return m_values.size();
	}

	/** @return the value at an index */
	public Attribute get(int index)
	{
		return (Attribute) m_values.get(index);
	}

	/** @return an iterator over the values (Attribute objects), in order */
	public Iterator iterator()
	{
		return m_values.iterator();
	}
}
