/*
 * Fills a combo box from a layer iterator with only the DataLayer instances that pass
 * ToolsUtil.isSearchableLayer. When none qualify, it shows the single NO_LAYERS text entry and
 * records that in m_bEmpty.
 */
package com.zalberio.beans.util;

import com.zalberio.beans.tools.ToolsUtil;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.DataLayer;

import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

/**
 * A ComboBox listing the searchable data layers of a layer iterator.
 * Shows a "no layers" entry when there are none.
 */
public class LayersComboBox extends JComboBox
{
	private static final ResourceBundle m_rb = 
		ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

	private final static boolean DEFAULT_INCLUDE_RASTERS = false;
	private static final String NO_LAYERS = m_rb.getString("no_layers");
	/**
	 * True only while the list holds just the NO_LAYERS placeholder; isEmpty reports this because
	 * getItemCount alone would return 1.
	 */
	private boolean m_bEmpty=false;
	
	public LayersComboBox(Iterator layers)
	{
		this(layers, DEFAULT_INCLUDE_RASTERS);
	}
	 
	public LayersComboBox(Iterator layers, boolean bIncludeRasters)
	{
		super();
		setLayers(layers, bIncludeRasters);
	}

	public LayersComboBox()
	{
		super();
	}
	
	public void setLayers(Iterator layers, boolean bIncludeRasters)
	{
		// Items and the flag are cleared first, so each call replaces the previous list instead of
		// appending to it.
		removeAllItems();
		m_bEmpty=false;
		AbstractLayer layer;
		while (layers.hasNext())
		{
			layer = (AbstractLayer)layers.next();
			if (layer instanceof DataLayer)
				if (ToolsUtil.isSearchableLayer((DataLayer)layer, bIncludeRasters))
					addItem(layer);
		}
		
		if (getItemCount()==0)
		{
			addItem(NO_LAYERS);
			m_bEmpty=true;
		}
	}
	
	public void setLayers(Iterator layers)
	{
		setLayers(layers, DEFAULT_INCLUDE_RASTERS);
	}
	
	public boolean isEmpty()
	{
		return m_bEmpty;
	}
}
