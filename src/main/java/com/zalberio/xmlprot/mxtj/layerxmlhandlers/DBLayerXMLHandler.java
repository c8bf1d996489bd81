/*
 * Parses the connection and query parts of a database layer's XML into protected fields that
 * subclasses pass to their own provider constructors, and writes those parts back out as XML from
 * a provider helper and table description. Both extract methods begin with init(), so whichever
 * one ran last owns the fields: parsing a layer clears the URL, properties and driver parsed from
 * a connection, and the other way round. The URL prefix passed to the constructor is the one piece
 * of state init() never resets. It is stripped when a URL is read and prepended when a connection
 * element is written, so a parsed and then rewritten connection keeps its prefix.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

abstract public class DBLayerXMLHandler  extends LayerXMLHandlerImpl {

    /**
     * The prefix is kept for the life of the handler, while every parsed field starts at the
     * defaults set by init().
     */
    public DBLayerXMLHandler(String urlPrefix) {
        m_urlPrefix = urlPrefix;
        init();
    }

    private void init() {//for code neatness etc rather than correctness...
        m_query = null;
        m_tableName = null;
        m_bUseQuotes = false;
        m_ownerName = null;
        m_geoColumn = null;
        m_xColumn = null;
        m_yColumn = null;
        m_csys = null;
        m_idColumns = null;
        m_bRemoveDummyId = false;
        m_dimension =2;
        m_featureStyleColumn = null;
        m_featureStyleFormat = RenditionType.none;
        m_labelStyleColumn = null;
        m_labelStyleFormat = RenditionType.none;
        m_bMustDiscoveryKey = false;
        m_bIsTableInfoRequest = false;
        m_url = null;
        m_connectionProperties = null;
        m_driverClass = null;
    }

    protected void extractDataProviderHelperData(Element nSourceElem) throws Exception {
        init();
        m_url = nSourceElem.getChildText("Url");
        // The prefix is removed by length without comparing the text. For example,
        // "db2se:jdbc:spatialj:jdbc:db2:sample" loses six characters here and fourteen more below,
        // leaving "jdbc:db2:sample".
        m_url = m_url.substring(m_urlPrefix.length());//strip the handler prefix
        if( m_url.startsWith(SPATIALJPREFIX) ){
            m_url = m_url.substring(SPATIALJPREFIX.length());
        }

        m_connectionProperties = new Properties();
        String username = nSourceElem.getChildText("Username");
        String password = nSourceElem.getChildText("Password");

        // Only the credentials that are present become the JDBC "user" and "password" properties,
        // trimmed of surrounding whitespace; with neither present the properties start out empty.
        if (username != null || password != null) {
            if (username != null) {
                m_connectionProperties.setProperty("user",username.trim());
            }
            if (password != null) {
                m_connectionProperties.setProperty("password",password.trim());
            }
        }
        Element propset = nSourceElem.getChild("PropertySet");
        if (propset != null) {
            List properties = propset.getChildren("Property");
            Iterator iter = properties.iterator();
            while (iter.hasNext()) {
                Element curProperty = (Element)iter.next();
                String propertyName = curProperty.getAttributeValue("Name");
                String propertyValue = curProperty.getAttributeValue("Value");

                // "driverclass" is pulled out into m_driverClass instead of being passed to the
                // driver; createConnectionElement writes it back under the same name, so a written
                // connection reads back the same way.
                if (propertyName.equals("driverclass")) {
                    m_driverClass = propertyValue;
                } else {
                    m_connectionProperties.setProperty(propertyName,propertyValue);
                }
            }
        }
    }//extractDataProviderHelperData()


    protected void extractTableDescHelperData(Element nSourceElem) throws Exception {
        // This also clears the connection fields, so a caller must not rely on m_url or
        // m_connectionProperties after parsing a layer.
        init();//do here for reuse
        // A MapDefinitionLayer inside a TableInfoRequest needs a primary key, which is enforced
        // further down by forcing key discovery when no key columns are found.
        if (nSourceElem.getName().equals("MapDefinitionLayer") &&
            nSourceElem.getParent() != null &&
            nSourceElem.getParent().getName().equals("TableInfoRequest")) {
              m_bIsTableInfoRequest = true;
        }

        // query info must be present (see schema)

        Element serverQuery = nSourceElem.getChild("ServerQuery");
        Element clientQuery = nSourceElem.getChild("ClientQuery");
        Element geoElem = null;
        // When both query kinds are present the server query is used and the client query is
        // ignored here, although clientQuery is still checked later to decide whether to add the
        // placeholder key.
        if (serverQuery != null) {
            Element tableElem =  serverQuery.getChild("Table");
            m_tableName = tableElem.getText();
            String useQuotesStr = tableElem.getAttributeValue("UseQuotes");
            if (useQuotesStr != null ) {
                // Boolean parsing gives true only for "true" in any case, so any other text turns
                // quoting off.
                m_bUseQuotes = (new Boolean(useQuotesStr)).booleanValue();
            }
            m_ownerName = tableElem.getAttributeValue("Owner");
            geoElem = serverQuery.getChild("TableGeometry");
        } else if (clientQuery != null) {
            m_query  = clientQuery.getChildText("Query");
            geoElem = clientQuery.getChild("QueryGeometry");
        }

        //get the geometry
        if (geoElem != null) {
            Element geoColElem = null;
            // A single geometry column is used when present; only without one are the X and Y
            // columns read.
            if ((geoColElem = geoElem.getChild("GeoColumn")) != null)
                m_geoColumn = geoColElem.getChildText("AttName");
            else if ((geoColElem = geoElem.getChild("XYColumns")) != null) {
                m_xColumn = geoColElem.getChildText("XColumn");
                m_yColumn = geoColElem.getChildText("YColumn");
            }
            Element csysElem;
            if ((csysElem = geoElem.getChild("CoordinateReferenceSystem")) != null)
                m_csys = CoordSysXMLCreator.createCoordSys(csysElem);
        }

        List idColElems = null;
        Element keyColsElem = nSourceElem.getChild("KeyColumns");
        // A KeyColumns element with children but no AttName children still yields an empty list,
        // which blocks both fallbacks below and leaves m_idColumns null.
        if (keyColsElem != null && keyColsElem.getChildren().size() != 0) {//an empty key columns element is ignored
            idColElems = keyColsElem.getChildren("AttName");
        }
        //otherwise take the key columns from a selection theme, if any
        Element fsElem, ftlElem, stElem;
        // Key columns are looked up in order: explicit KeyColumns, then the attribute names in a
        // feature SelectionTheme, then those in a SelectionLabelTheme. The first source that gives
        // a list is used.
        if (idColElems == null &&
            (fsElem = nSourceElem.getChild("FeatureStyle")) != null &&
            (ftlElem = fsElem.getChild("FeatureThemeList")) != null &&
            (stElem = ftlElem.getChild("SelectionTheme")) != null) {
            Element attCondElem, attTupCondElem;
            if ((attCondElem = stElem.getChild("AttCondition")) != null) {
                idColElems = attCondElem.getChildren("AttName");
            } else if ((attTupCondElem = stElem.getChild("AttTupleCondition")) != null) {
                idColElems = attTupCondElem.getChild("AttNameTuple").
                             getChildren("AttName");
            }
        }
        Element textLblElem, lblThemeListElem, selectionLabelThemeElem;
        if (idColElems == null &&
            (textLblElem = nSourceElem.getChild("TextLabels")) != null &&
            (lblThemeListElem = textLblElem.getChild("LabelThemeList")) != null &&
            (selectionLabelThemeElem = lblThemeListElem.getChild("SelectionLabelTheme")) != null) {
            Element labelAttCondElem, labelAttTupCondElem;
            if ((labelAttCondElem = selectionLabelThemeElem.getChild("AttCondition")) != null) {
                idColElems = labelAttCondElem .getChildren("AttName");
            } else if ((labelAttTupCondElem = selectionLabelThemeElem.getChild("AttTupleCondition")) != null) {
                idColElems = labelAttTupCondElem.getChild("AttNameTuple").
                             getChildren("AttName");
            }
        }
        if (idColElems != null) {
            int numElems = idColElems.size();
            if (numElems > 0) {
                m_idColumns = new String[numElems];
                for (int i = 0; i < numElems; ++i) {
                    // Each entry keeps the element's text exactly as written, including any
                    // surrounding whitespace.
                    m_idColumns[i] = ((Element)idColElems.get(i)).getText();// rather than childText since we could have some strange ids
                }
            }
        }
        // A client query with no key columns gets the single placeholder column
        // DISCOVER_PRIM_KEY_COL. The remove flag tells the subclass to drop the placeholder from
        // the description's parameters.
        if( m_idColumns == null &&  clientQuery != null){
            m_idColumns = new String[1];
            m_idColumns[0] = "DISCOVER_PRIM_KEY_COL";
            m_bRemoveDummyId = true;
        }

        Element reqColsElem = null;
        // For a server query with no key columns, discovery is requested when any RequiredColumns
        // AttName reads DISCOVER_PRIM_KEY_COL; the loop stops at the first match.
        if (m_idColumns == null && serverQuery != null && (reqColsElem = nSourceElem.getChild("RequiredColumns")) != null) {
            List boundNameEls = reqColsElem.getChildren("AttName");
            int i = 0;
            m_bMustDiscoveryKey = false;
            while(  i < boundNameEls.size() && !m_bMustDiscoveryKey) {
                m_bMustDiscoveryKey = ((Element)boundNameEls.get(i)).getText().equals("DISCOVER_PRIM_KEY_COL");
                ++i;
            }

        }
            //must have a primary key
        if(m_idColumns == null && m_bIsTableInfoRequest) {
            m_bMustDiscoveryKey = true;
        }

        Element fColElem;
        if ((fsElem = nSourceElem.getChild("FeatureStyle")) != null &&
            (fColElem = fsElem.getChild("FeatureStyleColumn")) != null) {

            String actionStr = fColElem.getAttributeValue("Action");
            // A missing Action means "discover". "use" requires a StyleColumn child; "discover"
            // sets the format to determine; "none" and any other value leave the column null and
            // the format none.
            if( actionStr == null){
                actionStr = "discover";//default
            }
            if (actionStr.equals("use")) {
                m_featureStyleColumn = fColElem.getChildText("StyleColumn");
                if (m_featureStyleColumn == null) {
                    throw new Exception("XML ELEMENT " + "StyleColumn" +
                                        " must be present when ELEMENT " + "FeatureStyleColumn" +
                                        " has ATTRIBUTE Action=\"" + actionStr + "\"");
                }
                String formatStr = fColElem.getChild("StyleColumn").getAttributeValue("Format");
                // A Format other than "mapbasic" or "mapxtreme" leaves the format at none, which
                // init() set, even though a style column name was kept.
                if (formatStr.equals("mapbasic")) {
                    m_featureStyleFormat = RenditionType.mapbasic;
                } else if (formatStr.equals("mapxtreme")) {
                    m_featureStyleFormat = RenditionType.mapxtreme;
                }
            } else if (actionStr.equals("discover")) {
                m_featureStyleColumn = null;
                m_featureStyleFormat = RenditionType.determine;
            } else if(actionStr.equals("none")) {//optional on attribute - default discover
                m_featureStyleColumn = null;
                m_featureStyleFormat = RenditionType.none;
            }
        }

        Element lColElem;
         if((textLblElem = nSourceElem.getChild("TextLabels")) != null &&
             (lColElem = textLblElem.getChild("LabelStyleColumn")) != null) {

            String actionStr = lColElem.getAttributeValue("Action");
            // The label style column follows the same Action rules as the feature style column
            // above, but writes into the label fields.
            if( actionStr == null){
                actionStr = "discover";//default
            }
            if (actionStr.equals("use")) {
                m_labelStyleColumn = lColElem.getChildText("StyleColumn");
                if (m_labelStyleColumn == null) {
                    throw new Exception("XML ELEMENT " + "StyleColumn" +
                                        " must be present when ELEMENT " + "LabelStyleColumn" +
                                        " has ATTRIBUTE Action=\"" + actionStr + "\"");
                }
                String formatStr = lColElem.getChild("StyleColumn").getAttributeValue("Format");
                if (formatStr.equals("mapbasic")) {
                    m_labelStyleFormat = RenditionType.mapbasic;
                } else if (formatStr.equals("mapxtreme")) {
                    m_labelStyleFormat = RenditionType.mapxtreme;
                }
            } else if (actionStr.equals("discover")) {
                m_labelStyleColumn = null;
                m_labelStyleFormat = RenditionType.determine;
            } else if (actionStr.equals("none")) {
                m_labelStyleColumn = null;
                m_labelStyleFormat = RenditionType.none;
            }
         }

    }//extractTableDescHelperData(Element)

    public Element createConnectionElement(DataProviderRef nDpRef, DataProviderHelper nDph) throws Exception {
       // The handler prefix is put back in front of the helper's URL, so the written Url can be
       // parsed again by extractDataProviderHelperData.
       String url = addRemoteUrl(m_urlPrefix+((DBDataProviderHelper)nDph).getUrl(), nDpRef);
       Properties props = ((DBDataProviderHelper)nDph).getConnectionProperties();
       String driverClass = ((DBDataProviderHelper)nDph).getDriverClass();
       if(driverClass != null ){
           // The driver class is stored in the properties that came from the helper under
           // "driverclass", the name the parser separates back out.
           props.setProperty("driverclass",driverClass);
       }
       // The two nulls stand for the username and password, which travel only inside props as
       // "user" and "password", as set when the connection was parsed.
       return MapCommonElements.createConnection(url,null,null,props);
    }

    public Element createQueryElement(TableDescHelper tdh)throws Exception{
        Element queryElem = null;

        // A table name means a server query; otherwise the description is written as a client
        // query, mirroring the choice made when parsing.
        if( tdh.getTableName() != null){
            queryElem = getServerQuery(tdh);
        }
        else{
            queryElem = getClientQuery(tdh);
        }

        return queryElem;
    }//createQueryElement(TableDescHelper)



    private Element getServerQuery(TableDescHelper tdh){
        DBTableDescHelper dbtdh = (DBTableDescHelper) tdh;

        Element serverQuery = new Element("ServerQuery");
           Element tableE = new Element("Table");
           tableE.addContent(dbtdh.getTableName());

           String owner = dbtdh.getOwner();
           if (owner != null) {
             tableE.setAttribute("Owner",owner);
           }

           // UseQuotes is always written, as "true" or "false", so reading it back gives the same
           // flag.
           tableE.setAttribute("UseQuotes", (dbtdh.isUseQuotes()?"true":"false"));

           Element tableGeomE = new Element("TableGeometry");

           String geoCol = dbtdh.getSpatialColumn();
           if (geoCol != null) {

             Element attNameElem = new Element("AttName");
             attNameElem.addContent(geoCol);
             tableGeomE.addContent(new Element("GeoColumn").addContent(attNameElem));

           }

           String xCol = dbtdh.getXColumn();
           if (xCol != null) {
             Element xyColsElem = new Element("XYColumns");

             xyColsElem.addContent(new Element("XColumn").addContent(xCol));
             // The Y column is written whenever an X column exists, matching the parser, which
             // reads both from one XYColumns element.
             xyColsElem.addContent(new Element("YColumn").addContent(dbtdh.getYColumn()));
             tableGeomE.addContent(xyColsElem);
           }

           CoordSys csys = dbtdh.getCoordSys();
           if( csys != null){
               tableGeomE.addContent(CoordSysXMLCreator.writeCoordSys(csys));
           }
           serverQuery.addContent(tableE);
           // TableGeometry is added only if it got a geometry column, XY columns or a coordinate
           // system, so a table with none of these writes just the Table element.
           if( tableGeomE.getChildren().size() != 0){//if empty, ignore
               serverQuery.addContent(tableGeomE);
           }
        return serverQuery;
    }//getServerQuery()

    private Element getClientQuery(TableDescHelper tdh){
        DBTableDescHelper dbtdh = (DBTableDescHelper) tdh;
        Element clientQuery = new Element("ClientQuery");
        Element queryE = new Element("Query").addContent(dbtdh.getQueryString());

         Element queryGeom = new Element("QueryGeometry");

         if(dbtdh.getSpatialColumn() != null) {

           Element attName = new Element("AttName").addContent(dbtdh.getSpatialColumn());
           queryGeom.addContent(new Element("GeoColumn").addContent(attName));

         }
         if( dbtdh.getXColumn() != null) {
           Element xy = new Element("XYColumns");
           xy.addContent(new Element("XColumn").addContent(dbtdh.getXColumn()));
           xy.addContent(new Element("YColumn").addContent(dbtdh.getYColumn()));
           queryGeom.addContent(xy);
         }

         CoordSys csys = dbtdh.getCoordSys();
         // Unlike the server form, the coordinate system is written without a null check, and
         // QueryGeometry is added even when it has no geometry column.
         queryGeom.addContent(CoordSysXMLCreator.writeCoordSys(csys));

         clientQuery.addContent(queryE).addContent(queryGeom);

        return clientQuery;
    }//getClientQuery()

    protected String m_query = null;
    protected String m_tableName = null;
    protected boolean m_bUseQuotes = false;
    protected String m_ownerName = null;
    /**
     * Set when the key column must be found at run time: a server query that asks for
     * DISCOVER_PRIM_KEY_COL among its required columns, or a table-info request with no key
     * columns.
     */
    protected boolean m_bMustDiscoveryKey = false;
    protected boolean m_bIsTableInfoRequest = false;

    protected String m_geoColumn = null;
    protected String m_xColumn = null;
    protected String m_yColumn = null;
    protected CoordSys m_csys = null;
    protected String[] m_idColumns = null;
    protected boolean m_bRemoveDummyId = false; //dummy key column added for client queries
    /**
     * Nothing in this class sets a value other than 2, so the dimension passed on is always 2.
     */
    protected int   m_dimension = 2;
    protected String m_featureStyleColumn = null;
    protected RenditionType m_featureStyleFormat = RenditionType.none;
    protected String m_labelStyleColumn = null;
    protected RenditionType m_labelStyleFormat = RenditionType.none;

    protected String m_url = null;
    protected Properties m_connectionProperties = null;
    protected String m_driverClass = null;
    /**
     * Set once by the constructor and left untouched by init(), so it survives every parse.
     */
    private String m_urlPrefix = null;
    private static final String SPATIALJPREFIX = "jdbc:spatialj:";
    /**
     * Subclasses check this prefix to tell a pooled connection URL from a direct one.
     */
    protected static final String MIPOOLPREFIX = "jdbc:mipool:";
}
