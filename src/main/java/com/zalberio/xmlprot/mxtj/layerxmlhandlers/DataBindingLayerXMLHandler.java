/*
 * Converts between layer XML and data-binding providers that join a TAB geometry source to a JDBC
 * join source. On the reading side, createDataProvider and createDataProviderHelper drop the Url
 * prefix and split the remainder into a geosource section and a joinsource section. They route
 * each prefixed PropertySet entry to its side and hand each side to a fresh TABLayerXMLHandler or
 * JDBCLayerXMLHandler, then wrap the two results. createTableDescHelper parses a "SELECT ... FROM
 * geo, bind WHERE ..." text into join columns, aggregations and a JDBC table or subquery
 * description, and createQueryElement writes that text back. createConnectionElement merges the
 * two delegates' Url and properties into one prefixed Connection element, so reading it back
 * splits it the same way.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.databinding.Aggregation;
import com.zalberio.dp.databinding.DataBindingDataProvider;
import com.zalberio.dp.databinding.DataBindingDataProviderHelper;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.databinding.JDBCDataProvider;
import com.zalberio.dp.databinding.JDBCDataProviderHelper;
import com.zalberio.dp.databinding.JDBCTableDescHelper;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.xmlprot.mxtj.LayerUtils;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * XML layer handler for data binding layers, which join a TAB geometry source with a JDBC source.
 *
 * The Url has the form "databinding:geosource=[TAB connection]joinsource=[JDBC connection]".
 * Properties of the sub-source connections are named with the "geosource=" or "joinsource=" prefix.
 */
public class DataBindingLayerXMLHandler extends LayerXMLHandlerExImpl {
    /**
     * Alias given to a subquery used as the bind source; createTableDescHelper recognizes " AS
     * JDBCQUERY" and createQueryElement writes it, and WHERE conditions then qualify bind columns
     * with this alias instead of a table name.
     */
    private static final String QUERY_ALIAS = "JDBCQUERY";

    private static final String DATABINDING_PREFIX = "databinding:";
    private static final String GEO_SOURCE = "geosource=";
    private static final String JOIN_SOURCE = "joinsource=";

    /**
     * The first DATABINDING_PREFIX.length() characters of Url are dropped without checking that
     * they match the prefix.
     */
    public DataProvider createDataProvider(org.jdom.Element layerElement) throws Exception {
        String connection = layerElement.getChildText("Url");
        connection = connection.substring(DATABINDING_PREFIX.length());
        Properties geoSubSource = new Properties();
        Properties joinSubSource = new Properties();
        org.jdom.Element propertySetElement = layerElement.getChild("PropertySet");
        if (propertySetElement != null) {
            for (Iterator iterator = propertySetElement.getChildren("Property").iterator(); iterator.hasNext();) {
                org.jdom.Element propertyElement = (org.jdom.Element)iterator.next();
                String propertyName = propertyElement.getAttributeValue("Name");
                String propertyValue = propertyElement.getAttributeValue("Value");
                // A property named "geosource=File" lands in geoSubSource under "File"; a name
                // carrying neither prefix is ignored.
                if (propertyName.startsWith(GEO_SOURCE)) {
                    geoSubSource.put(propertyName.substring(GEO_SOURCE.length()), propertyValue);
                } else if (propertyName.startsWith(JOIN_SOURCE)) {
                    joinSubSource.put(propertyName.substring(JOIN_SOURCE.length()), propertyValue);
                }
            }
        }
        // The geo section runs from just after "geosource=" to the next "joinsource=" or to the
        // end, so either section order works; for "geosource=Ajoinsource=B", indexStart is 10,
        // indexEnd is 11 and geoConnection is "A".
        int indexStart = connection.indexOf(GEO_SOURCE)+GEO_SOURCE.length();
        int indexEnd = connection.indexOf(JOIN_SOURCE, indexStart);
        if (indexEnd < 0) indexEnd = connection.length();
        String geoConnection = connection.substring(indexStart, indexEnd);
        // Wrapping the extracted text in a Connection element lets the TAB handler read it exactly
        // like a stand-alone layer element.
        TABLayerXMLHandler geoLayerXMLHandler = new TABLayerXMLHandler();
        org.jdom.Element geoConnectionElement = MapCommonElements.createConnection(geoConnection, null, null, geoSubSource);
        DataProvider geoDataProvider = geoLayerXMLHandler.createDataProvider(geoConnectionElement);

        // Mirrors the geo split: the join section ends at a following "geosource=" or at the end,
        // so "joinsource=Bgeosource=A" yields "B".
        indexStart = connection.indexOf(JOIN_SOURCE)+JOIN_SOURCE.length();
        indexEnd = connection.indexOf(GEO_SOURCE, indexStart);
        if (indexEnd < 0) indexEnd = connection.length();
        String joinConnection = connection.substring(indexStart, indexEnd);

        JDBCLayerXMLHandler jdbcLayerXMLHandler = new JDBCLayerXMLHandler();
        org.jdom.Element joinConnectionElement = MapCommonElements.createConnection(joinConnection, null, null, joinSubSource);
        // The JDBC handler's result must be a JDBCDataProvider, otherwise this cast throws
        // ClassCastException.
        JDBCDataProvider joinDataProvider = (JDBCDataProvider) jdbcLayerXMLHandler.createDataProvider(joinConnectionElement);

        return new DataBindingDataProvider(geoDataProvider, joinDataProvider);
    }

