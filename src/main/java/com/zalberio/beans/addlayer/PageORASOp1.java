/*
 * Collects Oracle connection settings on one wizard page, checks that the required fields are
 * filled, and turns them into a data provider helper that it hands to the wizard. The constructor
 * builds the form and fills the driver combo in a fixed order. validatePage reads the fields and
 * builds a JDBC URL for the chosen driver type, plus a Properties object holding user, password
 * and row prefetch. setControlsFromLayer goes the other way, filling the fields from an existing
 * layer's helper URL and connection properties. The combo order must match both the index switch
 * in validatePage and the driver number read back in setControlsFromLayer.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.IntegerDocument;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.dp.jdbc.DriverType;
import com.zalberio.dp.jdbc.oraso.OraSoDataProviderHelper;
import com.zalberio.mapj.DataLayer;

import java.awt.GridBagLayout;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PageORASOp1 extends AddLayerPage
{
    private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

static final String NO_HOST_TITLE = m_rb.getString("No") + " " + m_rb.getString("oracle_host");
static final String NO_HOST_MSG = m_rb.getString("Please_specify_an") + " " + m_rb.getString("single_quote") + m_rb.getString("oracle_host") + m_rb.getString("single_quote") + m_rb.getString("period");
static final String NO_PORT_TITLE = m_rb.getString("No") + " " + m_rb.getString("oracle_port");
static final String NO_PORT_MSG = m_rb.getString("Please_specify_an") + " " + m_rb.getString("single_quote") + m_rb.getString("oracle_port") + m_rb.getString("single_quote") + m_rb.getString("period");
static final String NO_SID_TITLE = m_rb.getString("No") + " " + m_rb.getString("database_instance");
static final String NO_SID_MSG = m_rb.getString("Please_specify_a") + " " + m_rb.getString("single_quote") + m_rb.getString("database_instance") + m_rb.getString("single_quote") + m_rb.getString("period");
static final String NO_USER_TITLE = m_rb.getString("No") + " " + m_rb.getString("user_name");
static final String NO_USER_MSG = m_rb.getString("Please_specify_a") + " " + m_rb.getString("single_quote") + m_rb.getString("user_name") + m_rb.getString("single_quote") + m_rb.getString("period");
static final String NO_PWD_TITLE = m_rb.getString("No") + " " + m_rb.getString("password");
static final String NO_PWD_MSG = m_rb.getString("Please_specify_a") + " " + m_rb.getString("single_quote") + m_rb.getString("password") + m_rb.getString("single_quote") + m_rb.getString("period");

	/**
	 * Order matters: each entry's position is the combo index that validatePage's switch maps to a
	 * DriverType. Index 0 maps to no explicit type, so null is passed to buildUrl.
	 */
	private static final String[] DRIVER_TYPES = 
	{ 
		m_rb.getString("use_default"), 
		m_rb.getString("thin"), 
		m_rb.getString("thick"),
		m_rb.getString("thickbequeth"), 
		m_rb.getString("kernel") 
	};               

	/**
	 * Used as the field's initial text, as the fallback when the field is left empty, and when a
	 * layer's properties lack defaultRowPrefetch.
	 */
	private static final String DEFAULT_ROW_PREFETCH = "30";

	JLabel m_hostLabel = new JLabel(m_rb.getString("oracle_host") + m_rb.getString("colon"));
	JTextField m_hostText = new JTextField(10);

	JLabel m_portLabel = new JLabel(m_rb.getString("oracle_port") + m_rb.getString("colon"));
	JTextField m_portText = new JTextField(5);

	JLabel m_sidLabel = new JLabel(m_rb.getString("database_instance") + m_rb.getString("colon"));
	JTextField m_sidText = new JTextField(10);

	JLabel m_userLabel = new JLabel(m_rb.getString("user_name") + m_rb.getString("colon"));
	JTextField m_userText = new JTextField(10);

	JLabel m_pwdLabel = new JLabel(m_rb.getString("password") + m_rb.getString("colon"));
	JPasswordField m_pwdField = new JPasswordField(10);

	JLabel m_driverLabel = new JLabel(m_rb.getString("driver_type") + m_rb.getString("colon"));
	JComboBox m_driverCombo = new JComboBox();

	JLabel m_rowsLabel = new JLabel(m_rb.getString("rows_to_prefetch"));
	JTextField m_rowsText = new JTextField(5);

	public PageORASOp1()
	{
		super();
	
		setName("Specify Oracle Data Source Information");
	
		setLayout(new GridBagLayout());

	  // Restrict the port text field to integers
	  m_portText.setDocument(new IntegerDocument());

	  // Fill the drop-down list with names of possible driver types
	  for (int i = 0; i < DRIVER_TYPES.length; i++)
	  	m_driverCombo.addItem(DRIVER_TYPES[i]);

	  // Restrict the rows to prefetch to integers and set the initial text
	  m_rowsText.setDocument(new IntegerDocument());
	  m_rowsText.setText(DEFAULT_ROW_PREFETCH);

		// Seven rows, one for each label and field pair added below.
		PropertiesPanel prop = new PropertiesPanel(7);
	  prop.addRow(m_hostLabel, m_hostText);
	  prop.addRow(m_portLabel, m_portText);
	  prop.addRow(m_sidLabel, m_sidText);
	  prop.addRow(m_userLabel, m_userText);
	  prop.addRow(m_pwdLabel, m_pwdField);
	  prop.addRow(m_driverLabel, m_driverCombo);
	  prop.addRow(m_rowsLabel, m_rowsText);
	
	  add(prop);

		// Component names are fixed English text plus the bundle's colon, unlike the localized
		// label text shown to the user.
		m_hostText.setName("Oracle Server Host" + m_rb.getString("colon"));
		m_portText.setName("Oracle Server Port" + m_rb.getString("colon"));
		m_sidText.setName("Database Instance (SID)" + m_rb.getString("colon"));
		m_userText.setName("User Name" + m_rb.getString("colon"));
		m_pwdField.setName("Password" + m_rb.getString("colon"));
		m_driverCombo.setName("Driver Type" + m_rb.getString("colon"));
		m_rowsText.setName("Number of Rows to Pre-fetch" + m_rb.getString("colon"));
	}

