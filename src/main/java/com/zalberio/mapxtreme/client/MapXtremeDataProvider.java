package com.zalberio.mapxtreme.client;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.jdbc.xy.XYTableDescHelper;
import com.zalberio.dp.util.BruteForceColumnStatistics;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.dp.util.msf.MSFFeatureSet;
import com.zalberio.dp.util.msf.MSFReader;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.StringUtil;
import com.zalberio.util.servlet.ServletConnection;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.EnvelopeComposer;
import com.zalberio.xmlprot.mxtj.JDOMComposer;
import com.zalberio.xmlprot.mxtj.MapCommonElements;
import com.zalberio.xmlprot.mxtj.OGCUtil;
import com.zalberio.xmlprot.mxtj.Utils;
import com.zalberio.xmlprot.mxtj.VectorRequestComposer;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerImpl;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * This data provider serves up data and connects to a MapXtreme renderer.
 * It sends vector requests to a servlet and returns the resulting
 * feature sets.
 */
public class MapXtremeDataProvider implements DataProvider
{
    /**
     * URL of the servlet to connect to
     */
    protected String m_strURL;

    /**
     * Remote data provider (not used right now)
     */
    protected Object m_remoteDP;

    /**
     * Base layer element
     */
    private Element m_baseLayerElement = null;

    /**
     * Connection element to be reused in the MapVectorRequest XML
     */
    private Element m_connectionElem = null;

    /**
     * The layer handler for the base layer. Will be used as a basis when
     * creating MapVectorRequests.
     */
    private LayerXMLHandler m_layerXMLHandler = null;

    /**
     * The mime type we are looking for when the server responds with XML
     */
    private static final String TEXT_XML_MIME_TYPE = "text/xml";

    /**
     * The mime type we are looking for when reading a binary MSF from
     * the MapXtremeServer
     */
    private static final String BINARY_MIME_TYPE = "application/octet-stream";

    /**
     * Default constructor
     */
    public MapXtremeDataProvider()
    {
    }

    /**
     * Primary constructor.
     *
     * @param baseLayer The MapDefinitionLayerElement of the original XML request envelope
     * @param servletEngineURL The url of the servlet engine.
     * @param layerXMLHandler a layer XML handler that creates
     * the MapVectorRequest XML.
     * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler
     * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerImpl
     */
    public MapXtremeDataProvider(Element baseLayer, String servletEngineURL, LayerXMLHandler layerXMLHandler)
    {
        m_strURL = servletEngineURL;
        // This is the base layer element from the original document
        m_baseLayerElement = baseLayer;
        // Retrieve the connection element (a clone of it, in fact!), since
        // we'll need to reuse it in each MapVectorRequest
        m_connectionElem = (Element)m_baseLayerElement.getChild("Connection").clone();
        // now we keep a handle on the layerXML handler that
        // generates the MapVectorRequest <Layer> element
        m_layerXMLHandler = layerXMLHandler;
    }

    /**
     * Disposes this DataProvider and performs any necessary clean-up
     * operations.
     */
    public void dispose()
    {
    }

    /**
     * Returns a FeatureSet that contains all of the features in the table specified by
     * tableDesc. Each feature in the feature set will have some of it's underlying
     * data available (see columns array).
     *
     * Let's say you have a table with a column containing the name of a school. You have
     * 100 rows in this table. If you pass this method the name of that column, then, because
     * the returned feature set is a cache of the data, you will have in the resultant
     * feature set, 100 rows whose object geometry is loaded and one column whose value
     * is loaded.
     * If you later decide that you would like access to another column for those
     * features, you will have to query them again.  For performance reasons however,
     * it is best to put all the columns you wish to have immediately in the columns
     * array.
     *
     *
     * @param tableDesc   descriptor for the table you wish to query
     * @param columns     a list of columns that you want the feature set to contain and the
     *                    order in which they appear in the FeatureSet.
     * @param featurecs   coordinate system that you wish to receive the features out in.
     * @param queryParams parameters of the query
     * @return            FeatureSet in the requested coordinate system whose tableInfo
     *                    contains the requested columns (if "columns" param is not null)
     */
    public FeatureSet queryAll(TableDescHelper tableDesc, String[] columns, CoordSys featurecs, QueryParams queryParams)
            throws Exception
    {
        ArrayList columnList = StringUtil.toArrayList(columns);

        // Must run before the composer is built, since it may swap in an XY helper carrying
        // primary key columns that the request needs.
        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        VectorRequestComposer vr =
                VectorRequestComposer.createSearchAll(m_layerXMLHandler,
						      (Element)m_connectionElem.clone(),
						      getFeatureStyleElement(),
						      tableDesc,
						      columnList,
						      featurecs,
						      queryParams);

        // execute the query
        return processQueryRequest(vr,
                                   tableDesc,
                                   columnList,
                                   queryParams);

    }

