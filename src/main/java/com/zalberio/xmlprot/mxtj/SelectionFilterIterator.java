package com.zalberio.xmlprot.mxtj;

import com.zalberio.theme.SelectionTheme;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Filters an iterator over themes by kind: selection themes on one hand, all other themes on the
 * other. Used to leave the selection themes of a layer that is not selectable out of a request.
 */
public class SelectionFilterIterator implements Iterator {

    private Iterator m_it;
    private boolean m_includeSelectionThemes;
    private boolean m_includeOtherThemes;
    /**
     * Holds the next element that passed the filter, found by hasNext but not yet returned.
     */
    private Object m_next;
    /**
     * Kept apart from m_next so that a passing null element can still be buffered; null is not a
     * SelectionTheme, so it passes whenever other themes are included.
     */
    private boolean m_hasBuffered;

    /**
     * @param it the themes to filter
     * @param includeSelectionThemes true to pass the SelectionThemes
     * @param includeOtherThemes true to pass every element that is not a SelectionTheme
     */
    public SelectionFilterIterator(Iterator it, boolean includeSelectionThemes, boolean includeOtherThemes) {
        m_it = it;
        m_includeSelectionThemes = includeSelectionThemes;
        m_includeOtherThemes = includeOtherThemes;
    }

    public boolean hasNext() {
        // Source elements are consumed until one passes or the source ends, so with both flags
        // false the whole source is drained and nothing is returned.
        while (!m_hasBuffered && m_it.hasNext()) {
            Object o = m_it.next();
            boolean isSelection = o instanceof SelectionTheme;
            if (isSelection ? m_includeSelectionThemes : m_includeOtherThemes) {
                m_next = o;
                m_hasBuffered = true;
            }
        }
        return m_hasBuffered;
    }

    public Object next() {
        if (hasNext()) {
            Object obj = m_next;
            m_next = null;
            // Clearing the flag lets the next hasNext fetch a fresh element instead of returning
            // this one again.
            m_hasBuffered = false;
            return obj;
        }
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
