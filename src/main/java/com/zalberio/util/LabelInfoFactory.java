package com.zalberio.util;

import com.zalberio.labeltheme.LabelInfo;

import java.util.LinkedList;

/**
 * Factory class of <code>LabelInfo</code> that reuses returned objects.
 *
 * @see LabelInfo
 *
 */

public class LabelInfoFactory {
	/*
	 * List to hold returned LabelInfo objects.
	 */
	LinkedList m_list = new LinkedList();

	/**
	 * Get an LabelInfo object.
	 */
	public LabelInfo get() {
		LabelInfo f = null;
		// The pool is shared between threads; only the list access is locked, and reset or
		// creation runs outside the lock.
		synchronized (m_list) {
			if (m_list.size() != 0) {
				f = (LabelInfo) m_list.removeFirst();
			}
		}

		// Reused objects are reset before reuse; when the pool is empty a new default object is
		// created.
		if (f != null) {
			f.reset();
		}
		else {
			f = LabelInfo.getDefaultLabelInfo();
		}
		return f;
	}

	/**
	 * Add an LabelInfo object to the factory.
	 */
	public void put(LabelInfo f) {
		// Null is ignored so that get never hands out null from the pool.
		if (f != null) {
			synchronized (m_list) {
				m_list.add(f);
			}
		}
	}

}
