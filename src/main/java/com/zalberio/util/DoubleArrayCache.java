package com.zalberio.util;

import java.util.ArrayList;

/**
 * A pool of double arrays, so that code working through many geometries can reuse coordinate
 * buffers instead of allocating one per geometry. An array handed out by
 * {@link #acquire(int)} belongs to the caller until it is given back with
 * {@link #release(double[])}. The methods are synchronized, so one cache may be shared between
 * threads.
 */
public class DoubleArrayCache
{
	/** Released arrays kept at most; further releases are dropped. */
	private static final int MAX_POOLED = 16;

	private final ArrayList m_free = new ArrayList();

	/**
	 * Returns an array with at least <code>minLength</code> elements: the smallest pooled array
	 * that is long enough, or a new array of exactly that length. Its contents are not cleared.
	 */
	public synchronized double[] acquire(int minLength)
	{
		int best = -1;
		for (int i = 0; i < m_free.size(); i++)
		{
			double[] a = (double[]) m_free.get(i);
			// Best fit: with pooled lengths 10, 50 and 20, a request for 15 gets the 20 array.
			// Ties keep the first one found.
			if (a.length >= minLength && (best < 0 || a.length < ((double[]) m_free.get(best)).length))
				best = i;
		}
		if (best >= 0)
			return (double[]) m_free.remove(best);
		return new double[minLength];
	}

	/**
	 * Gives an array back to the pool. Null is ignored. The caller must not use the array
	 * afterwards.
	 */
	public synchronized void release(double[] array)
	{
		if (array == null)
			return;
		// Compared by identity, so releasing one array twice does not pool it twice.
		for (int i = 0; i < m_free.size(); i++)
		{
			if (m_free.get(i) == array)
				return;
		}
		// Beyond 16 pooled arrays, a released array is simply not kept.
		if (m_free.size() < MAX_POOLED)
			m_free.add(array);
	}
}
