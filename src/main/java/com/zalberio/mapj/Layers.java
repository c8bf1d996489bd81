package com.zalberio.mapj;

import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.util.Verify;
import com.zalberio.xmlprot.mxtj.LayerUtils;
import com.zalberio.xmlprot.mxtj.MDFLoader;
import com.zalberio.xmlprot.mxtj.MapPersistenceResolver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;

import org.jdom.Document;
import org.jdom.Element;

/**
 *
 * Layers encapsulates a list of layer objects, thus providing a collection
 * to which layers can be added and managed.
 * <p>
 * Using <tt>insert()</tt> or <tt>move()</tt> changes the position of a layer
 * within the collection.
 * <p>
 * Use the methods that accept a <tt>Context</tt> object or String properties
 * to specify a named layer and its data source.
 *
 */
public class Layers implements Serializable {

	/**
	 * The internal list of layers
	 */
	protected List	m_layers;

	protected MapJ m_mapJ = null;
	private int m_wmsLayerCount = 0;

	Layers(MapJ p) {
		m_mapJ = p;
		m_layers = new ArrayList();
	}

//////////////////// Add and create Map Definition /////////////////////////////////////

	/**
	 * A unified method to allow the addition of either a map definition or a geoset.
	 */
	protected void addMapDefinition(InputStream is, String fileName, String pathName, int position, String tempTableName, boolean fire) throws Exception {
		// The mark lets the stream be rewound after the header probe; 20 bytes covers the whole
		// header read below.
		BufferedInputStream bis = new BufferedInputStream(is);
		bis.mark(20);
		// Could be a map definition or a geoset; read a short header to decide.
		byte[] headerBuffer = new byte[20];
		// A single read may return fewer than 20 bytes; unread slots stay zero and the prefix test
		// below still works on what arrived.
		bis.read(headerBuffer);

		// Upper-casing makes the geoset test case-insensitive, so a header such as "!geoset" is
		// also recognised.
		String header = new String(headerBuffer).toUpperCase();

		// On the geoset branch the stream is also reset, so the header bytes already read are
		// passed on to the geoset parser.
		if(header.startsWith("!GEOSET")){
			// stream is a geoset
			bis.reset();
			addGeoset(bis, fileName, tempTableName);
		}else{
			// Rewinding is required here because the XML parser must see the document from its
			// first byte.
			bis.reset();
			// stream is a map definition
			addMapDefinition(bis);
		}
	}

	/**
	 * Load the layers of the named XML Map Definition file and
	 * add them to the Map.
	 *
	 * @param fileName The name of the XML Map Definition File from which
	 *                 the layers will be loaded.
	 *
	 * @throws Exception If an Exception occurs during reading or parsing the
	 *                      Map Definition File.
	 */
	public void addMapDefinition(String fileName) throws Exception {
		FileInputStream fis = new FileInputStream(fileName);
		addMapDefinition(fis);
		// The stream is closed only when loading succeeds; an exception from the load leaves it
		// open.
		fis.close();
	}

	/**
	 * Load the layers from the InputStream of an XML Map Definition
	 * and add them to the Map.
	 *
	 * Note: Caller is responsible for closing the InputStream.
	 *
	 * @param stream The InputStream from which to read the XML Map Definition.
	 *
	 * @throws Exception If an Exception occurs during reading or parsing the
	 *                      Map Definition.
	 */
	public void addMapDefinition(InputStream stream) throws Exception {
		addMapDefinition(stream, true);
	}

	/**
	 * Loads the layers of a map definition; any failure is rethrown as a RuntimeException.
	 */
	protected void addMapDefinition(InputStream stream, boolean fire) throws Exception {
		MDFLoader loader = new MDFLoader();
		try {
			Document doc = loader.getDocument(stream, false);
			Element eMapDefinition = doc.getRootElement();
			Element eLayers = eMapDefinition.getChild("MapDefinitionLayerList");
			MapPersistenceResolver.loadLayers(this, eLayers, null);
		} catch(Exception e) {
			// Any parse or load failure is wrapped, so callers see a RuntimeException rather than
			// the checked cause.
			throw new RuntimeException(e);
		}

		if(fire) {
			m_mapJ.m_layersChangeSupport.fireLayersChange(LayersChangeEvent.MAPDEF_ADDED,null);
		}
	}

