/*
 * Lists the wizard's data sources for single selection and offers a choice between default
 * settings and previously used ones. finishInitializing fills the list, and validatePage requires
 * a selection, resets per-layer wizard flags and records the settings choice. setPageLinks then
 * sends the wizard to the first page of the chosen source.
 */
package com.zalberio.beans.addlayer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class PageDataSource extends AddLayerPage {
    private static final ResourceBundle m_rb = ResourceBundle.getBundle(
			"com.zalberio.beans.addlayer.AddLayerWizardStrings");

	private static final String NO_DATASOURCE_TITLE = m_rb.getString("no_datasource");
	private static final String NO_DATASOURCE_MSG = m_rb.getString("please_select_one") + 
													m_rb.getString("single_quote") +
													m_rb.getString("available_data_sources") +
													m_rb.getString("single_quote") +
													m_rb.getString("period");
    
    /**
     * Backs the list; finishInitializing appends to it without clearing, so each call adds every
     * source again.
     */
    DefaultListModel m_dataSourceModel = new DefaultListModel();
    JList m_dataSourceList = new JList(m_dataSourceModel);
    /**
     * Selected at start; both radios share one ButtonGroup, so exactly one is selected.
     */
    JRadioButton m_defaultsRadio = new JRadioButton(m_rb.getString("use_default_settings"), true);
    JRadioButton m_previousRadio = new JRadioButton(m_rb.getString("use_previous_settings"));
    
    public PageDataSource(String strKey, String strTitle, int iMinCardWidth,
								String strForwardLinkText,
								String strBackLinkText) {
		super(strKey, strTitle, iMinCardWidth, strForwardLinkText, strBackLinkText);
        setName("Select a Data Source");
 		JPanel mainPanel = new JPanel(new BorderLayout());
        setLayout(new GridBagLayout());
        
        GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
		add(new JLabel(m_rb.getString("available_data_sources") + m_rb.getString("colon")), gc);
        JScrollPane dataSourceScroll = new JScrollPane(m_dataSourceList);
        dataSourceScroll.setName("Available Data Sources:");

        m_dataSourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows nine rows, and the fixed 300-pixel cell width keeps the list width independent of
        // the item text.
        m_dataSourceList.setVisibleRowCount(9);
        m_dataSourceList.setFixedCellWidth(300);
        add(dataSourceScroll, gc);
        
        ButtonGroup preferencePanel = new ButtonGroup();
        gc.insets = new Insets(2,0,0,0);
		m_defaultsRadio.setName("Use default property values as the defaults");
        preferencePanel.add(m_defaultsRadio);
        add(m_defaultsRadio, gc);
		gc.insets = new Insets(0,0,3,0);
        m_previousRadio.setName("Use previous settings as the defaults");
        preferencePanel.add(m_previousRadio);
        add(m_previousRadio, gc);        
        
        m_dataSourceList.setName("datasource");
        m_previousRadio.setName("useprevious");
    }
    
    public void finishInitializing(AddLayerWizard wizard) {
        Vector dataSources = wizard.getDataSources();
        for (int i = 0; i < dataSources.size(); i++) {
            DataSource dataSource = (DataSource)dataSources.elementAt(i);
            m_dataSourceModel.addElement(dataSource);
        }
    }
    
    public boolean validatePage(AddLayerWizard wizard) {
        String strMsg = null;
        String strTitle = null;

        // An index of -1 means nothing is selected.
        if (m_dataSourceList.getSelectedIndex() == -1) {
            strTitle = NO_DATASOURCE_TITLE;
            strMsg = NO_DATASOURCE_MSG;
        } 

        // These wizard flags are reset on every validation, even when it fails.
        wizard.setLayerNameRequired(false);
        wizard.setRasterReference(false);
        wizard.setQueryBuilderKey(null);	// Reset the query builder key

        if (strMsg == null) {
            // True asks the wizard to use the most recently used values as defaults.
            wizard.setUseMRUValues(m_previousRadio.isSelected());
            return true;
        }
        JOptionPane.showMessageDialog(this, strMsg, strTitle, JOptionPane.WARNING_MESSAGE);
        return false;
    }
    
    /**
     * Needs a selected data source, so it relies on validatePage having passed. Example: a source
     * whose page vector starts with a page keyed "DataAccessPage" makes that key the next page.
     */
    public void setPageLinks(AddLayerWizard wizard) {
        DataSource currentDataSource = (DataSource)m_dataSourceList.getSelectedValue();
        Vector pages = currentDataSource.getPages();
        AddLayerPage nextPage = (AddLayerPage)pages.elementAt(0);
        setNextPageName(nextPage.getKey());
    }
}
