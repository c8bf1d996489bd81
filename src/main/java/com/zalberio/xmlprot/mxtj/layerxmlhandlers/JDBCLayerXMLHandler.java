package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.databinding.JDBCDataProvider;
import com.zalberio.dp.databinding.JDBCDataProviderHelper;
import com.zalberio.dp.databinding.JDBCTableDescHelper;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * An XML handler class for JDBC database tables. It is a LayerXMLHandler for a {@link com.zalberio.dp.databinding.JDBCDataProvider JDBCDataProvider}
 */
public class JDBCLayerXMLHandler extends LayerXMLHandlerImpl
{
    private static final String JDBC_PREFIX = "jdbc:";


    /**
     * These fields are overwritten by every extraction and then read by the caller. One instance
     * should not serve two elements at the same time.
     */
    private Properties		m_connProps = new Properties();
    private String          m_driverClass = null;
    private String          m_url = null;
    
    /**
     * Constructs a JDBC handler.
     */
    public JDBCLayerXMLHandler()
    {
        super();
    }
    /**
     * Creates a {@link com.zalberio.dp.DataProvider DataProvider} from the information in the connection element.
     * This DataProvider is not connected.
     * @param element The connection element of a ServiceConfiguration
     * @return A JDBCDataProvider
     * @throws Exception if unable to extract necessary data from the Element
     */
	public DataProvider createDataProvider(Element element) throws Exception
	{
        extractDataProviderHelperData(element); 
		return new JDBCDataProvider(m_url, m_connProps, m_driverClass);
    }

    /**
     * Creates a {@link DataProviderHelper DataProviderHelper} from the information in the XTree connection element.
	 * @param element The XML element containing the XTree connection data.
	 * @return A new DataProviderHelper containing the data from the connection.
	 * @throws Exception if unable to extract the necessary data from the XTree connection element.
	 */
    public DataProviderHelper createDataProviderHelper(Element element) throws Exception
    {
        extractDataProviderHelperData(element);
        return new JDBCDataProviderHelper(m_url, m_connProps, m_driverClass);
    }

    /**
     * All three fields are reset first, so a driver class or property from an earlier element
     * cannot carry over.
     */
    private void extractDataProviderHelperData(Element connElem) throws Exception
    {
		m_url = null;
		m_connProps = new Properties();
		m_driverClass = null;
		
        m_url  = connElem.getChildText("Url");
		// The Url element must be present and begin with "jdbc:", because the first five
		// characters are dropped unchecked. For example, "jdbc:jdbc:odbc:maps" becomes
		// "jdbc:odbc:maps".
		m_url = m_url.substring(JDBC_PREFIX.length());

		String uname  = connElem.getChildText("Username");
		String pword  = connElem.getChildText("Password");
		
		// Username and password are trimmed. An absent element leaves that property unset.
		if (uname != null)
			m_connProps.setProperty("user", uname.trim());
		if (pword != null)
			m_connProps.setProperty("password", pword.trim());

		Element extraProps = connElem.getChild("PropertySet");
		
		if (extraProps != null)
		{
 			List propspropList = extraProps.getChildren("Property");
			
			Iterator it = propspropList.iterator();
			
			while (it.hasNext())
			{
				Element propElem = (Element)it.next();
				
				String propName = propElem.getAttributeValue("Name");
				String propValue = propElem.getAttributeValue("Value");
				
				// Every Property needs a Name attribute. "driverclass" is taken out as the driver
				// class instead of being passed as a connection property, which reverses
				// createConnectionElement.
				if (propName.equals("driverclass"))
					m_driverClass = propValue;
				else
					m_connProps.setProperty(propName, propValue);
			}
		}

    }
	
    /**
     * Creates a {@link com.zalberio.dp.TableDescHelper JDBCTableDescHelper} from the information in the XTree query element.
     * @param element The XML element containing the XTree query data.
     * @return A new TableDescHelper containing the data from the query.
     * @throws Exception if unable to extract the necessary data from the XTree query element.
     */
    public TableDescHelper createTableDescHelper(Element element) throws Exception
    {
    	// Without a ServerQuery the helper gets a null table name, no quoting and no owner.
    	Element queryElem = element.getChild("ServerQuery");
		String tableName = null;
		boolean bUseQuotes = false;
		String owner = null;
		
		if (queryElem != null)
		{
			Element tableElem = queryElem.getChild("Table");
			
			// A ServerQuery must contain a Table child.
			tableName = tableElem.getText();
			// Only "true" in any letter case turns quoting on; any other value leaves it off.
			String tableUseQuotes = tableElem.getAttributeValue("UseQuotes");
			if (tableUseQuotes != null)
				bUseQuotes = new Boolean(tableUseQuotes).booleanValue();
			owner = tableElem.getAttributeValue("Owner");
		}

        return new JDBCTableDescHelper(tableName, bUseQuotes, owner);
     }
     

    public org.jdom.Element createConnectionElement(DataProviderRef dataProviderRef, DataProviderHelper helper)  throws Exception
	{
  		JDBCDataProviderHelper jdbcHelper = (JDBCDataProviderHelper)helper;

		// The "jdbc:" prefix is put back in front of the helper Url, which reverses the strip in
		// extractDataProviderHelperData.
		String url = JDBC_PREFIX + jdbcHelper.getURL();
		String driverClass = jdbcHelper.getDriverClass();
		
		Properties extraProperties = jdbcHelper.getConnectionProperties();
		
		if (driverClass != null)
			extraProperties.put("driverclass", driverClass);
		
		// No Username or Password elements are written. Credentials travel only inside the
		// properties, where extraction reads "user" and "password" back as ordinary properties.
		return MapCommonElements.createConnection(url, null, null, extraProperties);
	}
	
	/// = = = = = = = = = = = = = = = = = TableDescHelper <-> Element = = = = = = = = = = = = = = = = = = = = = = = = = =

    public Element createQueryElement(TableDescHelper tableDescHelper) throws Exception
	{
		JDBCTableDescHelper jdbcTableDescHelper = (JDBCTableDescHelper)tableDescHelper;

		Element serverqueryElem  = new Element("ServerQuery");

		Element tableElem = new Element("Table");

		tableElem.addContent(jdbcTableDescHelper.getTableName());

		String owner = jdbcTableDescHelper.getOwner();
		
		if (owner != null)
			tableElem.setAttribute("Owner", owner);
			
		// UseQuotes is always written, as "true" or "false", which matches the parse in
		// createTableDescHelper.
		tableElem.setAttribute("UseQuotes", jdbcTableDescHelper.isUseQuotes()? "true": "false");
		serverqueryElem.addContent(tableElem);
	   return serverqueryElem;
	}
    
}
