/*
 * Converts map layers to and from JDOM XML. On the writing side, one builder makes a
 * MapDefinitionLayer element for saving a map definition and another makes a MapImageRequestLayer
 * element for rendering. For each layer the writer picks a named-resource reference, an annotation
 * feature set, or query and connection elements, then adds style, label and theme children, mostly
 * built by MapCommonElements. On the reading side, addLayer resolves any named resource, builds a
 * data provider reference and table description from the XML, and puts the layer into a Layers
 * collection. It then applies visibility, selectability, themes, labels, query builder and
 * application data read from the same element. The engine-XML variants filter themes and labels by
 * the map's current zoom, while the persistence variants write every theme.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.Feature;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.analysis.AnalysisTableDescHelper;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.QueryBuilder;
import com.zalberio.dp.jdbc.SpatialQueryDef;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.mapj.Layer;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.LayersHelper;
import com.zalberio.mapj.MXJLog;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.TypicalAction;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataProviderMapper;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerEx;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerImpl;
import com.zalberio.xmlprot.mxtj.qbxmlhandlers.QueryBuilderMapper;
import com.zalberio.xmlprot.mxtj.qbxmlhandlers.QueryBuilderXMLHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;

import org.jdom.Element;

/**
 * Holds only static methods; every method takes the layer, element or map it works on as an
 * argument and keeps no state between calls.
 */
public final class LayerUtils {

    /**
     * Initial capacity of the list that collects filtered themes in the zoom-aware
     * createFeatureThemeList; it only sizes the ArrayList and puts no limit on how many themes are
     * kept.
     */
    private static final int DEFAULT_IMAGE_RENDER_SIZE = 23;

    /**
     * Passes null as the geometry SRS name to the full overload, which hands it on to the query
     * and connection builders.
     */
    public static Element createMapPersistenceLayer(AbstractLayer layer, int level, int numberOfLayers,boolean createNamedLayer) throws Exception
    {
    	return createMapPersistenceLayer(layer, level, numberOfLayers, createNamedLayer, null);
    }

    /**
     * Writes Level and Name attributes first, then optional visibility constraints and layer
     * conditions, then either a NamedMapLayer reference or the layer's own data, and application
     * data last. Returns null, dropping the partly built root, for an annotation layer whose table
     * info is null.
     */
    public static Element createMapPersistenceLayer(AbstractLayer layer, int level,
			int numberOfLayers, boolean createNamedLayer, String geometrySRSName) throws Exception {
    	Element root = new Element("MapDefinitionLayer");
        root.setAttribute("Level", String.valueOf(level));
        root.setAttribute("Name", layer.getName());

        Element visibilityConstraints = MapCommonElements.createVisibilityConstraints(
                layer.getVisibilityConstraints());
        if (visibilityConstraints != null) {
            root.addContent(visibilityConstraints);
        }

        // Kept as a possibly-null reference so the feature-only steps below can be skipped for
        // data and analysis layers without casting again.
        FeatureLayer theFeatureLayer = (layer instanceof FeatureLayer) ? FeatureLayer.class.cast(layer):null;
        
        if(theFeatureLayer != null){
        	Element layerConditions = createLayerConditions((FeatureLayer)layer);
        	if(layerConditions != null) {
        		root.addContent(layerConditions);
        	}
        }
        
        // if the layer has a resource name, then create an include
        // resource element instead of the layer data
        if (createNamedLayer && layer.getResourceName() != null &&
                !layer.namedLayerChanged()) {
            // Only taken when createNamedLayer is true and namedLayerChanged() is false; addLayer
            // passes false here so that it gets the full definition even for a named layer.
            root.addContent(createNamedLayer(layer));
        }
        else {
        	// Every layer that reaches this branch must be a DataLayer, otherwise the cast throws
        	// ClassCastException.
        	DataLayer dataLayer = DataLayer.class.cast(layer);
            TableInfo tableInfo = dataLayer.getTableInfo();
            
            if(theFeatureLayer != null && theFeatureLayer.isAnnotationLayer()){
            	if(tableInfo == null) return null;
            	Element annLayer = new Element("AnnLayer");
            	annLayer.addContent(MapCommonElements.createAnnotationFeatureSet(theFeatureLayer));
            	root.addContent(annLayer);
            }else{
                // Non-annotation layers get Query, an optional QueryBuilder, Connection and
                // PrimaryKey, in that order.
                root.addContent(MapCommonElements.createQuery(dataLayer,geometrySRSName));
                Element queryBuilder = createQueryBuilder(dataLayer);
                if (queryBuilder != null) {
                    root.addContent(queryBuilder);
                }
                root.addContent(MapCommonElements.createConnection(dataLayer,geometrySRSName));
                root.addContent(MapCommonElements.createPrimaryKey(tableInfo));
            }
            
            if(theFeatureLayer != null){
		        Element featureGeometry = createFeatureGeometry(theFeatureLayer);
		        if (featureGeometry != null) {
		            root.addContent(featureGeometry);
		        }
		        
		        // Label order counts down with level, so lower levels get higher values: with 5
		        // layers, level 1 gives (5+1-1)*10 = 50 and level 5 gives 10.
		        Element textLabels = createTextLabels(theFeatureLayer, (numberOfLayers + 1 -level) * 10, theFeatureLayer.getLabelProperties());
		        if (textLabels != null) {
		            root.addContent(textLabels);
		        }
            	
            }else if (layer instanceof AnalysisLayer){
                // Analysis layers carry their analysis properties instead of feature style and
                // labels.
                root.addContent(AnalysisLayerHandler.publishAnalysisLayerProperties(
                            ((AnalysisLayer) layer).getAnalysisProperties()));
            }
            
        }
        // Application data is appended in both the named and the full case, so it survives a round
        // trip through addLayer either way.
        Element applicationData = createApplicationData(layer);

        if (applicationData != null) {
            root.addContent(applicationData);
        }

        return root;
	}

