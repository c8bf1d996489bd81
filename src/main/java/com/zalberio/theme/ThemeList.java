package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.EventSupport;
import com.zalberio.unit.LinearUnit;
import com.zalberio.xmlprot.mxtj.VisibilityConstrainedIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * ThemeList stores Themes in an ordered list.
 * <p>ThemeList objects are serializable.</p>
 * 
 */
public class ThemeList implements Serializable {
    /**
     * Themes are kept in stacking order: the last theme is looked up first, and earlier themes
     * merge on top of it.
     */
    protected Vector m_themes;
    /**
     * This can hold the same column more than once, with one entry for each added theme that has a
     * column. remove() takes out one entry per theme.
     */
    protected Vector m_themeColumns;
    /**
     * A single Rendition is reused across lookups, so a returned rendition is changed by the next
     * lookup and is not safe to share between threads.
     */
    protected Rendition m_rendLookup;

    protected transient ThemeListSupport m_themeListSupport;

    /**
     * Creates an empty ThemeList.
     */
    public ThemeList() {
        m_themes = new Vector();
        m_themeColumns = new Vector();
        m_rendLookup = new RenditionImpl();
        m_themeListSupport = new ThemeListSupport(this);
    }
    
    public ThemeList(ThemeList template) {
        this();
        for (int i = 0; i < template.size(); ++i) {
            add(template.elementAt(i).getCopy(), false);
        }
        // Columns are copied from the template and the lookup rendition is a new one of this list's
        // own; this replaces what add() put together while copying.
        m_themeColumns = new Vector(template.m_themeColumns);
        m_rendLookup = new RenditionImpl();
    }

    /**
     * Looks up a Rendition by iteratively traversing the Theme stack and merging in 
     * any matching renditions.
     * @param f The object being rendered.
     * @param renditionIn The "base" rendition on which to operate.
     * @param tabInfo The table info used if table column lookups are necessary.
     * @return The fully computed rendition, or null if the merged rendition is empty.
     */
    public Rendition lookup(Feature f, Rendition renditionIn, TableInfo tabInfo) throws Exception {
        Rendition renditionTmp;
        // Reset to the base rendition on every call so that merges from the previous feature do
        // not carry over.
        m_rendLookup.set(renditionIn);

        // Walks from the last theme to the first, so themes earlier in the list merge last and
        // take precedence where merge overrides values.
        for (int i = m_themes.size(); i > 0; --i) {
            if ((renditionTmp = ((Theme)m_themes.elementAt(i - 1)).lookup(f, tabInfo)) != null) {
                m_rendLookup.merge(renditionTmp);
            }
        }

        // Return null when the merged rendition is empty.
        return (m_rendLookup.isNull()) ? null : m_rendLookup;
    }

    /**
     * Adds the specified Theme at the end of the theme list.
     * @param t The Theme to be added.  A null value is ignored.
     */
    public void add(Theme t) {
        add(t, true);
    }

    /**
     * Passing false adds the theme without notifying listeners, as the copy constructor does.
     */
    public void add(Theme t, boolean fireListeners) {
        // A null theme is ignored here, while insert and remove throw on null.
        if (t == null) {
            return;
        }
        m_themes.addElement(t);

        String s = t.getThemeColumn();
        if (s != null) {
            m_themeColumns.addElement(s);
        }

        if (fireListeners) {
            m_themeListSupport.fireThemeListChanged("ThemeAdded", new Theme[]{t});
        }
    }

    /**
     * Insert a Theme at a particular location in the ThemeList.
     * @param t The Theme to insert
     * @param position The Theme's new position in the theme list
     */
    public void insert(Theme t, int position) {
        insert(t, position, true);
    }

    public void insert(Theme t, int position, boolean fireListeners) {
        if (t == null) {
            throw new IllegalArgumentException("Null theme argument");
        }
        // Position may equal size, which appends to the end.
        if (position < 0 || position > m_themes.size()) {
            throw new IllegalArgumentException("Invalid position specified: " + position);
        }
        m_themes.insertElementAt(t, position);

        String s = t.getThemeColumn();
        if (s != null) {
            m_themeColumns.addElement(s);
        }

        if (fireListeners) {
            m_themeListSupport.fireThemeListChanged("ThemeAdded", new Theme[]{t});
        }
    }

    /**
     *  Moves a Theme within the ThemeList.
     * @param oldPos The Theme's initial offset.
     * @param newPos The Theme's new offset 
     */
    public void move(int oldPos, int newPos) {
        int maxItem = m_themes.size() - 1;
        if (oldPos < 0 || newPos < 0 || oldPos > maxItem || newPos > maxItem) {
            throw new IllegalArgumentException();
        }

        Theme t = (Theme)m_themes.elementAt(oldPos);
        m_themes.removeElementAt(oldPos);
        m_themes.insertElementAt(t, newPos);
    }

    /**
     * Removes a Theme from the ThemeList.
     * @param t Theme to be removed
     */
    public void remove(Theme t) {
        remove(t, true);
    }

    public void remove(Theme t, boolean fireListeners) {
        if (t == null) {
            throw new IllegalArgumentException();
        }

        // One matching column entry is removed even if the theme itself is not in the list.
        String s = t.getThemeColumn();
        if (s != null) {
            m_themeColumns.removeElement(s);
        }

        m_themes.removeElement(t);

        if (fireListeners) {
            m_themeListSupport.fireThemeListChanged("ThemeRemoved", new Theme[]{t});
        }
    }

    /**
     * Removes all the Themes in the ThemeList.
     */
    public void removeAll() {
    	removeAll(true);
    }

