/*
 * Builds db2spw data providers, provider helpers and table description helpers from a JDOM
 * element. Each factory method first runs a base-class extraction call on the element and then
 * reads the inherited m_ fields.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.db2spw.Db2SpwDataProvider;
import com.zalberio.dp.jdbc.db2spw.Db2SpwDataProviderHelper;
import com.zalberio.dp.jdbc.db2spw.Db2SpwTableDescHelper;

import org.jdom.Element;

public class Db2SpwLayerXmlHandler extends DBLayerXMLHandler
{

    /**
     * Passed to the base handler's constructor.
     */
    private static final String DB2_PREFIX = "db2spw:";

    public Db2SpwLayerXmlHandler() {
        super(DB2_PREFIX);
    }

    /**
     * Extraction must run before the constructor call, which reads the inherited URL, connection
     * properties and driver class.
     */
    public DataProvider createDataProvider(final Element element) throws Exception
    {
        extractDataProviderHelperData(element);
        return new Db2SpwDataProvider(m_url, m_connectionProperties, m_driverClass);
    }
    
     public DataProviderHelper createDataProviderHelper(final Element element) throws Exception 
    {
        extractDataProviderHelperData(element);
        return new Db2SpwDataProviderHelper(m_url, m_connectionProperties, m_driverClass);
    }
    
    /**
     * A table name takes precedence over a query. If both m_tableName and m_query are null, the
     * method returns null.
     */
    public TableDescHelper createTableDescHelper(final Element element) throws Exception 
    {
        extractTableDescHelperData(element);
        Db2SpwTableDescHelper helper = null;
        if(m_tableName != null)
        {
            helper = new Db2SpwTableDescHelper(m_tableName, m_ownerName, m_bUseQuotes, m_idColumns, m_geoColumn, 
                                               m_featureStyleColumn, m_featureStyleFormat, m_labelStyleColumn, 
                                               m_labelStyleFormat, m_csys);
        } else if (m_query != null){
            // The query form takes no owner name or quoting flag, unlike the table form above.
            helper = new Db2SpwTableDescHelper(m_query, m_idColumns, m_geoColumn, m_featureStyleColumn, 
                                               m_featureStyleFormat, m_labelStyleColumn, 
                                               m_labelStyleFormat, m_csys);
            // drop the placeholder id columns from the query-based descriptor
            if (m_bRemoveDummyId)
                helper.getParamList().remove("idcolumns");
        }
        // May be null when neither source is set.
        return helper;
    }
    
}