    /**
     * Returns a FeatureSet that contains the features in the table specified by
     * tableDesc that lie within the search rectangle. Each feature in the feature set
     * will have some of it's underlying data available (see columns array).
     *
     * Let's say you have a table with a column containing the name of a school. You have
     * 100 rows in this table. If you pass this method the name of that column, then, because
     * the returned feature set is a cache of the data, you will have in the resultant
     * feature set, 100 rows whose object geometry is loaded and one column whose value
     * is loaded.
     * If you later decide that you would like access to another column for those
     * features, you will have to query them again.  For performance reasons however,
     * it is best to put all the columns you wish to have immediately in the columns
     * array.
     *
     *
     * @param tableDesc   descriptor for the table you wish to query
     * @param columns     a list of columns that you want the feature set to contain and the
     *                    order in which they appear in the FeatureSet.
     * @param searchRectCS    coordinate system that the rectangle is expressed in.
     * @param searchRectangle the search rectangle
     * @param queryParams     parameters of the query
     * @return          FeatureSet in the requested coordinate system whose tableInfo
     *                  contains the requested columns (if "columns" param is not null)
     */
    public FeatureSet queryInRect(TableDescHelper tableDesc,
                                  String[] columns,
                                  CoordSys searchRectCS,
                                  DoubleRect searchRectangle,
                                  QueryParams queryParams)
            throws Exception
    {
        // 1st step is to create a list of columns so we can pass it to the
        // request composer
        ArrayList columnList = StringUtil.toArrayList(columns);

        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        // Create a request composer
        VectorRequestComposer vr = VectorRequestComposer.createSearchInRectangle(m_layerXMLHandler,
                                                                                 (Element)m_connectionElem.clone(),
                                                                                 getFeatureStyleElement(),
                                                                                 tableDesc,
                                                                                 columnList,
                                                                                 searchRectangle,
                                                                                 searchRectCS,
                                                                                 queryParams);

        // execute the query
        return processQueryRequest(vr,
                                   tableDesc,
                                   columnList,
                                   queryParams);


    }

    /**
     * Returns a FeatureSet that contains the features in the table specified by
     * tableDesc that lie within the given radius. Each feature in the feature set
     * will have some of it's underlying data available (see columns array).
     *
     * Let's say you have a table with a column containing the name of a school. You have
     * 100 rows in this table. If you pass this method the name of that column, then, because
     * the returned feature set is a cache of the data, you will have in the resultant
     * feature set, 100 rows whose object geometry is loaded and one column whose value
     * is loaded.
     * If you later decide that you would like access to another column for those
     * features, you will have to query them again.  For performance reasons however,
     * it is best to put all the columns you wish to have immediately in the columns
     * array.
     *
     *
     * @param tableDesc   descriptor for the table you wish to query
     * @param columns     a list of columns that you want the feature set to contain and the
     *                    order in which they appear in the FeatureSet.
     * @param centerCS    coordinate system that the center is expressed in.
     * @param center      the center of the query radius
     * @param radius      the radius.
     * @param radiusUnits  units for the radius
     * @param queryParams  parameters of the query
     * @return          FeatureSet in the requested coordinate system whose tableInfo
     *                  contains the requested columns (if "columns" param is not null)
     */
    public FeatureSet queryInRadius(TableDescHelper tableDesc,
                                    String[] columns,
                                    CoordSys centerCS,
                                    DoublePoint center,
                                    double radius,
                                    Unit radiusUnits,
                                    QueryParams queryParams)
            throws Exception
    {
        ArrayList columnList = StringUtil.toArrayList(columns);

        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        VectorRequestComposer vr = VectorRequestComposer.createSearchInRadius(m_layerXMLHandler,
                                                                              (Element)m_connectionElem.clone(),
                                                                              getFeatureStyleElement(),
                                                                              tableDesc,
                                                                              columnList,
                                                                              center,
                                                                              radius,
                                                                              radiusUnits,
                                                                              centerCS,
                                                                              queryParams);

        return processQueryRequest(vr, tableDesc, columnList, queryParams);
    }

