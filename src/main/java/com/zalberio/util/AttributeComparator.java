package com.zalberio.util;

import com.zalberio.dp.Attribute;

import java.util.Comparator;

/**
 * This is a utility class for sorting lists of Attributes.
 */
public class AttributeComparator implements Comparator
{
   /** ascending or descending */
   private boolean m_bAscending = true;

  /**
   * Creates an ascending Attribute comparator.
   */
  public AttributeComparator()
  {
  }

  /**
   * @param ascending true for ascending order, false for descending order.
   */
  public AttributeComparator(boolean ascending)
  {
    m_bAscending = ascending;
  }

	public int compare(Object attr1, Object attr2)
	{
		// Descending order swaps the arguments instead of negating the result. Arguments that are
		// not Attributes throw ClassCastException.
		if (m_bAscending)
			return ((Attribute)attr1).compare((Attribute)attr2);
		else
			return ((Attribute)attr2).compare((Attribute)attr1);
	}

	/**
	 * This is identity equality, so two comparators with the same direction are not equal.
	 */
	public boolean equals(Object obj)
	{
    return super.equals(obj);
	}
}