	/**
	 * Defaults to writing a NamedMapLayer reference when the layer has an unchanged resource name.
	 */
	public static Element createMapPersistenceLayer(AbstractLayer layer,
			int level, int numberOfLayers) throws Exception {
		return createMapPersistenceLayer(layer, level, numberOfLayers, true);
	}
	
	public static Element createMapPersistenceLayer(AbstractLayer layer,
			int level, int numberOfLayers, String geometrySRSName) throws Exception {
		return createMapPersistenceLayer(layer, level, numberOfLayers, true, geometrySRSName);
	}

	/**
	 * Builds the element the rendering side needs for the map's current view: query layers get a
	 * query narrowed to the map bounds, and themes and labels are filtered by the map's zoom.
	 */
	public static Element createImageRequestLayer(AbstractLayer mapJLayer, int level, MapJ mapj) throws Exception
    {
        Element imageLayerElement = new Element("MapImageRequestLayer");

        imageLayerElement.setAttribute("Level", Integer.toString(level));
        imageLayerElement.setAttribute("Name", mapJLayer.getName());

        // Cast before the named-resource check, so a layer that is not a DataLayer fails here even
        // when it would have been written as a named reference.
        DataLayer dataLayer = (DataLayer)mapJLayer;
        FeatureLayer featureLayer = (mapJLayer instanceof FeatureLayer) ?
        								(FeatureLayer)mapJLayer : null;
        
        // if the layer has a resource name, then create an include resource element and quit...
        if(mapJLayer.getResourceName() != null && !mapJLayer.namedLayerChanged())
        {
            // Returns straight away, so a named layer's request carries no feature style or
            // labels.
            imageLayerElement.addContent(createNamedLayer(mapJLayer));
            return imageLayerElement;
        }
        else
        {
            if(featureLayer != null && featureLayer.isAnnotationLayer())
            {
                Element annFeatureSet = MapCommonElements.createAnnotationBinaryRepresentation(featureLayer);
                // A missing annotation binary representation makes the whole layer element null.
                if (annFeatureSet == null)
                    return null;
            	Element annLayer = new Element("AnnLayer");
            	annLayer.addContent(annFeatureSet);
            	imageLayerElement.addContent(annLayer);
            }
            else if(dataLayer.isQueryLayer())
            {
                QueryBuilder builder = dataLayer.getQueryBuilder();
                if(builder==null)
                {
                    // Without a QueryBuilder the unbounded layer query is sent, so every row is
                    // fetched instead of only those in the visible rectangle.
                    String warn = "Layer: "+mapJLayer.getName()+", has no QueryBuilder object. This may cause significant inefficiency when rendering.";
                    if(MXJLog.getLog().isWarnEnabled()) MXJLog.getLog().warn(warn);
                    imageLayerElement.addContent(MapCommonElements.createQuery(dataLayer));
                }
                else
                {
                    // Gathers the columns that themes enabled at the current zoom need, plus label
                    // and label-theme columns when auto-labelling; stays null when that set is
                    // empty.
                    String[] thematicScaleColumns=null;
                    boolean isAutoLabel = false;

                    if( featureLayer != null ) {
                        Set<String> columns = featureLayer.getThemeList().getEnabledThemeColumns(mapj.getZoom(), mapj.getDistanceUnits());
                        isAutoLabel = featureLayer.isAutoLabel();

                        if (isAutoLabel)
                        {
                            // get the label columns
                            BaseLabelProperties labelProperties = featureLayer.getLabelProperties();
                            // Label columns are added only when the labels' zoom constraints make
                            // them visible at the current zoom and distance units.
                            if (labelProperties.getZoomConstraints().isVisible(mapj.getZoom(), mapj.getDistanceUnits())) {
                            	columns.addAll(labelProperties.getLabelColumns());
                            }
                            // get label theme columns
                            columns.addAll(featureLayer.getLabelThemeList().getEnabledThemeColumns(mapj.getZoom(), mapj.getDistanceUnits()));
                        }

                        // get the expression column for thematic scale
                        if ( ( columns.size() > 0)) {
                            thematicScaleColumns = columns.toArray(new String[0]);
                        }
                    }

                    // The auto-label flag is passed in two positions; the search type is MBR,
                    // matching the rectangle query built below.
                    QueryParams queryParams = new QueryParams(true,true,true,isAutoLabel,false,isAutoLabel,SearchType.mbr);

                    // The map bounds are in the map's numeric coordinate system; when the table
                    // uses a different one, they are transformed in place into the table's system
                    // before querying.
                    DoubleRect    bounds = mapj.getBounds();
                    // Query layers here must use a DBTableDescHelper, otherwise the cast throws.
                    DBTableDescHelper tableDesc = (DBTableDescHelper)dataLayer.getTableDescHelper();
                    
                    //convert to layer coordinates
                    if(!mapj.getNumericCoordSys().equals(tableDesc.getCoordSys())){
                    	CoordTransform transformation2layer = new CoordTransform(mapj.getNumericCoordSys(),tableDesc.getCoordSys());
                    	transformation2layer.forward(bounds,bounds);
                    }
                    SpatialQueryDef spatialQueryDef = dataLayer.getSpatialQueryDef(tableDesc);
                    // The rectangle query is set on the table description only long enough to
                    // build the query element, then the saved query string is put back so the
                    // layer keeps its own query.
                    String originalQuery = spatialQueryDef.getQuery();
                    tableDesc.setQueryString(builder.queryInRectangle(mapj, new Layer(dataLayer), spatialQueryDef, thematicScaleColumns, queryParams, bounds).getQuery());
                    Element queryElement = MapCommonElements.getLayerXMLHandler(dataLayer).createQueryElement(tableDesc);
                    tableDesc.setQueryString(originalQuery);
                    imageLayerElement.addContent(queryElement);
                }

                // Both query-layer branches share this connection element.
                imageLayerElement.addContent( MapCommonElements.createConnection(dataLayer) );
            }
            else
            {
                imageLayerElement.addContent(MapCommonElements.createQuery(dataLayer));
                imageLayerElement.addContent( MapCommonElements.createConnection(dataLayer) );
            }
        }
        if (imageLayerElement != null)
        {
            if (featureLayer != null)
            {
                // Order mirrors the persistence writer but counts the map's own layers: with 4
                // layers, level 2 gives (4+1-2)*10 = 30.
                final int levels = mapj.getLayers().size();
            	final int order = (levels+1-level) * 10;
                // Feature style here drops themes that are not visible at the current zoom or that
                // fail the selectability filter.
                imageLayerElement.addContent(createFeatureGeometry(featureLayer, mapj.getZoom(),mapj.getDistanceUnits()));

                // Add text labels if this is an auto-labelled layer
                if (featureLayer.isAutoLabel()) {
                    imageLayerElement.addContent(
                            createTextLabels(
                                featureLayer, order,
                                featureLayer.getLabelProperties(),
                                mapj.getZoom(),
                                mapj.getDistanceUnits()
                            )
                        );
                }
            }
            else if (mapJLayer instanceof AnalysisLayer)
            {
                imageLayerElement.addContent(AnalysisLayerHandler.publishAnalysisLayerProperties(
                            ((AnalysisLayer) mapJLayer).getAnalysisProperties()));
            }

        }
        return imageLayerElement;
    }

