package com.zalberio.mapj;

import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.xmlprot.mxtj.LayerUtils;

import javax.naming.Context;

import org.jdom.Element;

/**
 *
 * The LayersHelper class is a wrapper for layer methods that can be
 * called without firing LayersChanged events.
 */
public final class LayersHelper {

	protected Layers m_layers;

	public LayersHelper(Layers ml) {
		m_layers = ml;
	}

	/**
	 * Adds a layer; a layers changed event is fired only if requested.
	 *
	 */
	public AbstractLayer add(DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, boolean fire) throws Exception {
		// No name is given, so this adds the layer with a null dpID.
		return m_layers.addLayer(dataProviderRef, tableDescHelper, null, -1, fire);
	}

	public static AbstractLayer add(Layers layers, DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, String dpID, boolean fire) throws Exception {
		return layers.addLayer(dataProviderRef, tableDescHelper, dpID, -1, fire);
	}

	/**
	 * Adds a layer; a layers changed event is fired only if requested.
	 * It will take a layer and add it to this layers collection without validating it.
 	 */
	public void add(AbstractLayer abstractLayer, boolean fire) {
		// The layer is appended as given; no null checks are made and no factory is called.
		m_layers.addAndFire(abstractLayer, -1, fire);
	}

	/**
	 * Inserts a layer; a layers changed event is fired only if requested.
	 */
	public AbstractLayer insert(DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, int position, String dpID, boolean fire) throws Exception {
		return m_layers.addLayer(dataProviderRef, tableDescHelper, dpID, position, fire);
	}

	/**
	 * Inserts a named layer; a layers changed event is fired only if requested.
	 */
	public AbstractLayer insert(Context context, String resourceName, int pos, boolean fire) throws Exception {
		Element eLayer = LayerUtils.createNamedLayer(context, resourceName);
		// Unlike the public Layers methods, the context and name are not checked for null before
		// the lookup.
		return m_layers.addNamedLayer(eLayer, pos, fire);
	}

	/**
	 * Moves a layer; a layers changed event is fired only if requested.
	 */
	public void move(int from, int to, boolean fire) {
		m_layers.move(from, to, fire);
	}

	/**
	 * Removes a layer; a layers changed event is fired only if requested.
	 */
	public void remove(int position, boolean fire)
	{
		m_layers.remove(position, fire);
	}

	/**
	 * Removes a layer; a layers changed event is fired only if requested.
	 */
	public void remove(String dpID, boolean fire)
	{
		m_layers.remove(dpID, fire);
	}

	/**
	 * Removes all layers; a layers changed event is fired only if requested.
	 */
	public void removeAll(boolean fire) {
		m_layers.removeAll(fire);
	}

	/**
	 * This sends an UNSPECIFIED event with no layer, which suits a caller that made several silent
	 * changes and wants listeners to refresh once.
	 */
	public void fireUnspecifiedEvent() {
		m_layers.m_mapJ.m_layersChangeSupport.fireLayersChange(LayersChangeEvent.UNSPECIFIED, null);
	}
}