	/**
	 * A factory method that creates a new Geoset as a MapJ Layer and adds
	 * it to a MapJ instance.
	 */
	public void addGeoset(String path, String fileName, String tableName) throws Exception {
		FileInputStream is = new FileInputStream( path );
		addGeoset(is, fileName, tableName);
		// As with map definitions, the file is closed only on success.
		is.close();
	}

	/**
	 * A factory method that creates a new Geoset as a MapJ Layer and adds
	 * it to a MapJ instance.
	 *
	 * Note: Caller is responsible for closing the InputStream.
	 *
	 * @throws java.lang.Exception If an error occurs during reading or parsing
	 */
	public void addGeoset(InputStream is, String fileName, String tableName) throws Exception {
		addGeoset(is, fileName, tableName, true);
	}

	protected void addGeoset(InputStream is, String fileName, String tableName, boolean fire) throws Exception {
		BufferedReader rdr = new BufferedReader(new InputStreamReader(new BufferedInputStream(is)));
		// The parser is given the MapJ rather than this collection, so layers reach the map
		// through it.
		GeosetParser.parseGeoset(m_mapJ, rdr, fileName, null, 0, tableName, false);

		if(fire) {
			m_mapJ.m_layersChangeSupport.fireLayersChange(LayersChangeEvent.MAPDEF_ADDED,null);
		}
	}

//////////////////// Layer Add, Insert and Remove //////////////////////////////////////////

	/**
	 * Add a layer to the Layers collection
	 *
	 * @return the new layer.
	 *
	 * @param dataProviderRef the data provider reference.  See the mapinfo.dp package
	 * @param tableDescHelper the table description.        See the mapinfo.dp package
	 * @param dpID            a string identifying the layer
	 *
	 */
	public AbstractLayer addLayer(DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, String dpID) throws Exception {
		return addLayer(dataProviderRef, tableDescHelper, dpID, -1, true);
	}

	/**
     * Insert a layer into the Layers collection
     *
	 * <p>Inserting a layer between other layers causes the index of
	 * all layers at or after <tt>position</tt> to be incremented by 1.
	 *
	 * Thus, if you inserted a layer at position 2 in a Layers collection that
	 * contained 5 layers; the layer that was previously at index 2 now occupies
	 * the position at index 3; the previous layer at index 3 is now index 4; and
	 * the previous layer at index 4 is now at index 5.
     *
	 * @return the new layer.
     *
	 * @param dataProviderRef the data provider reference. See the mapinfo.dp package
	 * @param tableDescHelper the table description.        See the mapinfo.dp package
	 * @param position        an integer to index the layers collection
	 * @param dpID            a string identifying the layer
     *
	 */
	public AbstractLayer insertLayer(DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, int position, String dpID) throws Exception {
		return addLayer(dataProviderRef, tableDescHelper, dpID, position, true);
	}

	/**
	 * Common method to create and add a layer.
	 */
	protected AbstractLayer addLayer(DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, String dpID, int position, boolean fire) throws Exception {

		// Both checks run before the factory is called, so a null argument adds nothing and fires
		// no event.
		Verify.notNull(dataProviderRef, "dpRef");
		Verify.notNull(tableDescHelper, "tdHelper");

		AbstractLayer abstractLayer = LayerFactory.createLayer(m_mapJ, dataProviderRef, tableDescHelper, dpID);
		addAndFire(abstractLayer, position, fire);

		return abstractLayer;
	}

	/**
	 * Add a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param context      The JNDI context
	 * @param resourceName The MDF Layer name
	 */
	public AbstractLayer addNamedLayer(Context context, String resourceName) throws Exception {
		Verify.notNull(context, "context");
		Verify.notNull(resourceName, "resourceName");

		Element eLayer = LayerUtils.createNamedLayer(context, resourceName);
		return addNamedLayer(eLayer, -1, true);
	}

