package com.zalberio.beans.addlayer;

/**
 * A named (pooled) database connection offered by the Add Layer Wizard: its
 * name, the data provider helper class that reaches it through
 * "jdbc:mipool:&lt;name&gt;", and the key of the wizard page that follows.
 */
public class NamedConnection
{
    private String m_name;
    private String m_dpHelperClass;
    private String m_dpHelperPage;

    public NamedConnection(String name, String dpHelperClass, String dpHelperPage)
    {
        m_name = name;
        m_dpHelperClass = dpHelperClass;
        m_dpHelperPage = dpHelperPage;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * @return the class name of the DBDataProviderHelper for this connection
     */
    public String getDPHelperClass()
    {
        return m_dpHelperClass;
    }

    /**
     * @return the key of the wizard page shown after this connection is chosen
     */
    public String getDPHelperPage()
    {
        return m_dpHelperPage;
    }

    /**
     * The name is what a list or combo box displays for this connection.
     */
    public String toString()
    {
        return m_name;
    }
}
