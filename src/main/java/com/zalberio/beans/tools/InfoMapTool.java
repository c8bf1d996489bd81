package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapMouseListener;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * InfoMapTool. Searches the map at a clicked point and reports the features
 * found to its InfoObtainedListeners.
 */
public class InfoMapTool extends AbstractConstrainedAction
    implements LayersChangeListener, MapTool, MapMouseListener, 
               ToolTipTextSetter, Serializable
{
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
    protected boolean m_bDragged = false;
    protected boolean m_bSelected = false;
    protected SearchMode m_searchMode = SearchMode.VISIBLE;
    protected boolean m_bInfoWindowVisible = true;
    protected boolean m_bInfoWindowToFront = true;
    protected Cursor m_cursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    protected Icon m_originalIcon = null;
    protected Icon m_selectedIcon = null;
    protected Vector m_infoFeatureSets = new Vector();
    protected Vector m_searchLayers = new Vector();
    protected Vector m_layerNames = new Vector();
    protected InfoFrame m_infoFrame = new InfoFrame(m_rb.getString("Info_Tool"));
    private transient Vector m_listeners = new Vector(); // not serializable
    private boolean m_bIncludeUnselectedLayers = true;

    public InfoMapTool()
    {
        super();
        m_originalIcon = IconHelper.create("/images/info.gif", getClass());
        m_selectedIcon = IconHelper.create("/images/infos.gif", getClass());
        putValue(Action.SMALL_ICON, m_originalIcon);
        putValue(Action.SHORT_DESCRIPTION, m_rb.getString("Info"));
        addInfoObtainedListener(m_infoFrame);
        // disabled until the map has layers
        setEnabled(false);
    }
    /**
     * Sets the selected state of the InfoMapTool.
     * @param b The new selected state.
     */
    public void setSelected(boolean b) throws PropertyVetoException
    {
        // fire the vetoable change
        fireVetoableChange("Selected", m_bSelected, b);
        // The veto check runs before any state changes, so a vetoed change leaves the flag, the
        // icon and the frame untouched.
        m_bSelected = b;
        if (m_bSelected)
            putValue(Action.SMALL_ICON, m_selectedIcon);
        else
            putValue(Action.SMALL_ICON, m_originalIcon);
        // fire property change
        this.firePropertyChange("Selected", new Boolean(!b), new Boolean(b));
        // display the info frame, if necessary
        m_infoFrame.setVisible(b && m_bInfoWindowVisible);
        // The frame is reset both when the tool is selected and when it is deselected.
        m_infoFrame.reset();
    }
    /**
     * Checks the selected state of the InfoMapTool.
     * @return true if the InfoMapTool is selected.
     */
    public boolean isSelected()
    {
        return m_bSelected;
    }
    /**
     * Sets the cursor for the InfoMapTool.
     * @param cursor The cursor to use for the InfoMapTool.
     */
    public void setCursor(Cursor cursor)
    {
        m_cursor = cursor;
    }
    /**
     * Returns the cursor used for the InfoMapTool.
     * @return The cursor of the InfoMapTool.
     */
    public Cursor getCursor()
    {
        return m_cursor;
    }
    /**
     * Determines the layers searched.
     * @return The search mode: search all layers, search only layers visible at the
     * current zoom, or search visible layers until the first one that returns results.
     */
    public SearchMode getSearchMode()
    {
        return m_searchMode;
    }
    /**
     * Sets the search mode and fires a property change event.
     * @param searchMode The search mode.
     * @see #getSearchMode()
     */
    public void setSearchMode(SearchMode searchMode)
    {
        // The previous mode is copied before the field is reassigned, so the change event carries
        // the old value rather than the new one twice.
        SearchMode old = new SearchMode(m_searchMode);
        m_searchMode = searchMode;
        firePropertyChange("SearchMode", old, m_searchMode);
    }
    /**
     * InfoWindowVisible determines whether the InfoMapTool automatically
     * displays its own InfoFrame to show the results of a search-by-point.
     * @param bVisible True if the info window should be visible.
     */
    public void setInfoWindowVisible(boolean bVisible)
    {
        boolean old = m_bInfoWindowVisible;
        m_bInfoWindowVisible = bVisible;
        // Listener registration follows the flag, so turning it off stops the frame from receiving
        // results. Adding again cannot register it twice.
        if (m_bInfoWindowVisible)
            addInfoObtainedListener(m_infoFrame);
        else
            removeInfoObtainedListener(m_infoFrame);

        firePropertyChange("InfoWindowVisible", new Boolean(old), new Boolean(m_bInfoWindowVisible));
    }
    /**
     * Returns whether or not the InfoFrame is set to visible.
     * @return true if the Info frame is visible, false otherwise.
     * @see #setInfoWindowVisible(boolean)
     */
    public boolean isInfoWindowVisible()
    {
        return m_bInfoWindowVisible;
    }
    /**
     * InfoWindowToFront determines whether the InfoMapTool automatically
     * brings its own InfoFrame to front after searching for information.
     * @param b True if the info window should be brought to front when searching.
     */
    public void setInfoWindowToFront(boolean b)
    {
        boolean old = m_bInfoWindowToFront;
        m_bInfoWindowToFront = b;
        firePropertyChange("InfoWindowToFront", new Boolean(old), new Boolean(m_bInfoWindowToFront));
    }
    /**
     * Returns whether or not the InfoFrame is set to automatically be brought to Front.
     * @return true if the Info frame is set to Front, false otherwise.
     * @see #setInfoWindowToFront(boolean)
     */
    public boolean isInfoWindowToFront()
    {
        return m_bInfoWindowToFront;
    }
    /**
     * Returns the InfoFrame object.
     * @return The info frame.
     */
    public JFrame getInfoFrame()
    {
        return m_infoFrame;
    }
    /**
     * Toggles the selected state of the tool.
     * @param ae The action event.
     */
    public void actionPerformed(ActionEvent ae)
    {
        // A veto thrown by setSelected is swallowed, and the selected state then stays as it was.
        try
        {
            // toggle the selected state
            this.setSelected(!this.isSelected());
        }
        catch (Exception e)
        {
        }
    }
/**
 * Adds an info obtained event listener, if it is not already registered.
 */
    public synchronized void addInfoObtainedListener(InfoObtainedListener l)
    {
        // This check makes registration idempotent. A duplicate entry would receive every event
        // twice.
        if (!m_listeners.contains(l))
            m_listeners.addElement(l);
    }

/**
 * Removes the info obtained listener.
 */
    public synchronized void removeInfoObtainedListener(InfoObtainedListener l)
    {
        if (m_listeners.contains(l))
            m_listeners.removeElement(l);
    }
    /**
     * Returns the first attribute of the first feature found at the event's 
     * location, searching the feature layers visible at the current zoom. 
     * Returns null if nothing is found or the search fails.
     * 
     * @param mme The MapMouseEvent; its source must be a VisualMapJ.
     * @return The tooltip text
     */
	public String getToolTipText(MapMouseEvent mme)
	{
    	String sResult = null;
    	FeatureSet fs = null;
        Object src = mme.getSource();
        // Any other source is rejected before the cast to VisualMapJ.
        if (!(src instanceof VisualMapJ))
            throw new IllegalArgumentException();
        MapJ mapJ = ((VisualMapJ)src).getMapJ();
        Iterator lit = mapJ.getLayers().iterator(LayerType.FEATURE);
        // Returns at once when the map has no feature layers.
        if (!lit.hasNext())
        {
            return null;
        }
    	try
    	{
            int iLyr = 0;
            // search each feature layer at the event's point
            while (lit.hasNext())
            {
                FeatureLayer fl = (FeatureLayer)lit.next();
                // only layers visible at the current zoom are searched
                if (fl.isVisibleAtCurrentZoom())
                {
            	    Vector fields = populateColumns(fl);
    			    QueryParams qp = new QueryParams(false, false, true, false, false, null);
                    fs = fl.searchAtPoint(fields, mapJ.transformScreenToNumeric(mme.getDoublePoint()), qp);
                    if (fs != null)
                    {
                        Feature f = fs.getNextFeature();
        		        // Only a feature with at least one attribute gives text. Otherwise the
        		        // search moves on to the next layer.
        		        if (f != null && f.getAttributeCount() != 0)
                		{
                    		sResult = f.getAttribute(0).getString();
                        	// The set is disposed and nulled before returning, so the finally
                        	// block does not dispose it a second time.
                        	fs.dispose();
                    		fs = null;
                    		return sResult;
                		}
                        fs.dispose();
                        fs = null;
                    }
                }
                iLyr++; 
            }
    	}
    	catch (Exception e)
    	{
    		// Any failure in the search yields no tooltip instead of propagating.
    		return null;
    	}
    	finally
    	{
    		try 
    		{
                if (fs != null)
                	fs.dispose();
            }
    		catch (Exception e) {}
        }
		return sResult;
	}
    /**
     * Attempts to populate the info frame with search results. 
     * When the search mode is FIRST_VISIBLE, the search stops at the first 
     * layer that returns features.
     * @param mme The MapMouseEvent.
     */
    public void mouseClicked(MapMouseEvent mme)
    {
        if (mme.isMetaDown())
            return;
        if (m_bInfoWindowToFront)
            m_infoFrame.toFront();
        
        // Disposing feature sets is important!
        Object src = mme.getSource();
        if (!(src instanceof VisualMapJ))
            throw new IllegalArgumentException();
        // The previous results are disposed and cleared before a new search. The event fired last
        // time holds these same Vectors, so its contents are lost here.
        int size = m_infoFeatureSets.size();
        for (int i = 0; i < size; i++)
        {
            FeatureSet fs = (FeatureSet)m_infoFeatureSets.elementAt(i);
            try
            {
                fs.dispose();
            }
            catch (Exception e)
            {
            }
        }
        m_layerNames.removeAllElements();
        m_infoFeatureSets.removeAllElements();
        m_searchLayers.removeAllElements();

        MapJ mapJ = ((VisualMapJ)src).getMapJ();
        FeatureSet fs = null;
        try
        {
            // get the point in numeric coordinates
            DoublePoint docPoint = mapJ.transformScreenToNumeric(mme.getDoublePoint());
                   
            // update the search layers
            updateSearchLayers(mapJ.getLayers());
    
            // search at point in each search layer
            Iterator it = m_searchLayers.iterator();
            while (it.hasNext())
            {
                FeatureLayer fl = (FeatureLayer)it.next();
                                
                Vector fields = populateColumns(fl);
                // Layers with no table info or no columns are skipped without being searched.
                if (fields == null || fields.size() <= 0)
                {
                    continue;
                }    
                    
               fs = fl.searchAtPoint(fields, docPoint, new QueryParams(false, false, true, false, false, null));
               if (fs != null)
               {
                  // wrap non-rewindable sets so they can be rewound
                  if (!(fs.isRewindable()))
                  {
                      // Wrapping lets the set be rewound after its first feature has been read to
                      // test for emptiness.
                      fs = new RewindableFeatureSet(fs);
                  }                     
                  // don't use an empty result set for info results
                  Feature f = fs.getNextFeature();
                  if (f == null)
                      fs.dispose();
                  if (f != null)
                  {
                      // The set is rewound so listeners see the feature that was just read.
                      fs.rewind();
                      m_layerNames.addElement(fl.getName());
                      m_infoFeatureSets.addElement(fs);
                      // In FIRST_VISIBLE mode only the first layer in iteration order that has
                      // results is reported.
                      if (m_searchMode.equals(SearchMode.FIRST_VISIBLE))
                          break;
                  }           
               }
               
            }    
            // notify listeners
            fireInfoObtainedEvent(new InfoObtainedEvent(this, m_layerNames, m_infoFeatureSets));
        }
        catch(Exception e)
        {
            // When a failure occurs, no event is fired, but the Vectors may already hold partial
            // results.
            e.printStackTrace();
        }
    }

    /**
     * MouseEntered
     * @param mme The MapMouseEvent.
     */
    public void mouseEntered(MapMouseEvent mme)
    {
    }
    /**
     * MouseExited
     * @param mme The MapMouseEvent.
     */
    public void mouseExited(MapMouseEvent mme)
    {
    }
    /**
     * MousePressed
     * @param mme The MapMouseEvent.
     */
    public void mousePressed(MapMouseEvent mme)
    {
    }
    /**
     * MouseReleased
     * @param mme The MapMouseEvent.
     */
    public void mouseReleased(MapMouseEvent mme)
    {
    }

    /**
     * MouseDragged
     * @param mme The MapMouseEvent.
     */
    public void mouseDragged(MapMouseEvent mme)
    {
    }

    /**
     * MouseMoved
     * @param mme The MapMouseEvent.
     */
    public void mouseMoved(MapMouseEvent mme)
    {
    }
/**
 * Returns the Vector of resultant featuresets from the last performed search.
 * @return The Vector of FeatureSet objects.
 */
    public Vector getFeatureSets()
    {
        return m_infoFeatureSets;
    }

/**
 * Update the vector holding all search layers. For FeatureLayers passed to this method 
 * using the Layers iterator, the searchability order will always match the layer ordering
 * Update once per search only. The layers are collected into a list of search layers.
 * The search layers are a subset of the layers in a MapJ, depending on the SearchMode
 * setting, and whether the map is zoomed past the Layer visibility maximum or minimum.
 */
    private void updateSearchLayers(Layers layers)
    {
        FeatureLayer fl = null;
        Iterator it = layers.iterator(LayerType.FEATURE);
        while (it.hasNext())
        {
            fl = (FeatureLayer)it.next();
            // The selectability filter applies before the search mode is checked.
            if (!m_bIncludeUnselectedLayers)
            {
                // if it's not selectable it doesn't participate in the search.
                if (!fl.isSelectable())
                {
                    continue;
                }
            }
            // Mode 1 adds every layer, and modes 0 and 2 add only layers visible at the current
            // zoom. Any other value adds nothing.
            switch (m_searchMode.getMode())
            {
                // search every layer
                case 1:
                    m_searchLayers.addElement(fl);
                    break;
                
                // search only layers visible at the current zoom
                case 0: 
                case 2:
                try
                {
                    // A failed visibility check skips only this layer.
                    if (fl.isVisibleAtCurrentZoom())
                        m_searchLayers.addElement(fl);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                    break;
            }
        }
    }
/**
 * Get as many COLUMNS as are in layer; null if the layer has no table info.
 */
    private Vector populateColumns(FeatureLayer fl) throws Exception
    {
        Vector fields = null;
        TableInfo ti = fl.getTableInfo();
        // The result is null when there is no table info. An empty Vector means the layer has zero
        // columns.
        if (ti!=null)
        {
            int nCols = ti.getColumnCount();
            fields = new Vector();
            for (int i = 0; i < nCols; i++)
                fields.addElement(ti.getColumnName(i));
        }            
        return fields;
    }

/**
 * Fires an info obtained event. In the event's constructor is the event source, 
 * InfoMapTool, the layerNames Vector of Strings, containing the names of 
 * FeatureLayers which returned results from the last search, and the
 * Vector of FeatureSets produced by the last search.
 */
    private void fireInfoObtainedEvent(InfoObtainedEvent ioe)
    {
        // auto-display frame
        if (m_bInfoWindowVisible && !m_infoFrame.isVisible())
            m_infoFrame.setVisible(true);
            
        // grab the listeners
        Vector v;
        synchronized (this)
        {
            // The listener list is cloned under the lock so listeners can add or remove themselves
            // during dispatch without disturbing this loop.
            v = (Vector)m_listeners.clone();
        }
        int size = v.size();
        for (int i = 0; i < size; i++)
        {
            ((InfoObtainedListener)v.elementAt(i)).infoObtained(ioe);
        }
    }
    /**
     * layersChange
     * @param lce The Layers change event.
     */
    public void layersChange(LayersChangeEvent lce)
    {
        // The tool is enabled only while the map has at least one layer of any type. The event
        // source must be a MapJ.
        setEnabled(((MapJ)lce.getSource()).getLayers().size() > 0);
    }
    /**
     * Get the value of IncludeUnselectedLayers.
     * @return IncludeUnselectedLayers - if true, include non selectable layers.
     * @see #setIncludeUnselectedLayers(boolean)
     */
    public boolean getIncludeUnselectedLayers()
    {
        return m_bIncludeUnselectedLayers;
    }
    /**
     * Set the value of IncludeUnselectedLayers.
     * @param v  Value to assign to IncludeUnselectedLayers. If true, any layer that is not 
     * selectable will participate in the search (default). If false, only includes 
     * in the search layers those layers which are selectable.
     */
    public void setIncludeUnselectedLayers(boolean v) 
    {
        this.m_bIncludeUnselectedLayers = v;
    }
}