	public static Element createNamedLayer(String providerURL, 
    		String pathName, String layerName) throws Exception {
        Element e = new Element("NamedMapLayer");
		// Wraps the resource identity from MapCommonElements in a NamedMapLayer element; addLayer
		// reads it back from a ResourceID child.
		return e.addContent(MapCommonElements.createNamedResource(providerURL, pathName, layerName));
	}
	
	public static Element createNamedLayer(Context ctx, String layername) throws Exception {
        Element e = new Element("NamedMapLayer");
		return e.addContent(MapCommonElements.createNamedResource(ctx, layername));
	}

	/**
	 * Uses the layer's own provider URL, resource path and resource name as the named-resource
	 * identity.
	 */
	public static Element createNamedLayer(AbstractLayer layer) throws Exception {
		return createNamedLayer(layer.getProviderURL(),
				layer.getResourcePath(),
				layer.getResourceName());

	}
   
    /**
     * Persistence form: a DISCOVER base style, an optional style column, and every theme of the
     * layer.
     */
    public static Element createFeatureGeometry(FeatureLayer layer) throws Exception {
        Element retVal = new Element("FeatureStyle");

        retVal.addContent(MapCommonElements.createFeatureBaseStyle(TypicalAction.DISCOVER, null));

        Element style = MapCommonElements.createFeatureStyleColumn(layer);
        if (style != null)
        	retVal.addContent(style);

        retVal.addContent(createFeatureThemeList(layer));
        return retVal;
	}
    public static Element createFeatureThemeList(FeatureLayer layer) throws Exception {
	     // The final true selects the persistence form of the theme list; the zoom-aware overload
	     // passes false.
	     return MapCommonElements.createFeatureThemeList(
	     		                 layer.getThemeList().iterator(),
	     		                 layer, true);
	}