    /**
     * Passing a null user name makes the overload below call the TAB handler's one-argument
     * method.
     */
    public DataProviderHelper createDataProviderHelper(org.jdom.Element layerElement) throws Exception {
        return createDataProviderHelper(layerElement, null);
    }

    /**
     * Parses the Url and properties the same way as createDataProvider; the user name reaches only
     * the geo side, and the join helper is always created without it.
     */
    public DataProviderHelper createDataProviderHelper(org.jdom.Element layerElement, String userName) throws Exception {
        String connection = layerElement.getChildText("Url");
        connection = connection.substring(DATABINDING_PREFIX.length());
        Properties geoSubSource = new Properties();
        Properties joinSubSource = new Properties();
        org.jdom.Element propertySetElement = layerElement.getChild("PropertySet");
        if (propertySetElement != null) {
            for (Iterator iterator = propertySetElement.getChildren("Property").iterator(); iterator.hasNext();) {
                org.jdom.Element propertyElement = (org.jdom.Element)iterator.next();
                String propertyName = propertyElement.getAttributeValue("Name");
                String propertyValue = propertyElement.getAttributeValue("Value");
                if (propertyName.startsWith(GEO_SOURCE)) {
                    geoSubSource.put(propertyName.substring(GEO_SOURCE.length()), propertyValue);
                } else if (propertyName.startsWith(JOIN_SOURCE)) {
                    joinSubSource.put(propertyName.substring(JOIN_SOURCE.length()), propertyValue);
                }
            }
        }
        int indexStart = connection.indexOf(GEO_SOURCE)+GEO_SOURCE.length();
        int indexEnd = connection.indexOf(JOIN_SOURCE, indexStart);
        if (indexEnd < 0) indexEnd = connection.length();
        String geoConnection = connection.substring(indexStart, indexEnd);
        TABLayerXMLHandler geoLayerXMLHandler = new TABLayerXMLHandler();
        org.jdom.Element geoConnectionElement = MapCommonElements.createConnection(geoConnection, null, null, geoSubSource);
        DataProviderHelper geoDataProviderHelper;
        if (userName == null)
            geoDataProviderHelper = geoLayerXMLHandler.createDataProviderHelper(geoConnectionElement);
        else
            geoDataProviderHelper = geoLayerXMLHandler.createDataProviderHelper(geoConnectionElement, userName);

        indexStart = connection.indexOf(JOIN_SOURCE)+JOIN_SOURCE.length();
        indexEnd = connection.indexOf(GEO_SOURCE, indexStart);
        if (indexEnd < 0) indexEnd = connection.length();
        String joinConnection = connection.substring(indexStart, indexEnd);

        JDBCLayerXMLHandler jdbcLayerXMLHandler = new JDBCLayerXMLHandler();
        org.jdom.Element joinConnectionElement = MapCommonElements.createConnection(joinConnection, null, null, joinSubSource);
        JDBCDataProviderHelper joinDataProviderHelper = (JDBCDataProviderHelper) jdbcLayerXMLHandler.createDataProviderHelper(joinConnectionElement);

        // The geo helper must be a TABDataProviderHelper for this cast to succeed.
        return new DataBindingDataProviderHelper((TABDataProviderHelper) geoDataProviderHelper, joinDataProviderHelper);
    }