    /**
     * Returns a FeatureSet that contains the features in the table specified by
     * tableDesc that lie within the given region. Each feature in the feature set
     * will have some of it's underlying data available (see columns array).
     *
     * Let's say you have a table with a column containing the name of a school. You have
     * 100 rows in this table. If you pass this method the name of that column, then, because
     * the returned feature set is a cache of the data, you will have in the resultant
     * feature set, 100 rows whose object geometry is loaded and one column whose value
     * is loaded.
     * If you later decide that you would like access to another column for those
     * features, you will have to query them again.  For performance reasons however,
     * it is best to put all the columns you wish to have immediately in the columns
     * array.
     *
     *
     * @param tableDesc   descriptor for the table you wish to query
     * @param columns     a list of columns that you want the feature set to contain and the
     *                    order in which they appear in the FeatureSet.
     * @param inputCS     coordinate system that the region is expressed in.
     * @param region      the region to use to search with.
     * @param queryParams  parameters of the query
     * @return          FeatureSet in the requested coordinate system whose tableInfo
     *                  contains the requested columns (if "columns" param is not null)
     */
    public FeatureSet queryInRegion(TableDescHelper tableDesc,
                                    String[] columns,
                                    CoordSys inputCS,
                                    Geometry region,
                                    QueryParams queryParams)
            throws Exception
    {
        // Only vector geometries can be encoded into the region search request; anything else is
        // rejected before any network call.
        if ( !(region instanceof VectorGeometry) )
        {
            throw new IllegalArgumentException("region must be of type VectorGeometry.");
        }

        ArrayList columnList = StringUtil.toArrayList(columns);

        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        VectorRequestComposer vr = VectorRequestComposer.createSearchInRegion(m_layerXMLHandler,
                                                                              (Element)m_connectionElem.clone(),
                                                                              getFeatureStyleElement(),
                                                                              tableDesc,
                                                                              columnList,
                                                                              (VectorGeometry)region,
                                                                              inputCS,
                                                                              queryParams);

        return processQueryRequest(vr, tableDesc, columnList, queryParams);
    }

    /**
     * Returns a FeatureSet that contains the features in the table specified by
     * tableDesc that intersect the given point. Each feature in the feature set
     * will have some of it's underlying data available (see columns array).
     *
     * Let's say you have a table with a column containing the name of a school. You have
     * 100 rows in this table. If you pass this method the name of that column, then, because
     * the returned feature set is a cache of the data, you will have in the resultant
     * feature set, 100 rows whose object geometry is loaded and one column whose value
     * is loaded.
     * If you later decide that you would like access to another column for those
     * features, you will have to query them again.  For performance reasons however,
     * it is best to put all the columns you wish to have immediately in the columns
     * array.
     *
     *
     * @param tableDesc  descriptor for the table you wish to query
     * @param columns    a list of columns that you want the feature set to contain and the
     *                   order in which they appear in the FeatureSet.
     * @param tableCS    coordinate system that all of the rows in this table are in.  If this
     *                   parameter is null then the table's coordinate system will be used.
     * @param queryPoint point in the above coordinate system.
     * @param outputCS   the coordinate system that you wish to receive the features out in.
     * @param queryParams  parameters of the query
     * @return           a feature set is returned containing all features that intersect the
     *                   given point
     */
    public FeatureSet queryAtPoint(TableDescHelper tableDesc,
                                   String[] columns,
                                   CoordSys tableCS,
                                   DoublePoint queryPoint,
                                   CoordSys outputCS,
                                   QueryParams queryParams)
            throws Exception
    {
        ArrayList columnList = StringUtil.toArrayList(columns);

        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        VectorRequestComposer vr = VectorRequestComposer.createSearchAtPoint(m_layerXMLHandler,
                                                                             (Element)m_connectionElem.clone(),
                                                                             getFeatureStyleElement(),
                                                                             tableDesc,
                                                                             columnList,
                                                                             tableCS,
                                                                             queryPoint,
                                                                             outputCS,
                                                                             queryParams);

        return processQueryRequest(vr, tableDesc, columnList, queryParams);
    }

