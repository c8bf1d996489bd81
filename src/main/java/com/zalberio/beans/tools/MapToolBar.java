package com.zalberio.beans.tools;

import com.zalberio.beans.layercontrol.LayerControl;
import com.zalberio.beans.vmapj.VisualMapJ;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A JToolBar derived class which is specifically equated with the VisualMapJ with which it
 * is ultimately associated.
 * On its first <code>paint()</code>, the MapToolBar looks for a VisualMapJ among
 * the components of its parent container and adds its map tools, its LayerControl
 * and its other tools to that VisualMapJ.
 */

public class MapToolBar extends JToolBar implements Serializable
{
    private static final int INITIAL_SIZE = 20;
    private static final Insets m_insets = new Insets(1, 1, 1, 1);
    private Hashtable m_mapTools = new Hashtable(INITIAL_SIZE);
    private Hashtable m_tools = new Hashtable(INITIAL_SIZE);
    private Container m_parent = null;
    private LayerControl m_layerControl = null;
    private JButton m_layerControlButton = null;
/**
 * MapToolBar constructor. 
 * Autocreates default map tools: ZoomInMapTool2, ZoomOutMapTool, PanMapTool, RulerMapTool, InfoMapTool, LayerControl. 
 * By default, RolloverEnabled is set to TRUE.
 */
    public MapToolBar()
    {
      super();
	  putClientProperty("JToolBar.isRollover", Boolean.TRUE);
      add(new ZoomInMapTool2());
      add(new ZoomOutMapTool());
      add(new PanMapTool());
      add(new RulerMapTool());
      add(new InfoMapTool());
      add(new LayerControl());
    }
/**
 * Constructor for MapToolBar. Constructs the bar adding the map tools using setMapTools().
 * By default, RolloverEnabled is set to TRUE.
 * @param v The Vector of Action objects.
 */
    public MapToolBar(Vector v)
    {
    	// The cast selects the List constructor. Without it the call would resolve to this
    	// constructor.
    	this((List)v);
    }
    
    public MapToolBar(List list)
    {
      super();
	  putClientProperty("JToolBar.isRollover", Boolean.TRUE);
      setMapTools(list);
    }
/**
 * Override of add().
 * @param action The action to add.
 */
    public JButton add(Action action)
    {
        // JToolBar creates a JButton for an Action, which this cast relies on.
        JButton button = super.add(action);
        button.setMargin(m_insets);
        button.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
        // MapTool is tested first, so an action that is also a LayerControl is filed as a map
        // tool.
        if (action instanceof MapTool)
        {
            m_mapTools.put(action, button);
        }
        else if (action instanceof LayerControl)
        {
            // its a layer control. if we have a previous one, remove it.
            if (m_layerControl != null)
            {
                // Only one LayerControl is kept. Adding another removes the earlier button.
                removeLayerControl(m_layerControl);
            }
            m_layerControl = (LayerControl)action;
            m_layerControlButton = button;
        }
        else
        {
            m_tools.put(action, button);
        }
        return button;
    }
/**
 * Removes the specified MapTool from the toolbar.
 * @param tool The MapTool to remove.
 * @return True if the remove was successful.
 */
    public boolean removeMapTool(MapTool tool)
    {
        JButton button = (JButton)m_mapTools.remove(tool);
        boolean bRemoved = (button != null);
        if (bRemoved)
        {
            remove(button);
        }
        return bRemoved;
    }
    /**
     * Removes the specified LayerControl from the toolbar.
     * @param layerControl The LayerControl to remove.
     * @return True if the remove was successful.
     */
    public boolean removeLayerControl(LayerControl layerControl)
    {
        boolean bRemoved = false;
        if (m_layerControl != null && m_layerControl.equals(layerControl))
        {
            remove(m_layerControlButton);
            m_layerControlButton = null;
            m_layerControl = null;
            bRemoved = true;
        }
        return bRemoved;
    }
/**
 * Removes all task-specific map tool objects (that is, objects of types derived 
 * from MapTool), from the toolbar.
 */
    public void removeAllMapTools()
    {
        for (Enumeration e = m_mapTools.elements(); e.hasMoreElements();)
        {
            JButton button = (JButton)e.nextElement();
            remove(button);
        }
        // Only map tools are cleared. The layer control and the other tools stay.
        m_mapTools.clear();
    }
/**
 * Returns an enumerated list of the task-specific map tool objects:
 * derivatives of MapTool.
 * @return An Enumeration of the MapTool objects.
 */
    public Enumeration getMapTools()
    {
        return m_mapTools.keys();
    }
/**
 * Returns the LayerControl for the bar.
 * @return m_layerControl
 */
    public LayerControl getLayerControl()
    {
        return m_layerControl;
    }
/**
 * Resets the MapTools on the toolbar to be the list of  
 * those supplied. All map tools already present are 
 * removed first. 
 * if the list is empty, all task specific map tool objects are removed.
 * @param v The Vector of MapTool objects.
 */
    public void setMapTools(Vector v)
    {
    	// The cast selects the List overload. Without it this method would call itself.
    	setMapTools((List)v);
    }

    public void setMapTools(List list)
    {
        // A null list changes nothing. An empty list removes every map tool.
        if (list == null)
        {
            return;
        }
        removeAllMapTools();
        Iterator i = list.iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            // Items that are not both a MapTool and an Action are skipped.
            if (o instanceof MapTool && o instanceof Action)
                add((Action)o);
        }
    }
/**
 * Paint the component. On the first paint, the map tools, the layer control 
 * (if present) and the other tools are added to the VisualMapJ found in the 
 * parent container.
 */
    public void paint(Graphics g)
    {
    	super.paint(g);
    	// m_parent doubles as an "already attached" flag. It is set even when no VisualMapJ is
    	// found, so attachment is never retried.
    	if (m_parent == null)
    	{
    		m_parent = getParent();
    		VisualMapJ vmj = locateVisualMapJ();
    		if (vmj != null)
    		{
    			Enumeration e = m_mapTools.keys();
    			while (e.hasMoreElements())
    				vmj.add(((MapTool)e.nextElement()));
    				
 				// layer control may not be set
   				if (m_layerControl != null)
   				{
   					try
  					{
   						// A failure to attach the layer control is ignored so the other tools
   						// still get attached.
   						m_layerControl.setVisualMapJ(vmj);
   					}
   					catch (Exception e1)
   					{
   					}
 				}

				// The other tools are attached after the map tools and the layer control.
				e = m_tools.keys();
				while (e.hasMoreElements())
				{
					vmj.add(((AbstractAction)e.nextElement()));
				}
    		}
    	}
    }
/**
 * Upon paint (which occurs when the bean is added to form), 
 * locate the VisualMapJ object among the parent's components.
 */
    protected VisualMapJ locateVisualMapJ()
    {
    	// Only direct children of the parent are searched, and the first VisualMapJ found is used.
    	Container parent = m_parent;
    	Component[] children = parent.getComponents();

		int iLen = children.length;
		for (int i = 0; i < iLen; i++)
		{
			if (children[i] instanceof VisualMapJ)
				return (VisualMapJ)children[i];
		}
		return null;
    }
}
