/*
 * Caches values by key up to a fixed size, keeping keys in an array ordered by use, with slot 0
 * the most promoted. Each hit moves an entry one place toward the front, and new entries go into
 * the first free slot at the back. When the array is full, the last tenth plus one are dropped
 * before inserting. All public methods are synchronized, so rank swaps and purges never
 * interleave.
 */
package com.zalberio.coordsys.jgd2000;

import com.zalberio.concurrent.ConcurrentHashMap;

import java.util.Map;

/**
 * A generic cache that keeps track of the most recently
 * used objects.
 */
public class MRUCache
{
    private final Map m_cache;
    /**
     * Keys occupy slots 0 to size-1 with no gaps, and each entry's m_index always equals its key's
     * slot.
     */
    private final Object[] m_mru;
    private final int m_purgeCount;

    private static class IndexedObject
    {
        private final Object m_object;
        private int m_index;

        public IndexedObject(Object o, int i)
        {
            m_object = o;
            m_index = i;
        }
    }    

    public MRUCache(int size)
    {
        m_cache = new ConcurrentHashMap(size);
        m_mru = new Object[size];
        // Number of entries dropped per purge; with size 100 this is 11.
        m_purgeCount = 1 + m_mru.length / 10;
    }

    public synchronized Object get(Object key)
    {
        Object cachedObject = null;

        IndexedObject indexedObject = (IndexedObject) m_cache.get(key);
        if (indexedObject != null)
        {
            // A hit swaps the entry only with its predecessor, so a key needs repeated hits to
            // reach the front.
            promote(indexedObject.m_index);
            cachedObject = indexedObject.m_object;
        }

        return cachedObject;
    }

    public synchronized void put(Object key, Object o)
    {
        // An existing key keeps its old value; put never replaces one.
        if (!m_cache.containsKey(key))
        {
            ensureCapacity();

            // After a purge the size equals the first free slot, so the new key goes straight
            // after the survivors, for example slot 89 when the size is 100.
            int index = m_cache.size();
            m_cache.put(key, new IndexedObject(o, index));
            m_mru[index] = key;
        }
    }

    private void promote(int index)
    {
        if (index != 0)
        {
            Object k = m_mru[index];
            Object promotedKey = m_mru[index - 1];

            IndexedObject kObject = (IndexedObject) m_cache.get(k);
            IndexedObject promotedObject = (IndexedObject) m_cache.get(promotedKey);

            m_mru[index - 1] = k;
            m_mru[index] = promotedKey;
            --kObject.m_index;
            ++promotedObject.m_index;
        }
    }

    private void ensureCapacity()
    {
        if (m_cache.size() == m_mru.length)
        {
            // Runs only when every slot is filled, and clears the slots from length-purgeCount to
            // the end.
            int leastRecentUsedStart = m_mru.length - m_purgeCount;
            for (int i = leastRecentUsedStart; i < m_mru.length; ++i)
            {
                m_cache.remove(m_mru[i]);
                m_mru[i] = null;
            }
        }
    }
}
