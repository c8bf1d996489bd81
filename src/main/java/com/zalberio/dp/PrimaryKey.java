package com.zalberio.dp;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Rather obviously, this class represents a primary key for a
 * features.  It can be used to encapsulate a single attribute value, or any
 * number of column<->value mappings that uniquely form a primary key.
 */

public class PrimaryKey implements Serializable
{
	protected Attribute [] m_keyColumns;

    /**
     * Construct a primary key 
     * @param a the Attribute of a column and value
     */
	public PrimaryKey(Attribute a)
	{
		m_keyColumns = new Attribute[1];
		m_keyColumns[0] = a;
	}

    /**
     * Construct a primary key
     * @param a the array of key column and attribute values
     */
	public PrimaryKey(Attribute a[])
	{
		// Keeps the caller's array as is, so later changes to that array change this key.
		m_keyColumns = a;
	}

    /**
     * Construct a copy of the primary key
     * @param pk 
     */
    public PrimaryKey(PrimaryKey pk)
    {
        int length = pk.m_keyColumns.length;
		m_keyColumns = new Attribute[length];
        for(int i=0;i<length;i++)
        {
            // Copies each Attribute so the new key does not share values with pk.
            m_keyColumns[i]=new Attribute(pk.m_keyColumns[i]);
        }
    }
    

	/**
	 * Leaves m_keyColumns null; count, equals, toString and iteration all throw until it is set.
	 */
	public PrimaryKey()
	{
	}

    /**
     * @return the iterator of the attributes of the key columns
     */
	public Iterator getAttributeIterator()
	{
		return new AttributeIterator();
	}

	/**
	 * Get the count of the number of primary attributes
     * @return the number of attributes the key is comprised of
	 */
	public int getAttributeCount()
	{
		return m_keyColumns.length;
	}

	/**
     * @param i
     * @return the Attribute of the column 
	 */
	public Attribute getAttribute(int i)
	{
        return m_keyColumns[i];
	}

	/**
	 * Tests to see if two PrimaryKey's are equal.
     * @param pk
     * @return true if the two are equal
     */
	public boolean equals(PrimaryKey pk) 
	{
		// Attributes are compared position by position, so the same values in a different column
		// order are not equal.
		int length = pk.m_keyColumns.length;

		if(	m_keyColumns.length != length)
			return false;

		for(int i=0; i<length ; i++)
		{
			Attribute a = m_keyColumns[i];

			if(!a.equals(pk.m_keyColumns[i]))
				return false;
		}
		return true;
	}

    /**
     * @param obj
     * @return true if the object is equal to this
     */
	public boolean equals(Object obj)
	{
		if(obj instanceof PrimaryKey)
		{
			return equals((PrimaryKey)obj);
		}
		return false;
	}
	
	public int hashCode()
	{
		// Keys that are equal also have equal strings, which keeps this consistent with equals,
		// though different keys can share a string.
		return toString().hashCode();
	}

    /**
     * @return the string value of the primary key
     */
	public String toString()
	{
		String strValue=new String();
		for(int i=0; i<m_keyColumns.length; i++)
		{
			// Values are joined with no separator, so "1","23" and "12","3" give the same string.
			strValue += m_keyColumns[i].getString();
		}
		return strValue;
	}


	private class AttributeIterator implements Iterator
	{
        private int m_index = 0;
		public void remove()
		{
			throw new UnsupportedOperationException(
					"Method remove not supported in AttributeIterator's."); 
		}

		public Object next()
		{
            // Throws ArrayIndexOutOfBoundsException rather than NoSuchElementException once the
            // key is used up.
            return m_keyColumns[m_index++];
		}

		public boolean hasNext()
		{
			return m_index < m_keyColumns.length;
		}


	}
}
