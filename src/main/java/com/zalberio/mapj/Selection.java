package com.zalberio.mapj;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.util.ObjectUtils;
import com.zalberio.util.Verify;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Defines a basic table-based selection. A Selection manages a set of
 * {@link PrimaryKey}s based on a <code>Table</code>. The objects in the 
 * set may be added or removed using {@link Feature#getPrimaryKey}.
 * */
public class Selection implements Serializable
{
	/**
	 * Private inner class providing a thread safe fireSelectionEvent(...)
	 * method on top of EventSupport.
	 */
	private class SelectionSupport extends EventSupport
	{
		/**
		 * Listeners are stored in a Vector guarded by this object's lock.
		 */
		SelectionSupport(Object source)
		{
			super(source);
		}	
		
		SelectionSupport(Object source, SelectionSupport orig)
		{
			super(source);
			if(orig.m_listeners != null)
			{
				//shallow clone() will clone the Vector and not the listeners
				m_listeners = (Vector)orig.m_listeners.clone();
			}
		}
		
		protected void fireSelectionEvent(String type, PrimaryKey[] list)
		{
			Vector listeners;
			// Only the snapshot is taken under the lock; listeners run outside it, so a callback
			// can add or remove listeners without deadlock.
			synchronized(this)
			{
				listeners = m_listeners;
				if(listeners == null)
				{
					return;
				}
				//copy so listeners can be added or removed while firing
				listeners = (Vector) listeners.clone();
			}
			SelectionEvent se = new SelectionEvent(getSource(), type, list);
			for(int i = 0; i < listeners.size(); i++)
			{
				((SelectionListener) listeners.elementAt(i)).selectionChanged(se);
			}	
		}   

	}//SelectionSupport
	
	/**
	 * Zero-length array that only gives toArray the PrimaryKey[] element type.
	 */
	private static final PrimaryKey[] ARRAY_TYPE = new PrimaryKey[0];

	/**
	 * A LinkedHashSet keeps keys in insertion order, and that order is used in getPrimaryKeys and
	 * events.
	 */
	protected Set m_primaryKeySet; 
	/**
	 * Transient; readObject creates a new one with no listeners, so listeners are not serialised.
	 */
	protected transient SelectionSupport m_support;
	
	/**
	 * Constructs an empty Selection
	 *
	 */	
	public Selection()
	{
		m_primaryKeySet = new LinkedHashSet();
		m_support = new SelectionSupport(this);
	}

	/**
	 * Protected copy constructor, which allows subclasses to clone this class
	 * in the clone() method.
	 *
	 * @param orig The object to copy from
	 */	
	protected Selection(Selection orig) throws Exception
	{		
		m_primaryKeySet = new LinkedHashSet();
									
		// Copies each key so changes to the original's keys cannot affect this selection.
		Iterator it = orig.m_primaryKeySet.iterator();
		
		while( it.hasNext() )
		{		
			m_primaryKeySet.add( new PrimaryKey( 
				(PrimaryKey)it.next() 
				)
			 );
		}
				
		// The copy starts with the original's listeners but uses itself as the event source.
		m_support = new SelectionSupport(this, orig.m_support);
	}	
		
	/**
	 * Adds a single row of the specified table. The row is defined by the
	 * <code>Feature</code>. 
	 *
	 * @param f A feature defining the row to add to the selection.
	 * @return true if this selection did not already contain the specified row.
	 * @exception MissingPrimaryKeyException - Thrown if the feature has no PrimaryKey
	 * @exception Exception - Thrown for any other failure of the operation.
	 */				
	public boolean add(Feature f) throws MissingPrimaryKeyException, Exception
	{
		Verify.notNull(f, "feature");
		return add(f, true);
	}
		
	/**
	 * Adds a single row of the specified table. The row is defined by the
	 * <code>PrimaryKey</code>. 
	 *
	 * @param p A <code>PrimaryKey</code> defining the row to be added to the
	 * selection.
	 * @return true if this selection did not already contain the specified row.
	 */				
	public boolean add(PrimaryKey p)
	{
		Verify.notNull(p, "key");
		return add(p, true);
	}
		
	/**
	 * Removes a single row from the selection.
	 *
	 * @param f A feature defining the row to be removed from the selection.
	 * @return true if the specified row was removed by this selection call. False
	 * if the specified row was not part of this selection.
	 * @exception MissingPrimaryKeyException - Thrown if there is no <code>PrimaryKey</code>
	 * in the supplied feature.
	 * @exception Exception - Thrown for any other failure of the operation.
	 */				
	public boolean remove(Feature f) throws MissingPrimaryKeyException, Exception
	{
		Verify.notNull(f, "feature");
		PrimaryKey p = f.getPrimaryKey();
		
		if( p == null )
		{
			throw new MissingPrimaryKeyException("The feature does not contain a PrimaryKey");	
		}
		
		return remove(p, true);
	}
	
	/**
	 * Removes a single row from the selection.
	 *
	 * @param p A primary key defining the row to be removed from the selection.
	 * @return true if the specified row was removed by this selection call. False
	 * if the specified row was not part of this selection.
	 */				
	public boolean remove(PrimaryKey p)
	{
		return remove(p, true);
	}
	
	/**
	 * Removes a single row from the selection.
	 *
	 * @param p A primary key defining the row to be removed from the selection.
	 * @param fire indicates whether to fire events
	 * @return true if the specified row was removed by this selection call. False
	 * if the specified row was not part of this selection.
	 */				
	private boolean remove(PrimaryKey p, boolean fire)
	{
		// The event fires while the set lock is held, so listeners run inside that lock.
		synchronized(m_primaryKeySet)
		{
			boolean removed = m_primaryKeySet.remove(p);
			if(removed && fire)
			{
				m_support.fireSelectionEvent(SelectionEvent.FEATURE_REMOVED, new PrimaryKey[]{p});
			}
			return removed;
		}
	}
	
	/**
	 * Adds all <code>PrimaryKey</code>s from the specified <code>FeatureSet</code>.
	 */
	public boolean add(FeatureSet fs) throws MissingPrimaryKeyException, Exception
	{
		Verify.notNull(fs, "fs");
		
		Feature f = null;
		// Keeps copies of the newly added keys, used for the single batch event and for rollback.
		List added = new ArrayList();
		try
		{
			while ((f = fs.getNextFeature()) != null)
			{
				// Adds without single events, so listeners get one FEATURE_SET_ADDED instead of
				// one event per feature.
				if(add(f, false))
				{
					added.add(new PrimaryKey(f.getPrimaryKey()));
				}
			}
			boolean changed = !added.isEmpty();
			if(changed)
			{
				PrimaryKey[] list = (PrimaryKey[]) added.toArray(ARRAY_TYPE);
				m_support.fireSelectionEvent(SelectionEvent.FEATURE_SET_ADDED, list);
			}

			return changed;
		}
		catch( Exception e )
		{
			// On failure, only keys this call added are removed, without events, leaving the
			// selection as before and with no event fired.
			for (int i = 0 ; i < added.size(); i++)
			{
				remove((PrimaryKey)added.get(i), false);
			}
			throw e;
		}
	}
	
	/**
	 * Removes all <code>PrimaryKey</code>s from this Selection.
	 */
	public boolean clear()
	{
		// Read outside the lock, so the emptiness check can race with other threads; clearing an
		// empty selection fires nothing.
		boolean changed = !m_primaryKeySet.isEmpty();
		
		if(changed)
		{
			synchronized(m_primaryKeySet)
			{
				// Snapshot taken before clearing so the event can list the removed keys.
				PrimaryKey[] list = (PrimaryKey[]) m_primaryKeySet.toArray(ARRAY_TYPE);
				m_primaryKeySet.clear();
				m_support.fireSelectionEvent(SelectionEvent.FEATURES_REMOVED, list);
			}
		}
		
		return changed;
	}
		
	
	/**
	 * Returns all the primary keys currently in the selection.
	 * 
	 * @return A <code>PrimaryKey[]</code> containing all of the primary keys
	 *         in this selection, which will be empty if there are no keys.
	 */
	public PrimaryKey[] getPrimaryKeys()
	{
		// Returns a new array, so callers can change it without affecting the selection; it is not
		// synchronised with add or remove.
		return (PrimaryKey[])m_primaryKeySet.toArray(ARRAY_TYPE);
	}

	/**
	 * Checks for a given feature's primary key in this selection.
	 *
	 * @param f The feature whose primary key is checked
	 * @return true is specified feature's primary key is in this selection else false.
	 * @exception MissingPrimaryKeyException - Thrown if the feature has no PrimaryKey
	 * @exception Exception - Thrown for any other failure of the operation.
	 */				
	public boolean contains( Feature f ) throws MissingPrimaryKeyException, Exception
	{		
		if( f != null )
		{
			PrimaryKey p = f.getPrimaryKey();

			if( p == null )
			{
				throw new MissingPrimaryKeyException("The feature does not contain a PrimaryKey");	
			}
				
			return contains(p);
		}
		
		// A null feature gives false instead of an error.
		return false;
	}
	
	/**
	 * Checks for a given PrimaryKey in this selection.
	 *
	 * @param p The primaryKey to check.
	 * @return true if the given PrimaryKey's value is valid and contained
	 * in this selection.
	 */				
	public boolean contains(PrimaryKey p)
	{
		return p != null && m_primaryKeySet.contains(p);
	}
	
	/**
	 * Adds a SelectionListener. The SelectionListener will receive events
	 * as defined in the SelectionEvent class whenever a Selection changes.
	 *
	 * @param l The SelectionListener to be added.
	 */				
	public void addSelectionListener(SelectionListener l)
	{
		m_support.addEventListener(l);
	}
	
	/**
	 * Removes a SelectionListener. The SelectionListener will
	 * no longer receive events when the selection changes.
	 *
	 * @param l The SelectionListener to be removed.
	 */				
	public void removeSelectionListener(SelectionListener l)
	{
		m_support.removeEventListener(l);
	}
		
	/**
	 * Gets the current number of <code>PrimaryKey</code>'s in this selection.
	 *
	 * @return the number of <code>PrimaryKey</code>'s in this selection.
	 */
	public int size()
	{
		return m_primaryKeySet.size();		
	}
	
	/**
	 * Adds a single row of the specified table. The row is defined by the
	 * <code>Feature</code>. 
	 *
	 * @param f A feature defining the row to add to the selection.
	 * @param fire if true notifies all the registered
	 * <code>SelectionListener</code>'s
	 * @return true if this selection did not already contain the specified row.
	 * @exception MissingPrimaryKeyException - Thrown if the feature has no PrimaryKey
	 * @exception Exception - Thrown for any other failure of the operation.
	 */				
	protected boolean add(Feature f, boolean fire) throws MissingPrimaryKeyException, Exception
	{
		PrimaryKey p = f.getPrimaryKey();
		
		if( p == null )
		{
			throw new MissingPrimaryKeyException("The feature does not contain a PrimaryKey");	
		}
		return add(p, fire);
	}

	/**
	 * Adds a single row of the specified table. The row is defined by the
	 * <code>PrimaryKey</code>. 
	 *
	 * @param p A <code>PrimaryKey</code> defining the row to be added to the
	 * selection.
	 * @param fire if true notifies all the registered
	 * <code>SelectionListener</code>'s
	 * @return true if this selection did not already contain the specified row.
	 */				
	protected boolean add(PrimaryKey p, boolean fire)
	{
		synchronized(m_primaryKeySet)
		{
			// A copy is stored so later changes to the caller's key do not alter set membership;
			// the event still carries the caller's key.
			boolean added = m_primaryKeySet.add(new PrimaryKey(p));
			
			if(added && fire)
			{
				m_support.fireSelectionEvent(SelectionEvent.FEATURE_ADDED, new PrimaryKey[] {p});
			}
			
			return added;
		}
	}

	private void writeObject(ObjectOutputStream stream) throws IOException
    {
        stream.defaultWriteObject();
    }

	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException
    {
        stream.defaultReadObject();
		// Restores the transient support with no listeners after deserialisation.
		m_support = new SelectionSupport(this);
    }
    
    /**
     * Determines whether this selection is the same as some other object.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof Selection))
        {
            return false;
        }


        Selection test = (Selection)o;

		// Equality only depends on the keys; listeners are ignored.
		return ObjectUtils.equals(this.m_primaryKeySet, test.m_primaryKeySet);
    }
    
    /**
     * Returns a hash code for this <code>Selection</code>.
     * @return An integer whose value is the same for any two 
     * <code>Selection</code>'s s with identical <code>PrimaryKey</code>
     * values.
     * @see #equals(java.lang.Object)
     */
    public int hashCode()
    {
		int result = 23;
       	// Uses the same key set as equals, so equal selections give equal hash codes.
       	result = 37 * result + ObjectUtils.hashCode(m_primaryKeySet);
        return result;
    }
}
