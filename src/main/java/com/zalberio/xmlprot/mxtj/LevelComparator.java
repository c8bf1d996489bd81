package com.zalberio.xmlprot.mxtj;

import java.util.Comparator;

import org.jdom.Element;

/**
 * A Comparator for levels so they can be sorted in order
 */
public final class LevelComparator implements Comparator {
	/**
	 * Shared immutable instances; the constructor is private, so these are the only two orderings.
	 */
	public final static LevelComparator ASCENDING = new LevelComparator(true);
	public final static LevelComparator DESCENDING = new LevelComparator(false);

	private final boolean m_bAscending;

	private LevelComparator(boolean bAscending) {
		m_bAscending = bAscending;
	}

	/**
	 *
	 * @return negative value for o1 less than o2 when ascending, the reverse when descending
	 */
	public int compare(Object o1, Object o2) {
		Element e1 = (Element) o1;
		Element e2 = (Element) o2;
		// Both elements must carry a "Level" attribute holding an integer; if it is missing or not
		// a number, parseInt throws.
		int i1 = Integer.parseInt(e1.getAttributeValue("Level"));
		int i2 = Integer.parseInt(e2.getAttributeValue("Level"));

		// Plain subtraction orders levels correctly as long as the difference fits in an int,
		// which it does for small level numbers.
		return (m_bAscending) ? i1 - i2 : i2 - i1;
	}
}