    /**
     * Sets up the join information.
     */
    public TableDescHelper createTableDescHelper (Element layerElement) throws Exception {

        //first get the feature styling info
        String styleColumn = null;
        // These defaults remain when FeatureStyle or TextLabels is absent, or when Action has a
        // value other than use, discover or none.
        RenditionType styleType = RenditionType.none;
        String labelColumn = null;
        RenditionType labelType = RenditionType.none;

        Element featureStyle;
        if ((featureStyle = layerElement.getChild("FeatureStyle")) != null &&
            (featureStyle = featureStyle.getChild("FeatureStyleColumn")) != null) {

            // Unlike LabelStyleColumn, no default is applied here, so Action has to be present.
            String action = featureStyle.getAttributeValue("Action");
            if (action.equals("use")) {
                styleColumn = featureStyle.getChildText("StyleColumn");
                // check to make sure StyleColumn exists for this case
                if (styleColumn == null) {
                    throw new Exception("XML ELEMENT StyleColumn must be present when " +
                                        "ELEMENT FeatureStyleColumn has ATTRIBUTE Action=\"" +
                                        action + "\"");
                }
                // A Format other than "mapbasic" or "mapxtreme" leaves styleType at none even
                // though styleColumn is set.
                String format = featureStyle.getChild("StyleColumn").getAttributeValue("Format");
                if (format.equals("mapbasic"))
                    styleType = RenditionType.mapbasic;
                else if (format.equals("mapxtreme"))
                    styleType = RenditionType.mapxtreme;
            } else if (action.equals("discover")) {
                styleColumn = null;
                styleType = RenditionType.determine;
            } else if (action.equals("none")) {
                styleColumn = null;
                styleType = RenditionType.none;
            }
        }

        if ((featureStyle = layerElement.getChild("TextLabels")) != null &&
            (featureStyle = featureStyle.getChild("LabelStyleColumn")) != null) {

            String action = featureStyle.getAttributeValue("Action");
            // A missing Action is treated as discover.
            if (action == null) action = "discover"; // chose sensible default
            if (action.equals("use")) {
                labelColumn = featureStyle.getChildText("StyleColumn");
                // check to make sure StyleColumn exists for this case
                if (labelColumn == null) {
                    throw new Exception("XML ELEMENT StyleColumn must be present when " +
                                        "ELEMENT LabelStyleColumn has ATTRIBUTE Action=\"" +
                                        action + "\"");
                }
                String format = featureStyle.getChild("StyleColumn").getAttributeValue("Format");
                if (format.equals("mapbasic"))
                    labelType = RenditionType.mapbasic;
                else if (format.equals("mapxtreme"))
                    labelType = RenditionType.mapxtreme;
            } else if (action.equals("discover")) {
                labelColumn = null;
                labelType = RenditionType.determine;
            } else if (action.equals("none")) {
                labelColumn = null;
                labelType = RenditionType.none;
            }
        }

        /*
         * Expected query form:
         * <ServerQuery>
         * <Table UseQuotes="bindTable=true" Owner="bindTable=">
         *   SELECT * FROM geoTable, bindTable WHERE geoTable.column=bindTable.column
         * </Table>
         * </ServerQuery>
         */

        Element serverQueryElement = layerElement.getChild("ServerQuery");


        Element tableDescElement = serverQueryElement.getChild("Table");

        String tableDesc =  tableDescElement.getText();

        // Keywords are located in an uppercased copy and the indices are applied to the original
        // text, which lines up as long as uppercasing keeps the length; for "SELECT * FROM g, b
        // WHERE g.a=b.a", selectClause is "*".
        int startIndex = tableDesc.toUpperCase().indexOf(" FROM ");
        String selectClause = tableDesc.substring(
            tableDesc.toUpperCase().indexOf("SELECT ") + "SELECT ".length(), startIndex);
        selectClause = selectClause.trim();

        // The TAB table runs from after " FROM " to the first comma ("g"), and the bind table from
        // that comma to the last " WHERE " ("b").
        String fromClause = tableDesc.substring(startIndex + " FROM ".length(), tableDesc.indexOf(",", startIndex));
        String tabTableName = fromClause.trim();
        fromClause = tableDesc.substring(tableDesc.indexOf(",", startIndex) + 1, tableDesc.toUpperCase().lastIndexOf(" WHERE "));
        String bindTableName = fromClause.trim();
        String query = null;
        // For "(SELECT * FROM t) AS JDBCQUERY", the text between the outer parentheses becomes
        // query "SELECT * FROM t", and the bind name becomes the alias.
        if (bindTableName.toUpperCase().indexOf(" AS JDBCQUERY") != -1) {
            String temp = bindTableName.substring(0, bindTableName.indexOf(" AS JDBCQUERY"));
            query = temp.substring(temp.indexOf("(") + 1, temp.lastIndexOf(")"));
            bindTableName = QUERY_ALIAS;
        }

        String tabJoinColumns[] = null;
        String bindJoinColumns[] = null;

        String whereClause = tableDesc.substring(tableDesc.toUpperCase().lastIndexOf(" WHERE ") + " WHERE ".length());
        // Counts join conditions as one plus the number of " AND " separators; for "g.a=b.a AND
        // g.c=b.c", the first pass counts 1 and finds AND at 7 (lastIndex 12), and the second
        // counts 2 and finds none, so the arrays get length 2.
        int wcCount = 0;
        int lastIndex = 0;
        //now count the number of join conditions
        do {
            wcCount++;
            lastIndex = whereClause.indexOf(" AND ", lastIndex);
            if (lastIndex > -1) lastIndex += " AND ".length();
        } while (lastIndex > 0);

        tabJoinColumns = new String[wcCount];
        bindJoinColumns = new String[wcCount];

        int firstIndex = 0;
        int arrayIndex = 0;
        // Each condition is split at "=": for "g.a=b.c", the TAB column is the text after "g." up
        // to "=" ("a"), and the bind column is the text after "b." searched from the "=" onward
        // ("c"), which avoids matching the bind name on the left side.
        do {
            int indexEnd = whereClause.indexOf(" AND ", firstIndex);
            if (indexEnd < 0) indexEnd = whereClause.length();
            String wcTab = whereClause.substring(firstIndex, indexEnd);
            tabJoinColumns[arrayIndex] = wcTab.substring(wcTab.indexOf(tabTableName) + tabTableName.length() + 1, wcTab.indexOf("=")).trim();
            bindJoinColumns[arrayIndex] = wcTab.substring(wcTab.indexOf(bindTableName, wcTab.indexOf("=")) + bindTableName.length() + 1).trim();
            arrayIndex++;
            // On the last condition indexEnd equals the length, so firstIndex passes it and the
            // loop stops.
            firstIndex = indexEnd + " AND ".length();
        } while (firstIndex < whereClause.length());

        // UseQuotes and Owner may hold "table=value;" lists; the value for the bind table is cut
        // out, so "b=true;g=false" with bind table "b" gives "true", while an attribute that never
        // mentions the bind name, such as "true", is used as it stands.
        String useQuotes = tableDescElement.getAttributeValue("UseQuotes");
        String ownerStr = tableDescElement.getAttributeValue("Owner");

        JDBCTableDescHelper bindTableDescHelper = null;
        if (query == null) {
            if (useQuotes != null) { // filter out info for this table :bindTableID
                if (useQuotes.indexOf(bindTableName) != -1) {
                    int indexStart = useQuotes.indexOf(bindTableName) + bindTableName.length() + 1;
                    int indexEnd = useQuotes.indexOf(";", indexStart);
                    if (indexEnd < 0) indexEnd = useQuotes.length();
                    useQuotes = useQuotes.substring(indexStart, indexEnd);
                }
            }
            boolean useQuotesBool = false;
            // A missing attribute gives false, and so does any text other than "true" in any
            // letter case, per Boolean.valueOf.
            if (useQuotes != null) useQuotesBool = Boolean.valueOf(useQuotes).booleanValue();

            if (ownerStr != null) { // filter out info for this table :bindTableID
                if (ownerStr.indexOf(bindTableName) != -1) {
                    int indexStart = ownerStr.indexOf(bindTableName) + bindTableName.length() + 1;
                    int indexEnd = ownerStr.indexOf(";", indexStart);
                    if (indexEnd < 0) indexEnd = ownerStr.length();
                    ownerStr = ownerStr.substring(indexStart, indexEnd);
                }
            }

            bindTableDescHelper = new JDBCTableDescHelper(bindTableName, useQuotesBool, ownerStr, styleColumn, styleType, labelColumn, labelType);
        } else {
            // A subquery bind source ignores UseQuotes and Owner.
            bindTableDescHelper = new JDBCTableDescHelper(query, styleColumn, styleType, labelColumn, labelType);
        }

        // Non-bound TAB records are returned unless the ServerQuery PropertySet has nonbound_tab
        // set to something other than "true".
        String closeTABRecord = LayerUtils.getPropertyValue(serverQueryElement.getChild("PropertySet"), "nonbound_tab");
        final boolean returnNonBoundTABRecord;
        if (closeTABRecord != null) {
            returnNonBoundTABRecord = Boolean.valueOf(closeTABRecord).booleanValue();
        } else {
            returnNonBoundTABRecord = true;
        }
        TABTableDescHelper geoTableDescHelper1 = new TABTableDescHelper(tabTableName);
        DataBindingTableDescHelper dataBindingTableDescHelper = new DataBindingTableDescHelper(geoTableDescHelper1, bindTableDescHelper, tabJoinColumns, bindJoinColumns);
        dataBindingTableDescHelper.setReturnNonBoundTABRecord(returnNonBoundTABRecord);

        // Aggregations are read only when the select list has no "*"; each comma token must
        // contain parentheses, and "SUM(pop)" registers column "pop" with aggregation "SUM".
        if (selectClause != null && selectClause.indexOf("*") == -1) {
            StringTokenizer tokenizer = new StringTokenizer(selectClause, ",");
            String column;
            while (tokenizer.hasMoreTokens()) {
                column = tokenizer.nextToken();
                int index = column.indexOf("(");
                dataBindingTableDescHelper.addAggregation(column.substring(index + 1, column.indexOf(")")).trim(),
                    new Aggregation(column.substring(0, index).trim()));
            }
        }
        return dataBindingTableDescHelper;
    }

