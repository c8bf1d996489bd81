/*
 * Builds DB2SE data providers, provider helpers and table descriptions from layer XML, using the
 * base class's instance fields as the values it passes on. Each create method first runs one of
 * the base class's extract methods, which resets and refills those fields, and then passes them to
 * a DB2SE constructor. The two connection methods go through retrieveDriverClass so that a default
 * driver is filled in before construction.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.db2se.DB2SEDataProvider;
import com.zalberio.dp.jdbc.db2se.DB2SEDataProviderHelper;
import com.zalberio.dp.jdbc.db2se.DB2SETableDescHelper;

import org.jdom.Element;

public class DB2SELayerXMLHandler extends DBLayerXMLHandler {

    public DB2SELayerXMLHandler() {
        super(DB2SE_PREFIX);
    }

    /**
     * @see LayerXMLHandlerImpl#createDataProvider(Element)
     */
    public DataProvider createDataProvider(Element nConnElem) throws Exception {
        retrieveDriverClass(nConnElem);
        return new DB2SEDataProvider(m_url, m_connectionProperties, m_driverClass);
    }

    /**
     * @see LayerXMLHandlerImpl#createDataProviderHelper(Element)
     */
    public DataProviderHelper createDataProviderHelper(Element nConnElem) throws Exception {
        retrieveDriverClass(nConnElem);
        return new DB2SEDataProviderHelper(m_url, m_connectionProperties, m_driverClass);
    }

    /**
     * @see LayerXMLHandlerImpl#createTableDescHelper(Element)
     */
    public TableDescHelper createTableDescHelper(Element nLayerElem) throws Exception {
        extractTableDescHelperData(nLayerElem);

        DB2SETableDescHelper tdh = null;
        // A table name (server query) wins over a query string (client query), and only the table
        // branch passes the quote flag and owner; if the XML gave neither, null is returned.
        if (m_tableName != null) {
            tdh = new DB2SETableDescHelper(m_tableName,
                    m_bUseQuotes,
                    m_idColumns,
                    m_geoColumn,
                    m_featureStyleColumn,
                    m_featureStyleFormat,
                    m_labelStyleColumn,
                    m_labelStyleFormat,
                    m_csys,
                    m_dimension,
                    m_ownerName);

        } else if (m_query != null) {
            tdh = new DB2SETableDescHelper(m_query,
                    m_idColumns,
                    m_geoColumn,
                    m_featureStyleColumn,
                    m_featureStyleFormat,
                    m_labelStyleColumn,
                    m_labelStyleFormat,
                    m_csys,
                    m_dimension);
            // The flag is set only when a client query had no key columns and got the placeholder
            // DISCOVER_PRIM_KEY_COL, so the "idcolumns" entry is dropped rather than naming that
            // placeholder.
            if (m_bRemoveDummyId) {
                tdh.getParamList().remove(ID_COLUMN_NAME);
            }


        }
        return tdh;

    }

    private void retrieveDriverClass(Element nConnElem)  throws Exception {
        extractDataProviderHelperData(nConnElem);//set up m_connectionProperties etc
        // A "driverclass" property wins; otherwise a URL starting with "jdbc:mipool:" keeps no
        // driver class and any other URL gets the default thin driver name.
        if (m_driverClass == null &&
                !m_url.startsWith(MIPOOLPREFIX)) {
            m_driverClass = DB2SEDataProviderHelper.getDefaultThinDriverName();
        }
    }

    private static final String DB2SE_PREFIX = "db2se:";
    private static final String ID_COLUMN_NAME = "idcolumns";
}
