package com.zalberio.beans.util;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.ControlsUtil;
import com.zalberio.util.ZoomConstraints;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Controls the display of the zoom panel displayed when a map view is in theme mode.<br>
 */
public class ZoomPanel extends ModelledPanel implements ActionListener{
	
	/**
	 * Instantiates a new Zoom panel.
	 * Displays the zoom checkbox, the min/max fields and the units combo box.
	 */
	public ZoomPanel(){
		setLayout(new BorderLayout());
		add(m_zoomCheck, BorderLayout.NORTH);
		m_zoomCheck.addActionListener(this);
		
		//now minMax panel
		JPanel minMaxPanel = new JPanel();

		PropertiesPanel minMaxInnerPanel = new PropertiesPanel(2);
		minMaxInnerPanel.addRow(m_minLabel, m_minText);
		minMaxInnerPanel.addRow(m_maxLabel, m_maxText);
		minMaxPanel.add(minMaxInnerPanel, BorderLayout.CENTER);
		minMaxPanel.add(m_unitsCombo, BorderLayout.EAST);
		
		add(minMaxPanel, BorderLayout.CENTER);		
	}
	
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	private static final String MIN_TEXT = m_rb.getString("common_min");
	private static final String MAX_TEXT = m_rb.getString("common_max");
	private static final LinearUnit DEFAULT_UNITS = LinearUnit.meter; //used if no min zoom has been set
		

	private JCheckBox m_zoomCheck = new JCheckBox(m_rb.getString("common_display_zoom"));
	private JLabel m_minLabel = new JLabel(MIN_TEXT);
	/**
	 * Negative zoom distances cannot be typed in either field.
	 */
	private ValidatingNumericTextField m_minText = new ValidatingNumericTextField(6, false);
	
	private JLabel m_maxLabel = new JLabel(MAX_TEXT);
	private ValidatingNumericTextField m_maxText = new ValidatingNumericTextField(6, false);
	private LinearUnitComboBox m_unitsCombo = new LinearUnitComboBox();

	private ZoomConstraints m_zc;
	
	boolean m_bAllowZoomLayerEditing = true;	// determines whether min/max zoom settings are editable and
												// whether the zoom checkbox is enabled.

	/** Update the displayed min/max settings to match the current settings of the viewer.
	 */
	public void updateViewFromModel() {
		m_zoomCheck.setSelected(m_zc.isZoomAware());
		m_minText.setValue(m_zc.getMinZoom());
		m_maxText.setValue(m_zc.getMaxZoom());
		// The units shown come from the min zoom only; the max zoom's unit is not consulted. With
		// no min zoom, meters are used.
		m_unitsCombo.setSelectedUnit(m_zc.getMinZoom() == null ? DEFAULT_UNITS: m_zc.getMinZoom().getLinearUnit());
		
		// The model is applied first, so the enabled state follows the loaded zoom-aware flag.
		setMinMaxEnabled();

	}
	

	/** Update the data model used to drive the viewer.
	 *
	 * @return false if a value is invalid or min is greater than max
	 */
	public boolean updateModelFromView() {
	
		double min;
		double max;
		
		try {
			// An out-of-range IllegalArgumentException would not be caught here. The fields have
			// no limits, though, so only a ParseException can occur.
			min = m_minText.getValue().doubleValue();
			max = m_maxText.getValue().doubleValue();
		}
		catch (ParseException pe) {
			return false;  //the error has already been shown by getValue().
		}
		
		// min equal to max is accepted.
		if (min > max){
			ControlsUtil.conveyFieldErrorToUser(m_minText, m_rb.getString("validate_min_greater_max"));
			return false;
		}
		
		m_zc.setZoomAware(m_zoomCheck.isSelected());
		
		LinearUnit unit = (LinearUnit) m_unitsCombo.getSelectedItem();
		
		// Both distances take the one unit selected in the combo box.
		m_zc.setMinZoom( new Distance(min, unit));
		m_zc.setMaxZoom( new Distance(max, unit));
		return true;
	}


	/** Sets the zoom constraints edited by this panel.
	 */
	public void setModel(Object model) {
		m_zc = (ZoomConstraints)model;
		updateViewFromModel();
	}

	public void actionPerformed(ActionEvent e){
		setMinMaxEnabled();
	}
	
	private void setMinMaxEnabled(){
	
		// The min/max controls can be edited only when editing is allowed and the zoom checkbox is
		// ticked.
		boolean bMinMaxEnabled = m_bAllowZoomLayerEditing && m_zoomCheck.isSelected();
		
		//disable checkbox if min/max not allowed
		m_zoomCheck.setEnabled(m_bAllowZoomLayerEditing);
		
		m_minLabel.setEnabled(bMinMaxEnabled);
		m_minText.setEnabled(bMinMaxEnabled);
		
		m_maxText.setEnabled(bMinMaxEnabled);
		m_maxLabel.setEnabled(bMinMaxEnabled);
		
		m_unitsCombo.setEnabled(bMinMaxEnabled);
	}	
	
	/** Sets whether the user can change the "display range" settings.
	 */
	 public void setAllowZoomLayerEditing(boolean bVal){
		// This takes effect at the next updateViewFromModel or checkbox click, not immediately.
		m_bAllowZoomLayerEditing = bVal;
	}
	
	/** True if the user can change the "display range" settings.
	 */
	 public boolean isAllowZoomLayerEditing(){
		return m_bAllowZoomLayerEditing;
	}
}
