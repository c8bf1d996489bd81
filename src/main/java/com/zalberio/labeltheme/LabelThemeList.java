package com.zalberio.labeltheme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.mapj.EventSupport;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.LabelInfoFactory;
import com.zalberio.xmlprot.mxtj.VisibilityConstrainedIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

 /**
 * A collection of LabelThemes.  These themes are used to query label-related
 * attributes for features drawn with a label tool.  The looked up label information
 * is used to create labels for those features.
 *
 * LabelTheme objects should be added to the collection with an
 * add method e.g. <code>add()</code>.  Objects can be removed from the collection
 * using a call to <code>remove()</code> or <code>removeAll()</code>!
 *
 * Instances of this class fire LabelThemeListEvents when themes are
 * added to, or removed from, this collection.  Listeners should implement
 * the LabelThemeListListener interface.
 *
 */

public class LabelThemeList implements Serializable
{
	/**
	 * Themes in list order; lookup() walks them from last to first, so the order here decides the
	 * order in which results are merged.
	 */
	protected Vector m_themes = new Vector();
	/**
	 * Column names of every added theme, kept as a multiset: a name used by two themes appears
	 * twice, so removing one theme leaves the other's entry in place.
	 */
	protected Vector m_themeColumns = new Vector();
	protected LabelInfoFactory m_factory;

	public LabelThemeList()
	{
		// Listener support is transient and is rebuilt in readObject; every constructor must
		// create it before add() can fire events.
		m_themeListSupport = new ThemeListSupport(this);
	}

	/**
	 * Copy constructor which clones its tnput theme list.
	 * Does not preservelisteners.
	 *
	 * @param ltl the input theme list.
	 */

	public LabelThemeList(LabelThemeList ltl)
	{
		this();

		// Each theme is cloned so the two lists share no theme objects; events are suppressed
		// because the new list has no listeners yet.
		for (int i = 0; i < ltl.size(); ++i)
			add((LabelTheme) ((ltl.elementAt(i)).clone()), false);
		// Columns are copied in one step after the adds, replacing those add() already recorded
		// for each cloned theme.
		m_themeColumns.removeAllElements();
		m_themeColumns.addAll(ltl.m_themeColumns);
	}

	/**
	 * Sets the label info factory used as a pool for label info objects
	 * used during use of the theme.
	 *
	 * @param factory the label info factory to use.
	 */
	public void setLabelInfoFactory(LabelInfoFactory factory)
	{
		m_factory = factory;
	}

	/**
	 * Returns a LabelInfo object with values reflecting all
	 * those returned by calls to lookup() on each constituent LabelTheme.
	 *
	 * @param f the feature to use when looking up label info.
	 * @param fti the TableInfo for the table containing f.
	 * @param loc the language/country context
	 * @return a labelinfo, reflecting the merged results of the theme calls.
	 * @throws Exception if the tableinfo doesn't contain cilumns mentioned in themes.
	 * Or if the theme has not been completely defined e.g. style is null.
	 */
	public LabelInfo lookup(Feature f, TableInfo fti, Locale loc) throws Exception
	{
		// Requires setLabelInfoFactory to have been called first; result comes from the pool and
		// is owned by the caller.
		LabelInfo result = m_factory.get();
		// Walks from the last theme to the first, merging each result into the running one; with
		// no themes the result is a fresh pooled object with nothing merged.
		for (int i = m_themes.size(); i > 0; --i)
		{
			LabelInfo li = m_factory.get();
			((LabelTheme) m_themes.elementAt(i - 1)).lookup(f, fti, li, loc);
			// temporary result returned from theme. Merge it and return to pool
			result.merge(li);
			// The temporary is returned to the pool only after merge has copied from it, so it can
			// be reused by the next get().
			m_factory.put(li);
		}
		return result;
	}

	/**
	 * Adds a theme to the end of the list
	 *
	 * @param lt the theme to add.
	 */
	public void add(LabelTheme lt)
	{
		add(lt, true);
	}

	/**
	 * Adds a theme to the end of the list, with the option of firing an event
	 *
	 * @param lt the theme to add.
	 * @param bFireEvent true if we should fire a ThemeAdded event.
	 */
	public void add(LabelTheme lt, boolean bFireEvent)
	{
		// A null theme is ignored without an event, unlike insert and remove, which throw.
		if (lt == null)
			return;

		m_themes.addElement(lt);
		addThemeColumns(lt);
		if (bFireEvent)
			m_themeListSupport.fireThemeListChanged(LabelThemeListEvent.THEME_ADDED, new LabelTheme[] {lt});
	}