	/**
	 * Add a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param providerURL  The JNDI URL
	 * @param cxtFactory   The JNDI Context Factory
	 * @param resourceName The MDF Layer name
	 *
	 */
	public AbstractLayer addNamedLayer(String providerURL, String cxtFactory, String resourceName) throws Exception {
		Verify.notNull(providerURL, "providerURL");
		Verify.notNull(resourceName, "resourceName");

		Element eLayer = LayerUtils.createNamedLayer(providerURL, cxtFactory, resourceName);
		return addNamedLayer(eLayer, -1, true);
	}

	/**
	 * Inserts a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param context      The JNDI context
	 * @param resourceName The MDF Layer name
	 * @param pos          The insertion position
	 */
	public AbstractLayer insertNamedLayer(Context context, String resourceName, int pos) throws Exception {

		Verify.notNull(context, "context");
		Verify.notNull(resourceName, "resourceName");

		Element eLayer = LayerUtils.createNamedLayer(context, resourceName);
		return addNamedLayer(eLayer, pos, true);
	}

	/**
	 * Inserts a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param providerURL  The JNDI URL
	 * @param cxtFactory   The JNDI Context Factory
	 * @param resourceName The MDF Layer name
	 * @param pos          The insertion position
	 *
	 */
	public AbstractLayer insertNamedLayer(String providerURL, String cxtFactory, String resourceName, int pos) throws Exception {
		Verify.notNull(providerURL, "providerURL");
		Verify.notNull(resourceName, "resourceName");

		Element eLayer = LayerUtils.createNamedLayer(providerURL, cxtFactory, resourceName);
		return addNamedLayer(eLayer, pos, true);
	}

	/**
	 * Named layer elements are wrapped in a MapDefinitionLayer element before being handed to the
	 * shared loader.
	 */
	protected AbstractLayer addNamedLayer(Element eLayer, int pos, boolean fire) throws Exception {
		Element eMapDefinitionLayer = new Element("MapDefinitionLayer");
		eMapDefinitionLayer.addContent(eLayer);
		return LayerUtils.addLayer(this, eMapDefinitionLayer, pos, fire);
	}

	// following methods are for deprecated add/insert methods.

	/**
	 * Add a layer to the Layers collection
	 *
	 * @return a new Layer.
	 *
	 * @param dataProviderRef the data provider reference.  See the mapinfo.dp package
	 * @param tableDescHelper the table description.        See the mapinfo.dp package
	 * @param dpID            a string identifying the layer
	 *
	 */
	public Layer add(DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, String dpID) throws Exception {
		Layer layer = LayerFactory.createLegacyLayer(m_mapJ, dataProviderRef, tableDescHelper, dpID);

		addAndFire(layer, -1, true);

		return layer;
	}

	/**
	 * Insert a layer into the Layers collection
	 *
	 * <p>Inserting a layer between other layers causes the index of
	 * all layers at or after <tt>position</tt> to be incremented by 1.
	 *
	 * Thus, if you inserted a layer at position 2 in a Layers collection that
	 * contained 5 layers; the layer that was previously at index 2 now occupies
	 * the position at index 3; the previous layer at index 3 is now index 4; and
	 * the previous layer at index 4 is now at index 5.
	 *
	 * @return a new Layer.
	 *
	 * @param dataProviderRef the data provider reference. See the mapinfo.dp package
	 * @param tableDescHelper the table description.        See the mapinfo.dp package
	 * @param position        an integer to index the layers collection
	 * @param dpID            a string identifying the layer
	 *
	 */
	public Layer insert(DataProviderRef dataProviderRef, TableDescHelper tableDescHelper, int position, String dpID) throws Exception {
		Layer layer = LayerFactory.createLegacyLayer(m_mapJ, dataProviderRef, tableDescHelper, dpID);

		addAndFire(layer, position, true);

		return layer;
	}