    /**
     *  Lets you pull out a set of records by their primary key.  If the primary key does not exist in the underlying
     * data source no record will be returned and no exception will be thrown.
     *
     * @param tableDesc   descriptor for the table you wish to query
     * @param columns     a list of columns that you want the feature set to contain and the order in which they appear in
     * the FeatureSet.
     * @param primaryKeyCS    coordinate system that this table is using.
     * @param keys    array of keys to query
     * @param queryParams     parameters of the query
     *
     * @return FeatureSet in a similiar fashion to queryAll that has all of the columns filled in from the
     * underlying table.
     */
    public FeatureSet queryByPrimaryKey(TableDescHelper tableDesc,
                                        String[] columns,
                                        CoordSys primaryKeyCS,
                                        PrimaryKey[] keys,
                                        QueryParams queryParams)
            throws Exception
    {
        ArrayList columnList = StringUtil.toArrayList(columns);

        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        VectorRequestComposer vr = VectorRequestComposer.createSearchByPrimaryKey(m_layerXMLHandler,
                                                                                  (Element)m_connectionElem.clone(),
                                                                                  getFeatureStyleElement(),
                                                                                  tableDesc,
                                                                                  columnList,
                                                                                  keys,
                                                                                  primaryKeyCS,
                                                                                  queryParams);

        return processQueryRequest(vr, tableDesc, columnList, queryParams);
    }

    /**
     * Pulls out a subset of records depending on the values of one of the columns.
     *
     * @param tableDesc descriptor for the table you wish to query
     * @param columns    a list of columns that you want the feature set to contain and the
     *                   order in which they appear in the FeatureSet.
     * @param queryCS    coordinate system that you wish to do the query with and get the
     *                   results back in.
     * @param attribute  attribute object that we wish to use to query.
     * @param operator   SQL like operator to use (=, >, <)
     * @param queryParams  parameters of the query
     *
     * @return feature set with all columns filled in with results that match the search
     */
    public FeatureSet queryByAttribute(TableDescHelper tableDesc,
                                       String[] columns,
                                       CoordSys queryCS,
                                       Attribute attribute,
                                       String operator,
                                       QueryParams queryParams)
            throws Exception
    {
        ArrayList columnList = StringUtil.toArrayList(columns);

        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        VectorRequestComposer vr = VectorRequestComposer.createSearchByAttribute(m_layerXMLHandler,
                                                                                 (Element)m_connectionElem.clone(),
                                                                                 getFeatureStyleElement(),
                                                                                 tableDesc,
                                                                                 columnList,
                                                                                 operator,
                                                                                 attribute,
                                                                                 queryCS,
                                                                                 queryParams);

        return processQueryRequest(vr, tableDesc, columnList, queryParams);
    }

    /**
     * Pulls out a subset of records depending on the values of many of the columns.
     *
     * If the attribute list is null, then whole table gets returned if
     * operatorList is not null, then the operators used to build the query must all be "="
     *
     * @param tableDesc     descriptor for the table you wish to query
     * @param queryCS       coordinate system to get results in
     * @param columnList    a list of strings containing the names of the columns for which
     *                      the attributes and operators correspond to.
     * @param dataTypeList  data types for these columns (MIType or JDBCType)
     * @param attributeList a list of attribute objects to use in the query
     * @param operatorList  operators such as equals, less than, greater than.
     * @param queryParams  parameters of the query
     *
     * @return              feature set with all columns filled in with results of the query
     */
    public FeatureSet queryByAttributes(TableDescHelper tableDesc,
                                        CoordSys queryCS,
                                        List columnList,
                                        List dataTypeList,
                                        List attributeList,
                                        List operatorList, QueryParams queryParams)
            throws Exception
    {
        tableDesc = preProcessXYPrimaryKey(tableDesc, queryParams);

        VectorRequestComposer vr = VectorRequestComposer.createSearchByAttributes(m_layerXMLHandler,
                                                                                  (Element)m_connectionElem.clone(),
                                                                                  getFeatureStyleElement(),
                                                                                  tableDesc,
                                                                                  columnList,
                                                                                  dataTypeList,
                                                                                  attributeList,
                                                                                  operatorList,
                                                                                  queryCS,
                                                                                  queryParams);

        return processQueryRequest(vr, tableDesc, columnList, queryParams);
    }