    /**
     * Returns null when nothing would be written. A layer that is not auto-labelled gets
     * visibility constraints marking labels off; on reload, addLayer turns auto-labelling on
     * whenever TextLabels has no VisibilityConstraints child.
     */
    private static Element createTextLabels (
            FeatureLayer dataLayer, int order, LabelProperties labelProperties
        ) throws Exception {

        boolean isEmpty = true;

        Element retVal = new Element ("TextLabels");
        boolean autoLabel = dataLayer.isAutoLabel();

        if (! autoLabel) {
            retVal.addContent(MapCommonElements.createVisibilityConstraints(false, false, null, null));
            isEmpty = false;
        }

        if (labelProperties != null) {
            // The true argument marks persistence output; the engine variant passes false for the
            // same call.
            Element baseLabel = MapCommonElements.createBaseLabelProperties(dataLayer, true, order, TypicalAction.USE);
            if (baseLabel != null) {
            	isEmpty = false;
            	retVal.addContent(baseLabel);
            }
        }

        Element style = MapCommonElements.createLabelStyleColumn(dataLayer);
        if (style != null) {
        	isEmpty = false;
        	retVal.addContent(style);
        }

        Element labelTheme = createLabelThemeListElement(dataLayer);
        if (labelTheme != null) {
        	isEmpty = false;
        	retVal.addContent(labelTheme);
        }

        if (isEmpty) {
            retVal = null;
        }
        return retVal;
    }

	public static Element createLabelThemeListElement(FeatureLayer layer) throws Exception {
        // Writes every label theme, with no zoom filtering, in persistence form.
        return MapCommonElements.createLabelThemeList(
                layer.getLabelThemeList().iterator(),
                layer.getTableInfo(), true);
    }


    /**
     * Create a LayerConditions element containing conditions that are depend solely on the FeatureLayer.
     *
     * Returns null if there are no conditions.
     */
    private static Element createLayerConditions(FeatureLayer layer) {
    	Element retVal = null;

    	// Only selectable layers get a LayerConditions element; for any other layer nothing is
    	// written, and applyLayerConditions then leaves the reloaded layer's selectability as it
    	// is.
    	if(layer.isSelectable()) {
    		retVal = new Element("LayerConditions");

        	Element isSelectable = new Element("IsSelectable");
        	isSelectable.addContent("true");

        	retVal.addContent(isSelectable);
    	}

    	return retVal;
    }

