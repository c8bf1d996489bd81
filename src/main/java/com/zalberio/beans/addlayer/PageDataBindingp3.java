/*
 * Collects matching geographic and join columns, plus whether unbound TAB records are returned.
 * validatePage combines the TAB helpers already stored in the wizard's geo slots with the JDBC
 * helpers in its join slots into a data-binding provider and table description. The casts assume
 * earlier pages stored exactly those helper types. setControlsFromLayer refills the panels from an
 * existing data-binding layer.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.GetColumnsPanel;
import com.zalberio.dp.databinding.DataBindingDataProviderHelper;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.databinding.JDBCDataProviderHelper;
import com.zalberio.dp.databinding.JDBCTableDescHelper;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.mapj.DataLayer;

import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PageDataBindingp3 extends AddLayerPage {
    private static final ResourceBundle m_rb = ResourceBundle.getBundle(
			"com.zalberio.beans.addlayer.AddLayerWizardStrings");
    private static final String  GEO_PANEL_TITLE = m_rb.getString("geo_columns");
    private static final String  JOIN_PANEL_TITLE = m_rb.getString("join_columns");
    GetColumnsPanel m_geoColsPanel = new GetColumnsPanel(GEO_PANEL_TITLE);
    GetColumnsPanel m_joinColsPanel = new GetColumnsPanel(JOIN_PANEL_TITLE);
    /**
     * Starts checked, so unbound TAB records are returned unless the user opts out.
     */
    JCheckBox m_returnNonBound = new JCheckBox(m_rb.getString("returnNonBound"), true);
    
    public PageDataBindingp3() {
		setName("Specify Geographic and Join Layer columns");
        BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(bl);
        
        JPanel innerPanel = new JPanel(new FlowLayout());
        innerPanel.add(m_geoColsPanel);
        m_geoColsPanel.setName("Geographic layer Columns");
        innerPanel.add(m_joinColsPanel);
        m_joinColsPanel.setName("Join layer Columns");
            
        add(innerPanel);
        innerPanel = new JPanel(new FlowLayout());
        m_returnNonBound.setName("returnnonbound");
        innerPanel.add(m_returnNonBound);
        add(innerPanel);
    }
    
    public boolean validatePage(AddLayerWizard wizard) {
        TABDataProviderHelper geoDataProviderHelper = (TABDataProviderHelper) (Object) wizard.getGeoDataProviderHelper();
        TABTableDescHelper geoTableDescHelper = (TABTableDescHelper) wizard.getGeoTableDescHelper();
        JDBCDataProviderHelper joinDataProviderHelper = (JDBCDataProviderHelper) wizard.getJoinDataProviderHelper();
        JDBCTableDescHelper joinTableDescHelper = (JDBCTableDescHelper) wizard.getJoinTableDescHelper();
        
        // Built outside the try block, so an exception here is not turned into a false result.
        DataBindingDataProviderHelper databindProviderHelper = new DataBindingDataProviderHelper(geoDataProviderHelper, joinDataProviderHelper);
        DataBindingTableDescHelper databindTableDescHelper = null;
        
        // Any exception while building the table description makes the page invalid without
        // showing a message, and nothing is committed to the wizard.
        try {
            databindTableDescHelper = new DataBindingTableDescHelper(
                    geoTableDescHelper, joinTableDescHelper, 
                    m_geoColsPanel.getColumns(), m_joinColsPanel.getColumns());
            databindTableDescHelper.setReturnNonBoundTABRecord(m_returnNonBound.isSelected());
        } catch (Exception ex) {
            return false;
        }
        
        // Committed only after the table description is built; a bound layer always requires a
        // layer name on later pages.
        wizard.setDataProviderHelper(databindProviderHelper);
        wizard.setTableDescHelper(databindTableDescHelper);
        wizard.setLayerNameRequired(true);
        return true;
    }
    
    public void setControlsFromLayer(DataLayer layer) {
        // Assumes the layer's table description is a data-binding one; the stored column lists are
        // added to the panels.
        DataBindingTableDescHelper tableDescHelper = (DataBindingTableDescHelper) layer.getTableDescHelper();
        m_geoColsPanel.addColumns(tableDescHelper.getTABJoinColumns());
        m_joinColsPanel.addColumns(tableDescHelper.getBindJoinColumns());
        m_returnNonBound.setSelected(tableDescHelper.getReturnNonBoundTABRecord());
    }
}