    /**
     * Returns a ColumnStatistics object which contains statistical data
     * about an attribute column.
     *
     * @param descHelper the table on which to compute the statistics.
     * @param columnName column name to compute the statistics on
     * @param queryParams the query parameters (ignored)
     * @return ColumnStatistics which gives us max, min, sum, etc stats about column.
     *
     */
    public ColumnStatistics queryForColumnStatistics(TableDescHelper descHelper, String columnName, QueryParams queryParams)
            throws Exception
    {
        // Statistics are computed on the client by this object rather than by a server request;
        // queryParams is not passed on.
        return new BruteForceColumnStatistics(this, descHelper, columnName);
    }

    /**
     * Returns information about an underlying data table such as: name,
     * coordinate system, bounds, etc.
     * <p>
     * Here, we enclose this call in its own TableInfoRequest.
     *
     * @param descHelper  the table you want information about
     *
     * @return            the TableInfo structure filled out with the proper values
     */
    public TableInfo getTableInfo(TableDescHelper descHelper)
            throws Exception
    {
        /**
         *
         * <TableInfoRequest>
         *    <MapDefinitionLayer>
         *       <Query>
         *          <AttNameTypedTuple>...</AttNameTypedTuple>
         *          <Where>...</Where>
         *       </Query>
         *       <Connection>
         *          ...
         *       </Connection>
         *       <KeyColumns>...</KeyColumns>
         *    </MapDefinitionLayer>
         * </TableInfoRequest>
         */

        // Create the top <TableInfoRequest> element
        Element tableInfoRequest = new Element("TableInfoRequest");
        Element tableInfoLayer = new Element("MapDefinitionLayer");

        // Create the query element
        Element queryEl = m_layerXMLHandler.createQueryElement(descHelper);

        // Now build the basic layer stuff:
        Element connElem = (Element)m_baseLayerElement.getChild("Connection").clone();

        // Strip off the remote URL from the connection element.
        LayerXMLHandlerImpl.stripOffRemoteUrl(connElem);

        // Create the key columns element
        Element keyColumns = MapCommonElements.createKeyColumns(descHelper.getPrimaryKeyColumns());

        // Now, we add the query; this element will include all the unique attributes of the base layer: query and attributes
        tableInfoLayer.addContent(queryEl);
        // Now, we add the (cloned) connection element
        tableInfoLayer.addContent(connElem);
        // Add the key columns
        tableInfoLayer.addContent(keyColumns);

        tableInfoRequest.addContent(tableInfoLayer);

        // Now, let's assemble the envelope and send it...
        JDOMComposer envelope = EnvelopeComposer.createRequest(ProtocolRequestType.tableInfo, tableInfoRequest);
        ServletConnection conn = new ServletConnection(this.m_strURL, ProtocolRequestType.tableInfo);
        OutputStream os = conn.getOutputStream();

        // Write the request out to the stream; the encoding is taken
        // from the server capabilities of the servlet URL
        envelope.toStream(os,
                          ServerCapability.getXMLEncoding(this.m_strURL),
                          false,
                          false);

        // Close the stream
        os.close();

        ////////////////////////////////////////////
        // Here, we retrieve the response

        InputStream istream = conn.getInputStream();
        Element docRootEl;
        try
        {
            docRootEl = XMLUtils.createSAXBuilder(false).build(new BufferedInputStream(istream)).getRootElement();
        }
        finally
        {
            istream.close();
            conn.close();
        }

        // Let's first check whether there is an exception from the server...
        Element faultEl = docRootEl.getChild("TableInfoFaultResponse");
        if ( faultEl != null )
        { // if so, we'll propagate the exception...
            // A fault response always throws here, so the code below can assume a
            // TableInfoResponse.
            propogateException(faultEl);
        }
        Element tableInfoResponseEl = docRootEl.getChild("TableInfoResponse");
        Element tableInfoEl = tableInfoResponseEl.getChild("TableInfo");

        // First, let's get the table name
        String strTableName = tableInfoEl.getChildText("TableName");

        // Then, let's get the columns order
        Element attNameTypedTupleEl = tableInfoEl.getChild("AttNameTypedTuple");
        List listAttTyped = attNameTypedTupleEl.getChildren("AttNameTyped");
        int[] colTypes = new int[listAttTyped.size()];
        String[] colNames = new String[listAttTyped.size()];
        int colIndex = 0;
        // colIndex advances with the iterator, keeping colTypes and colNames aligned with the
        // server's column order.
        for ( Iterator iterAttType = listAttTyped.iterator(); iterAttType.hasNext(); colIndex++ )
        {
            Element attElement = (Element)iterAttType.next();
            String strColType = attElement.getAttributeValue("Type");
            colTypes[colIndex] = Utils.getTableInfoType(strColType);
            colNames[colIndex] = attElement.getText();
        }

        // Got it; now, let's get the coordinate system object
        Element coordSysEl = tableInfoEl.getChild("CoordinateReferenceSystem");
        CoordSys tableCS = CoordSysXMLCreator.createCoordSys(coordSysEl);

        // HasRaster
        String strHasRaster = tableInfoEl.getChildText("HasRaster");
        // Any text other than a case-insensitive "true", including a missing element, yields
        // false.
        boolean bHasRaster = (Boolean.valueOf(strHasRaster)).equals(Boolean.TRUE);

        // Table Bounds (make sure we check it first to avoid possible NPEs)
        DoubleRect tableBounds = null;
        Element tableBoundsEl = tableInfoEl.getChild("TableBounds");
        if ( tableBoundsEl != null )
        {
            Element boxEl = tableBoundsEl.getChild("Box");
            tableBounds = OGCUtil.parseBox(boxEl);
        }

        // Key columns
        int[] keyColumnIndexes = null;
        List existingKeyAttributes = tableInfoEl.getChild("KeyColumns").getChildren("AttName");
        int keyColNum = existingKeyAttributes.size();
        // With no key columns the index array stays null rather than empty.
        if ( keyColNum != 0 )
        {
            keyColumnIndexes = new int[keyColNum];
        }
        for ( int k = 0; k < keyColNum; k++ )
        {
            String currKeyCol = ((Element)existingKeyAttributes.get(k)).getText();
            // Now, find a match...
            for ( int m = 0; m < colNames.length; m++ )
            {
                if ( currKeyCol.equals(colNames[m]) )
                {
                    keyColumnIndexes[k] = m;
                    break;
                }
            }
        }

        // Now we can build a TableInfo Object
        TableInfo retTableInfo = new TableInfoImpl(strTableName,
                                                   tableCS,
                                                   colNames,
                                                   colTypes,
                                                   colNames.length,
                                                   keyColumnIndexes,
                                                   bHasRaster, tableBounds);

        return retTableInfo;
    }

