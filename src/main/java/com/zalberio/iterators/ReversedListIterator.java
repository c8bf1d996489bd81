package com.zalberio.iterators;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An iterator over a list from its last element to its first. {@link #remove()} removes the
 * element last returned from the list, where the list supports it.
 */
public class ReversedListIterator implements Iterator
{
	private final ListIterator m_it;

	/**
	 * Creates an iterator starting at the last element of <code>list</code>.
	 */
	public ReversedListIterator(List list)
	{
		// Starting at size() puts the cursor after the last element. An empty list yields nothing.
		m_it = list.listIterator(list.size());
	}

	public boolean hasNext()
	{
		return m_it.hasPrevious();
	}

	public Object next()
	{
		// Past the first element this throws NoSuchElementException, as previous() does.
		return m_it.previous();
	}

	public void remove()
	{
		m_it.remove();
	}
}
