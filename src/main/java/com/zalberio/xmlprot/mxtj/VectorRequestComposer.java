package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.util.DpUtil;
import com.zalberio.dp.util.msf.MSFReader;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.StringUtil;
import com.zalberio.xml.GMLWriter;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerImpl;

import java.util.ArrayList;
import java.util.List;

import org.jdom.DocType;
import org.jdom.Element;

/**
 * A <code>VectorRequestComposer</code> is a DOM composer for an XML MapVectorRequest.
 * It builds from a LayerXMLHandler and simple parameters to describe
 * such a request.
 */
public class VectorRequestComposer extends JDOMComposer {

    /**
     * The DTD is looked up once from the map vector request type; getDocType hands out clones so
     * callers cannot alter this shared instance.
     */
    private static final DocType DOC_TYPE = new DocType("RequestEnvelope", (ProtocolRequestType.mapVector).getCurrentDTD());

    private Element m_queryElement = null;
    private Element m_connectionElement = null;
    private Element m_queryConditionsElt = null;
    private Element m_featureStyleElt = null;
    /**
     * Holds a clone of the connection element taken before build strips the remote URL from
     * m_connectionElement, so it keeps the connection as supplied.
     */
    private Element m_tableInfoConnectionElement;
    private TableDescHelper m_tableDescHelper = null;
    private List m_requestedCols = null;
    private CoordSys m_destCoordSys = null;
    private QueryParams m_queryParams = null;

    /**
     *  If set to true, response is MSF else GML.
     */
    private boolean m_bMSF = false;

    // disallow no-arg instances
    VectorRequestComposer(){}

    /**
     * A non-null queryConditionsElt takes precedence: spatialElt is only used when
     * queryConditionsElt is null, and when both are null the request has no conditions and returns
     * every feature.
     */
    protected VectorRequestComposer(
                                LayerXMLHandler handler,
                                Element connectionElement,
                                Element queryConditionsElt,
                                Element spatialElt,
                                Element featureStyleElt,
                                TableDescHelper tableDescHelper,
                                List requestedCols,
                                CoordSys destCoordSys,
                                QueryParams params,
                                boolean bMSF) throws Exception {
        // With a null handler m_queryElement stays null, and createMapVectorRequestLayer calls
        // getName on it, so build fails for a null handler.
        if (handler != null) {
            m_queryElement = handler.createQueryElement(tableDescHelper);
        }
        m_connectionElement = connectionElement;
        if (connectionElement != null) {
            m_tableInfoConnectionElement = (Element) connectionElement.clone();
        }
        m_featureStyleElt =  featureStyleElt;
        m_tableDescHelper = tableDescHelper;
        m_requestedCols = requestedCols;
        m_destCoordSys = destCoordSys;
        // A null params falls back to the shared QueryParams.m_defaultQP instance; later
        // setPrimaryKey calls then change that shared default for every composer using it.
        m_queryParams = params == null ? QueryParams.m_defaultQP : params;
        m_bMSF = bMSF;
        // The spatial conditions are built after m_tableDescHelper and m_queryParams are assigned,
        // because createQueryConditions reads both.
        if (queryConditionsElt == null && spatialElt != null) {
            m_queryConditionsElt = createQueryConditions(spatialElt);
        }
        else {
            m_queryConditionsElt = queryConditionsElt;
        }
    }

