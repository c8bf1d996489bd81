package com.zalberio.xmlprot.mxtj.qbxmlhandlers;

import com.zalberio.dp.jdbc.QueryBuilder;
import com.zalberio.util.FileUtilities;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/** <BR> A utility class designed to determine the appropriate <code>QueryBuilderXMLHandler</code> to handle
 * a particular query.
 * It achieves this by using information stored in an xml file - querybuilderxmlhandlers.xml.
 *
 * * @tag technology.xml
 */

public final class
    QueryBuilderMapper
{
    /** filename for XML Handlers set mappings document
     */
    public static final String QBHANDLERS_XML = "querybuilderxmlhandlers.xml";

    private static HashMap m_qbHandlers = null;
    private static HashMap m_qbProperties = null;

    private
        QueryBuilderMapper()
    {}

    /** This method generates and returns the appropriate QueryBuilderXMLHandler for the
     * QueryBuider with which it was called
     * @param qb (QueryBuilder) The QueryBuilder instance for which the appropriate XMLHandler will be returned
     * @throws (Exception)
     * @return (QueryBuilderXMLHandler) This return value can be null if there is no appropriate QueryBuilderXMLHandler
     */
    public static QueryBuilderXMLHandler
        getQueryBuilderXMLHandler(QueryBuilder qb) throws Exception
    {
        initQBXMLHandlers();
        QueryBuilderXMLHandler qbxh = null;

        String handlerName = (String)m_qbHandlers.get(qb.getClass().getName());
        if(handlerName != null)
        {
            // A new handler instance is created on every call, so callers never share one. The
            // named class needs a public no-argument constructor.
            Class handlerClass = Class.forName(handlerName);
            qbxh = (QueryBuilderXMLHandler)handlerClass.newInstance();
        }
        return qbxh;
    }

    /** This method generates and returns eg the appropriate QueryBuilderXMLHandler for the
     * QueryBuilder identified by the key parameter
     * @param key (String) The key for the XML Handler eg when using MXT this represents the class name of the QueryBuilder
     * eg "com.zalberio.dp.jdbc.MapInfoQueryBuilder"
     * @throws (Exception)
     * @return (QueryBuilderXMLHandler) This return value can be null if there is no appropriate QueryBuilderXMLHandler
     *
     */
    public static QueryBuilderXMLHandler
        getQueryBuilderXMLHandler(String key) throws Exception
    {
        initQBXMLHandlers();
        QueryBuilderXMLHandler qbxh = null;
        String handlerName = (String)m_qbHandlers.get(key);
        if(handlerName != null)
        {
            Class handlerClass = Class.forName(handlerName);
            qbxh = (QueryBuilderXMLHandler)handlerClass.newInstance();
        }
        return qbxh;
    }

    /** This method gets the appropriate properties from the  querybuilderxmlhandlers.xml file
     * @param key (String) The key for the properties eg when using MXT this represents the class name of the QueryBuilder
     * eg "com.zalberio.dp.jdbc.MapInfoQueryBuilder"
     * @throws (Exception)
     * @return (Properties) This return value will not be null. It will be an empty set if no properties have been specified.
     */
    public static Properties
        getQueryBuilderProperties(String key) throws Exception
    {
        initQBXMLHandlers();
        Properties p = (Properties)m_qbProperties.get(key);
        if(p == null)
        {
            // An unknown key gives a fresh empty Properties rather than null.
            p = new Properties();
        }
        return p;
    }

    /** This method gets the XML Handler Parser Keys
     * @throws (Exception)
     * @return (String[])
     */
    public static String[]
        getXMLHandlerKeys() throws Exception
    {
        initQBXMLHandlers();
        // The keys come from the properties map, so they are only the handler keys and not the
        // QueryBuilder class names.
        int size = m_qbProperties.keySet().size();
        String[] keys = (String[])m_qbProperties.keySet().toArray(new String[size]);
        return keys;
    }

    private static void
        initQBXMLHandlers() throws JDOMException
    {
        // Lazy loading happens once: after the first call both maps are non-null, so a missing or
        // changed XML file is never reread for the life of the class.
        if(m_qbHandlers != null)
        {
            return;
        }

        // Both maps are assigned before the file is read, so if reading throws, later calls still
        // see a non-null map and return with whatever was loaded so far.
        m_qbHandlers = new HashMap(10);
        m_qbProperties = new HashMap(10);

        // get the querybuilderxmlhandlers.xml file
        InputStream xmlIS = com.zalberio.util.FileUtilities.getFileAsStream(QBHANDLERS_XML);

        // When the file cannot be found, both maps stay empty: handler lookups return null,
        // properties come back empty and the key array has length zero.
        if(xmlIS != null)
        {
            SAXBuilder builder = XMLUtils.createSAXBuilder(false);
            Document mapDocument = null;
            try
            {
                mapDocument = builder.build(xmlIS);
            }
            catch(IOException ioe)
            {
                // An IOException is rethrown unchecked because this method declares only
                // JDOMException.
                throw new RuntimeException(ioe);
            }

            Element root = mapDocument.getRootElement();
            List kids =  root.getChildren();
            for (Iterator it=kids.iterator(); it.hasNext(); )
            {
                Element map = (Element)it.next();
                // Each mapping element must hold all three child elements; a missing one makes
                // getChildText return null and the trim call throws.
                String qbClass = (map.getChildText("QueryBuilderClass")).trim();
                String handlerClass = (map.getChildText("QueryBuilderXMLHandlerClass")).trim();
                String key = (map.getChildText("QueryBuilderXMLHandlerKey")).trim();

                // A handler is registered under both its key and its QueryBuilder class name, so
                // either string can be used for lookup. A later entry with the same key or class
                // name replaces an earlier one.
                m_qbHandlers.put(key, handlerClass);
                m_qbHandlers.put(qbClass, handlerClass);

                Properties p = null;
                Element pElem = map.getChild("PropertySet");
                if(pElem != null)
                {
                    p = com.zalberio.xmlprot.mxtj.Utils.getProperties(pElem);
                }
                else
                {
                    p = new Properties();
                }
                // Properties are stored only under the key, never under the QueryBuilder class
                // name, so getQueryBuilderProperties must be given the key.
                m_qbProperties.put(key, p);
            }
        }
    }

}
