package com.zalberio.beans.addlayer;

import java.util.Properties;
import java.util.Vector;

/**
 * The data source of the Add Layer Wizard whose first page lists named
 * connections. Besides the entries read by DataSource it reads, numbered
 * from 1 without gaps:
 * <pre>
 * DataSource9_NamedConnection1=mydb
 * DataSource9_NamedConnection1_DPHelper_Class=com.zalberio.dp.jdbc.xy.XYDataProviderHelper
 * DataSource9_NamedConnection1_DPHelper_Page=DataSource6_Page2
 * </pre>
 */
public class NamedConnectionDataSource extends DataSource
{
    private static final String NAMED_CONNECTION_KEY = "_NamedConnection";
    private static final String DPHELPER_CLASS_KEY = "_DPHelper_Class";
    private static final String DPHELPER_PAGE_KEY = "_DPHelper_Page";

    private Vector m_namedConnections = new Vector();

    public NamedConnectionDataSource(Properties props, String dataSourceName)
    {
        super(props, dataSourceName);

        // Numbering starts at 1 and stops at the first missing name. With entries 1, 2 and 4, only
        // 1 and 2 are read.
        for (int i = 1; ; i++)
        {
            String key = dataSourceName + NAMED_CONNECTION_KEY + i;
            String name = props.getProperty(key);
            if (name == null)
                break;
            // The class and page keys extend the name key. A missing one is stored as null.
            m_namedConnections.addElement(new NamedConnection(name,
                props.getProperty(key + DPHELPER_CLASS_KEY),
                props.getProperty(key + DPHELPER_PAGE_KEY)));
        }
    }

    /**
     * @return the NamedConnection objects of this data source
     */
    public Vector getNamedConnections()
    {
        // The vector itself is returned, so callers' changes show up here.
        return m_namedConnections;
    }
}
