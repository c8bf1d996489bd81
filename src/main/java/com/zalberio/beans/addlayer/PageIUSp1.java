/*
 * Wizard page that collects the connection settings for an IUS spatial database: host, port,
 * server name, database, user and password. validatePage checks the fields in that order and shows
 * a warning for the first empty one. It builds the data-provider helper only when all six are
 * filled. setControlsFromLayer does the reverse for an existing layer, splitting the layer's JDBC
 * URL and connection properties back into the fields.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.IntegerDocument;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.jdbc.DriverType;
import com.zalberio.dp.jdbc.iussw.IusSpwDataProviderHelper;
import com.zalberio.mapj.DataLayer;

import java.awt.GridBagLayout;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PageIUSp1 extends AddLayerPage
{
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

  /**
   * Each title/message pair is assembled from bundle pieces, so "No" plus the field name forms the
   * title, and the message wraps the field name in quotes and ends with a period.
   */
  static final String NO_HOST_TITLE = m_rb.getString("No")+" " + m_rb.getString("ius_host");
  static final String NO_HOST_MSG = m_rb.getString("Please_specify_a")+" " + m_rb.getString("single_quote") +
      m_rb.getString("ius_host") + m_rb.getString("single_quote") + m_rb.getString("period");
  static final String NO_PORT_TITLE = m_rb.getString("No")+" " + m_rb.getString("ius_port");
  static final String NO_PORT_MSG = m_rb.getString("Please_specify_a")+" " + m_rb.getString("single_quote") +
      m_rb.getString("ius_port") + m_rb.getString("single_quote") + m_rb.getString("period");
  static final String NO_SERVER_TITLE = m_rb.getString("No")+" " + m_rb.getString("server_name");
  static final String NO_SERVER_MSG = m_rb.getString("Please_specify_a")+" " + m_rb.getString("single_quote") +
      m_rb.getString("server_name") + m_rb.getString("single_quote") + m_rb.getString("period");
  static final String NO_DB_TITLE = m_rb.getString("No")+" " + m_rb.getString("database_name");
  static final String NO_DB_MSG = m_rb.getString("Please_specify_a")+" " + m_rb.getString("single_quote") +
      m_rb.getString("database_name") + m_rb.getString("single_quote") + m_rb.getString("period");
  static final String NO_USER_TITLE = m_rb.getString("No")+" " + m_rb.getString("user_name");
  static final String NO_USER_MSG = m_rb.getString("Please_specify_a")+" " + m_rb.getString("single_quote") +
      m_rb.getString("user_name") + m_rb.getString("single_quote") + m_rb.getString("period");
  static final String NO_PWD_TITLE = m_rb.getString("No")+" " + m_rb.getString("password");
  static final String NO_PWD_MSG = m_rb.getString("Please_specify_a")+" " + m_rb.getString("single_quote") +
      m_rb.getString("password") + m_rb.getString("single_quote") + m_rb.getString("period");

  JLabel m_hostLabel = new JLabel(m_rb.getString("ius_host")+m_rb.getString("colon"));
  JTextField m_hostText = new JTextField(10);

  JLabel m_portLabel = new JLabel(m_rb.getString("ius_port")+m_rb.getString("colon"));
  JTextField m_portText = new JTextField(5);

  JLabel m_serverLabel = new JLabel(m_rb.getString("server_name")+m_rb.getString("colon"));
  JTextField m_serverText = new JTextField(10);

  JLabel m_dbLabel = new JLabel(m_rb.getString("database_name")+m_rb.getString("colon"));
  JTextField m_dbText = new JTextField(10);

  JLabel m_userLabel = new JLabel(m_rb.getString("user_name")+m_rb.getString("colon"));
  JTextField m_userText = new JTextField(10);

  JLabel m_pwdLabel = new JLabel(m_rb.getString("password")+m_rb.getString("colon"));
  JPasswordField m_pwdField = new JPasswordField(10);


  public PageIUSp1()
  {
    setName("Specify IUS Data Source Information");
    setLayout(new GridBagLayout());

    // The port field takes its document from IntegerDocument, and validatePage passes its text to
    // Integer.parseInt.
    m_portText.setDocument(new IntegerDocument());

    // Sized for six rows, one per label/field pair added below.
    PropertiesPanel ppPanel = new PropertiesPanel(6);

    ppPanel.addRow(m_hostLabel, m_hostText);
    ppPanel.addRow(m_portLabel, m_portText);
    ppPanel.addRow(m_serverLabel, m_serverText);
    ppPanel.addRow(m_dbLabel, m_dbText);
    ppPanel.addRow(m_userLabel, m_userText);
    ppPanel.addRow(m_pwdLabel, m_pwdField);
    add(ppPanel);

    // Component names are set separately from the localised labels.
    m_hostText.setName("IUS Server Host"+m_rb.getString("colon"));
    m_portText.setName("IUS Server Port"+m_rb.getString("colon"));
    m_serverText.setName("Server Name"+m_rb.getString("colon"));
    m_dbText.setName("Database Name"+m_rb.getString("colon"));
    m_userText.setName("User Name"+m_rb.getString("colon"));
    m_pwdField.setName("Password"+m_rb.getString("colon"));
  }


  public boolean validatePage(AddLayerWizard wizard)
  {
    String title = null;
    String msg = null;
    String host = m_hostText.getText();
    String port = m_portText.getText();
    String server = m_serverText.getText();
    String db = m_dbText.getText();
    String user = m_userText.getText();
    // getPassword returns a char array, which is turned into a String to test its length and to
    // pass to the helper.
    String pwd = new String(m_pwdField.getPassword());

    // The checks run in field order, and only the first empty field is reported; a blank host
    // hides a blank port until the host is filled.
    if (host.length() == 0)
    {
      title = NO_HOST_TITLE;
      msg = NO_HOST_MSG;
    }
    else if (port.length() == 0)
    {
      title = NO_PORT_TITLE;
      msg = NO_PORT_MSG;
    }
    else if (server.length() == 0)
    {
      title = NO_SERVER_TITLE;
      msg = NO_SERVER_MSG;
    }
    else if (db.length() == 0)
    {
      title = NO_DB_TITLE;
      msg = NO_DB_MSG;
    }
    else if (user.length() == 0)
    {
      title = NO_USER_TITLE;
      msg = NO_USER_MSG;
    }
    else if (pwd.length() == 0)
    {
      title = NO_PWD_TITLE;
      msg = NO_PWD_MSG;
    }
    // A null message means every field is non-empty, so the helper is built with the thin driver
    // type and the page advances.
    if (msg == null)
    {
      // Integer.parseInt throws NumberFormatException for text it cannot read as an int.
      wizard.setDataProviderHelper(new IusSpwDataProviderHelper(host,
                                                                Integer.parseInt(port),
                                                                server, db,
                                                                user,
                                                                pwd,
                                                                DriverType.
                                                                thin));
    }
    else
    {
      JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   *
   * @param layer datalayer
   */
  public void setControlsFromLayer(DataLayer layer)
  {
    // init IusSpatialWarehouse-specific contol settings
    DBDataProviderHelper dph = (DBDataProviderHelper)layer.getDataProviderRef().getDataProviderHelper();
    // The URL is split by the shared parser, and its parts are read below by position: 0 host, 1
    // port, 2 database and 4 server.
    String url = dph.getUrl();
    String[] input_url = AddLayerPage.parseJDBCUrl(url);
    m_hostText.setText(input_url[0]);
    m_portText.setText(input_url[1]);
    // User and password come from the connection properties, not from the URL.
    Properties prop = dph.getConnectionProperties();
    m_userText.setText(prop.getProperty("user"));
    m_pwdField.setText(prop.getProperty("password"));
    m_serverText.setText(input_url[4]);
    m_dbText.setText(input_url[2]);
  }
}