    // return the feature style element
    private Element getFeatureStyleElement()
    {
        // The style element is cloned for each request for the same reason as the connection
        // element; it stays null when the base layer has none.
        Element featStyle = m_baseLayerElement.getChild("FeatureStyle");
        if ( featStyle != null )
        {
            featStyle = (Element)featStyle.clone();
        }

        return featStyle;
    }

    // If the primary key is requested for an XY table that has no primary
    // key columns set, the primary key columns are taken from the table info.
    private TableDescHelper preProcessXYPrimaryKey(TableDescHelper tableDescHelper, QueryParams queryParams)
    {

        // Query layers, non-XY tables and requests without primary keys are passed through
        // unchanged.
        try
        {
            // If they are not asking for the primary key, or the table is not
            // an XY table, then just return it.
            if ( !queryParams.getPrimaryKey() ||
                 !(tableDescHelper instanceof XYTableDescHelper) ||
                 ((XYTableDescHelper)tableDescHelper).isQueryLayer() )
            {

                return tableDescHelper;
            }

            // If they set the xy primary key columns.... then no
            // processing is needed.
            String[] columns = tableDescHelper.getPrimaryKeyColumns();
            if ( (columns != null) && (columns.length > 0) )
            {
                return tableDescHelper;
            }


            // Get the tables table info so we know the real primary key(s)
            TableInfo tableInfo = getTableInfo(tableDescHelper);
            int[] pkIndexes = tableInfo.getPrimaryKeyInfo();

            // If no PK just return.
            if ( (pkIndexes == null) || (pkIndexes.length == 0) )
            {
                return tableDescHelper;
            }

            // Get the table primary key names
            String[] keys = new String[pkIndexes.length];
            for ( int i = 0; i < pkIndexes.length; i++ )
            {
                int pkIndex = pkIndexes[i];
                String key = tableInfo.getColumnName(pkIndex);
                keys[i] = key;
            }

            // Create a new table desc helper from the orginial
            // then set the primary keys to what we want and return the new one
            XYTableDescHelper xyTableDescHelper = new XYTableDescHelper((XYTableDescHelper)tableDescHelper);
            xyTableDescHelper.setPrimaryKey(keys);

            tableDescHelper = xyTableDescHelper;
        }
        catch ( Throwable e )
        {
            // An error happened in the requesting of the table info;
            // just continue on with the original helper.
            return tableDescHelper;
        }

        return tableDescHelper;
    }