    protected Element getQueryConditionsElement() {
        return m_queryConditionsElt;
    }


    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve all features in table.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchAll(LayerXMLHandler handler,
                                                             Element connectionElt,
                                                             Element featureStyleElt,
                                                             TableDescHelper table,
                                                             List requestedCols,
                                                             CoordSys coordSys,
                                                             QueryParams params)
                                                             throws Exception {
        // Every factory passes true for bMSF, so requests built through them always ask for MSF
        // rather than GML.
        return new VectorRequestComposer( handler,
                             connectionElt,
                             null,
                             (Element)null,
                             featureStyleElt,
                             table,
                             requestedCols,
                             coordSys,
                             params,
                             true);
    }
    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve all features in a rectangular area.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
	 * @param rect the rectangular area of the features to retrieve.
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchInRectangle(LayerXMLHandler handler,
                                                               Element connectionElt,
                                                               Element featureStyleElt,
                                                               TableDescHelper table,
                                                               List requestedCols,
                                                               DoubleRect rect,
                                                               CoordSys coordSys,
                                                               QueryParams params)
                                                               throws Exception {
        return new VectorRequestComposer( handler,
                             connectionElt,
                             null,
                             createSearchRectangle(rect, coordSys),
                             featureStyleElt,
                             table,
                             requestedCols,
                             coordSys,
                             params,
                             true);
    }

    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve all features in a circular area.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
	 * @param point    A <code>DoublePoint</code> specifying the centre of the circle.
	 * @param radius   Value of radius.
	 * @param unit     Unit of radius.
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchInRadius(LayerXMLHandler handler,
                                                            Element connectionElt,
                                                            Element featureStyleElt,
                                                            TableDescHelper table,
                                                            List requestedCols,
                                                            DoublePoint point,
                                                            double radius,
                                                            Unit unit,
                                                            CoordSys coordSys,
                                                            QueryParams params)
                                                            throws Exception{
        return new VectorRequestComposer(  handler,
                                connectionElt,
                                null,
                                createSearchRadius(point, radius, unit, coordSys),
                                featureStyleElt,
                                table,
                                requestedCols,
                                coordSys,
                                params,
                                true);
    }

    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve all features in an oriented
     * polygon region.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
	 * @param geometry The geometry indicating the oriented polygon region.
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchInRegion( LayerXMLHandler handler,
                                                             Element connectionElt,
                                                             Element featureStyleElt,
                                                             TableDescHelper table,
                                                             List requestedCols,
                                                             VectorGeometry geometry,
                                                             CoordSys coordSys,
                                                             QueryParams params)
                                                             throws Exception{
         return new VectorRequestComposer(  handler,
                                connectionElt,
                                null,
                                createSearchRegion(geometry),
                                featureStyleElt,
                                table,
                                requestedCols,
                                coordSys,
                                params,
                                true);
    }

    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve indicated features.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
     * @param pointCoordSys The <code>CoordSys</code> that <code>point</code> is defined in.
	 * @param point    The point to look for.
	 * @param destCoordSys The <code>CoordSys</code> to which the points are transformed.
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchAtPoint( LayerXMLHandler handler,
                                                            Element connectionElt,
                                                            Element featureStyleElt,
                                                            TableDescHelper table,
                                                            List requestedCols,
                                                            CoordSys pointCoordSys,
                                                            DoublePoint point,
                                                            CoordSys destCoordSys,
                                                            QueryParams params)
                                                            throws Exception{
        // The search point is written in pointCoordSys, while results are transformed into
        // destCoordSys; the two may differ.
        return new VectorRequestComposer(  handler,
                            connectionElt,
                            null,
                            createSearchPoint(point, pointCoordSys),
                            featureStyleElt,
                            table,
                            requestedCols,
                            destCoordSys,
                            params,
                            true);
    }

    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve indicated features.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
	 * @param value The value to find in the field.
	 * @param attribute The field to search.
	 * @param coordSys The <code>CoordSys</code> to which the geometries of the result are transformed.
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchByAttribute(LayerXMLHandler handler,
                                                               Element connectionElt,
                                                               Element featureStyleElt,
                                                               TableDescHelper table,
                                                               List requestedCols,
                                                               String value,
                                                               Attribute attribute,
                                                               CoordSys coordSys,
                                                               QueryParams params)
                                                               throws Exception {
        return new VectorRequestComposer(handler,
                            connectionElt,
                            MapCommonElements.createAttributeConditionElt(attribute, value),
                            null,
                            featureStyleElt,
                            table,
                            requestedCols,
                            coordSys,
                            params,
                            true);
    }

    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve features with the values
     * of the fields 'conditionNames' equal to the respective values of 'conditionValues'.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
	 * @param conditionNames A list of condition field names.
	 * @param conditionOperators A list of condition operators.
	 * @param conditionValues The condition values, depending upon the condition fields and operators.
	 * @param coordSys The <code>CoordSys</code> to which the geometries of the result are transformed.
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchByAttributes(LayerXMLHandler handler,
                                                                Element connectionElt,
                                                                Element featureStyleElt,
                                                                TableDescHelper table,
                                                                List requestedCols,
                                                                List conditionNames,
                                                                List conditionOperators,
                                                                List conditionValues,
                                                                CoordSys coordSys,
                                                                QueryParams params)
                                                                throws Exception {
        return new VectorRequestComposer(  handler,
                            connectionElt,
                            MapCommonElements.createAttributeTupleConditionElt(conditionNames,
                                                                conditionOperators,
                                                                conditionValues),
                            null,
                            featureStyleElt,
                            table,
                            requestedCols,
                            coordSys,
                            params,
                            true);
    }

