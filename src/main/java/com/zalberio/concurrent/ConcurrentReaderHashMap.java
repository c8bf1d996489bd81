package com.zalberio.concurrent;

import java.util.Map;

/**
 * A hash map tuned for many concurrent readers and few writers. It is
 * <code>java.util.concurrent.ConcurrentHashMap</code> under the name the toolkit uses, whose reads
 * never block: neither keys nor values may be null.
 */
public class ConcurrentReaderHashMap extends java.util.concurrent.ConcurrentHashMap
{
	private static final long serialVersionUID = 1L;

	public ConcurrentReaderHashMap()
	{
		super();
	}

	public ConcurrentReaderHashMap(int initialCapacity)
	{
		super(initialCapacity);
	}

	/**
	 * Copies the mappings of m; as with the superclass, a null key or value in m makes this throw.
	 */
	public ConcurrentReaderHashMap(Map m)
	{
		super(m);
	}
}