public boolean validatePage(AddLayerWizard wizard)
{
	String msg = null;
	String title = null;

	String host = m_hostText.getText();
	String port = m_portText.getText();
	String sid = m_sidText.getText();
	String user = m_userText.getText();
	String pwd = new String(m_pwdField.getPassword());
  String rows = m_rowsText.getText();
	DriverType driverType = null;

	// Only the first empty required field is reported. With the host filled but port and SID
	// empty, the port title and message are chosen and the SID check is never reached. Text is not
	// trimmed, so a field holding only spaces passes.
	if (host.length() == 0)
	{
		title = NO_HOST_TITLE;
		msg = NO_HOST_MSG;
	}
	else if (port.length() == 0)
	{
		title =	NO_PORT_TITLE;
		msg = NO_PORT_MSG;
	}		
	else if (sid.length() == 0)
	{
		title = NO_SID_TITLE;
		msg = NO_SID_MSG;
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

	// Map the selected driver as a combo box item to a driver type
	switch (m_driverCombo.getSelectedIndex())
	{
		// The "use default" entry leaves driverType null, as does an index of -1 when nothing is
		// selected, since no case matches it.
		case 0:
			break;
		case 1:
			driverType = DriverType.thin;
			break;
		case 2:
			driverType = DriverType.thick;
			break;
		case 3:
			driverType = DriverType.thickbequeth;
			break;
		case 4:
			driverType = DriverType.kernel;
			break;
	}

	// Check for empty string
  if (rows.length() == 0)
  	rows = DEFAULT_ROW_PREFETCH;

	// msg is still null only when all five required fields are non-empty. The port text comes from
	// a field backed by an IntegerDocument.
	if (msg == null)
	{
    String url = OraSoDataProviderHelper.buildUrl(host, Integer.parseInt(port), sid, driverType);

    // Credentials and prefetch travel as string properties; rows is "30" here if the field was
    // left empty.
    Properties props = new Properties();
    props.setProperty("user", user);
    props.setProperty("password", pwd);
    props.setProperty("defaultRowPrefetch", rows);

		// The selected driver type only shapes the URL; the driver class name is always the
		// helper's default.
		OraSoDataProviderHelper dpHelper = new OraSoDataProviderHelper(url, props, OraSoDataProviderHelper.getDefaultDriverName());
		wizard.setDataProviderHelper(dpHelper);
		return true;
	}
	// Reached only when a required field was empty; returning false keeps the wizard on this page.
	JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	return false;
}

public void setControlsFromLayer(DataLayer layer)
{
	// Populate the text fields with the parsed url
  OraSoDataProviderHelper dph = (OraSoDataProviderHelper) layer.getDataProviderRef().getDataProviderHelper();
	String url = dph.getUrl();
	// The parsed result is read as host, port and SID at indexes 0, 1 and 2.
	String[] urls = parseJDBCUrl(url);
	m_hostText.setText(urls[0]);
	m_portText.setText(urls[1]);
	m_sidText.setText(urls[2]);

	// Also get password and user from connection properties		
	Properties props = dph.getConnectionProperties();
	m_userText.setText(props.getProperty("user"));
	m_pwdField.setText(props.getProperty("password"));
	// A layer without a defaultRowPrefetch property shows the "30" default.
	m_rowsText.setText(props.getProperty("defaultRowPrefetch", DEFAULT_ROW_PREFETCH));

	// The driver type is read back from the url's sub-protocol, as buildUrl writes it; the
	// combo's indexes follow the DriverType numbers.
	String lowerUrl = url.toLowerCase();
	// THIN is the fallback for any URL that matches none of the checks below. The equals test for
	// the bare OCI URL must come before the OCI startsWith test, because that prefix also matches
	// it and would pick THICK instead of THICK_BEQUETH.
	int driver = DriverType.THIN;
	if (lowerUrl.startsWith("jdbc:oracle:kprb:"))
		driver = DriverType.KERNEL;
	else if (lowerUrl.equals("jdbc:oracle:oci:@"))
		driver = DriverType.THICK_BEQUETH;
	else if (lowerUrl.startsWith("jdbc:oracle:oci:"))
		driver = DriverType.THICK;
	m_driverCombo.setSelectedIndex(driver);
}


}
