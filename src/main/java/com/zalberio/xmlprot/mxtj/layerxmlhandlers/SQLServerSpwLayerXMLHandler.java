package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerDataProvider;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwDataProviderHelper;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwTableDescHelper;

import org.jdom.Element;

/**
 * SQL Server spatial layer handler; field parsing comes from DBLayerXMLHandler.
 */
public class SQLServerSpwLayerXMLHandler extends DBLayerXMLHandler {

	private static final String SQLSERVER_PREFIX = "sqlserverspw:";

	/**
	 * Constructor
	 */
	public SQLServerSpwLayerXMLHandler() {
		super("sqlserverspw:");
	}

	/**
	 * @param connectionElement
	 *                containing the provider specific connection XML elements.
	 * @return the DataProvider according to XML element
	 */
	public DataProvider createDataProvider(Element connectionElement) throws Exception {
		super.extractDataProviderHelperData(connectionElement);
		// No default driver is supplied, so a missing driver class is passed on as null.
		return new SQLServerDataProvider(m_url, m_connectionProperties, m_driverClass);
	}

	/**
	 * @param connectionElement
	 *                containing the provider specific connection XML elements.
	 * @return the DataProviderHelper according to XML element
	 */
	public DataProviderHelper createDataProviderHelper(Element connectionElement) throws Exception {
		super.extractDataProviderHelperData(connectionElement);
		return new SQLServerSpwDataProviderHelper(m_url, m_connectionProperties, m_driverClass);
	}

	/**
	 * @param queryElement
	 *                containing the provider specific table description XML elements.
	 * @return the TableDescHelper according to XML element
	 */
	public TableDescHelper createTableDescHelper(Element queryElement) throws Exception {
		super.extractTableDescHelperData(queryElement);

		// Stays null, and is returned as null, when neither table name nor query was given.
		SQLServerSpwTableDescHelper tdHelper = null;

		if (m_tableName != null) {
			// Table name wins over query when both are present.
			tdHelper = new SQLServerSpwTableDescHelper(m_tableName, m_ownerName, m_bUseQuotes,
					m_idColumns, m_geoColumn, m_featureStyleColumn, m_featureStyleFormat,
					m_labelStyleColumn, m_labelStyleFormat, m_csys);
		} else if (m_query != null) {
			tdHelper = new SQLServerSpwTableDescHelper(m_query, m_idColumns, m_geoColumn,
					m_featureStyleColumn, m_featureStyleFormat, m_labelStyleColumn,
					m_labelStyleFormat, m_csys);

			// remove the idcolumns parameter if it was artificially added and not
			// userdefined
			if (m_bRemoveDummyId)
				tdHelper.getParamList().remove("idcolumns");

		}

		return tdHelper;
	}

}