    /**
     * Sends a <code>MapVectorRequest</code> to the <code>m_strURL</code> server and
     * returns the FeatureSet corresponding to the <code>MapVectorRequest</code>.
     *
     * @param vr          vector request type
     *
     * @return          FeatureSet in the requested coordinate system whose tableInfo
     *  contains the requested columns (if "columns" param is not null)
     */
    private MSFFeatureSet processQueryRequest(VectorRequestComposer vr,
                                              TableDescHelper tableDesc,
                                              List columns,
                                              QueryParams queryParams)
            throws Exception
    {

        // Now, let's open the connection...
        ServletConnection conn = new ServletConnection(this.m_strURL, ProtocolRequestType.mapVector);
        OutputStream os = conn.getOutputStream();

        // Write the request out to the stream; the encoding is taken
        // from the server capabilities of the servlet URL
        vr.toStream(os, ServerCapability.getXMLEncoding(this.m_strURL), false, false);

        os.close();

        // now let's see what the response was...
        return obtainResponse(conn, tableDesc, columns, queryParams);
    }

    // Obtain the response and convert it to a feature set.
    private MSFFeatureSet obtainResponse(ServletConnection conn,
                                         TableDescHelper tableDesc,
                                         List columns,
                                         QueryParams queryParams)
            throws Exception
    {
        InputStream istream = conn.getInputStream();

        MSFFeatureSet retFeatureSet = null;

        String strMimeType = conn.getContentType();

        // remove trailing stuff; i.e. we only care about the MIME type
        int nIndex = strMimeType.indexOf(';');
        // Content types may carry parameters such as "text/xml; charset=UTF-8"; only the part
        // before ';' is compared.
        if ( nIndex != -1 )
        {
            strMimeType = strMimeType.substring(0, nIndex).trim();
        }

        // did we receive a MIME Type that we want?
        // Let's figure out the MIME type and then process the result appropriately
        if ( strMimeType.equalsIgnoreCase(BINARY_MIME_TYPE) )
        {
            try
            {
                // it's an MSF payload...let's get it
                MSFReader msfReader = new MSFReader(istream);
                retFeatureSet = msfReader.getFeatureSet();
            } catch ( Exception ex )
            {
                // On success the feature set reads the stream and closes it when disposed; a
                // failure closes the connection here and rethrows.
                conn.close();
                throw ex;
            }
        } else
        {   // it's an XML payload...
            if ( strMimeType.equalsIgnoreCase(TEXT_XML_MIME_TYPE) )
            { // is it the right XML?
                Element docRootEl = XMLUtils.createSAXBuilder(false).build(new BufferedInputStream(istream)).getRootElement();
                conn.close();
                // Let's first check whether there is an exception from the server...
                Element faultEl = docRootEl.getChild("MapVectorFaultResponse");
                if ( faultEl != null )
                { // if so, we'll propagate the exception...
                    // A fault throws; an XML reply without a fault leaves retFeatureSet null,
                    // which then goes to post processing and is returned as null.
                    propogateException(faultEl);
                }
            } else
            {
                conn.close();
                throw new UnsupportedOperationException("Unsupported mime type: " + strMimeType);
            }
        }

        // And now post process the MSFFeatureSet object
        postProcessMSFFeatureSet(retFeatureSet, tableDesc, columns, queryParams);

        // And finally return the object...
        return retFeatureSet;
    }