    /**
     * This method creates a <code>VectorRequestComposer</code> that builds a request to retrieve indicated features.
     * @param handler If null, no MapVectorRequestLayer
	 * @param connectionElt The connection element.
	 * @param table 
	 * @param keys An array of <code>PrimaryKey</code>s identifying the features to retrieve.
	 * @return The new <code>VectorRequestComposer</code>
	 * @exception Exception 
	 */
    public static final VectorRequestComposer createSearchByPrimaryKey( LayerXMLHandler handler,
                                                                 Element connectionElt,
                                                                 Element featureStyleElt,
                                                                 TableDescHelper table,
                                                                 List requestedCols,
                                                                 PrimaryKey[]  keys,
                                                                 CoordSys coordSys,
                                                                 QueryParams params)
                                                                 throws Exception{
        return new VectorRequestComposer(  handler,
                            connectionElt,
                            MapCommonElements.createAttributeConditionElt(keys),
                            null,
                            featureStyleElt,
                            table,
                            requestedCols,
                            coordSys,
                            params,
                            true);
    }

    /**
	 * Build the XML Document from the previously supplied inputs.
	 */
    public Element build() throws Exception {

        // Create the DOM for this.
		Element mapVectorRequest = new Element("MapVectorRequest");

        // add destination coordsys to the MapVectorRequest Element
        Element mapCoordSys = new Element("MapCoordSys");
        // The destination coordinate system comes first in MapVectorRequest, ahead of the layer
        // and the response constraints.
        mapCoordSys.addContent(CoordSysXMLCreator.writeCoordSys(m_destCoordSys));
        MapCommonElements.createRasterTransform(mapCoordSys, m_destCoordSys);
        mapVectorRequest.addContent(mapCoordSys);

        // create and add MapVectorRequestLayer
        Element mapVectorRequestLayer = createMapVectorRequestLayer();
        mapVectorRequest.addContent(mapVectorRequestLayer);

        // add MapVectorResponseConstraints element
        mapVectorRequest.addContent(createResponseConstraintsElement());

        // add MapVectorRequest element to RequestEnvelope
        return new Element("RequestEnvelope").addContent(mapVectorRequest);
    }

    /**
     * Creates the MapVectorRequestLayer element.
     * @return the created DOM.
     * @exception Exception 
     */
    protected Element createMapVectorRequestLayer() throws Exception{
        // create the DOM for the MapVectorRequestLayer
        Element layerElt = new Element("MapVectorRequestLayer");

        // Strip off the remoteURL, if there.
        LayerXMLHandlerImpl.stripOffRemoteUrl(m_connectionElement);

        // special case for embedded ClientQuery
        if (m_queryElement.getName().equals("ClientQuery")) {
            // A ClientQuery carries its own conditions, so only the query, connection and an
            // optional supplied feature style are added; required columns, query conditions and
            // labels are skipped.
            layerElt.addContent(m_queryElement);
            layerElt.addContent(m_connectionElement);
            // reqd if doing drawing or labels
            if (m_featureStyleElt != null) {
                layerElt.addContent(m_featureStyleElt);
            }
        }
        // else add the usual basic request
        else {
            // do DB-specific processing
            preProcessQueryParameters();

            // preProcessQueryParameters must run before createRequiredColumnsElement, since it can
            // remove requested columns and set the primary key flag that element reads.
            layerElt.addContent(m_queryElement);

            // only if not doing a SearchAll
            if (m_queryConditionsElt != null) {
                layerElt.addContent(m_queryConditionsElt);
            }

            // the attribute fields
            Element innerContent = createRequiredColumnsElement();
            if (innerContent != null) {
                layerElt.addContent(innerContent);
            }

            // data source
            layerElt.addContent(m_connectionElement);

            // reqd if doing drawing
            if (m_queryParams.getRendition() == true) {
                // If no feature style element was supplied, one is generated from the table's
                // style column.
                layerElt.addContent(createFeatureStyleElement());
            }

            // reqd if doing labels
            if (m_queryParams.getLabelRendition() == true) {
                layerElt.addContent(createTextLabelsElement());
            }
        }

        return layerElt;
    }

