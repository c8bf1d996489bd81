/*
 * Collects DB2 Spatial Extender connection details on a wizard page and, once they pass
 * validation, turns them into a DB2SEDataProviderHelper stored on the wizard. The constructor
 * builds seven label and field rows. validatePage checks the five required fields in a fixed
 * order, maps the driver choice to a driver type and class name, and builds the URL and connection
 * properties. setControlsFromLayer goes the other way, refilling host, port, database, user and
 * password from an existing layer's helper.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.IntegerDocument;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.dp.jdbc.DriverType;
import com.zalberio.dp.jdbc.db2se.DB2SEDataProviderHelper;
import com.zalberio.mapj.DataLayer;

import java.awt.GridBagLayout;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class provides the wizard page that prompts for connection-specific
 * information when adding a layer from DB2 Spatial Extender.
 */
public class PageDB2SEp1 extends AddLayerPage
{

   // For localized resources
   private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");
   /**
    * Localized fragments that are joined below into field labels and into the titles and messages
    * of the missing-field warnings.
    */
   private static final String COLON = m_rb.getString("db2se_colon");
   private static final String MSG_STRING_AN = m_rb.getString("db2se_Please_specify_an");
   private static final String MSG_STRING_A = m_rb.getString("db2se_Please_specify_a");
   private static final String DB2SE_NO = m_rb.getString("db2se_No");
   private static final String DB2SE_HOST = m_rb.getString("db2se_host");
   private static final String SINGLE_QOUTE = m_rb.getString("db2se_single_quote");
   private static final String PERIOD = m_rb.getString("db2se_period");
   private static final String PORT = m_rb.getString("db2se_port");
   private static final String DATABASE_NAME = m_rb.getString("db2se_database_name");
   private static final String USER_NAME = m_rb.getString("db2se_user_name");
   private static final String PASSWORD = m_rb.getString("db2se_password");

   // Error dialog titles and messages
   static final String NO_HOST_TITLE = DB2SE_NO + " " + DB2SE_HOST;
   /**
    * Each message joins the "an" or "a" prompt with the quoted field name and a period, and each
    * title joins the localized "No" with the field name.
    */
   static final String NO_HOST_MSG = MSG_STRING_AN + " " + SINGLE_QOUTE + DB2SE_HOST + SINGLE_QOUTE + PERIOD;
   static final String NO_PORT_TITLE = DB2SE_NO + " " + PORT;
   static final String NO_PORT_MSG = MSG_STRING_AN + " " + SINGLE_QOUTE + PORT + SINGLE_QOUTE + PERIOD;
   static final String NO_DB_NAME = DB2SE_NO + " " + DATABASE_NAME;
   static final String NO_DB_MSG = MSG_STRING_A + " " + SINGLE_QOUTE + DATABASE_NAME + SINGLE_QOUTE + PERIOD;
   static final String NO_USER_TITLE = DB2SE_NO + " " + USER_NAME;
   static final String NO_USER_MSG = MSG_STRING_A + " " + SINGLE_QOUTE + USER_NAME + SINGLE_QOUTE + PERIOD;
   static final String NO_PWD_TITLE = DB2SE_NO + " " + PASSWORD;
   static final String NO_PWD_MSG = MSG_STRING_A + " " + SINGLE_QOUTE + PASSWORD + SINGLE_QOUTE + PERIOD;

   /**
    * The order matters because validatePage reads the combo's selected index against these
    * entries, and index 2 (thick) is the only one that changes the driver settings.
    */
   private static final String[] DRIVER_TYPES =
         {
            m_rb.getString("db2se_use_default"),
            m_rb.getString("db2se_thin"),
            m_rb.getString("db2se_thick")
         };

   /**
    * Serves as the initial text of the prefetch field and as the value sent when that field is
    * left empty.
    */
   private static final String DEFAULT_ROW_PREFETCH = "30";

   // The connection-specific controls
   JTextField m_hostText, m_portText, m_dbText, m_userText;
   JPasswordField m_pwdField;
   JComboBox m_driverCombo;
   JTextField m_rowsText;

   public PageDB2SEp1()
   {
      JLabel hostLabel = new JLabel(DB2SE_HOST + COLON);
      JLabel portLabel = new JLabel(PORT + COLON);
      JLabel dbLabel = new JLabel(DATABASE_NAME + COLON);
      JLabel userLabel = new JLabel(USER_NAME + COLON);
      JLabel pwdLabel = new JLabel(PASSWORD + COLON);
      JLabel driverLabel = new JLabel(m_rb.getString("db2se_driver_type") + COLON);
      JLabel rowsLabel = new JLabel(m_rb.getString("db2se_rows_to_prefetch"));

      setName("Specify DB2 Spatial Extender Data " + "Source Information");
      setLayout(new GridBagLayout());
      m_hostText = new JTextField(10);
      m_portText = new JTextField(5);
      // The port text is later passed to Integer.parseInt in validatePage, and this field gets an
      // IntegerDocument, as the prefetch field does.
      m_portText.setDocument(new IntegerDocument());
      m_dbText = new JTextField(10);
      m_userText = new JTextField(10);
      m_pwdField = new JPasswordField(10);
      m_driverCombo = new JComboBox();
      // Adds the three driver choices in the order of DRIVER_TYPES, so the combo's indexes match
      // that array.
      for (int i = 0; i < DRIVER_TYPES.length; i++)
         m_driverCombo.addItem(DRIVER_TYPES[i]);
      m_rowsText = new JTextField(5);
      m_rowsText.setDocument(new IntegerDocument());
      m_rowsText.setText(DEFAULT_ROW_PREFETCH);

      // Lay out properties panel in center of container
      PropertiesPanel propsPanel = new PropertiesPanel(7);
      // Seven rows, matching the count passed to PropertiesPanel, and the row order sets the
      // on-screen order of the fields.
      propsPanel.addRow(hostLabel, m_hostText);
      propsPanel.addRow(portLabel, m_portText);
      propsPanel.addRow(dbLabel, m_dbText);
      propsPanel.addRow(userLabel, m_userText);
      propsPanel.addRow(pwdLabel, m_pwdField);
      propsPanel.addRow(driverLabel, m_driverCombo);
      propsPanel.addRow(rowsLabel, m_rowsText);
      add(propsPanel);

      // Set accessible names
      m_hostText.setName("DB2SE Server Host" + COLON);
      m_portText.setName("DB2SE Server Port" + COLON);
      m_dbText.setName("Database Name" + COLON);
      m_userText.setName("User Name" + COLON);
      m_pwdField.setName("Password" + COLON);
      m_driverCombo.setName("Driver Type" + COLON);
      m_rowsText.setName("Number of Rows to Pre-fetch" + COLON);
   }