	/**
	 * Add a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param context      The JNDI context
	 * @param resourceName The MDF Layer name
	 *
	 */
	public Layer add(Context context, String resourceName) throws Exception {

		Element eLayer = LayerUtils.createNamedLayer(context, resourceName);
		return addLegacyNamedLayer(eLayer, -1, true);
	}

	/**
	 * Add a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param providerURL  The JNDI URL
	 * @param cxtFactory   The JNDI Context Factory
	 * @param resourceName The MDF Layer name
	 *
	 */
	public Layer add(String providerURL, String cxtFactory, String resourceName) throws Exception {

		Element eLayer = LayerUtils.createNamedLayer(providerURL, cxtFactory, resourceName);
		return addLegacyNamedLayer(eLayer, -1, true);
	}

	/**
	 * Inserts a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param context      The JNDI context
	 * @param resourceName The MDF Layer name
	 * @param pos          The insertion position
	 *
	 */
	public Layer insert(Context context, String resourceName, int pos) throws Exception {

		Element eLayer = LayerUtils.createNamedLayer(context, resourceName);
		return addLegacyNamedLayer(eLayer, pos, true);
	}

	/**
	 * Inserts a named layer to the Layers collection.  This method allows access to
	 * named layers defined in the Map Definition Layer
	 *
	 * @param providerURL  The JNDI URL
	 * @param cxtFactory   The JNDI Context Factory
	 * @param resourceName The MDF Layer name
	 * @param pos          The insertion position
	 *
	 */
	public Layer insert(String providerURL, String cxtFactory, String resourceName, int pos) throws Exception {

		Element eLayer = LayerUtils.createNamedLayer(providerURL, cxtFactory, resourceName);
		return addLegacyNamedLayer(eLayer, pos, true);
	}

	/**
	 * The layer is added to the collection before its type is checked, so a non-feature layer
	 * stays added even though this method then throws.
	 */
	protected Layer addLegacyNamedLayer(Element eLayer, int pos, boolean fire) throws Exception {
		Element eMapDefinitionLayer = new Element("MapDefinitionLayer");
		eMapDefinitionLayer.addContent(eLayer);

		AbstractLayer abstractLayer = LayerUtils.addLayer(this, eMapDefinitionLayer, pos, fire);

		Layer layer = null;

		if (abstractLayer instanceof FeatureLayer) {
			layer = new Layer((FeatureLayer) abstractLayer);
		} else {
			throw new IllegalArgumentException("Can't add a named analysis layer via deprecated add/insert methods.");
		}

		return layer;
	}

	/**
	 * Remove a layer from the Layers collection
	 *
	 * @param pos The index into the layers collection
	 *
	 */
	public void remove(int pos) {
		remove(pos, true);
	}

	/**
	 * Remove a layer from the Layers collection by name
	 *
	 * @param dpID the name of the layer to remove
	 *
	 */
	public void remove(String dpID) {
		remove(dpID, true);
	}

	/**
	 * Removes all layers from the Layers collection
	 *
	 */
	public void removeAll() {
		removeAll(true);
	}

	/**
	 * Move a layer from one position in the Layers collection to another position
	 *
	 * @param from The index of the layer to move
	 * @param to   The index where the layer should be repositioned
	 *
	 */
	public void move(int from, int to) {
		move(from, to, true);
	}

	/**
	 * @return the size of the layers collection
	 */
	public int size() {
		return m_layers.size();
	}