    /**-------------------------------------------------------------
     * CREATING ENGINE XML
     */

    public static Element createFeatureGeometry(FeatureLayer layer, double zoom,LinearUnit units) throws Exception {
        // Same structure as the persistence FeatureStyle, but the theme list is limited to themes
        // visible at the given zoom and units.
        Element retVal = new Element("FeatureStyle");

        retVal.addContent(MapCommonElements.createFeatureBaseStyle(TypicalAction.DISCOVER, null));

        Element style = MapCommonElements.createFeatureStyleColumn(layer);
        if (style != null)
        	retVal.addContent(style);

        retVal.addContent(createFeatureThemeList(layer, zoom,units));

        return retVal;
	}


    /**
     * Engine form of the labels; it is only called for auto-labelled layers, so unlike the
     * persistence form it writes no visibility constraints. Returns null when nothing is added.
     */
    private static Element createTextLabels (
            FeatureLayer dataLayer,
            int order,
            final BaseLabelProperties labelProperties,
            double zoom,LinearUnit units
        ) throws Exception {

        boolean isEmpty = true;

        Element retVal = new Element ("TextLabels");

        // Base label properties are written only when the labels are visible at this zoom and
        // distance unit.
        if(labelProperties != null && labelProperties.getZoomConstraints().isVisible(zoom,units)) {

            Element baseLabel = MapCommonElements.createBaseLabelProperties(dataLayer, false, order, TypicalAction.USE);
            isEmpty = false;
            retVal.addContent(baseLabel);
        }

        Element style = MapCommonElements.createLabelStyleColumn(dataLayer);
        if (style != null) {
        	isEmpty = false;
        	retVal.addContent(style);
        }

        Element labelTheme = createLabelThemeListElement(dataLayer, zoom,units);
        if (labelTheme != null) {
         	isEmpty = false;
         	retVal.addContent(labelTheme);
        }

        if (isEmpty) { retVal = null; }
        return retVal;
    }

    public static Element createLabelThemeListElement(FeatureLayer layer,double zoom,LinearUnit units) throws Exception {
        // Only label themes whose visibility constraints pass at the given zoom and units reach
        // the theme list builder.
        return MapCommonElements.createLabelThemeList(
                new VisibilityConstrainedIterator(
                    layer.getLabelThemeList().iterator(),
                    zoom,
                    units),
                layer.getTableInfo(), false);
    }

    public static Element createFeatureThemeList(FeatureLayer layer,double zoom,LinearUnit units) throws Exception {

    	// only themes visible at the given zoom
    	VisibilityConstrainedIterator visibilityConstraints =
    		new VisibilityConstrainedIterator( layer.getThemeList().iterator(),zoom,units);

    	// filter the themes by the layer's selectability
    	SelectionFilterIterator selectable =
    		new SelectionFilterIterator(visibilityConstraints, layer.isSelectable(), true);

    	// Rather than bore clients with the use of the SelectionFilterIterator,
    	// map the output to a List.
    	final List tmpList = new ArrayList(DEFAULT_IMAGE_RENDER_SIZE);
    	// Drains the filtered iterator into a list so the shared theme-list builder receives a
    	// plain iterator.
    	while (selectable.hasNext()) {
    		tmpList.add(selectable.next());
    	}
     	return MapCommonElements.createFeatureThemeList(tmpList.iterator(), layer, false );
    }

    /**
     * Returns null when the layer has no QueryBuilder or no XML handler is registered for it.
     * Otherwise writes the handler key and its properties, which addLayer uses to recreate the
     * builder through QueryBuilderMapper.
     */
    public static Element createQueryBuilder(DataLayer layer) throws Exception{
    	Element root = null;
        QueryBuilder qb = layer.getQueryBuilder();

        if (qb!=null){
        QueryBuilderXMLHandler xmlHandler = QueryBuilderMapper.getQueryBuilderXMLHandler(qb);

        if (xmlHandler!=null){
        	String key = xmlHandler.getKey();
        	Properties props = xmlHandler.getProperties(qb);

        	root = new Element("QueryBuilder");
        	root.addContent(new Element("QueryBuilderXMLHandlerKey").addContent(key));

        	if (props!=null)
        	root.addContent(MapCommonElements.createPropertySet(props));
        }
        }

        return root;

    }

