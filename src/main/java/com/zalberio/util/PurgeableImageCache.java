package com.zalberio.util;

import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of images, such as symbol images loaded from URLs, holding at most a given number of
 * them. When it is full, the image used least recently is purged: dropped and flushed. The
 * methods are synchronized, so one cache may be shared by renderers on several threads.
 */
public class PurgeableImageCache
{
	private final int m_capacity;

	/**
	 * Access-ordered, so the eldest entry is the one used least recently.
	 */
	private final LinkedHashMap m_images;

	/**
	 * @param capacity the largest number of images kept; at least 1.
	 */
	public PurgeableImageCache(int capacity)
	{
		if (capacity < 1)
		{
			throw new IllegalArgumentException("The capacity must be at least 1: " + capacity);
		}
		m_capacity = capacity;
		// Without removeEldestEntry, put trims the map itself so that purged images can be
		// flushed.
		m_images = new LinkedHashMap(capacity + 1, 0.75f, true);
	}

	/**
	 * @return the image cached under the key, or null.
	 */
	public synchronized Object get(Object key)
	{
		return m_images.get(key);
	}

	/**
	 * Caches the image under the key, replacing any image cached under it, and purges the image
	 * used least recently when the cache holds more than its capacity.
	 */
	public synchronized void put(Object key, Object image)
	{
		Object old = m_images.put(key, image);
		// Putting the same image again must not flush it, since it is still cached.
		if (old != null && old != image)
		{
			flush(old);
		}
		// The iterator's first entry is the eldest, the one used least recently.
		while (m_images.size() > m_capacity)
		{
			Iterator i = m_images.entrySet().iterator();
			Map.Entry eldest = (Map.Entry) i.next();
			i.remove();
			flush(eldest.getValue());
		}
	}

	private static void flush(Object value)
	{
		if (value instanceof Image)
		{
			((Image) value).flush();
		}
	}
}
