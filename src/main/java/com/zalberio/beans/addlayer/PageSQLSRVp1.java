/*
 * Wizard page collecting SQL Server connection settings: driver class, host, port, database, user
 * name and password. validatePage checks the required fields in a fixed order and warns about the
 * first empty one, returning focus to it. When all are filled it builds a
 * SQLServerSpwDataProviderHelper and passes it to the wizard. setControlsFromLayer does the
 * reverse for an existing layer, filling the fields from its helper's driver class, URL and
 * connection properties. The warning titles and messages are assembled once from the resource
 * bundle when the class loads.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.IntegerDocument;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwDataProviderHelper;
import com.zalberio.mapj.DataLayer;

import java.awt.GridBagLayout;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This page is used to get the SQL Server Spatial Wall connection parameters.
 */
public class PageSQLSRVp1 extends AddLayerPage
{
    /**
     * This is the resource bundle that has all of the property file strings
     */
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

    /**
     * Each title is the bundle's "No" text, a space and the field name. A missing key makes
     * getString throw MissingResourceException during class initialization.
     */
    static final String NO_DRIVER_TITLE =
             new StringBuffer().append(m_rb.getString("No"))
                               .append(" ")
                               .append(m_rb.getString("sqlsrv_driver_class"))
                               .toString();

    /**
     * Each message is the "Please_specify_a" text, a space, then the field name wrapped in the
     * bundle's single-quote text and ended by its period text.
     */
    static final String NO_DRIVER_MSG =
             new StringBuffer().append(m_rb.getString("Please_specify_a"))
                               .append(" ")
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("sqlsrv_driver_class"))
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("period"))
                               .toString();

    static final String NO_HOST_TITLE =
             new StringBuffer().append(m_rb.getString("No"))
                               .append(" ")
                               .append(m_rb.getString("sqlsrv_host"))
                               .toString();

    static final String NO_HOST_MSG =
             new StringBuffer().append(m_rb.getString("Please_specify_a"))
                               .append(" ")
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("sqlsrv_host"))
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("period"))
                               .toString();

    static final String NO_PORT_TITLE =
             new StringBuffer().append(m_rb.getString("No"))
                               .append(" ")
                               .append(m_rb.getString("sqlsrv_port"))
                               .toString();

    static final String NO_PORT_MSG =
             new StringBuffer().append(m_rb.getString("Please_specify_a"))
                               .append(" ")
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("sqlsrv_port"))
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("period"))
                               .toString();

    static final String NO_USER_TITLE =
             new StringBuffer().append(m_rb.getString("No"))
                               .append(" ")
                               .append(m_rb.getString("user_name"))
                               .toString();

    static final String NO_USER_MSG =
             new StringBuffer().append(m_rb.getString("Please_specify_a"))
                               .append(" ")
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("user_name"))
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("period"))
                               .toString();

    static final String NO_PWD_TITLE =
             new StringBuffer().append(m_rb.getString("No"))
                               .append(" ")
                               .append(m_rb.getString("password"))
                               .toString();

    static final String NO_PWD_MSG =
             new StringBuffer().append(m_rb.getString("Please_specify_a"))
                               .append(" ")
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("password"))
                               .append(m_rb.getString("single_quote"))
                               .append(m_rb.getString("period"))
                               .toString();

    // Controls
    JLabel m_driverLabel = new JLabel(new StringBuffer().append(m_rb.getString("sqlsrv_driver_class"))
                                                        .append(m_rb.getString("colon"))
                                                        .toString());
    JTextField m_driverText = new JTextField(20);

    JLabel m_hostLabel = new JLabel(new StringBuffer().append(m_rb.getString("sqlsrv_host"))
                                                      .append(m_rb.getString("colon"))
                                                      .toString());
    JTextField m_hostText = new JTextField(10);

    JLabel m_portLabel = new JLabel(new StringBuffer().append(m_rb.getString("sqlsrv_port"))
                                                      .append(m_rb.getString("colon"))
                                                      .toString());
    /**
     * Narrow field for the port, whose text validatePage later passes to Integer.parseInt.
     */
    JTextField m_portText = new JTextField(5);

    JLabel m_databaseLabel = new JLabel(new StringBuffer().append(m_rb.getString("sqlsrv_database_name"))
                                                          .append(m_rb.getString("colon"))
                                                          .toString());
    /**
     * The database field has no empty check in validatePage, so it is optional.
     */
    JTextField m_databaseText = new JTextField(10);


    JLabel m_userLabel = new JLabel(new StringBuffer().append(m_rb.getString("user_name"))
                                                      .append(m_rb.getString("colon"))
                                                      .toString());
    JTextField m_userText = new JTextField(10);

    JLabel m_pwdLabel = new JLabel(new StringBuffer().append(m_rb.getString("password"))
                                                     .append(m_rb.getString("colon"))
                                                     .toString());
    JPasswordField m_pwdField = new JPasswordField(10);

    /**
     *  Constructor
     */
    public PageSQLSRVp1()
    {
        super();

        setName("Specify SQL Server Data Source Information");
        setLayout( new GridBagLayout() );

        // Replaces the port field's default document with an IntegerDocument before the field is
        // shown.
        m_portText.setDocument(new IntegerDocument());

        // Use a panel to hold my components
        PropertiesPanel panel = new PropertiesPanel( 6 );
                             panel.addRow( m_driverLabel, m_driverText );
                             panel.addRow( m_hostLabel, m_hostText );
                             panel.addRow( m_portLabel, m_portText );
                             panel.addRow( m_databaseLabel, m_databaseText );
                             panel.addRow( m_userLabel, m_userText );
                             panel.addRow( m_pwdLabel, m_pwdField );
        add(panel);

        // Set the component names
        m_driverText.setName(new StringBuffer().append("SQL Server Driver Class").append(m_rb.getString("colon")).toString());
        m_hostText.setName(new StringBuffer().append("SQL Server Server Host").append(m_rb.getString("colon")).toString());
        m_portText.setName(new StringBuffer().append("SQL Server Server Port").append(m_rb.getString("colon")).toString());
        m_databaseText.setName(new StringBuffer().append("Database Name").append(m_rb.getString("colon")).toString());
        m_userText.setName(new StringBuffer().append("User Name").append(m_rb.getString("colon")).toString());
        m_pwdField.setName(new StringBuffer().append("Password").append(m_rb.getString("colon")).toString());

    } // PageSQLSRVp1

    /**
     * Use this to validate a page
     *
     * @param wizard the wizard controlling the AddLayer operation
     *
     * @return true if the page information is validated.
     */
    public boolean validatePage( AddLayerWizard wizard )
    {
        String warningTitle = null;
        String warningMessage = null;

        // Get the field values
        String driver = m_driverText.getText();
        String host = m_hostText.getText();
        String port = m_portText.getText();
        String user = m_userText.getText();

        // Password fields do not support Strings
        String pwd = new String(m_pwdField.getPassword());

        JTextField errorField = null;

        // Check a bit of the new page
        if ( driver.length() == 0 )
        {
            warningTitle = NO_DRIVER_TITLE;
            warningMessage = NO_DRIVER_MSG;
            errorField = m_driverText;
        }
        else if ( host.length() == 0 )
        {
            warningTitle = NO_HOST_TITLE;
            warningMessage = NO_HOST_MSG;
            errorField = m_hostText;
        }
        else if ( port.length() == 0 )
        {
            warningTitle = NO_PORT_TITLE;
            warningMessage = NO_PORT_MSG;
            errorField = m_portText;
        }
        else if ( user.length() == 0 )
        {
            warningTitle = NO_USER_TITLE;
            warningMessage = NO_USER_MSG;
            errorField = m_userText;
        }
        else if ( pwd.length() == 0 )
        {
            warningTitle = NO_PWD_TITLE;
            warningMessage = NO_PWD_MSG;
            errorField = m_pwdField;
        }

        // See if there was a problem
        if ( warningMessage == null)
        {
            // If we made it here, we are all good
            String driverName = driver;

            // The constructor with a database argument is chosen whenever getText returns
            // non-null, which includes an empty database name.
            String db = m_databaseText.getText();
            SQLServerSpwDataProviderHelper helper
                = (db!=null) ? new SQLServerSpwDataProviderHelper( host, Integer.parseInt( port ),
                                                                   db,
                                                                   user, pwd,
                                                                   driverName ) :
                               new SQLServerSpwDataProviderHelper( host, Integer.parseInt( port ),
                                                                   user, pwd,
                                                                   driverName );
            // The wizard keeps this helper for the later pages of the data source.
            wizard.setDataProviderHelper(helper);
            // Return true to indicate we are good
            return true;
        }

        // Notify the user that something is wrong
        JOptionPane.showMessageDialog( this, warningMessage, warningTitle, JOptionPane.WARNING_MESSAGE);

        // Set the focus back to the "bad" field
        if (errorField != null)
        {
            errorField.requestFocus();
        } // end if

        // Return false to indicate we are not good
        return false;

    } // validatePage

    /**
     * This is used to set the controls based on a DataLayer
     *
     * @param layer The layer to search for control information
     */
    public void setControlsFromLayer(DataLayer layer)
    {
        // Casts the layer's data provider helper to the SQL Server type, so a layer from another
        // provider fails here with ClassCastException.
        SQLServerSpwDataProviderHelper helper = (SQLServerSpwDataProviderHelper) layer.getDataProviderRef().getDataProviderHelper();

        // Set the values
        m_driverText.setText(helper.getDriverClass());

        String url = helper.getUrl();

        // The parsed URL yields the host at index 0 and the port at index 1.
        String[] hostPort = AddLayerPage.parseJDBCUrl(url);
        m_hostText.setText(hostPort[0]);
        m_portText.setText(hostPort[1]);

        // Reads the keys "user", "password" and "database"; getProperty returns null for an absent
        // key, and setText with null just clears the field.
        Properties props = helper.getConnectionProperties();
        m_userText.setText(props.getProperty("user"));
        m_pwdField.setText(props.getProperty("password"));
        m_databaseText.setText(props.getProperty("database"));

    } // setControlsFromLayer()

} // class PageSQLSRVp1
