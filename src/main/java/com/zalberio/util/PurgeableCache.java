package com.zalberio.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache holding at most a given number of entries. When it is full, the entry used least
 * recently is purged to make room for a new one. The methods are synchronized.
 */
public class PurgeableCache
{
	private final int m_capacity;

	/**
	 * Access-ordered, so the eldest entry is the one used least recently.
	 */
	private final LinkedHashMap m_entries;

	/**
	 * @param capacity the largest number of entries kept; at least 1.
	 */
	public PurgeableCache(int capacity)
	{
		if (capacity < 1)
		{
			throw new IllegalArgumentException("The capacity must be at least 1: " + capacity);
		}
		m_capacity = capacity;
		// The true flag orders entries by access, so each get moves its entry to the end.
		m_entries = new LinkedHashMap(capacity + 1, 0.75f, true)
		{
			protected boolean removeEldestEntry(Map.Entry eldest)
			{
				// Checked after each put: with capacity 2, a third key drops the entry used least
				// recently. Purged values are simply dropped.
				return size() > m_capacity;
			}
		};
	}

	/**
	 * @return the value cached under the key, or null; marks the entry as used.
	 */
	public synchronized Object get(Object key)
	{
		// Under access order even get changes the map, so reads must be synchronized too.
		return m_entries.get(key);
	}

	/**
	 * Caches a value, purging the least recently used entry when the cache is full.
	 * @return the value the key held before, or null
	 */
	public synchronized Object put(Object key, Object value)
	{
		return m_entries.put(key, value);
	}

	/**
	 * @return the value the key held, or null
	 */
	public synchronized Object remove(Object key)
	{
		return m_entries.remove(key);
	}

	public synchronized int size()
	{
		return m_entries.size();
	}

	/**
	 * Empties the cache.
	 */
	public synchronized void clear()
	{
		m_entries.clear();
	}
}
