/*
 * Wraps an iterator and yields only the elements whose visibility constraints report visible at a
 * fixed zoom and unit, skipping the rest. hasNext looks ahead and caches the next visible element,
 * and next hands it out and clears the cache, so repeated hasNext calls consume nothing.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.unit.LinearUnit;
import com.zalberio.util.VisibilityConstrained;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The elements of the wrapped iterator must implement the <code>VisibilityConstrained</code> interface.
 */
public class VisibilityConstrainedIterator implements Iterator {

    private Iterator m_it;
    private double m_curZoom;
    private LinearUnit m_unit;
    /**
     * Element found by hasNext but not yet returned; null means no look-ahead is pending.
     */
    private VisibilityConstrained m_curConstrained;

    public VisibilityConstrainedIterator(Iterator it, double curZoom, LinearUnit unit) {
        m_it = it;
        m_curZoom = curZoom;
        m_unit = unit;
    }

    /** Get this ready to return a valid object */
    public boolean hasNext() {
        while (m_curConstrained ==null && m_it.hasNext()) {
            // An element not implementing VisibilityConstrained fails here with
            // ClassCastException.
            VisibilityConstrained c = (VisibilityConstrained)m_it.next();
            if (c.getVisibilityConstraints().isVisible(m_curZoom, m_unit)) {
                m_curConstrained = c;
                break;
            }
        }
        return m_curConstrained != null;
    }

    public Object next() {
        if (hasNext()) {
            VisibilityConstrained obj = m_curConstrained;
            // Clearing the cache makes the next hasNext advance the wrapped iterator.
            m_curConstrained = null;
            return obj;
        }
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