	/**
	 * Adds a theme into the list at the position index.
	 *
	 * @param lt the theme to add.
	 * @param index position at which to insert the theme.
	 */
	public void insert(LabelTheme lt, int index)
	{
		insert(lt, index, true);
	}

	/**
	 * Adds a theme into the list at the position index, firing a ThemeAdded event
	 * if asked.
	 *
	 * @param lt the theme to add.
	 * @param index position at which to insert the theme.
	 * @param bFireEvent true if we wat to fire a ThemeAdded event.
	 */
	public void insert(LabelTheme lt, int index, boolean bFireEvent)
	{
		// index may equal size(), which appends at the end.
		if (lt == null || index < 0 || index > m_themes.size())
			throw new IllegalArgumentException();

		m_themes.insertElementAt(lt, index);
		addThemeColumns(lt);
		if (bFireEvent)
			m_themeListSupport.fireThemeListChanged(LabelThemeListEvent.THEME_ADDED,
				new LabelTheme[] {lt});
	}

	/**
	 * Moves a theme from one position in the list to another
	 *
	 * @param src source theme position in list
	 * @param dest position in the list at which the moved theme should be inserted, after the moved
	 * theme is removed.
	 */
	public void move(int src, int dest)
	{
		int max = m_themes.size() - 1;

		// dest is checked against the size before removal, so for a list of 3 both src and dest
		// must be in 0..2.
		if (src < 0 || dest < 0 || src > max || dest > max)
			throw new IllegalArgumentException();

		LabelTheme theme = (LabelTheme) m_themes.elementAt(src);
		m_themes.removeElementAt(src);
		m_themes.insertElementAt(theme, dest);
	}

	/**
	 * Removes a theme from the list
	 *
	 * @param lt the theme to remove.
	 */
	public void remove(LabelTheme lt)
	{
		remove(lt, true);
	}

	/**
	 * Removes a theme from the list, firing a ThemeRemoved event if asked.
	 *
	 * @param lt the theme to remove.
	 * @param bFireEvent true if we should fire a ThemeRemoved event.
	 */
	public void remove(LabelTheme lt, boolean bFireEvent)
	{
		if (lt == null)
			throw new IllegalArgumentException();

		// Columns are removed even if the theme is not in the list, which can drop entries added
		// by another theme using the same names.
		removeThemeColumns(lt);
		m_themes.removeElement(lt);
		if (bFireEvent)
			m_themeListSupport.fireThemeListChanged(LabelThemeListEvent.THEME_REMOVED,
				new LabelTheme[] {lt});
	}

	/**
	 * Removes all themes from the list
	 */
	public void removeAll()
	{
		removeAll(true);
	}

	/**
	 * Removes all themes from the list, firing a ThemesRemoved event if asked.
	 * @param bFireEvent true if we should fire a ThemesRemoved event.
	 */
	public void removeAll(boolean bFireEvent)
	{
		m_themeColumns.removeAllElements();

		int count = m_themes.size();
		// A copy of the themes is made so listeners still see them after the list is cleared
		// below.
		LabelTheme[] themes = new LabelTheme[count];
		for (int i = 0; i < count; ++i)
			themes[i] = (LabelTheme) m_themes.elementAt(i);

		// The event fires before the themes are cleared, so listeners that query the list still
		// find them, while the column set is already empty.
		if (bFireEvent)
			m_themeListSupport.fireThemeListChanged(LabelThemeListEvent.THEMES_REMOVED,
				themes);

		m_themes.removeAllElements();
	}

	/**
	 * Gives access to the collection using an iterator
	 * @return an Iterator object to loop through the collection.
	 */
	public Iterator iterator()
	{
		return m_themes.iterator();
	}

	public SortedSet getLabelThemeColumns()
	{
		// Returns a new sorted set, so duplicate column entries collapse and changes to it do not
		// affect this list.
		return new TreeSet(m_themeColumns);
	}

	/**
	 * Returns a sorted set of the columns used by LabelThemes in the list
	 * which are enabled at dZoom and unit.
	 */
	public Set getEnabledThemeColumns(double dZoom, LinearUnit unit) throws Exception
	{
		TreeSet ts = new TreeSet();

		// Only themes that pass the visibility check at this zoom and unit contribute columns.
		VisibilityConstrainedIterator vci = new VisibilityConstrainedIterator(iterator(),
			dZoom, unit);

		while (vci.hasNext())
		{
			LabelTheme lt = (LabelTheme) vci.next();
			Iterator it = lt.getColumnNames();
			while (it.hasNext())
				ts.add(it.next());
		}

		return ts;
	}

