package com.zalberio.beans.tools;

import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.Layer;

import java.util.EventObject;

/**
* <B>Brief Description:</B><BR>
*  event object returned by <code>SelectionMapTool</code>.
* <BR>
*
* <B>Description:</B><BR>
* The <code>SelectionToolEvent</code> class is required to encapsulate the 
* information returned by a <code>SelectionToolListener</code>. Its contents 
* identify which <code>FeatureLayer</code> objects were impacted by the firing
* <code>SelectionTool</code>.
*
* @see com.zalberio.beans.tools.SelectionMapTool.SelectionToolSupport
* @see java.util.EventObject
* @see com.zalberio.mapj.FeatureLayer
*
*/
public class SelectionToolEvent extends EventObject
{
	/**
	* @serial array containing all layers impacted by the event
	*/
	protected Layer[]		m_layers;

	/**
	* @serial array containing the layers impacted by the event
	* it is serialized as part of the class and only Layers are
	* returned by the user of this object
	*/
	protected FeatureLayer[]	m_featLayers;

	/**
	* Create a new SelectionToolEvent instance
	* @param source Object instance creating this event
	* @param modifiedLayers array of layers containing selected features
	*/
	protected SelectionToolEvent(Object source, FeatureLayer[] modifiedLayers)
	{
		super(source);
		
		m_featLayers = modifiedLayers;
		// Each FeatureLayer is wrapped in a new Layer. If one wrap fails, the remaining entries of
		// m_layers stay null.
		m_layers = new Layer[modifiedLayers.length];
		try
		{
			for (int i = 0; i < m_featLayers.length; i++)
				m_layers[i] = new Layer(m_featLayers[i]);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	* Gets array of layers that were changed by the <code>SelectionToolEvent</code>.
	* @return Layer[] array of changed layers
	*/
	public Layer[] getChangedLayers()
	{
		return m_layers;
	}
	
	/**
	* Gets array of layers that were changed by the <code>SelectionToolEvent</code>.
	* @return FeatureLayer[] array of changed layers
	*/
	public FeatureLayer[] getModifiedLayers()
	{
		return m_featLayers;
	}
}
