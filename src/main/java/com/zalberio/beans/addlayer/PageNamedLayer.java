package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.explorer.NamedResourcesExplorerPanel;
import com.zalberio.jndi.namedres.explorer.NamedResourcesPropertiesManager;
import com.zalberio.jndi.namedres.explorer.ResourceTypeFilter;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.ControlsUtil;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Page within AddLayerWizard used for choosing a named layer.
 */
public class PageNamedLayer extends AddLayerPage implements ActionListener, PropertyChangeListener
{
    private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");
    private final static String NO_LAYER_TITLE = m_rb.getString("no_layer_title");
    private final static String NO_LAYER_MSG = m_rb.getString("no_layer_msg");
    private final static Font LABEL_FONT = ControlsUtil.getFont(Font.PLAIN);

private JLabel m_urlLabel = new JLabel(" ");
private JLabel m_pathLabel = new JLabel(" ");
private JLabel m_nameLabel = new JLabel(" ");

/**
 * The dialog behind this button exists only after finishInitializing has run once.
 */
private JButton m_resourceButton = new JButton(m_rb.getString("choose_layer") + m_rb.getString("..."));

private JDialog m_namedResDialog;
private NamedResourcesExplorerPanel m_namedResPanel;

private boolean m_bInitialized = false;

private NamedResource m_resource;


public PageNamedLayer()
{
	super();
	setName("Select a Named Layer");

	setLayout(new GridBagLayout());

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.gridwidth = GridBagConstraints.REMAINDER;

	// Panel with resource properties
	PropertiesPanel prop = new PropertiesPanel(3, 2, 8);

	prop.addProperty(createLabel(m_rb.getString("provider_url")), m_urlLabel);
	prop.addProperty(createLabel(m_rb.getString("path")), m_pathLabel);
	prop.addProperty(createLabel(m_rb.getString("name")), m_nameLabel);
	add(prop, gbc);

	// Separator
	add(Box.createVerticalStrut(10), gbc);

	// Button to choose the resource
	m_resourceButton.addActionListener(this);
	add(m_resourceButton, gbc);

	// The NamedResourcesPropertiesManager will send us url change events for us
	// to display in our PropertiesPanel
	NamedResourcesPropertiesManager.getManager().addPropertyChangeListener("url", this);
}

/**
 * Process events when the user presses the button for choosing a resource.
 */
public void actionPerformed(ActionEvent e)
{
	// reposition the namedresdialog and make sure it's visible
	ControlsUtil.centerComponentOnOwner(this, m_namedResDialog);
	// The dialog is modal, so show() blocks until the explorer panel hides it.
	m_namedResDialog.show();
}

/**
 * Set the url text when receiving a property change event concerning URL.
 */
public void propertyChange(PropertyChangeEvent pce)
{
	String prop = pce.getPropertyName();
	// Only "url" is registered, but the name is still checked before the new value is cast to
	// String.
	if ("url".equals(prop))
	{
		m_urlLabel.setText((String)pce.getNewValue());
	}
}

/**
 * Set up the wizard buttons and, on first use, create the dialog for choosing a named layer.
 */
public void finishInitializing(AddLayerWizard wizard)
{
	// This is a final page: Next stays disabled and the wizard can only finish.
	wizard.enableNextButton(false);
	wizard.enableFinishButton(true);	
	
	// Create dialog for choosing named resource
	if (m_bInitialized == false)
	{
		// The dialog is built only once and then reused, so the chosen resource and the explorer
		// state survive repeat visits.
		m_namedResDialog = new JDialog(wizard, m_rb.getString("choose_layer"), true);
		m_namedResPanel = new NamedResourcesExplorerPanel(false);
			
		// Set the filter on the named resource explorer to show only map definition layers
		m_namedResPanel.setFilter(new ResourceTypeFilter("MapDefinitionLayer"));

		m_namedResPanel.setup(true);
		m_namedResPanel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Only "approve" records a selection; any other command just closes the dialog and
				// leaves the earlier choice in place.
				if (evt.getActionCommand().equals("approve"))
				{
					// Get reference to resource
					m_resource = m_namedResPanel.getSelectedResource();

					// Put path and name in table
					m_pathLabel.setText(m_resource.getPath());
					m_nameLabel.setText(m_resource.getName());
				}
				// hide the dialog whatever button was pressed;
				m_namedResDialog.hide();
			}
		});
		m_namedResDialog.setContentPane(m_namedResPanel);
		m_namedResDialog.pack();
		m_bInitialized = true;
	}
}

/**
 * Store reference to named layer. Clear other DB helper references.
 */
public boolean validatePage(AddLayerWizard wizard)
{
	String title = null;
	String msg = null;
		
	// Check that resource was found
	if (m_resource == null)
	{
		title = NO_LAYER_TITLE;
		msg = NO_LAYER_MSG;
	}

	if (msg == null)
	{
		// A named layer replaces every other data source, so the helpers left from other paths are
		// cleared so that they cannot be used as well.
		wizard.setNamedResource(m_resource);
		
		wizard.setDataProviderHelper(null);
		wizard.setTableDescHelper(null);
		wizard.setGeoDataProviderHelper(null);
		wizard.setJoinDataProviderHelper(null);
		wizard.setDataProviderRef(null);
		wizard.setLayerName(null);
		return true;
	}

	JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	return false;
}


private JLabel createLabel(String text)
{
	JLabel result = new JLabel(text);
	result.setFont(LABEL_FONT);
	return result;
}

public void setControlsFromLayer(DataLayer layer)
{
	// Fills the labels only; m_resource stays unset, so validatePage still asks for a choice until
	// the user approves one.
	m_nameLabel.setText(layer.getResourceName());
	m_pathLabel.setText(layer.getResourcePath());
	m_urlLabel.setText(layer.getProviderURL());
}

}
