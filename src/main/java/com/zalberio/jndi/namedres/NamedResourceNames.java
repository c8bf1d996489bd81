/*
 * Presents a list of NamedResource objects as a JNDI NamingEnumeration of NameClassPair entries.
 * Each entry is the last component of the resource's full name plus the class name of either
 * NamedResourceContext or NamedResource. The Enumeration methods delegate to the NamingEnumeration
 * ones and turn NamingException into RuntimeException.
 */
package com.zalberio.jndi.namedres;

import java.util.Iterator;
import java.util.List;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Enumeration of the names and class names of a list of named resources.
 */
public class NamedResourceNames implements NamingEnumeration
{

	/**
	 * Walks the list given to the constructor, so each element is returned once, in list order.
	 */
	protected Iterator m_namedResources;

	/**
	 * Constructor for the names enumeration.
	 *
	 * @param namedResources the named resources to enumerate.
	 */
	public NamedResourceNames(List namedResources)
	{
		m_namedResources = namedResources.iterator();
	}

	public void close() throws NamingException
	{
		m_namedResources = null;
	}

	public boolean hasMore() throws NamingException
	{
		return m_namedResources.hasNext();
	}

	public boolean hasMoreElements()
	{
		try
		{
			return hasMore();
		}
		catch (NamingException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	public Object next() throws NamingException
	{
		NamedResource namedResource = (NamedResource)m_namedResources.next();
		// The pair is flagged relative because it holds only the last name component, not the full
		// path.
		return new NameClassPair(getName(namedResource), getClassName(namedResource), true);
	}

	public Object nextElement()
	{
		try
		{
			return next();
		}
		catch (NamingException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	protected String getName(NamedResource namedResource) throws NamingException
	{
		Name name = new CompositeName(namedResource.getFullName());
		// Parsed as a composite name, "maps/world/roads" yields "roads".
		return name.get(name.size() - 1);
	}

	static Class namedResourceContextClass;
	static Class namedResourceClass;

	private static final String CONTEXT_CLASS;

	static
	{
		// On first class initialization the field is still null, so the class is loaded by name
		// and its name is kept.
		if (namedResourceContextClass == null)
			namedResourceContextClass = loadClass("com.zalberio.jndi.namedres.NamedResourceContext");
		CONTEXT_CLASS = namedResourceContextClass.getName();
	}

	private static final String OBJECT_CLASS;

	static
	{
		if (namedResourceClass == null)
			namedResourceClass = loadClass("com.zalberio.jndi.namedres.NamedResource");
		OBJECT_CLASS = namedResourceClass.getName();
	}

	protected String getClassName(NamedResource namedResource)
	{
		// A context resource reports the NamedResourceContext class name; every other resource
		// reports NamedResource.
		return namedResource.isContext() ? CONTEXT_CLASS : OBJECT_CLASS;
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes an Error, so a failure surfaces while this class is being
			// initialized.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