	/**
	 * Returns true if the list contains a theme of class SelectionLabelTheme,
	 * which is visibility- and scale-enabled at dZoom and unit.
	 *
	 * @param dZoom the map scaleof interest.
	 * @param unit the unit against which this mps scale is expressed.
	 */
	public boolean hasEnabledSelectionTheme(double dZoom, LinearUnit unit)
		throws Exception
	{
		boolean bRet = false;
		VisibilityConstrainedIterator vci = new VisibilityConstrainedIterator(iterator(),
			dZoom, unit);

		// Stops at the first SelectionLabelTheme found.
		while ((vci.hasNext() && !bRet))
			if (vci.next() instanceof SelectionLabelTheme)
				bRet = true;
		return bRet;
	}

	/**
	 * Returns the current size of the theme collection.
	 *
	 * @return number of themes in collection.
	 */
	public int size()
	{
		return m_themes.size();
	}

	/**
	 * Returns the theme at a given point in the collection.
	 *
	 * @param index the index of the theme of interest.
	 * @return the theme.
	 */
	public LabelTheme elementAt(int index)
	{
		return (LabelTheme) m_themes.elementAt(index);
	}

	/**
	 * Returns the first theme with a given name, ignoring case.
	 *
	 * @param strName the name to retrieve.
	 * @return the theme of name strName or null if not found.
	 */
	public LabelTheme getTheme(String strName)
	{
		LabelTheme lt = null;

		for (int i = 0; i < m_themes.size(); ++i)
		{
			LabelTheme lt2 = (LabelTheme) m_themes.elementAt(i);
			String name = lt2.getName();
			// Themes with a null name never match; the first match in list order wins.
			if (name != null && name.equalsIgnoreCase(strName))
			{
				lt = lt2;
				break;
			}
		}
		return lt;
	}

	/**
	 * Adds an event listener to this collection.  Listener will be notified
	 * when ThemesAdded,removed etc. events are fired.
	 *
	 * @param themeListener the listener we want to add.
	 */
	public void addThemeListListener(LabelThemeListListener themeListener)
	{
		m_themeListSupport.addEventListener(themeListener);
	}

	/**
	 * Removes an event listener from this collection.
	 *
	 * @param themeListener the listener to remove.
	 */
	public void removeThemeListListener(LabelThemeListListener themeListener)
	{
		m_themeListSupport.removeEventListener(themeListener);
	}

	private class ThemeListSupport extends EventSupport
	{
		ThemeListSupport(Object source)
		{
			super(source);
		}

		public void fireThemeListChanged(String strEventType, LabelTheme[] themes)
		{
			Vector listeners;

			// The listener vector is copied under the lock so listeners may add or remove
			// themselves while the event is delivered.
			synchronized (this)
			{
				if (m_listeners == null)
					return;
				listeners = (Vector) m_listeners.clone();
			}

			// One event object is shared by all listeners for this change.
			LabelThemeListEvent event = new LabelThemeListEvent(getSource(), strEventType,
				themes);

			for (int i = 0; i < listeners.size(); ++i)
				((LabelThemeListListener) listeners.elementAt(i)).themeListChanged(event);
		}

	}

	/**
	 * the object that notifies listeners of label theme list changes such as theme
	 * addition or removal.
	 */
	protected transient ThemeListSupport m_themeListSupport;

	private void writeObject(ObjectOutputStream os) throws IOException
	{
		os.defaultWriteObject();
	}

	private void readObject(ObjectInputStream is) throws ClassNotFoundException, IOException
	{
		is.defaultReadObject();
		// The transient support is not serialized, so a deserialized list starts with a new
		// support object and no listeners.
		m_themeListSupport = new ThemeListSupport(this);
	}

	private void addThemeColumns(LabelTheme lt)
	{
		Iterator it = lt.getColumnNames();
		while (it.hasNext())
		{
			String col = (String) it.next();
			// Null column names are skipped here but not in removeThemeColumns; removing a null
			// does nothing.
			if (col != null)
				m_themeColumns.add(col);
		}
	}

	private void removeThemeColumns(LabelTheme lt)
	{
		Iterator it = lt.getColumnNames();
		while (it.hasNext())
			m_themeColumns.remove((String) it.next());
	}
}
