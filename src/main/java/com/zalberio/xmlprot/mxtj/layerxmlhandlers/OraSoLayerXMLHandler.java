package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.oraso.OraSoDataProvider;
import com.zalberio.dp.jdbc.oraso.OraSoDataProviderHelper;
import com.zalberio.dp.jdbc.oraso.OraSoTableDescHelper;

import org.jdom.Element;

/**
 * Oracle spatial layer handler; parsing of the shared connection and query fields is done by
 * DBLayerXMLHandler.
 */
public class OraSoLayerXMLHandler extends DBLayerXMLHandler
{
	/**
	 * prefix for the connection url string
	 */
	private static final String ORACLE_PREFIX = "oraso:";

    public OraSoLayerXMLHandler()
    {
		super(ORACLE_PREFIX);
    }

	/**
	 * implemenation of superclass abstract method
	 * @param connectionElement the connection Element with all the paramaters for this data provider
	 * @return the OraSoDataProvider
	 * @throws Exception if anything went wrong (usually a parse error)
	 */
    public DataProvider createDataProvider (Element connectionElement) throws Exception
	{
		super.extractDataProviderHelperData(connectionElement);
		
		// A "jdbc:mipool:" URL names a pooled connection, so no driver class is filled in; any
		// other URL without one gets the Oracle default. A null m_url here throws
		// NullPointerException.
		if (m_driverClass == null && !m_url.startsWith("jdbc:mipool:"))
			m_driverClass = OraSoDataProviderHelper.getDefaultDriverName(); 

		return(new OraSoDataProvider(m_url, m_connectionProperties, m_driverClass));
	}
	
	/**
	 * implemenation of superclass abstract method
	 * @param connectionElement the connection Element with all the parameters for this data provider
	 * @return oracle DataProviderHelper if possible ( ie enough information )
	 * @throws Exception if anything bad happened ( usually thrown when parsing )
	 */
    public DataProviderHelper createDataProviderHelper (Element connectionElement) throws Exception
	{
		super.extractDataProviderHelperData(connectionElement);
		
		if (m_driverClass == null && !m_url.startsWith("jdbc:mipool:"))
			m_driverClass = OraSoDataProviderHelper.getDefaultDriverName(); 

		return(new OraSoDataProviderHelper(m_url, m_connectionProperties, m_driverClass));
	}

	/**
	 *
	 * @param queryElement the query Element with all the parameters for this table description
	 * @return the OraSoTableDescHelper
	 * @throws Exception if anything went wrong or not enough information was available to
	 * create one ( as in the combination of elements to create an spatial metadata view instead of a table desc )
	 */
    public TableDescHelper createTableDescHelper (Element queryElement) throws Exception
	{
		super.extractTableDescHelperData(queryElement);

		// Returns null when neither a table name nor a query was parsed.
		OraSoTableDescHelper tdHelper = null;

		if ( m_tableName != null )
		{
			// A table name takes precedence over a query when both are present.
			tdHelper = new OraSoTableDescHelper(
			m_tableName, m_bUseQuotes, m_idColumns, m_geoColumn, 
			m_featureStyleColumn, m_featureStyleFormat,
			m_labelStyleColumn,m_labelStyleFormat, m_csys, m_dimension,
			m_ownerName
		);	
		}
		else if ( m_query != null)
		{
			 tdHelper = new OraSoTableDescHelper(
			 	 m_query, m_idColumns, m_geoColumn, 
				 m_featureStyleColumn, m_featureStyleFormat,
				 m_labelStyleColumn, m_labelStyleFormat, m_csys, m_dimension
			 );
			 
			 //remove the idcolumns parameter if it was artificially added and not userdefined
			 if ( m_bRemoveDummyId) tdHelper.getParamList().remove("idcolumns");
		}
		
		return tdHelper;
    }
    
}