    // Post processes the MSF Feature Set object
    private void postProcessMSFFeatureSet(MSFFeatureSet fs,
                                          TableDescHelper tableDesc,
                                          List columns,
                                          QueryParams queryParams)
            throws Exception
    {
        // Primary key indexes are only set when the query asked for primary keys.
        if ( !queryParams.getPrimaryKey() )
        {
            return;
        }

        // Data binding tables use the MapInfo_ID column as the primary key.
        if ( tableDesc instanceof DataBindingTableDescHelper )
        {
            // Get the column indexes for the pkIndexes
            int[] pkIndexes = new int[1];
            // Data binding tables always use the single MapInfo_ID column as the key.
            pkIndexes[0] = fs.getTableInfo().getColumnIndex("MapInfo_ID");
            fs.setTableInfoPrimaryKeyIndexes(pkIndexes);

            return;
        }

        TableInfo tableInfo = fs.getTableInfo();

        if ( tableDesc instanceof XYTableDescHelper )
        {
            // Let's see if we need to do something special for the Xy Tabledesc
            String[] columnNames = tableDesc.getPrimaryKeyColumns();

            if ( (columnNames != null) && (columnNames.length > 0) )
            {
                // Get the column indexes for the pkIndexes
                int[] pkIndexes = new int[columnNames.length];
                for ( int i = 0; i < pkIndexes.length; i++ )
                {
                    String name = columnNames[i];
                    int index = tableInfo.getColumnIndex(name);
                    pkIndexes[i] = index;
                }
                fs.setTableInfoPrimaryKeyIndexes(pkIndexes);
            }

            // If there were no column names we don't know what the primary keys are.
            return;
        }

        ////////////////////////////////////////////////////////////////////
        // All other tables: the columns that were not asked for
        // are taken as the primary key columns.

        // Get the columns and figure out which ones are not in the
        // list of columns asked for
        int nCols = tableInfo.getColumnCount();
        ArrayList pkColumns = new ArrayList();

        for ( int i = 0; i < nCols; i++ )
        {
            String colName = tableInfo.getColumnName(i);
            // Does the column exist in the list of columns asked for
            if ( columns.contains(colName) )
            {
                continue;
            } else
            {
                pkColumns.add(new Integer(i));
            }
        }

        // No primary key columns found, so return
        if ( pkColumns.isEmpty() )
        {
            return;
        }

        // Get the pkIndexes put into an int array
        int size = pkColumns.size();
        int[] pkIndexes = new int[size];
        for ( int i = 0; i < size; i++ )
        {
            Integer column = (Integer)pkColumns.get(i);
            pkIndexes[i] = column.intValue();
        }

        // Set the primary key
        fs.setTableInfoPrimaryKeyIndexes(pkIndexes);
    }

    //////////////////////////////////////////////////////////////////
    // propogates the exception.
    /**
     * Propagates the exception. There is no type information, so a plain
     * Exception carrying the fault message is thrown.
     *
     * @param faultElem the fault response element
     */
    private void propogateException(org.jdom.Element faultElem)
            throws Exception
    {
        String strFaultMsg = faultElem.getChildText("FaultMessage");
        // The fault message may be null when the element has no FaultMessage child.
        throw new Exception(strFaultMsg);
    }

}