   /**
    * Checks host, port, database name, user and password in that order and reports only the first
    * empty one. For example, with the host filled in and the port empty, only the port title and
    * message are shown and the later fields are not checked. The prefetch count is optional.
    */
   public boolean validatePage(AddLayerWizard wizard)
   {
      // Assume validation will pass
      boolean passes = true;

      // String to contain error message, if any
      String errMsg = null;
      String errTitle = null;

      // Read the connection information entered by the user
      String host = m_hostText.getText();
      String port = m_portText.getText();
      String dbName = m_dbText.getText();
      String user = m_userText.getText();
      // The password field returns a char array, so it is turned into a String for the empty check
      // and for the connection properties.
      String pwd = new String(m_pwdField.getPassword());
      String rows = m_rowsText.getText();

      // Check that all required connection information is specified
      if (host.length() == 0)
      {
         errTitle = NO_HOST_TITLE;
         errMsg = NO_HOST_MSG;
         passes = false;
      }
      else if (port.length() == 0)
      {
         errTitle = NO_PORT_TITLE;
         errMsg = NO_PORT_MSG;
         passes = false;
      }
      else if (dbName.length() == 0)
      {
         errTitle = NO_DB_NAME;
         errMsg = NO_DB_MSG;
         passes = false;
      }
      else if (user.length() == 0)
      {
         errTitle = NO_USER_TITLE;
         errMsg = NO_USER_MSG;
         passes = false;
      }
      else if (pwd.length() == 0)
      {
         errTitle = NO_PWD_TITLE;
         errMsg = NO_PWD_MSG;
         passes = false;
      }

      // Build the data provider helper
      if (errMsg == null)
      {
         DriverType driverType = null;
         // Index 0 (use default) and index 1 (thin) both keep a null driver type and the default
         // thin driver class. Only index 2 switches both to the thick values.
         String thinDriverClassName = DB2SEDataProviderHelper.getDefaultThinDriverName();
         switch (m_driverCombo.getSelectedIndex())
         {
            case 2:
               driverType = DriverType.thick;
               thinDriverClassName = DB2SEDataProviderHelper.getDefaultThickDriverName();
               break;
            default:
               break;
         }

         // An emptied prefetch field falls back to the default of 30 rows instead of failing
         // validation.
         if( rows.length() == 0 )
         {
            rows = DEFAULT_ROW_PREFETCH;
         }

         // Build the connection URL and properties
         String url = DB2SEDataProviderHelper.buildUrl(host, Integer.parseInt(port), dbName, driverType);
         // User, password and row prefetch go into the properties and not into the URL, which is
         // built from the host, the parsed port, the database name and the driver type.
         Properties props = new Properties();
         props.setProperty("user", user);
         props.setProperty("password", pwd);
         props.setProperty("defaultRowPrefetch", rows);
         // The wizard keeps this helper for the later pages, and nothing is stored when any check
         // fails.
         wizard.setDataProviderHelper(new DB2SEDataProviderHelper(url, props, thinDriverClassName));
      }
      else
      {
         // Display a dialog containing the appropriate message
         JOptionPane.showMessageDialog(this,
               errMsg, errTitle,
               JOptionPane.WARNING_MESSAGE);
      }

      // passes is false exactly when an error message was set, which tells the caller to stay on
      // this page.
      return passes;
   }

   /**
    * Expects the layer's data provider helper to be a DB2SEDataProviderHelper; any other helper
    * makes the cast throw ClassCastException. Host, port and database are taken from the parsed
    * URL tokens by position. Driver type and row prefetch are not restored, so those two controls
    * keep their current values.
    */
   public void setControlsFromLayer(DataLayer layer)
   {
      DB2SEDataProviderHelper helper = (DB2SEDataProviderHelper)layer.getDataProviderRef().getDataProviderHelper();
      String[] tokens = parseJDBCUrl(helper.getUrl());
      // The host name, port, database name
      m_hostText.setText(tokens[0]);
      m_portText.setText(tokens[1]);
      m_dbText.setText(tokens[2]);

      // The user name and password
      Properties props = helper.getConnectionProperties();
      m_userText.setText(props.getProperty("user"));
      m_pwdField.setText(props.getProperty("password"));
   }
}