    public void removeAll(boolean fireListeners) {
        m_themeColumns.removeAllElements();

        // The themes are captured before clearing, so listeners receive the removed themes while
        // the list still holds them.
        int size = m_themes.size();
        Theme[] themes = new Theme[size];

        for (int j = 0; j < size; ++j) {
            themes[j] = (Theme)m_themes.elementAt(j);
        }

        if (fireListeners) {
            m_themeListSupport.fireThemeListChanged("ThemesRemoved", themes);
        }

        m_themes.removeAllElements();
    }

    /**
     * Returns an enumeration for the ThemeList.
     * @return the ThemeList enumerator
     */
    public Enumeration themes() {
        return m_themes.elements();
    }

    /**
     * Returns an iterator for the ThemeList.
     * @return the ThemeList iterator
     */
    public Iterator iterator() {
        return m_themes.iterator();
    }

    public Collection getThemeColumns() {
        // Returns a sorted copy with duplicates dropped, so changing it does not affect this list.
        return new TreeSet(m_themeColumns);
    }

    /**
     * Get the Themeable columns of the enabled themes.
     * @param width The width in mapUnits of a theoretical rectangle over which the Enabled themes will render
     * @param units The Distance units of the width
     * @return A sorted SortedSet of the Themeable column names from the enabled themes.
     */
    public Set getEnabledThemeColumns(double width, LinearUnit units) throws Exception {
        TreeSet colNames = new TreeSet();
        String colName;
        // Only themes that are enabled and within zoom range for this width are visited.
        VisibilityConstrainedIterator enabledIterator = new VisibilityConstrainedIterator(iterator(), width, units);
        while (enabledIterator.hasNext()) {
            //note that theme columns can be null, so check for that before adding
            if ((colName = ((Theme)enabledIterator.next()).getThemeColumn()) != null) {
                colNames.add(colName);
            }
        }
        return colNames;
    }

    /**
     * Determine if this list has an enabled selection theme.
     * @param width The width in mapUnits of a theoretical rectangle over which the Enabled themes will render
     * @param units The Distance units of the width
     * @return boolean true if one or more of the themes is a SelectionTheme and is enabled.
     */
    public boolean hasEnabledSelectionTheme(double width, LinearUnit units) throws Exception {
        boolean result = false;
        VisibilityConstrainedIterator enabledIterator = new VisibilityConstrainedIterator(iterator(), width, units);
        while (enabledIterator.hasNext() && !result) {
            Theme element = (Theme)enabledIterator.next();
            if (element instanceof SelectionTheme) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Determine if this list has a selection theme.
     * @return boolean true if one or more of the themes is a SelectionTheme.
     */
    public boolean needsPrimaryKey() {
        boolean result = false;
        int s = size();
        for (int i = 0; (i < s) && !result; ++i) {
            Object element = this.elementAt(i);
            if (element instanceof SelectionTheme) {
                result = true;
            }
        }
        return result;
    }

    
    /**
     * Returns the number of Themes in the ThemeList.
     * @return the ThemeList size
     */
    public int size() {
        return m_themes.size();
    }

    /** 
     * Returns the Theme at a specified index.
     * @param index Index of Theme to extract.
     * @return The requested Theme.
     */
    public Theme elementAt(int index) {
        return (Theme)m_themes.elementAt(index);
    }

    /**
     * Returns the Theme associated with a specified the name (if one exists). The
     * operation is performed on the first Theme with a matching name. If there
     * are no Theme objects in the ThemeList with the specified name, the operation
     * returns <code>null</code>.
     * @param name the name of the Theme to be retrieved.
     * @return The requested Theme, or <code>null</code> if the
     * name could not be matched with a Theme in the ThemeList.
     */
    public Theme getTheme(String name) {
        // theme is reset after each miss, so when no name matches the loop ends with null. The
        // match ignores case, and the first match wins.
        Theme theme = null;
        String themeName;

        for (int i = 0; i < m_themes.size(); ++i) {
            theme = (Theme)m_themes.elementAt(i);
            themeName = theme.getName();
            if ((themeName != null) && themeName.equalsIgnoreCase(name)) {
                break;
            }
            theme = null;
        }

        return theme;
    }
    
    public void addThemeListListener(ThemeListListener l) {
        m_themeListSupport.addEventListener(l);
    }
    
    public void removeThemeListListener(ThemeListListener l) {
        m_themeListSupport.removeEventListener(l);
    }

    private class ThemeListSupport extends EventSupport {
        ThemeListSupport(Object source) {
            super(source);
        }

        public void fireThemeListChanged(String id, Theme[] themes) {
            Vector listeners;

            // The listener list is copied under the lock, and the listeners are called outside it,
            // so a listener may add or remove listeners without disturbing this loop.
            synchronized (this) {
                if (m_listeners == null) {
                    return;
                }
                listeners = (Vector)m_listeners.clone();
            }

            ThemeListEvent event = new ThemeListEvent(getSource(), id, themes);

            int size = listeners.size();
            for (int i = 0; i < size; ++i) {
                ((ThemeListListener)listeners.elementAt(i)).themeListChanged(event);
            }
        }
    }
    
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
    }
    
    /**
     * m_themeListSupport is transient, so it is rebuilt after deserialisation. Listeners are not
     * restored.
     */
    private void readObject(ObjectInputStream inputStream) throws ClassNotFoundException, IOException {
        inputStream.defaultReadObject();
        m_themeListSupport = new ThemeListSupport(this);
    }
}
