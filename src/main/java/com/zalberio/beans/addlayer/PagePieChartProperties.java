/*
 * Wizard page for the pie chart settings of an analysis layer: wedge colors, chart size, chart
 * position and pie orientation. finishInitializing picks the pie chart model and pushes it into
 * each sub-panel. That model is the wizard's analysis properties for a new layer, or the edited
 * layer's own properties. validatePage then copies size and orientation back into that model, so
 * finishInitializing must have run first. Only when both copies succeed does it store the chosen
 * position on the wizard's analysis properties. The nested orientation panel keeps the start-angle
 * field enabled only while full pies are selected.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.ChartSizePanel;
import com.zalberio.beans.util.ModelledPanel;
import com.zalberio.beans.util.PerValueColorChooserPanel;
import com.zalberio.beans.util.PositionPanel;
import com.zalberio.beans.util.ValidatingNumericTextField;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.PieChartProperties;
import com.zalberio.mapj.PieChartType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class PagePieChartProperties extends AddLayerPage {
	
	protected static final String PAGE_KEY = "piecharts";
	private static final ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.addlayer.AddLayerWizardStrings" );
	/**
	 * Width in pixels of the strut that indents the start-angle row under the full-pies button.
	 */
	private static final int INDENT_SIZE = 20;
	/**
	 * Nine image names handed to the position panel, listed row by row from upper-left to
	 * lower-right.
	 */
	private static final String IMAGES[] = {
		"pie_upperleft",
		"pie_top",
		"pie_upperright",
		"pie_left",
		"pie_center",
		"pie_right",
		"pie_lowerleft",
		"pie_bottom",
		"pie_lowerright"
	};

	// components
	private PerValueColorChooserPanel m_colorsPanel = new PerValueColorChooserPanel();
	private ChartSizePanel m_sizePanel = new ChartSizePanel();
	private OrientationPanel m_orientationPanel = new OrientationPanel(this);
	private PositionPanel m_positionPanel = new PositionPanel( IMAGES );
	
	/**
	 * Stays false until the first finishInitializing call has set the previous and next page
	 * names.
	 */
	private boolean m_bPagesSet = false;


	/**
	 * Lays out a two-by-two grid: RELATIVE places a panel next-to-last in its row and REMAINDER
	 * ends the row. This puts colors beside size, then position beside orientation.
	 */
	public PagePieChartProperties() {
		setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets( 2, 2, 2, 2 );
		m_colorsPanel.setBorder( BorderFactory.createTitledBorder( m_rb.getString( "wedge_colors" ) ) );
		c.gridwidth = GridBagConstraints.RELATIVE; add( m_colorsPanel, c );
		c.gridwidth = GridBagConstraints.REMAINDER; add( m_sizePanel, c );
		c.gridwidth = GridBagConstraints.RELATIVE; add( m_positionPanel, c );
		c.gridwidth = GridBagConstraints.REMAINDER; add( m_orientationPanel, c );
	}

	public String getKey() {
		return PAGE_KEY;
	}
	
	/**
	 * Casts the chosen properties to PieChartProperties, so a wizard holding another analysis type
	 * fails here with ClassCastException.
	 */
	public void finishInitializing(AddLayerWizard wizard) {
		PieChartProperties model;
		// With no layer being edited, the wizard's pending analysis properties are the model;
		// otherwise the existing layer's properties are edited in place.
		if (wizard.getEditLayer()==null) {

		  model = (PieChartProperties)wizard.getAnalysisProperties();

		}
		else {

  		  AnalysisLayer al = (AnalysisLayer)wizard.getEditLayer();
		  model = (PieChartProperties)al.getAnalysisProperties();
		  
		}

		// The color chooser receives the model's column names together with the fill styles used
		// for each section.
		m_colorsPanel.setup( model.getColumnNames(), model.getSectionFillStyles() );
		m_sizePanel.setModel( model );
		// setModel also refreshes the radio buttons and angle field from the model, so the view
		// matches it as soon as the page is shown.
		m_orientationPanel.setModel( model );
		m_positionPanel.setPosition( model.getPosition() );
		// setup page fields the first time page is visited
		if ( ! m_bPagesSet ) {
			setPreviousPageName( "analysis" );
			setNextPageName( "DataAccessPage" );
			m_bPagesSet = true;
		}
	}
	
	public boolean validatePage(AddLayerWizard wizard){
		// The && short-circuits: if the size panel rejects its input, orientation is not written
		// and position is left unchanged.
		if ( m_sizePanel.updateModelFromView() && m_orientationPanel.updateModelFromView() ) {
			// Position goes to the wizard's analysis properties rather than through the model
			// handed to the sub-panels.
			wizard.getAnalysisProperties().setPosition( m_positionPanel.getPosition() );
			return true;
		}
		return false;
	}
	
	/**
	 * Edits pie type (full or half), start angle and wedge direction of one PieChartProperties.
	 * setModel must be called before updateModelFromView, which writes into the stored model.
	 */
	private static class OrientationPanel extends ModelledPanel implements ItemListener {
	
		private JRadioButton m_fullRadio = new JRadioButton( m_rb.getString( "full_pies" ) );
		private JLabel m_angleLabel = new JLabel( m_rb.getString( "start_angle" ) );
		/**
		 * Three columns wide, bounded by the floats 0 and 360.
		 */
		private ValidatingNumericTextField m_angleText = new ValidatingNumericTextField(
				3, false, new Float( 0.0F ), new Float( 360.0F ) );
		private JRadioButton m_halfRadio = new JRadioButton( m_rb.getString( "half_pies" ) );
		private JRadioButton m_clockRadio = new JRadioButton( m_rb.getString( "wedges_drawn_clockwise" ) );
		private JRadioButton m_counterRadio = new JRadioButton( m_rb.getString( "wedges_drawn_counter_clockwise" ) );
		private PieChartProperties m_model;
	
		private final PagePieChartProperties owner;
		private OrientationPanel(PagePieChartProperties owner) {
			this.owner = owner;
			setBorder( BorderFactory.createTitledBorder( m_rb.getString( "orientation" ) ) );
			GridBagLayout lm = new GridBagLayout();
			setLayout( lm );
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets( 1, 3, 1, 3 );
			// full / half
			ButtonGroup g = new ButtonGroup();
			// The group makes full and half mutually exclusive; both carry the item listener so
			// the angle controls follow every change of selection.
			g.add( m_fullRadio );
			g.add( m_halfRadio );
			m_fullRadio.addItemListener( this );
			m_halfRadio.addItemListener( this );
			// full
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			lm.setConstraints( m_fullRadio, c );
			add( m_fullRadio );
			// start angle
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 1;
			// Empty cell in column 0 pushes the angle label and field right, under the full-pies
			// button.
			Component indent = Box.createHorizontalStrut( INDENT_SIZE );
			lm.setConstraints( indent, c );
			add( indent );
			c.gridx = 1;
			c.gridy = 1;
			c.gridwidth = 2;
			lm.setConstraints( m_angleLabel, c );
			add( m_angleLabel );
			c.gridx = 3;
			c.gridy = 1;
			c.gridwidth = 1;
			lm.setConstraints( m_angleText, c );
			add( m_angleText );
			//half
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			lm.setConstraints( m_halfRadio, c );
			add( m_halfRadio );
			// wedge direction
			g = new ButtonGroup();
			// A separate group for direction; it has no listener because direction enables nothing
			// else.
			g.add( m_clockRadio );
			g.add( m_counterRadio );
			c.gridx = 0;
			c.gridy = 3;
			c.gridwidth = 4;
			// Extra top inset separates the direction buttons from the pie-type rows above.
			c.insets = new Insets( 5, 3, 1, 3 );
			lm.setConstraints( m_clockRadio, c );
			add( m_clockRadio );
			c.gridy = 4;
			c.insets = new Insets( 1, 3, 3, 3 );
			lm.setConstraints( m_counterRadio, c );
			add( m_counterRadio );
		}

		public void setModel(Object model) {
			m_model = (PieChartProperties)model;
			updateViewFromModel();
		}
	
		/**
		 * Uses doClick rather than setSelected for the pie type so that itemStateChanged fires and
		 * the angle controls are enabled or disabled to match.
		 */
		public void updateViewFromModel() {
			if ( m_model.getPieChartType() == PieChartType.FULL_PIES ) {
				m_fullRadio.doClick();
			}
			else {
				m_halfRadio.doClick();
			}
			m_angleText.setValue( m_model.getStartAngle() );
			if ( m_model.isDrawnClockwise() ) {
				m_clockRadio.doClick();
			}
			else {
				m_counterRadio.doClick();
			}
			m_clockRadio.setSelected(m_model.isDrawnClockwise());
		}
	
		/**
		 * The angle is read before any setter runs, so if getValue throws, no model field changes
		 * and false is returned; any exception is treated as invalid input.
		 */
		public boolean updateModelFromView() {
			try {
				float angle = m_angleText.getValue( ).floatValue();
				m_model.setPieChartType( m_fullRadio.isSelected() ? PieChartType.FULL_PIES : PieChartType.HALF_PIES );
				m_model.setStartAngle( angle );
				m_model.setDrawnClockwise( m_clockRadio.isSelected() );
				return true;
			}
			catch (Exception e) {
				return false;
			}
		}
	
		/**
		 * The start angle applies only to full pies, so label and field are disabled while half
		 * pies is selected.
		 */
		public void itemStateChanged(ItemEvent e) {
			boolean bEnable = m_fullRadio.isSelected();
			m_angleLabel.setEnabled( bEnable );
			m_angleText.setEnabled( bEnable );
		}
	}
	
}
