/*
 * Wizard page collecting JDBC connection settings for an X/Y data source: driver class, URL, user
 * name and password. validatePage checks the four fields in order and stops at the first empty
 * one, showing that field's localized title and message. When all four are filled, it passes them
 * to setProviderHelper, whose default stores an XYDataProviderHelper on the wizard.
 * setControlsFromLayer fills the fields back from a layer. It reads through a data-binding
 * wrapper's join helper when present, otherwise from the DBDataProviderHelper, and takes user and
 * password from the connection properties.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.databinding.DataBindingDataProviderHelper;
import com.zalberio.dp.databinding.JDBCDataProviderHelper;
import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.jdbc.xy.XYDataProviderHelper;
import com.zalberio.mapj.DataLayer;

import java.awt.GridBagLayout;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard panel for specifying the X/Y data source connection information.
 */
public class PageXYp1
	extends AddLayerPage
{
	private static final ResourceBundle m_rb =
		ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

	/**
	 * Every title and message is assembled once, at class load, from bundle pieces. A title is the
	 * "No" text, a space and the field name.
	 */
	static final String NO_DRIVER_TITLE =
		m_rb.getString("No")
							+ " "
							+ m_rb.getString("driver_class");

	/**
	 * Each message is the "Please_specify_a" text and a space, then the field name between two
	 * single_quote entries, then the period entry.
	 */
	static final String NO_DRIVER_MSG =
		m_rb.getString("Please_specify_a")
							+ " "
							+ m_rb.getString("single_quote")
							+ m_rb.getString("driver_class")
							+ m_rb.getString("single_quote")
							+ m_rb.getString("period");

	static final String NO_URL_TITLE =
		m_rb.getString("No")
							+ " "
							+ m_rb.getString("connection_url");

	static final String NO_URL_MSG =
		m_rb.getString("Please_specify_a")
							+ " "
							+ m_rb.getString("single_quote")
							+ m_rb.getString("connection_url")
							+ m_rb.getString("single_quote")
							+ m_rb.getString("period");

	static final String NO_USER_TITLE = m_rb.getString("No")
							 + " "
							 + m_rb.getString("user_name");

	static final String NO_USER_MSG =
		m_rb.getString("Please_specify_a")
							+ " "
							+ m_rb.getString("single_quote")
							+ m_rb.getString("user_name")
							+ m_rb.getString("single_quote")
							+ m_rb.getString("period");

	static final String NO_PWD_TITLE = m_rb.getString("No")
							+ " "
							+ m_rb.getString("password");

	static final String NO_PWD_MSG =
		m_rb.getString("Please_specify_a")
							+ " "
							+ m_rb.getString("single_quote")
							+ m_rb.getString("password")
							+ m_rb.getString("single_quote")
							+ m_rb.getString("period");

	JLabel m_driverLabel =
		new JLabel(m_rb.getString("driver_class")
							   + m_rb.getString("colon"));

	JTextField m_driverText =
		new JTextField(28);

	JLabel m_urlLabel =
		new JLabel(m_rb.getString("connection_url")
							   + m_rb.getString("colon"));

	JTextField m_urlText = new JTextField(28);

	JLabel m_userLabel = new JLabel(m_rb.getString("user_name")
								+ m_rb.getString("colon"));

	JTextField m_userText =
		new JTextField(10);

	JLabel m_pwdLabel = new JLabel(m_rb.getString("password")
								+ m_rb.getString("colon"));

	JPasswordField m_pwdField =
		new JPasswordField(10);

	/**
	 * Constructor.
	 */
	public PageXYp1()
	{
		this.setName("Specify X/Y Data Source Information");
		this.setLayout(new GridBagLayout());

		PropertiesPanel pp = new PropertiesPanel(4);

		pp.addRow(m_driverLabel, m_driverText);
		pp.addRow(m_urlLabel, m_urlText);
		pp.addRow(m_userLabel, m_userText);
		pp.addRow(m_pwdLabel, m_pwdField);

		this.add(pp);

		// Component names use fixed English text plus the localized colon, unlike the visible
		// labels, which come wholly from the bundle.
		this.m_driverText.setName((new StringBuffer("JDBC Driver Class").append(m_rb.getString("colon"))).toString());
		this.m_urlText.setName((new StringBuffer("JDBC Connection URL").append(m_rb.getString("colon"))).toString());
		this.m_userText.setName((new StringBuffer("User Name").append(m_rb.getString("colon"))).toString());
		this.m_pwdField.setName((new StringBuffer("Password").append(m_rb.getString("colon"))).toString());
	}

	public boolean validatePage(AddLayerWizard wizard)
	{
		String errMsg = null;
		String errTitle = null;
		String driver = this.m_driverText.getText();
		String url = this.m_urlText.getText();
		String user = this.m_userText.getText();
		// getPassword returns a char array. It is turned into a String so its length can be
		// checked and it can be passed to the helper.
		String pwd = new String(this.m_pwdField.getPassword());

		// Only the first empty field is reported. With driver and password both empty, the user
		// sees just the driver warning.
		if (driver.length() == 0)
		{
			errTitle = PageXYp1.NO_DRIVER_TITLE;
			errMsg = PageXYp1.NO_DRIVER_MSG;
		}
		else if (url.length() == 0)
		{
			errTitle = PageXYp1.NO_URL_TITLE;
			errMsg = PageXYp1.NO_URL_MSG;
		}
		else if (user.length() == 0)
		{
			errTitle = PageXYp1.NO_USER_TITLE;
			errMsg = PageXYp1.NO_USER_MSG;
		}
		else if (pwd.length() == 0)
		{
			errTitle = PageXYp1.NO_PWD_TITLE;
			errMsg = PageXYp1.NO_PWD_MSG;
		}

		// No error means all four fields are non-empty. Only then is a provider helper stored and
		// the page accepted.
		if (errMsg == null)
		{
			this.setProviderHelper(wizard, driver, url, user, pwd);
			return true;
		}
		else
		{
			JOptionPane.showMessageDialog(this, errMsg, errTitle, JOptionPane.WARNING_MESSAGE);

			return false;
		}
	}

	/**
	 * Hook called only after every field has passed, with the raw field text. A subclass can
	 * override it to store a different helper type.
	 */
	protected void setProviderHelper(AddLayerWizard wizard, String driver, String url,
	                                 String user, String pwd)
	{
		wizard.setDataProviderHelper(new XYDataProviderHelper(driver, url, user, pwd));
	}

	public void setControlsFromLayer(DataLayer layer)
	{
	DataProviderHelper helper = layer.getDataProviderRef().getDataProviderHelper();
	Properties connProps;

	// For a data-binding helper, the JDBC settings come from its join helper.
	if (helper instanceof DataBindingDataProviderHelper)
	{
		DataBindingDataProviderHelper dph1 = (DataBindingDataProviderHelper) helper;
		JDBCDataProviderHelper jdbcDph = dph1.getJoinDataProviderHelper();
		this.m_driverText.setText(jdbcDph.getDriverClass());
		this.m_urlText.setText(jdbcDph.getURL());
		connProps = jdbcDph.getConnectionProperties();
	}
	else
	{
		// Any other helper must be a DBDataProviderHelper, or the cast throws ClassCastException.
		DBDataProviderHelper dph = (DBDataProviderHelper)helper;
		this.m_driverText.setText(dph.getDriverClass());
		this.m_urlText.setText(dph.getUrl());
		connProps = dph.getConnectionProperties();
	}

	// With no connection properties, the user and password fields keep whatever they held before.
	if (connProps != null)
	{
		this.m_userText.setText(connProps.getProperty("user"));
		this.m_pwdField.setText(connProps.getProperty("password"));
	}
	}
}
