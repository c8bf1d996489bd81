package com.zalberio.graphics;

import com.zalberio.util.Verify;

import java.util.ArrayList;

/**
 * Class that implements a rendition stack as defined in the RenditionStack interface.
 */
public class RenditionStackImpl implements RenditionStack
{
	/**
	 * Collection of renditions managed by the stack.
	 */
	private ArrayList m_stack;

	/**
	 * Default rendition that is referenced when no other rendition on the stack maps
	 * to a rendition property.
	 */
	private Rendition m_defaultRendition;


	/**
	 * Constructor.  Returns a new RenditionStack with the default rendition referencing
	 * that of the method parameter.  Callers should ensure that the rendition passed
	 * to this method is one that dictates all properties to the needs of the renderer.
	 * @param defaultRendition the default rendition to return when a lookup of a rendition
	 * value does not make a match object.
	 */
	public RenditionStackImpl(Rendition defaultRendition)
	{
		Verify.notNull(defaultRendition, "defaultRendition");

		m_stack = new ArrayList(11);
		m_defaultRendition = defaultRendition;
	}


	/**
	 * Push the rendition onto the rendition stack.  The stack holds references to the
	 * renditions.
	 * @param rend the rendition to add to the stack.
	 */
	public void push(Rendition rend)
	{
		m_stack.add(rend);
	}


	/**
	 * Pop the top rendition off of the stack.
	 */
	public void pop()
	{
		// Popping an empty stack throws IndexOutOfBoundsException.
		m_stack.remove(m_stack.size() - 1);
	}


	/**
	 * Returns the value for the given rendition property.  If an override rendition is
	 * given, it is queried; otherwise this method searches each rendition on the stack
	 * looking for a citation to the property.  If no value is found, the default
	 * rendition is used.
	 * @param prop the rendition property to query.
	 * @param defaultRend an override rendition to query first or null if not specified.
	 */
	public Object getRenditionValue(Rendition.Property prop, Rendition defaultRend)
	{
		Object val = null;

		// With an override, the stack is ignored entirely and only the override, then the default,
		// is consulted.
		if (defaultRend == null)
		{
			for (int i = m_stack.size() - 1; i >= 0; --i)
			{
				Rendition r = (Rendition)m_stack.get(i);
				val = r.getValue(prop);

				if (val != null)
				{
					break;
				}
			}
		}
		else
		{
			val = defaultRend.getValue(prop);
		}

		if (val == null)
		{
			val = m_defaultRendition.getValue(prop);
		}

		return val;
	}


	/**
	 * Returns the composite of the most recent set of properties for all rendition properties in
	 * the stack.
	 * @param defaultRend an override rendition to query first or null if not specified.
	 */
	public Rendition getMergedRenditions(Rendition defaultRend)
	{
		Rendition mergedRend = new RenditionImpl();

		// Merging runs from the top down, so with false the earlier-merged upper values take
		// precedence; the default rendition is not applied in this branch.
		if (defaultRend == null)
		{
			for (int i = m_stack.size() - 1; i >= 0; --i)
			{
				Rendition r = (Rendition)m_stack.get(i);
				mergedRend.merge(r, false);
			}
		}
		else
		{
			// With an override, the result is a copy of the default with the override's values
			// forced on top.
			mergedRend = m_defaultRendition.getCopy();
			mergedRend.merge(defaultRend, true);
		}

		return mergedRend;
	}


	/**
	 * Dispose all renditions on the stack and release all resources.
	 */
	public void dispose()
	{
		// After dispose, any push, pop or lookup on the stack would fail.
		if (m_stack != null)
		{
			m_stack.clear();
			m_stack = null;
		}
	}
}
