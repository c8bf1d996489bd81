package com.zalberio.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of XML attributes (name and value) for an element written through an
 * {@link XMLWriter}. The attributes are written in the order they were added.
 */
public class XMLAttList
{
	/**
	 * Names and values are parallel lists: the value for the name at index i is at index i, so
	 * both must change together.
	 */
	private final List m_names = new ArrayList();
	private final List m_values = new ArrayList();

	/**
	 * Adds an attribute, or replaces the value of the attribute of that name.
	 * @param name the attribute name
	 * @param value the attribute value, written escaped
	 * @throws IllegalArgumentException if name or value is null
	 */
	public void addAttribute(String name, String value)
	{
		if (name == null || value == null)
		{
			throw new IllegalArgumentException("Attribute name and value cannot be null.");
		}
		// A replaced attribute keeps its first position, so the write order stays the order of
		// first addition.
		int i = m_names.indexOf(name);
		if (i >= 0)
		{
			m_values.set(i, value);
		}
		else
		{
			m_names.add(name);
			m_values.add(value);
		}
	}

	/**
	 * @return the number of attributes.
	 */
	public int getLength()
	{
		return m_names.size();
	}

	/**
	 * @return the name of the attribute at index i.
	 */
	public String getName(int i)
	{
		return (String) m_names.get(i);
	}

	/**
	 * @return the value of the attribute at index i.
	 */
	public String getValue(int i)
	{
		return (String) m_values.get(i);
	}

	/**
	 * @return the value of the named attribute, or null if there is none.
	 */
	public String getValue(String name)
	{
		int i = m_names.indexOf(name);
		return i < 0 ? null : (String) m_values.get(i);
	}
}