	public static Element createApplicationData (AbstractLayer layer) throws Exception{
		Element retVal = null;
		// A layer without application properties produces no ApplicationData element.
		Properties props = layer.getApplicationProperties();

		if (props != null)
			retVal = MapCommonElements.createApplicationData(props);

		return retVal;
	}

	// LAYER LOADERS

    /**
     * add an XML layer to a specified position in a layers collection.
     * @param layers the layers collection to which to add a layer.
     * @param index the index of the new layer.
     * @param layerElement the Element representing the layer.
     * @return AbstractLayer - the newly added layer.
     * @exception Exception
     */
	public static AbstractLayer addLayer(Layers layers, Element layerElement, int index, boolean transform) throws Exception {
		return addLayer(layers, layerElement, index, transform, null);
	}
	
	/**
	 * An index of -1 appends through LayersHelper.add; any other index inserts at that position.
	 * The optional bean id is passed only to handlers that implement LayerXMLHandlerEx.
	 */
	public static AbstractLayer addLayer(Layers layers, Element layerElement, int index, boolean transform, String beanid) throws Exception {
		final String providerURL;
		final String resourcePath;
		final String resourceName;

		// For a named layer, the three resource identity fields are read before layerElement is
		// replaced with the resolved definition, because they are applied to the new layer at the
		// end.
		Element namedResourceElement = layerElement.getChild("NamedMapLayer");

		if(namedResourceElement != null)
		{
			// A NamedMapLayer without a ResourceID child makes the next line throw
			// NullPointerException.
			Element resourceIDElement = namedResourceElement.getChild("ResourceID");
			providerURL = resourceIDElement.getChildText("ProviderURL");
			resourcePath = resourceIDElement.getChildText("ResourcePath");
			resourceName = resourceIDElement.getChildText("ResourceName");

			// Now resolve the named resource
			layerElement = Utils.resolveNamedResource(resourceIDElement);
		}
		else
		{
			providerURL = null;
			resourcePath = null;
			resourceName = null;
		}

		// Read after resolution, so a named layer takes its name from the resolved definition.
		String myName = layerElement.getAttributeValue("Name");

		AbstractLayer newLayer;
		if (layerElement.getChild("AnnLayer") != null) {
			// start with the AnnFeatureSet
			Element annotationExtent = layerElement.getChild("AnnLayer").getChild("AnnFeatureSet");

			// Annotation layers are backed by a local provider whose table info comes from the
			// AnnFeatureSet itself rather than a database connection.
			TableInfoImpl tableInfo = AnnotationUtil.createAnnotationTableInfo(annotationExtent);

			AnnotationDataProviderHelper dataProviderHelper = new AnnotationDataProviderHelper(tableInfo);
			LocalDataProviderRef dataProviderRef = new LocalDataProviderRef(dataProviderHelper);

			AnnotationTableDescHelper tableDescHelper = new AnnotationTableDescHelper(myName);

			if (index == -1) {
				newLayer = LayersHelper.add(layers, dataProviderRef, tableDescHelper, myName, transform);
			}
			else {
				newLayer = (new LayersHelper(layers)).insert(dataProviderRef, tableDescHelper, index, myName, transform);
			}

			// Now load the features to the AnnotationLayer
			Iterator iterator = annotationExtent.getChildren("AnnFeature").iterator();

			// Features are loaded only when the feature set has a coordinate reference system;
			// without one the layer is added empty.
			Element crsElement = annotationExtent.getChild("CoordinateReferenceSystem");

			if (crsElement != null) {
				CoordSys coordSys = CoordSysXMLCreator.createCoordSys(crsElement);

				Element attNameTypedTuple = annotationExtent.getChild("AttNameTypedTuple");
				TableColumnHandler tableColumnHandler = new TableColumnHandler(attNameTypedTuple);
				String[] columnNames = tableColumnHandler.getColumnNames();
				int[] columnTypes = tableColumnHandler.getColumnTypes();

		        Element tupleKeyColumnsElement = annotationExtent.getChild("KeyColumns");
		        // Key column positions are looked up by name among the tuple's column names and
		        // handed to each created feature.
		        int[] keyColumnIndices = Utils.getPrimaryKeyIndices(tupleKeyColumnsElement, columnNames);

				while (iterator.hasNext()) {
					Element annFeatureElement = (Element) iterator.next();
					Feature feature = AnnotationUtil.createFeature(annFeatureElement, coordSys, columnTypes, keyColumnIndices);

					((FeatureLayer)newLayer).addFeature(feature);
				}
			}
		}
		else // quite a bit of duplication here - consider refactoring into separate methods
		{
			// connection
			Element connection = layerElement.getChild("Connection");
			// The connection's protocol selects the handler that builds both the data provider
			// helper and the table description.
			String protocol = LayerXMLHandlerImpl.getProtocol(connection);
			LayerXMLHandler xmlHandler = DataProviderMapper.getLayerXMLHandler(protocol);

			DataProviderHelper dataProviderHelper;
			TableDescHelper tableDescHelper;

			if(xmlHandler instanceof LayerXMLHandlerEx)
			{
				LayerXMLHandlerEx ex = (LayerXMLHandlerEx)xmlHandler;
				dataProviderHelper = ex.createDataProviderHelper(connection,beanid);
				tableDescHelper = ex.createTableDescHelper(layerElement,beanid);
			}
			else
			{
				dataProviderHelper = xmlHandler.createDataProviderHelper(connection);
				tableDescHelper = xmlHandler.createTableDescHelper(layerElement);
			}

			DataProviderRef dataProviderRef = LayerXMLHandlerImpl.createDpRef(dataProviderHelper, connection);

			// Wrapping the table description here goes with the later cast of the new layer to
			// AnalysisLayer when AnalysisLayerProperties is present.
			if (layerElement.getChild("AnalysisLayerProperties") != null)
				tableDescHelper = new AnalysisTableDescHelper(tableDescHelper);

			if(index == -1)
			{
				newLayer = LayersHelper.add(layers, dataProviderRef, tableDescHelper, myName, transform);
			}
			else
			{
				newLayer = (new LayersHelper(layers)).insert(dataProviderRef, tableDescHelper, index, myName, transform);
			}

			Element queryBuilderElement = layerElement.getChild("QueryBuilder");
			if(queryBuilderElement != null){
				// The saved key must map to a registered handler; otherwise loading stops with a
				// RuntimeException naming the layer and key.
				String key = queryBuilderElement.getChildText("QueryBuilderXMLHandlerKey");

				Properties p = null;
				Element propertySet = queryBuilderElement.getChild("PropertySet");
				// With no PropertySet, the handler receives null properties.
				if(propertySet != null)	p = Utils.getProperties(propertySet);

				QueryBuilderXMLHandler builderHandler = QueryBuilderMapper.getQueryBuilderXMLHandler(key);

				if(builderHandler!=null){
					QueryBuilder qb = builderHandler.createQueryBuilder(p);
					((DataLayer)newLayer).setQueryBuilder(qb);
				}else{
					throw new RuntimeException("Cannot restore QueryBuilder saved in map definition file for layer name: "+myName+"\n" +
					"The mapping of key "+key+" to a QueryBuilderXMLhandler must be provided in file querybuilderxmlhandlers.xml");
				}
			}
			Element analysisLayerProperties = layerElement.getChild("AnalysisLayerProperties");
			if (analysisLayerProperties  != null)
			{
				((AnalysisLayer) newLayer).setAnalysisProperties(AnalysisLayerHandler.parseAnalysisLayerProperties(analysisLayerProperties));
			}
		}

		Element visibilityConstraintsElement = layerElement.getChild("VisibilityConstraints");
		// Visibility constraints apply to every layer type, annotation layers included.
		if(visibilityConstraintsElement != null)	Utils.applyVisibilityConstraints(newLayer, visibilityConstraintsElement);

		if(newLayer instanceof FeatureLayer)
		{
			FeatureLayer featureLayer = (FeatureLayer)newLayer;

			// Handles a missing LayerConditions element itself, so no null check is needed here.
			applyLayerConditions(featureLayer, layerElement.getChild("LayerConditions"));

			Element featureThemeListElement = null;
			Element featureStyleElement = layerElement.getChild("FeatureStyle");
			if(featureStyleElement != null) featureThemeListElement = featureStyleElement.getChild("FeatureThemeList");
			FeatureThemeList.createThemeList(featureThemeListElement, featureLayer.getThemeList(), featureLayer.getTableInfo());

			Element textLabelsElement = layerElement.getChild("TextLabels");
			if(textLabelsElement != null)
			{
				LabelHandler.createLabelThemeList(textLabelsElement, featureLayer.getLabelThemeList(), featureLayer.getTableInfo());
				Element visibilityConstraints = textLabelsElement.getChild("VisibilityConstraints");
				if (visibilityConstraints != null) {
					// IsEnabled must be present when VisibilityConstraints is, otherwise equals is
					// called on null; any text other than "true" turns auto-labelling off.
					boolean enabled = visibilityConstraints.getChildText("IsEnabled").equals("true");
					featureLayer.setAutoLabel(enabled);
				}
				else {
					featureLayer.setAutoLabel(true);
				}

				Element baseTextLbl = textLabelsElement.getChild("BaseLabelProperties");
				if (baseTextLbl != null) {
					featureLayer.setLabelProperties(LabelHandler.createBaseLabelProperties(baseTextLbl));
				}
			}
		}

		Element applicationDataElement = layerElement.getChild("ApplicationData");
		if(applicationDataElement != null) newLayer.setApplicationProperties(Utils.getApplicationDataProperties(applicationDataElement));

		// For a named layer, records the resource identity and a serialised copy of the freshly
		// loaded layer. Passing false writes the full definition rather than a NamedMapLayer
		// reference; level -1 with one layer gives label order (1+1+1)*10 = 30.
		if(providerURL!=null){
			newLayer.setProviderURL(providerURL);
			newLayer.setResourceName(resourceName);
			newLayer.setResourcePath(resourcePath);
			newLayer.setOriginalElementString(XMLUtils.outputString(createMapPersistenceLayer(newLayer,-1,1,false)));
		}

		return newLayer;
	}

