/*
 * Lets the user choose local or remote data access (through a servlet URL) and enter a layer name,
 * then turns that choice into data provider references stored on the wizard. finishInitializing
 * sets control states from the wizard's state: raster reference, edit layer, applet, analysis
 * helper and multiple table helpers. It ends by calling actionPerformed, which is also the radio
 * listener, so the URL controls match the final selection. validatePage builds either one
 * reference or one reference per provider helper, commits them, and records the layer name. On
 * failure it shows a warning and commits nothing.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.wizard.WizardPage;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.analysis.AnalysisTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapxtreme.client.MapXtremeDataProviderRef;
import com.zalberio.util.VMInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PageDataAccess extends AddLayerPage implements ActionListener {
    public static final String PAGE_KEY = "DataAccessPage";
    private static final ResourceBundle m_rb = ResourceBundle.getBundle(
			"com.zalberio.beans.addlayer.AddLayerWizardStrings");
    private static final String LINEFEED_CHAR = "\n";

    static final String NO_SERVLET_URL_TITLE = m_rb.getString("No") + " " +  
            									m_rb.getString("Servlet_URL");
    static final String NO_SERVLET_URL_MSG = m_rb.getString("Please_specify_a") + " " +
    										m_rb.getString("single_quote") + 
    										m_rb.getString("Servlet_URL") + 
    										m_rb.getString("single_quote") + 
    										m_rb.getString("period");
    static final String NO_LAYER_TITLE = m_rb.getString("No") + " " + 
											m_rb.getString("Layer_Name");
    static final String NO_LAYER_MSG = m_rb.getString("Layer_name_required");
    static final String DPREF_ERROR_TITLE = m_rb.getString("Cant_Create_DataProviderRef");
    /**
     * Ends with a line feed so the exception message that validatePage appends starts on its own
     * line.
     */
    static final String DPREF_ERROR_MSG = m_rb.getString("An_error_occurred") + LINEFEED_CHAR;

    /**
     * Starts selected; both radios join one ButtonGroup in the constructor, so selecting one
     * deselects the other.
     */
    JRadioButton m_localRadio = new JRadioButton(m_rb.getString("Access_Data_Locally"), true);
    JRadioButton m_servletRadio = new JRadioButton(m_rb.getString("Access_Data_Remote"));
    /**
     * The leading spaces indent the URL label beneath the remote radio.
     */
    JLabel m_urlLabel = new JLabel("     " + m_rb.getString("Servlet_URL") +
    									m_rb.getString("colon"));
    JTextField m_urlText = new JTextField(28);
    JLabel m_layerLabel = new JLabel(m_rb.getString("Layer_Name") + m_rb.getString("colon"));
    JTextField m_layerText = new JTextField(20);
    // False if this page not in query mode
    boolean m_bQuery = false;
    /**
     * Cleared by finishInitializing inside an applet or for an analysis table helper;
     * actionPerformed enables the URL controls only while this is true and the remote radio is
     * selected.
     */
    boolean m_bEnableLocalRemote = true;
	/**
	 * When non-null, it prefills the URL field and makes the remote radio the default when a new
	 * layer is added.
	 */
	String m_defaultMXTUrl = null;
	/**
	 * Holds the look-and-feel colour that marks the layer name as required, restoring it after the
	 * optional colour has been applied.
	 */
	private final Color m_defaultLabelForeColor; // Color set in constructor

    //------------------------------------------------------------------------
    public PageDataAccess(String strKey,
							String strTitle,
							int iMinCardWidth,
							String strForwardLinkText,
							String strBackLinkText,
							String strDefaultMXTUrl) {
		super(strKey, strTitle, iMinCardWidth, strForwardLinkText, strBackLinkText);
		m_defaultMXTUrl = strDefaultMXTUrl;
        setName("Specify Other Layer Settings");
        // Read from the URL label, which is never recoloured, so it stays the default foreground.
        m_defaultLabelForeColor = m_urlLabel.getForeground();
		GridBagConstraints gc = new GridBagConstraints();
        // Shared by both text fields to fix their preferred height at 24 pixels.
        Dimension preferredSize = new Dimension(0, 24);
		// insNest pads the label on the left and insNest2 pads the field on the right, so each
		// label and field pair sits as one row inset 5 pixels from both edges.
		Insets insNest = new Insets(1,5,1,0);
		Insets insNest2 = new Insets(1,0,1,5);

        setLayout(new GridBagLayout());

		gc.anchor = GridBagConstraints.WEST;
		// A gridwidth of GridBagConstraints.REMAINDER makes each component added with it
		// end its row.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		// The 13-pixel bottom inset separates the optional-fields note from the radios.
		gc.insets = new Insets(5,5,13,5);
		JLabel optionalField = new JLabel(m_rb.getString("fields_are_optional"));
		optionalField.setForeground(WizardPage.OPTIONAL_FIELD_COLOR);
		add(optionalField, gc);

        // Add the local and remote radio buttons
        ButtonGroup bg = new ButtonGroup();
		gc.insets = new Insets(5,5,1,5);
        m_localRadio.setActionCommand("local");
        m_localRadio.addActionListener(this);
        add(m_localRadio, gc);
        bg.add(m_localRadio);

		gc.insets = new Insets(1,5,1,5);
        m_servletRadio.setActionCommand("remote");
        m_servletRadio.addActionListener(this);
        add(m_servletRadio, gc);
        bg.add(m_servletRadio);

        // add the remote access controls
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = 1;
		gc.insets = insNest;
        // Starts disabled to match the initially selected local radio; actionPerformed keeps label
        // and field in step afterwards.
        m_urlLabel.setEnabled(false);
        add(m_urlLabel, gc);
        add(Box.createHorizontalStrut(10));

        gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.insets = insNest2;
		m_urlText.setPreferredSize(preferredSize);
        m_urlText.setEditable(false);
		if (m_defaultMXTUrl != null)
			m_urlText.setText(m_defaultMXTUrl);
        add(m_urlText, gc);

		// An empty row that spaces the URL row from the layer name row.
		add(Box.createVerticalStrut(20), gc);

        // add the table label and text
        gc.gridwidth = 1;
		gc.insets = insNest;
        add(m_layerLabel, gc);
        add(Box.createHorizontalStrut(10));
        gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.insets = insNest2;
  		m_layerText.setPreferredSize(preferredSize);
        add(m_layerText, gc);

        // Component names
        m_localRadio.setName("Access Data Locally");
        m_servletRadio.setName("Access Data Via Remote MapXtremeServlet");
        m_urlText.setName("URL:");
        m_layerText.setName("Layer Name:");
    }

    public PageDataAccess(String strKey, String strTitle, int iMinCardWidth,
						  String strForwardLinkText,
						  String strBackLinkText) {
		this(strKey, strTitle, iMinCardWidth, strForwardLinkText, strBackLinkText, null);
    }

    /**
     * Order matters: radio selections are settled first, then the enable flag, and actionPerformed
     * runs last so the URL controls reflect the final state.
     */
    public void finishInitializing(AddLayerWizard wizard) {
        PartialTableDescHelper tdh = wizard.getPartialTableDescHelper();
        // True only when the partial table description exists and carries a query.
        m_bQuery = (tdh != null) && (tdh.getQuery() != null);

        //set the layer text label color based on whether layer name is optional or not.
        m_layerLabel.setForeground((wizard.isLayerNameRequired()) ? 
                                                m_defaultLabelForeColor : 
                                                WizardPage.OPTIONAL_FIELD_COLOR);

        // Raster references allow only local access, so the servlet radio is disabled and local is
        // forced.
        if (wizard.isRasterReference()) {
            m_servletRadio.setEnabled(false);
            m_localRadio.setSelected(true);
        } else {
            m_servletRadio.setEnabled(true);
        }

		// When editing a layer, show its existing name
		if (wizard.getEditLayer() != null) {
			m_layerText.setText(wizard.getEditLayer().getName());
		} else {
			// If the defaultUrl is specified, default to servlet mode
			if (m_defaultMXTUrl != null) {
				m_servletRadio.setSelected(true);
			} else {
				// Reset controls to defaults	
				m_localRadio.setSelected(true);
			}
		}

		// Set whether we enable or not the local and remote URL radios
        m_bEnableLocalRemote = true;	// default enable the local and remote URL radios
		//When inside Applet, local option is not available
		if (VMInfo.isInsideApplet()) {
            // Inside an applet, remote access is forced; clearing the flag later disables both
            // radios and, through actionPerformed, the URL field too.
            m_bEnableLocalRemote = false;
            m_servletRadio.setSelected(true);
		}

        // analysis layers disable the local/remote choice
        if (wizard.getTableDescHelper() instanceof AnalysisTableDescHelper) {
            // The selection is kept, but both radios and the URL controls end up disabled.
            m_bEnableLocalRemote = false;
        }

        m_layerText.setEnabled(true);
        m_layerText.setEditable(true);
        List tableDescHelpers = wizard.getTableDescHelpers(); 
        // With more than one table description helper, the name is cleared and locked.
        // validatePage then sees an empty name: it fails if a name is required, otherwise it
        // stores null.
        if ((tableDescHelpers != null) && (tableDescHelpers.size() > 1)) {
            m_layerText.setText("");
            m_layerText.setEnabled(false);
            m_layerText.setEditable(false);
        }

		// Apply the enable state to the radios and refresh the URL controls
        m_localRadio.setEnabled(m_bEnableLocalRemote);
        // The servlet radio stays disabled for raster references even when the flag allows the
        // choice.
        m_servletRadio.setEnabled(m_bEnableLocalRemote && !wizard.isRasterReference());
        // A null event is fine because actionPerformed never reads its argument.
        actionPerformed(null);
    }

    //------------------------------------------------------------------------
    // Handlers
    //------------------------------------------------------------------------
    // Enable/disable the URL label and field depending on whether
    // remote is selected.
    public void actionPerformed(ActionEvent evt) {
        // Example: remote selected inside an applet gives false, so the URL field is disabled even
        // though validatePage still reads its text.
        boolean bFlag = m_bEnableLocalRemote && m_servletRadio.isSelected();
        m_urlText.setEnabled(bFlag);
        m_urlText.setEditable(bFlag);
        m_urlLabel.setEnabled(bFlag);
     }

    /**
     * Checks run in order: the layer name first, then for non-analysis helpers the URL and
     * reference creation. The first failure sets both title and message, and only then is a dialog
     * shown.
     */
    public boolean validatePage(AddLayerWizard wizard) {
        String strMsg = null;
        String strTitle = null;
        String strLayerName = m_layerText.getText();

        if (wizard.isLayerNameRequired() && strLayerName.length() == 0) {
            strTitle = NO_LAYER_TITLE;
            strMsg = NO_LAYER_MSG;
        } else {
			// Analysis helpers skip reference creation and instead clear the wizard's provider
			// helpers and references.
			if (! (wizard.getTableDescHelper() instanceof AnalysisTableDescHelper) ) {
                // Create the DataProviderRefs, either for local access
                // or for access via MapXtremeServlet.
                String strUrl = m_urlText.getText();
                DataProviderRef dataProviderRef = null;
                DataProviderHelper dataProviderHelper = wizard.getDataProviderHelper();
                List dRefs = null;
                if (m_servletRadio.isSelected()) {
                    if (strUrl.length() == 0) {
                        strTitle = NO_SERVLET_URL_TITLE;
                        strMsg = NO_SERVLET_URL_MSG;
                    } else {
                        try {
                            // If the wizard holds a list of helpers, one remote reference is made
                            // per helper, all with the same URL; otherwise a single reference
                            // wraps the single helper. Only one of dataProviderRef and dRefs ends
                            // up non-null.
                            List dataProviderHelpers = wizard.getDataProviderHelpers();
                            if (dataProviderHelpers != null) {
                                dRefs = new ArrayList();
                                for (int i = 0; i < dataProviderHelpers.size(); i++) {
                                    dRefs.add(new MapXtremeDataProviderRef((DataProviderHelper)dataProviderHelpers.get(i), strUrl));
                                }
                            } else {
                                dataProviderRef = new MapXtremeDataProviderRef(dataProviderHelper, strUrl);
                            }
                        } catch (Exception ex) {
                            strTitle = DPREF_ERROR_TITLE;
                            strMsg = DPREF_ERROR_MSG + ex.getMessage();
                        }
                    }
                } else {
                    try {
                        List dataProviderHelpers = wizard.getDataProviderHelpers();
                        if (dataProviderHelpers != null) {
                            dRefs = new ArrayList();
                            for (int i = 0; i < dataProviderHelpers.size(); i++) {
                                dRefs.add(new LocalDataProviderRef((DataProviderHelper)dataProviderHelpers.get(i)));
                            }
                        } else {
                            dataProviderRef = new LocalDataProviderRef(dataProviderHelper);
                        }    
                    } catch (Exception ex) {
                        strTitle = DPREF_ERROR_TITLE;
                        strMsg = DPREF_ERROR_MSG + ex.getMessage();
                    }
                }

                // Both setters are called, so the form not used is committed as null; the analysis
                // properties are cleared at the same time.
                if (strMsg == null) {
                    //commit the new DPRefs and set the analysis table desc helper properties to null
                	wizard.setDataProviderRef(dataProviderRef);
                	wizard.setDataProviderRefs(dRefs);
                    wizard.setAnalysisProperties(null);
                }
			} else {
                wizard.setDataProviderHelpers(null);
                wizard.setDataProviderRefs(null);
            }
        }

        if (strMsg == null) {
            // An empty optional name is stored as null rather than as an empty string.
            if (strLayerName.length() == 0) {
                strLayerName = null;
            }
            wizard.setLayerName(strLayerName);
            wizard.setNamedResource(null);
			// The field is emptied once the name has been handed to the wizard.
			m_layerText.setText(null);
            return true;
        }
        // The warning dialog is modal, and returning false reports that the page is not valid.
        JOptionPane.showMessageDialog(this, strMsg, strTitle, JOptionPane.WARNING_MESSAGE);
        return false;
    }

    /**
     * An empty or missing URL on the layer means local access, but inside an applet the forced
     * remote selection is left alone. A non-empty URL selects remote and fills the field, and
     * actionPerformed then syncs the URL controls.
     */
    public void setControlsFromLayer(DataLayer dataLayer) {
        String str = dataLayer.getDataProviderRef().getURLString();
        if (str == null || str.length() == 0) {
			if (!VMInfo.isInsideApplet())
            	m_localRadio.setSelected(true);
        } else {
            m_servletRadio.setSelected(true);
            m_urlText.setText(str);
        }

        actionPerformed(null);
    }

    /**
     * Clears the name only when adding a new layer and the superclass reports success.
     */
    public boolean setControlsFromProperties(AddLayerWizard wizard) {
        boolean b = super.setControlsFromProperties(wizard);
        //if we have no layer, clear the layer name field.
        if ((wizard.getEditLayer() == null) && b) {
            m_layerText.setText(null);
        }
        return b;
    }
}