    public DocType getDocType() {
        // Returns a copy so callers can attach it to their own document without sharing the static
        // instance.
        return (DocType)DOC_TYPE.clone();
    }

    /**
     * @return The new DOM
     * @exception Exception 
     */
    protected Element createRequiredColumnsElement() throws Exception {
        // The element is always returned, even with no flags or columns, so the caller's null
        // check never skips it.
        Element requiredColumns = new Element("RequiredColumns");

        // these columns get flags
        if (m_queryParams.getGeometry()) {
            requiredColumns.setAttribute("FeatureGeometry", "true");
        }
        if (m_queryParams.getRendition()) {
            requiredColumns.setAttribute("FeatureStyle", "true");
        }
        if (m_queryParams.getPrimaryKey()) {
            // <AttName> DISCOVER_PRIM_KEY_COL[...] </AttName>
            if( m_tableDescHelper.getPrimaryKeyColumns() != null) {
                // Each primary key column is named explicitly; if the helper reports none, the
                // placeholder DISCOVER_PRIM_KEY_COL is sent instead.
                String[] primaryKeyColumns = m_tableDescHelper.getPrimaryKeyColumns();
                for (int i = 0; i < primaryKeyColumns.length; i++) {
                    requiredColumns.addContent(new Element("AttName").addContent(primaryKeyColumns[i]));
                }
            }
            else {
                requiredColumns.addContent(new Element("AttName").addContent("DISCOVER_PRIM_KEY_COL"));
            }
        }
        if (m_queryParams.getLabelPoint()) {
            requiredColumns.setAttribute("LabelGeometry", "true");
        }
        if (m_queryParams.getRaster()) {
            requiredColumns.setAttribute("Raster", "true");
        }
        if (m_queryParams.getLabelRendition()) {
            requiredColumns.setAttribute("LabelStyle", "true");
        }
        // Requested columns follow any primary key AttName entries in the element content.
        if (m_requestedCols != null && m_requestedCols.size() > 0) {
            for (int i = 0; i < m_requestedCols.size(); i++){
                requiredColumns.addContent(MapCommonElements.createAttName((String)m_requestedCols.get(i)));
            }
            return requiredColumns;
        }
        return requiredColumns;
    }

    private Element createResponseConstraintsElement() {
        Element responseConstraintsElt = new Element("MapVectorResponseConstraints");
        responseConstraintsElt.addContent(createDataFormatElement());
        return responseConstraintsElt;
    }

    private Element createDataFormatElement() {
        Element dataFormatElt = (new Element("VectorDataFormat")).setText(m_bMSF ? "MSF" : "GML");
        // The version sent matches the chosen format: the MSF reader version for MSF, otherwise
        // the GML writer version.
        dataFormatElt.setAttribute("Version", String.valueOf((m_bMSF ? MSFReader.getCurrentVersion() : GMLWriter.getCurrentVersion())));
        dataFormatElt.setAttribute("Compression", "discover");
        return dataFormatElt;
    }

    private Element createFeatureStyleElement() throws Exception {
        Element featureStyleElt = m_featureStyleElt;

        if (featureStyleElt == null) {
            featureStyleElt = new Element("FeatureStyle");
            featureStyleElt.addContent(MapCommonElements.createFeatureStyleColumn(m_tableDescHelper));
        }
        return featureStyleElt;
    }

    private Element createTextLabelsElement() throws Exception {
        Element newElt = new Element("TextLabels");
        newElt.addContent(MapCommonElements.createLabelStyleColumn(m_tableDescHelper));
        return newElt;
    }


