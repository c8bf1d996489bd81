package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.xy.XYDataProvider;
import com.zalberio.dp.jdbc.xy.XYDataProviderHelper;
import com.zalberio.dp.jdbc.xy.XYTableDescHelper;

import org.jdom.Element;

/**
 * XY point layer handler over JDBC; coordinates come from separate x and y columns parsed by
 * DBLayerXMLHandler.
 */
public class XYLayerXMLHandler extends DBLayerXMLHandler
{
	/**
	 * prefix for the connection url string
	 */
	private static final String XY_PREFIX = "xy:";

    public XYLayerXMLHandler()
    {
		super(XY_PREFIX);
    }

	/**
	 * implemenation of superclass abstract method
	 * @param connectionElement the connection Element with all the paramaters for this data provider
	 * @return the XYDataProvider
	 * @throws Exception if anything went wrong (usually a parse error)
	 */
    public DataProvider createDataProvider(Element connectionElement) throws Exception
	{
		super.extractDataProviderHelperData(connectionElement);
		// No default driver is applied, so a missing driver class is passed as null.
		return(new XYDataProvider(m_url, m_connectionProperties, m_driverClass));
	}
	
	/**
	 * implemenation of superclass abstract method
	 * @param connectionElement the connection Element with all the parameters for this data provider
	 * @return the XYDataProviderHelper
	 * @throws Exception if anything bad happened ( usually thrown when parsing )
	 */
    public DataProviderHelper createDataProviderHelper(Element connectionElement) throws Exception
	{
		super.extractDataProviderHelperData(connectionElement);
		return(new XYDataProviderHelper(m_url, m_connectionProperties, m_driverClass));
	}

	/**
	 *
	 * @param queryElement the query Element with all the parameters for this table description
	 * @return the XYTableDescHelper
	 * @throws Exception if anything went wrong
	 */
    public TableDescHelper createTableDescHelper(Element queryElement) throws Exception
	{
		super.extractTableDescHelperData(queryElement);

		// Null is returned when neither a table name nor a query was parsed.
		XYTableDescHelper tdHelper = null;

		if ( m_tableName != null )
		{
			// Table name wins over query when both are set; note this constructor takes the id
			// columns after the label style, unlike the query form.
			tdHelper = new XYTableDescHelper(
			m_tableName, m_ownerName, m_bUseQuotes, m_xColumn, m_yColumn, 
			m_featureStyleColumn, m_featureStyleFormat,
			m_labelStyleColumn,m_labelStyleFormat, m_idColumns, m_csys
			);
		}
		else if ( m_query != null)
		{
			tdHelper = new XYTableDescHelper(
				 m_query, m_idColumns,	m_xColumn, m_yColumn,
				 m_featureStyleColumn, m_featureStyleFormat,
				 m_labelStyleColumn, m_labelStyleFormat, m_csys 
			);

			//remove the idcolumns parameter if it was artificially added and not userdefined
			if ( m_bRemoveDummyId) tdHelper.getParamList().remove("idcolumns");
		}
		
		return  tdHelper;
    }

}