    /**
     * Creates the XML Connection element representing the data connection.
     * @param dpr the data provider reference
     * @param dph the data binding data provider helper
     * @return the XML Connection element
     */
    public org.jdom.Element createConnectionElement(DataProviderRef dpr, DataProviderHelper dph)
           throws Exception {
        // A null user name makes the TAB handler's two-argument overload build the geo Connection.
        return createConnectionElement(dpr, dph, null);
    }

    public org.jdom.Element createConnectionElement(DataProviderRef dpr, DataProviderHelper dph, String userName)
           throws Exception {
        DataBindingDataProviderHelper dbdph = (DataBindingDataProviderHelper)dph;

        // The sections are written in the order geosource then joinsource, which the split in
        // createDataProvider reads back.
        StringBuffer connection = new StringBuffer(DATABINDING_PREFIX);
        Properties subSources = new Properties();

        connection.append(GEO_SOURCE);
        org.jdom.Element geoConnectionElement = null;
        TABLayerXMLHandler geoLayerXMLHandler = new TABLayerXMLHandler();

        if (userName == null)
            geoConnectionElement = geoLayerXMLHandler.createConnectionElement(dpr, dbdph.getGeoDataProviderHelper());
        else
            geoConnectionElement = geoLayerXMLHandler.createConnectionElement(dpr, dbdph.getGeoDataProviderHelper(), userName);

        org.jdom.Element urlElement = geoConnectionElement.getChild("Url");
        connection.append(urlElement.getText());

        connection.append(JOIN_SOURCE);
        JDBCLayerXMLHandler jdbcLayerXMLHandler = new JDBCLayerXMLHandler();

        // The join side is always built without the user name.
        org.jdom.Element joinConnectionElement = jdbcLayerXMLHandler.createConnectionElement(dpr, dbdph.getJoinDataProviderHelper());
        urlElement = joinConnectionElement.getChild("Url");
        connection.append(urlElement.getText());

        //now merge the property sets together to make one new property set
        org.jdom.Element propElement = geoConnectionElement.getChild("PropertySet");
        if (propElement != null) {
            // Sub-source property names get the prefix of their side, so "File" becomes
            // "geosource=File" and the reading methods route it back.
            for (Iterator iterator = propElement.getChildren("Property").iterator(); iterator.hasNext();) {
                org.jdom.Element propertyElement = (org.jdom.Element)iterator.next();
                String propertyName = propertyElement.getAttributeValue("Name");
                String propertyValue = propertyElement.getAttributeValue("Value");
                subSources.put(GEO_SOURCE + propertyName, propertyValue);
            }
        }

        propElement = joinConnectionElement.getChild("PropertySet");
        if (propElement != null) {
            for (Iterator iterator = propElement.getChildren("Property").iterator(); iterator.hasNext();) {
                org.jdom.Element propertyElement = (org.jdom.Element)iterator.next();
                String propertyName = propertyElement.getAttributeValue("Name");
                String propertyValue = propertyElement.getAttributeValue("Value");
                subSources.put(JOIN_SOURCE + propertyName, propertyValue);
            }
        }
        //finally check to see if the url attribute contains a ?remote=.... flag, if so remove it and append to the end
        String connectionString = connection.toString();
        // A "?remote=" segment in the geo Url is moved to the end:
        // "databinding:geosource=a.tab?remote=xjoinsource=jdbc:y" becomes
        // "databinding:geosource=a.tabjoinsource=jdbc:y?remote=x".
        if (connectionString.indexOf("?remote=") != -1) {
            int beginIndex = connectionString.indexOf("?remote=");
            int endIndex = connectionString.indexOf(JOIN_SOURCE);
            String endString = connectionString.substring(beginIndex, endIndex);
            String beginString = connectionString.substring(0, beginIndex);
            String centralString = connectionString.substring(endIndex);

            connectionString = beginString + centralString + endString;
        }

        return MapCommonElements.createConnection(connectionString, null, null, subSources);
    }

