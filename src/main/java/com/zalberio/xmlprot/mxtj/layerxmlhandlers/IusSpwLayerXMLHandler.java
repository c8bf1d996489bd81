package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.iussw.IUSDataProvider;
import com.zalberio.dp.jdbc.iussw.IusSpwDataProviderHelper;
import com.zalberio.dp.jdbc.iussw.IusSpwTableDescHelper;

import org.jdom.Element;

/**
 * An XML handler class for Informix SPW tables. It is a LayerXMLHandler for a {@link com.zalberio.dp.jdbc.iussw.IUSDataProvider IUS SPW}
 */
public class IusSpwLayerXMLHandler extends DBLayerXMLHandler
{
	/**
	 * Handed to the DBLayerXMLHandler constructor as this handler's Url prefix.
	 */
	private static final String INFORMIX_PREFIX = "iusspw:";


    /**
	 * Constructs an Informix SPW handler.
	 */
	public IusSpwLayerXMLHandler()
	{
		super(INFORMIX_PREFIX);
	}

	/**
	 * Creates a {@link DataProvider DataProvider} from the information in the connection element.
	 * This DataProvider is not connected.
	 * @param element The connection element of a ServiceConfiguration
	 * @return An IUSDataProvider
	 * @throws Exception if unable to extract necessary data from the Element
	 */
	public DataProvider createDataProvider(Element element) throws Exception
	{
		// This call fills the inherited m_url, m_connectionProperties and m_driverClass fields
		// read below, so it must come first.
		extractDataProviderHelperData(element); 
		
		// A default driver is chosen only when none was given and the Url is not a "jdbc:mipool:"
		// Url. For mipool Urls the driver class stays null.
		if (m_driverClass == null && !m_url.startsWith("jdbc:mipool:"))
			m_driverClass = IusSpwDataProviderHelper.getDefaultDriverName();

		return new IUSDataProvider(m_url, m_connectionProperties, m_driverClass);
	}

	/**
	 * Creates a {@link DataProviderHelper DataproviderHelper} from the information in the XTree connection element.
	 * @param element The XML element containing the XTree connection data.
	 * @return A new DataProviderHelper containing the data from the connection.
	 * @throws Exception if unable to extract the necessary data from the XTree connection element.
	 */
	public DataProviderHelper createDataProviderHelper(Element element) throws Exception
	{
		extractDataProviderHelperData(element);
		
		if (m_driverClass == null && !m_url.startsWith("jdbc:mipool:"))
			m_driverClass = IusSpwDataProviderHelper.getDefaultDriverName();

		return new IusSpwDataProviderHelper(m_url, m_connectionProperties, m_driverClass);
	}

	/**
	 * Creates a {@link TableDescHelper TableDescHelper} from the information in the XTree query element.
	 * @param element The XML element containing the XTree query data.
	 * @return A new TableDescHelper containing the data from the query.
	 * @throws Exception if unable to extract the necessary data from the XTree query element.
	 */
	public TableDescHelper createTableDescHelper(Element element) throws Exception
	{
		// A table name takes precedence over a query. When neither was extracted, the result is
		// null.
		extractTableDescHelperData(element);

		TableDescHelper tableDescHelper = null;

		if (m_tableName != null)
		{
			tableDescHelper = new IusSpwTableDescHelper(m_tableName, m_bUseQuotes,
				m_geoColumn, m_featureStyleColumn, m_featureStyleFormat,
				m_labelStyleColumn, m_labelStyleFormat, m_csys,
				m_idColumns, m_ownerName);
		}
		else if (m_query != null)
		{
			IusSpwTableDescHelper querytdh = new IusSpwTableDescHelper(m_query,
				m_idColumns, m_geoColumn, m_featureStyleColumn, m_featureStyleFormat,
				m_labelStyleColumn, m_labelStyleFormat, m_csys);
			
			// When the extracted data marks the id columns as dummies, the "idcolumns" entry is
			// removed so the helper does not carry them.
			if (m_bRemoveDummyId)	//drop the dummy id columns
				querytdh.getParamList().remove("idcolumns");

			tableDescHelper = querytdh;
		}

		return tableDescHelper;
	}

}