    private void preProcessQueryParameters() throws Exception {

        // Only database-backed tables get primary key column rewriting; other helpers leave the
        // requested columns unchanged.
        if( m_tableDescHelper instanceof DBTableDescHelper){
            DBTableDescHelper helper = (DBTableDescHelper)m_tableDescHelper;
            preProcessDBQueryParameters(helper);
        }
    }

    private void preProcessDBQueryParameters( DBTableDescHelper dbHelper) throws Exception {
        // special patch for DB: primary key columns among the requested columns
        // are removed from them and requested through the primary key flag instead
        if (m_requestedCols == null) {
            return;
        }
        // Primary key columns in the requested list are removed and requested through the primary
        // key flag instead; this alters the caller's list in place.
        ArrayList primaryKeyList = StringUtil.toArrayList(dbHelper.getPrimaryKeyColumns());
        int size = m_requestedCols.size();
        boolean setPrimaryKeyFlag = false;
        // Iterating from the end keeps the remaining indices valid while entries are removed.
        for( int i=(size-1); i>=0; i--){
            if( primaryKeyList.contains((String)m_requestedCols.get(i)) ){
                // remove this from the targetcols
                m_requestedCols.remove(i);
                setPrimaryKeyFlag = true;
            }
        }

        if( setPrimaryKeyFlag == true ){
            // m_queryParams is never null here because the constructor already replaced null with
            // the default.
            m_queryParams = m_queryParams == null ? QueryParams.m_defaultQP : m_queryParams;
            m_queryParams.setPrimaryKey(true);
        }

    }



    /**
     * This is the utility search point.
	 * @param pt    The point to look for.
	 * @param coordSys The <code>CoordSys</code> that <code>pt</code> is defined in.
	 * @return A point of <code>SpatialSearchObject</code>.
     * @throws Exception
     */
    protected static final  Element createSearchPoint( DoublePoint pt, CoordSys coordSys)
                                                        throws Exception{
        return OGCUtil.createPoint(pt,(CoordSys)null, coordSys);
    }

    /**
     * This is the utility search rectangle.
	 * @param rect The rectangular area of the features to retrieve.
	 * @return A rectangular area of <code>SpatialSearchObject</code>.
     */
    protected static final  Element createSearchRectangle( DoubleRect rect,
                                                           CoordSys coordSys) {
        return OGCUtil.createBox(rect,(CoordSys)null, coordSys);
    }

    /**
     * This is the utility search radius.
	 * @param pt The centre of the circle.
	 * @param radius Radius of the circle.
	 * @param unit Unit of radius.
	 * @return A circular area of <code>SpatialSearchObject</code>.
     * @throws Exception 
     */
    protected static final  Element createSearchRadius( DoublePoint pt,
                                                        double radius,
                                                        Unit unit,
                                                        CoordSys coordSys)
                                                            throws Exception{
        // The circle is turned into a region in coordSys and then searched as a polygon.
        return createSearchRegion(
            (VectorGeometry)
            DpUtil.CreateCircularRegion(coordSys, pt, radius, unit));
    }

    /**
     * This is the utility search region.
	 * @param geometry The geometry indicating the oriented polygon region.
	 * @return A oriented polygon area of <code>SpatialSearchObject.</code>
     * @throws Exception
     */
    protected static final  Element createSearchRegion( VectorGeometry geometry)
                                                            throws Exception{
        // A single point list becomes a Polygon; two or more become a MultiPolygon.
        if (geometry.getPointListCount() == 1) {
            return OGCUtil.createPolygon(geometry, (String)null, (CoordSys)null);
        }
        else {
            return OGCUtil.createMultiPolygon(geometry,(String)null, (CoordSys)null);
        }
    }

    /**
     * Create a QueryConditions DOM element to wrap the spatial query params.
     * @param spatialElt The spatial search element.
     * @return  The new DOM.
     */
    private Element createQueryConditions(Element spatialElt){

        // Needs m_tableDescHelper to be non-null; a null helper makes spatial searches fail in the
        // constructor.
        return MapCommonElements.createSpatialConditionElt(
                m_tableDescHelper.getSpatialColumn(), m_queryParams, spatialElt);

    }

}
