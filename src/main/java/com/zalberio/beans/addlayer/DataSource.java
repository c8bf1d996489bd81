package com.zalberio.beans.addlayer;

import com.zalberio.util.VMInfo;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * One data source of the Add Layer Wizard, read from the wizard's properties:
 * <pre>
 * DataSource1=TAB Table                          (the name shown in the list)
 * DataSource1_Page1=com.zalberio.beans.addlayer.PageTAB
 * DataSource1_Page1_Description=Specify TAB Table Information
 * DataSource1_Page2=...                          (further pages, numbered without gaps)
 * DataSource1_Page2_Flags=1                      (int argument for a page class that takes one)
 * DataSource1_TDHelper_Class=com.zalberio.dp.tab.TABTableDescHelper
 * DataSource1_Allowed_In_Applet=true
 * </pre>
 * Each page is keyed by its section name, e.g. "DataSource1_Page1".
 */
public class DataSource
{
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

    private static final String PAGE_KEY = "_Page";
    private static final String FLAGS_KEY = "_Flags";
    private static final String ALLOWED_IN_APPLET_KEY = "_Allowed_In_Applet";

    private String m_name;
    private String m_dataSourceName;
    /**
     * The constructor fills this once, and getPages returns this same Vector, not a copy.
     */
    private Vector m_pages = new Vector();

    /**
     * Reads the data source and builds its pages.
     * @param props the wizard's properties
     * @param dataSourceName the data source's key, e.g. "DataSource1"
     * @throws RuntimeException when the source is not allowed inside an applet
     *         here, or a page cannot be built
     */
    public DataSource(Properties props, String dataSourceName)
    {
        m_dataSourceName = dataSourceName;
        m_name = props.getProperty(dataSourceName);

        // A missing Allowed_In_Applet entry counts as false. The null message makes the wizard
        // drop the source without printing anything.
        if (VMInfo.isInsideApplet() &&
            !"true".equalsIgnoreCase(props.getProperty(dataSourceName + ALLOWED_IN_APPLET_KEY, "false")))
            throw new RuntimeException((String)null);

        // Pages are numbered from 1 with no gaps. The first missing number ends the scan, so
        // Page1, Page2 and Page4 yield two pages.
        for (int i = 1; ; i++)
        {
            String sectionName = dataSourceName + PAGE_KEY + i;
            String className = props.getProperty(sectionName);
            if (className == null)
                break;
            // The class name is trimmed, so trailing spaces kept by Properties.load do not break
            // the lookup.
            m_pages.addElement(createPage(props, sectionName, className.trim()));
        }
        // Reached only when there is no DataSourceN_Page1 entry at all.
        if (m_pages.isEmpty())
            throw new RuntimeException(m_rb.getString("invalid") + dataSourceName + PAGE_KEY + "1" +
                                       m_rb.getString("value_in_properties_file") + null);
    }

    /**
     * Builds one page from its class: through its no-argument constructor, or,
     * when the section has a flags entry, through its int constructor.
     */
    protected AddLayerPage createPage(Properties props, String sectionName, String className)
    {
        AddLayerPage page;
        try
        {
            Class cls = Class.forName(className);
            String flags = props.getProperty(sectionName + FLAGS_KEY);
            // The flags value is trimmed and parsed as an int. A non-number throws and is reported
            // below as an invalid section.
            if (flags != null)
                page = (AddLayerPage)cls.getConstructor(new Class [] { Integer.TYPE })
                    .newInstance(new Object [] { Integer.valueOf(flags.trim()) });
            else
                page = (AddLayerPage)cls.newInstance();
        }
        catch (Exception ex)
        {
            // Every failure here (unknown class, no public matching constructor, bad flags, a
            // class that is not an AddLayerPage) becomes one exception naming the section and
            // class. The original cause is not attached.
            throw new RuntimeException(m_rb.getString("invalid") + sectionName +
                                       m_rb.getString("value_in_properties_file") + className);
        }
        // This call is outside the try, so its exceptions propagate as they are.
        page.initFromProperties(props, sectionName);
        return page;
    }

    /**
     * @return the pages of this data source, in order
     */
    public Vector getPages()
    {
        return m_pages;
    }

    /**
     * @return the data source's key, e.g. "DataSource1"
     */
    public String getDataSourceName()
    {
        return m_dataSourceName;
    }

    /**
     * @return the name shown in the list of data sources
     */
    public String toString()
    {
        return m_name;
    }
}