	/**
	 * Find the index of a layer in the Layers collection
	 *
	 * @param name The layer name
	 *
	 * @return The index of the layer, or -1 if there is no such layer
	 */
	public int indexOf(String name) {
		// The index counts every layer, because the iterator uses LayerType.ALL, so it matches
		// positions used by get(int).
		int index = 0;
		AbstractLayer layer = null;
		Iterator layerIterator = iterator(LayerType.ALL);

		while (layerIterator.hasNext())
		{
			layer = (AbstractLayer) layerIterator.next();
			// Names are compared case-insensitively and the first match wins; a null name throws
			// NullPointerException.
			if (name.equalsIgnoreCase(layer.getName())) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * @return the layer at <tt>pos</tt> in the Layers collection
	 */
	public AbstractLayer get(int pos) {
		return (AbstractLayer) m_layers.get(pos);
	}

	/**
	 * Get the layer at <tt>pos</tt> for the <tt>LayerType</tt>.
	 *
	 * @param pos the position of the layer to get.  The position is relative
	 * to the position of layers of the requested type, not their position
	 * within the Layers collection.
	 * @param layerType the type of Layer (Abstract, Feature or Analysis)
	 * @return the requested layer
	 * @throws IndexOutOfBoundsException if <tt>pos</tt> is negative or not less
	 * than the number of layers of the requested type
	 */
	public AbstractLayer get(int pos, LayerType layerType) {

		if (pos < 0) {
			throw new IndexOutOfBoundsException("pos must be greater than or equal to 0.");
		}

		Iterator layerIterator = iterator(layerType);
		int currentPosition = 0;

		// Earlier layers of the type are skipped until the counter reaches pos. For example, with
		// pos 2 two layers are skipped and the third is returned.
		while (layerIterator.hasNext() && currentPosition <= pos) {
			if (currentPosition >= pos) {
				return (AbstractLayer) layerIterator.next();
			} else {
				layerIterator.next();
			}
			currentPosition++;
		}
		throw new IndexOutOfBoundsException("pos must be less than the number of layers of the requested type.");
	}

	/**
	 * Get the layer with the name "dpID"
	 * @return The layer with name "dpID" or null if there is no such layer
	 */
	public AbstractLayer get(String dpID) {
		return get(dpID, LayerType.ALL);
	}

	/**
	 * Get the layer of type <tt>layertype</tt> with the
	 * name "dpID"
	 * @param dpID The name of the layer to return
	 * @param layerType the type of Layer (Abstract, Feature or Analysis)
	 * @return The layer requested or null if there is no such layer
	 */
	public AbstractLayer get(String dpID, LayerType layerType)
	{
		AbstractLayer layer = null;
		Iterator layerIterator = iterator(layerType);

		while (layerIterator.hasNext())
		{
			layer = (AbstractLayer) layerIterator.next();
			// Matching is case-insensitive and returns the first match in collection order.
			if (dpID.equalsIgnoreCase(layer.getName()))
			{
				return layer;
			}
		}
		return null;
	}

	/**
	 * Get an iterator over the collection of layers. The iterator returns abstract layers of requested
	 * type
	 * @return An iterator over the collection of layers
	 */
	public Iterator iterator(LayerType type)
	{
		return new LayerTypeIterator(m_layers.iterator(), type);
	}

	public Layer elementAt(int pos) {
		// The position counts feature layers only, not all layers in the collection.
		return new Layer((FeatureLayer) get(pos, LayerType.FEATURE));
	}

	public Layer getLayer(String dpID)
	{
		FeatureLayer layer = (FeatureLayer) get(dpID, LayerType.FEATURE);
		return layer != null ? new Layer(layer) : null;
	}

	/**
	 * The position is an offset among feature layers; the name search starts there. For example,
	 * with position 1 the first feature layer is skipped even when its name matches.
	 */
	public Layer getLayer(String dpID, int position) {
		int pos = 0;

		Iterator layerIterator = iterator(LayerType.FEATURE);
		while (layerIterator.hasNext()) {
			if (pos < position) {
				layerIterator.next();
			} else {
				FeatureLayer layer = (FeatureLayer) layerIterator.next();
				if (dpID.equalsIgnoreCase(layer.getName()))
				{
					return new Layer(layer);
				}
			}
			pos++;
		}
		return null;
	}

	/**
	 * Make a deep copy of this Layers collection
	 *
	 * @return Clone
	 */
	public Object clone() {
		// The copy shares the same MapJ, and layers are added without firing events.
		Layers layers = new Layers(m_mapJ);
		for (int i = 0; i < m_layers.size(); i++) {
			try {
				layers.addAndFire(((AbstractLayer)(m_layers.get(i))).getCopy(), -1, false);
			} catch (Exception e) {e.printStackTrace();}
		}
		return layers;
	}

	/**
	 * Common method to call when adding a layer.
	 *
	 * Fires a LayerAdded event if requested.
	 */
	protected void addAndFire(AbstractLayer abstractLayer, int position, boolean fire) {

		// WMS layers are recognised by the class name of their table description helper, so
		// renaming that class would stop them being counted.
		if (abstractLayer instanceof FeatureLayer &&
			((FeatureLayer) abstractLayer).getTableDescHelper().getClass().getName().equals(
					"com.zalberio.dp.wms.WMSRasterTableDescHelper") )
		{
			m_wmsLayerCount++;

			// Only the change from zero to one WMS layer invalidates the screen coordinate system;
			// later WMS layers do not.
			if (m_wmsLayerCount == 1) {
				// invalidate the projection because we just added our first wms layer.

				m_mapJ.invalidateScreenCoordSys();
			}
		}

		// A position of -1 means append; any other position out of range makes the list throw
		// before the event fires.
		if (position == -1) {
			m_layers.add(abstractLayer);
		} else {
			m_layers.add(position, abstractLayer);
		}

		if(fire) {
			m_mapJ.m_layersChangeSupport.fireLayersChange(LayersChangeEvent.LAYER_ADDED, abstractLayer);
        }
	}

	protected void move(int from, int to, boolean fire) {

		// Both indices must lie within the current list; an empty list rejects every move.
		int maxIndex = m_layers.size() - 1;
		if (from < 0 || to < 0 || from > maxIndex || to > maxIndex) {
			throw new IllegalArgumentException();
		}

		AbstractLayer li = get(from);
		// Removing first shifts later indices down, so "to" is read against the shortened list.
		// For example, moving from 0 to 2 among 3 layers ends with the layer last.
		m_layers.remove(from);
		m_layers.add(to, li);

		if(fire) {
			m_mapJ.m_layersChangeSupport.fireLayersChange(LayersChangeEvent.LAYER_MOVED, li);
		}
    }

	protected void remove(int pos, boolean fire) {
		AbstractLayer li = (AbstractLayer) m_layers.get(pos);

		remove(li, fire);
	}

	protected void remove(String dpID, boolean fire) {
		// An unknown name yields null, which the list fails to find, so nothing is removed and no
		// event fires.
		AbstractLayer layer = get(dpID);

		remove(layer, fire);
	}

	private void remove(AbstractLayer abstractLayer, boolean fire) {

		// Events and WMS bookkeeping run only when the layer was really in the list.
		boolean removed = m_layers.remove(abstractLayer);
		if(removed) {

			// Checking for WMS layers first keeps the counter from going below zero.
			if (wmsLayersPresent() &&
				abstractLayer instanceof FeatureLayer &&
				((FeatureLayer) abstractLayer).getTableDescHelper().getClass().getName().equals(
						"com.zalberio.dp.wms.WMSRasterTableDescHelper") )
			{
				m_wmsLayerCount--;

				// The coordinate system is invalidated only when the last WMS layer leaves.
				if (!wmsLayersPresent()) {
					m_mapJ.invalidateScreenCoordSys();
				}
			}

			if(fire) {
				m_mapJ.m_layersChangeSupport.fireLayersChange(LayersChangeEvent.LAYER_REMOVED, abstractLayer);
			}
		}
	}

	protected void removeAll(boolean fire) {

		// An empty collection is left alone and fires no event.
		if(m_layers.isEmpty() == false) {

			// The counter is reset before clearing so the coordinate system is invalidated once,
			// only if WMS layers were present.
			if (wmsLayersPresent()) {
				m_wmsLayerCount = 0;
				m_mapJ.invalidateScreenCoordSys();
			}

			m_layers.clear();

			if(fire) {
				m_mapJ.m_layersChangeSupport.fireLayersChange(LayersChangeEvent.LAYERS_REMOVED, null);
			}
		}
	}

	public boolean wmsLayersPresent() {
		return m_wmsLayerCount != 0;
	}

}
