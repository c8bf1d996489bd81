package com.zalberio.concurrent;

import java.util.Map;

/**
 * A hash map that many threads may read and update at once. It is
 * <code>java.util.concurrent.ConcurrentHashMap</code> under the name the toolkit uses: neither
 * keys nor values may be null.
 */
public class ConcurrentHashMap extends java.util.concurrent.ConcurrentHashMap
{
	private static final long serialVersionUID = 1L;

	public ConcurrentHashMap()
	{
		super();
	}

	public ConcurrentHashMap(int initialCapacity)
	{
		super(initialCapacity);
	}

	public ConcurrentHashMap(Map m)
	{
		// Copies every mapping of m; a null m, key or value throws NullPointerException.
		super(m);
	}
}