    /**
     * @return the XML query element representing the table description stored in tableDescHelper.
     * @param tableDescHelper the TableDescHelper describing the table
     */
    public org.jdom.Element createQueryElement (TableDescHelper tableDescHelper) throws Exception {
        // tableDescHelper must be a DataBindingTableDescHelper for this cast to succeed.
        DataBindingTableDescHelper dataBindingTableDescHelper = (DataBindingTableDescHelper) tableDescHelper;
        org.jdom.Element qryElement = new org.jdom.Element("ServerQuery");
        org.jdom.Element tblElement = new org.jdom.Element ("Table");

        StringBuffer query = new StringBuffer("SELECT ");

        Enumeration e = null;

        //in case the query has aggregations then prepare the SELECT clause as needed
        if (dataBindingTableDescHelper.getBindTableDescHelper().isTable())
            e = dataBindingTableDescHelper.getAggregationColumns();
        // The flag keeps ", " out of the text before the first aggregation, and each later entry
        // is written as the aggregation's text followed by its column in parentheses.
        boolean isFirst = false; //set flag for first loop

        if (e != null && e.hasMoreElements()) {
            isFirst = true;
            while (e.hasMoreElements()) {
                if (isFirst == true) {
                    isFirst = false;
                } else {
                    query.append(", ");
                }
                String column = (String) e.nextElement();
                query.append(dataBindingTableDescHelper.getAggregation(column).toString());
                query.append("(");
                query.append(column);
                query.append(")");
            }
        } else {
            query.append("*");
        }
        query.append(" FROM ");
        //add geo table
        query.append(dataBindingTableDescHelper.getTABTableDescHelper().getTableName());

        query.append(", ");

        //add bind table
        String bindingTableName = dataBindingTableDescHelper.getBindTableDescHelper().getTableName();
        // A stored query is wrapped in parentheses and aliased, and a table name containing "(" is
        // written as it stands and aliased; in both cases the WHERE conditions then use the alias,
        // matching what createTableDescHelper parses.
        if (dataBindingTableDescHelper.getBindTableDescHelper().getQuery() != null) {
            query.append("(" + dataBindingTableDescHelper.getBindTableDescHelper().getQuery() + ")");
            bindingTableName = QUERY_ALIAS;
            query.append(" AS " + QUERY_ALIAS);
        } else if (bindingTableName.indexOf("(") != -1) { //we expect this to be a query
            query.append(bindingTableName);
            bindingTableName = QUERY_ALIAS;
            query.append(" AS " + QUERY_ALIAS);
        } else {
            query.append(bindingTableName);
        }
        query.append(" WHERE ");
        //add binding logical condition
        for (int i = 0; i < dataBindingTableDescHelper.getTABJoinColumns().length; i++) {
            if (i > 0) query.append(" AND ");
            query.append(dataBindingTableDescHelper.getTABTableDescHelper().getTableName());
            query.append(".");
            query.append(dataBindingTableDescHelper.getTABJoinColumns()[i]);
            query.append("=");
            query.append(bindingTableName);
            query.append(".");
            query.append(dataBindingTableDescHelper.getBindJoinColumns()[i]);
        }

        tblElement.addContent(query.toString());

        /*
         * Copy the UseQuotes and Owner attributes of the Table element created
         * by the JDBC handler for the bind table.
         */
        TABLayerXMLHandler tabLayerXMLHandler = new TABLayerXMLHandler();
        JDBCLayerXMLHandler jdbcLayerXMLHandler = new JDBCLayerXMLHandler();

        Element tabQueryElement = null;
        Element jdbcQueryElement = null;

        tabQueryElement = tabLayerXMLHandler.createQueryElement(dataBindingTableDescHelper.getTABTableDescHelper());
        // The JDBC handler's own query element is built only so that its Table attributes can be
        // copied onto the combined Table element.
        jdbcQueryElement = jdbcLayerXMLHandler.createQueryElement(dataBindingTableDescHelper.getBindTableDescHelper());

        Element tabChildTableElement = tabQueryElement.getChild("Table");
        Element jdbcChildTableElement = jdbcQueryElement.getChild("Table");

        String useQuotesAttribBind = null;
        // The value is copied as the JDBC handler wrote it, not as a "table=value" list;
        // createTableDescHelper accepts both forms.
        if (jdbcChildTableElement.getAttributeValue("UseQuotes") != null) {
            useQuotesAttribBind = jdbcChildTableElement.getAttributeValue("UseQuotes");
        }

        if (useQuotesAttribBind != null) { // add filtered data for this table
            tblElement.setAttribute("UseQuotes", useQuotesAttribBind);
        }

        String ownerBind = null;
        if (jdbcChildTableElement.getAttributeValue("Owner") != null) {
            ownerBind = jdbcChildTableElement.getAttributeValue("Owner");
        }
        if (ownerBind != null) {
            tblElement.setAttribute("Owner", ownerBind);
        }

        qryElement.addContent(tblElement);

        //the property is only written when it differs from the default "true"
        if (!dataBindingTableDescHelper.getReturnNonBoundTABRecord()) {
            Element propSetElem = MapCommonElements.createPropertySet(new Properties());
            propSetElem.addContent(MapCommonElements.createProperty("nonbound_tab", (Boolean.FALSE).toString()));

            qryElement.addContent(propSetElem);
        }

        return qryElement;
    }

    /**
     * Creates the XML Connection element representing the data connection of the layer.
     * @param layer the Layer with properties to be expressed as XML
     * @return the XML Connection element
     */
    public org.jdom.Element createConnectionElement(DataLayer layer, String userName)
           throws Exception {
        // Uses the layer's provider reference together with that reference's own helper.
        DataProviderRef dpr = layer.getDataProviderRef();
        return createConnectionElement(dpr, dpr.getDataProviderHelper(), userName);
    }
}
