package com.zalberio.beans.addlayer;

import com.zalberio.dp.jdbc.DBDataProviderHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Page within AddLayerWizard used for selecting a named connection.
 */
public class PageNamedConnection extends AddLayerPage
{
    /**
     * All messages are read from the bundle once, when the class loads, so a missing key fails
     * class loading and not a later call.
     */
    private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");
    private final static String NO_RESOURCE_TITLE = m_rb.getString("no_resource");
    private final static String NO_RESOURCE_MSG = m_rb.getString("Please_select_one_of_the") + " " + m_rb.getString("single_quote") + m_rb.getString("named_resources") + m_rb.getString("single_quote") + m_rb.getString("period");
    private final static String CANT_CREATE_DPHELPER_TITLE = m_rb.getString("Cant_create_dphelper");
    /**
     * The helper class name is appended to this text on failure, after the blank line.
     */
    private final static String CANT_CREATE_DPHELPER_MSG = m_rb.getString("Unable_to_create_dphelper") + "\n\n";;

DefaultListModel m_resourceModel;

JList m_resourceList;

public PageNamedConnection() 
{
	super();
		
	m_resourceModel = new DefaultListModel();
	m_resourceList = new JList(m_resourceModel);
		
	setName("Select a Named Connection");

	setLayout(new GridBagLayout());	

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.WEST;
	gbc.gridwidth = GridBagConstraints.REMAINDER;

	// Label for named resources list
	JLabel lbl = new JLabel(m_rb.getString("named_resources") + m_rb.getString("colon"));
	gbc.insets = new Insets(5, 10, 1, 10);
	add(lbl, gbc);

	// Named resources list
	JScrollPane scroll = new JScrollPane(m_resourceList);
	m_resourceList.setVisibleRowCount(8);
	m_resourceList.setFixedCellWidth(300);
	gbc.insets = new Insets(1, 10, 5, 10);
	add(scroll, gbc);

	m_resourceList.setName("resource");
}

/**
 * Get each of the NamedConnection objects from the wizard's named connection
 * data source and add them to the JList.
 * 
 * @param wizard	Reference to master AddLayerWizard
 */
public void finishInitializing(AddLayerWizard wizard)
{
	// Clears the list first because this can run again each time the page is shown, and the list
	// would otherwise gain duplicates.
	m_resourceModel.removeAllElements();

	Vector namedConnections = wizard.getNamedConnectionDataSource().getNamedConnections();

	for (int i = 0; i < namedConnections.size(); i++) 
	{
		NamedConnection nc = (NamedConnection) namedConnections.elementAt(i);
		m_resourceModel.addElement(nc);
	}
}


/**
 * Verifies that an item is selected from the JList. If so, creates the
 * data provider helper class of the selected NamedConnection through
 * reflection and hands it to the wizard.
 */
public boolean validatePage(AddLayerWizard wizard)
{
	String title = null;
	String msg = null;
		
	// Check that something is selected
	if (m_resourceList.getSelectedIndex() == -1)
	{
		title = NO_RESOURCE_TITLE;		
		msg = NO_RESOURCE_MSG;
	}

	// Attempt to create DP helper
	String dphClass = null;

	// A null msg means the selection check passed, so this block runs only when an item is
	// selected.
	if (msg == null)
	{
		NamedConnection selected = (NamedConnection) m_resourceList.getSelectedValue();
		dphClass = selected.getDPHelperClass();

		try
		{
			// The helper class must have a public constructor taking (String, Properties, String);
			// without one, getConstructor throws and the page shows the warning.
			Class[] sig = new Class[3];
			sig[0] = Class.forName("java.lang.String");
			sig[1] = Class.forName("java.util.Properties");
			sig[2] = Class.forName("java.lang.String");

			// The connection is addressed by the selected name under the jdbc:mipool: scheme, so
			// no user or properties are passed.
			String url = "jdbc:mipool:" + selected.getName();

			Object[] params = new Object[3];
			params[0] = url;
			params[1] = null;		
			params[2] = null;

			Class dph = Class.forName(dphClass);

			Constructor ctor = dph.getConstructor(sig);
			// Any failure here, whether the class is missing, the constructor throws, or the
			// object is not a DBDataProviderHelper, falls to the catch below.
			wizard.setDataProviderHelper((DBDataProviderHelper)ctor.newInstance(params));
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			title = CANT_CREATE_DPHELPER_TITLE;
			msg = CANT_CREATE_DPHELPER_MSG + dphClass;
		}
	}

	// Reached only on failure, since the success path has already returned.
	JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	return false;
}


/**
 * Set the next page to the helper page of the selected NamedConnection.
 *
 * @param wizard	Reference to master AddLayerWizard
 */
public void setPageLinks(AddLayerWizard wizard)
{
	// The selected value is not checked for null here, so this assumes validatePage has already
	// passed.
	NamedConnection selected = (NamedConnection) m_resourceList.getSelectedValue();
	String target = selected.getDPHelperPage();
	setNextPageName(target);
}


}