	/**
     * add an XML layer to the end of a layers collection.
	 * @param layers the layers collection to which to add a layer.
	 * @param layerElement the Element representing the layer.
	 * @exception Exception
	 */
	public static AbstractLayer addLayer(Layers layers, Element layerElement)
	                           throws Exception {
		// Appends at the end without coordinate transformation.
		return addLayer(layers, layerElement, -1, false);
	}

	/**
     * add an XML layer to the end of a layers collection.
	 * @param layers the layers collection to which to add a layer.
	 * @param layerElement the Element representing the layer.
	 * @exception Exception
	 */
	public static AbstractLayer addLayer(Layers layers, Element layerElement, String beanId)
	                           throws Exception {
		// Same as the two-argument form, but the bean id reaches handlers that implement
		// LayerXMLHandlerEx.
		return addLayer(layers, layerElement, -1, false, beanId);
	}
	
    /**
     * Apply LayerConditions to the FeatureLayer.
     */
    private static void applyLayerConditions(FeatureLayer layer, Element layerConditionsElement) {

    	// A missing element or a missing IsSelectable child leaves selectability unchanged; any
    	// value other than exactly "true" makes the layer unselectable.
    	if(layerConditionsElement != null)
    	{
    		String isSelectableString = layerConditionsElement.getChildText("IsSelectable");

    		if(isSelectableString != null) {
    			boolean isSelectable = isSelectableString.equals("true");
    			layer.setSelectable(isSelectable);
    		}
    	}
    }

	/**
	 * this utility provides a catch-all for when the nature of named properties is unknown
	 * if name does not exist, return null.
	 */
	public static String getPropertyValue(Element xmlPropertySet, String name) throws Exception {
		// Returns the first Value whose trimmed Name attribute equals name, so a child named "
		// Color " with Value "red" matches "Color". The name argument itself is not trimmed, and a
		// child without a Name attribute throws NullPointerException.
		if (xmlPropertySet == null)
			return null;

		String propertyValue = null;
		Element propertyElement;
		ListIterator propertiesIter = xmlPropertySet.getChildren().listIterator();
		// Scanning stops at the first non-null value; a matching child with no Value attribute
		// leaves the value null, so the scan continues to later children.
		while (propertiesIter.hasNext()
				&& propertyValue == null) 
		{
			propertyElement = (Element) propertiesIter.next();
			if (name.equals(propertyElement.getAttributeValue("Name").trim()))
			{
				propertyValue = propertyElement.getAttributeValue("Value");
			}
		}
		return propertyValue;
	}

}
