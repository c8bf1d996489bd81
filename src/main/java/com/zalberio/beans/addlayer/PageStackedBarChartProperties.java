/*
 * Wizard page that edits a stacked bar chart's section colors, chart size and chart position. Each
 * call to finishInitializing reads the StackedBarChartProperties from the layer being edited, or
 * from the wizard's pending analysis properties when no layer is being edited. It then loads the
 * three sub-panels from those properties. validatePage first pushes the size panel back into its
 * model and writes the chosen position only if that succeeds. The previous and next page names are
 * set once, on the first initialization.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.BarChartSizePanel;
import com.zalberio.beans.util.PerValueColorChooserPanel;
import com.zalberio.beans.util.PositionPanel;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.StackedBarChartProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;

/**
 * Wizard page for setting stacked bar chart properties.
 */
public class PageStackedBarChartProperties extends AddLayerPage
{
	protected static final String PAGE_KEY = "stackedbars";

	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");
	/**
	 * Nine image keys for the position panel, listed row by row from upper left to lower right.
	 */
	private static final String [] IMAGES = new String [] {
	    "bar_upperleft", "bar_top", "bar_upperright",
		    "bar_left", "bar_center", "bar_right",
		    "bar_lowerleft", "bar_bottom", "bar_lowerright" };

	private PerValueColorChooserPanel m_colorsPanel =
	    new PerValueColorChooserPanel(4);

	private BarChartSizePanel m_sizePanel = new BarChartSizePanel();

	private PositionPanel m_positionPanel =
	    new PositionPanel(PageStackedBarChartProperties.IMAGES);

	/**
	 * Becomes true after the first finishInitializing, so the navigation page names are assigned
	 * only once.
	 */
	private boolean m_bPagesSet;

	/**
	 * Constructor.
	 */
	public PageStackedBarChartProperties()
	{
		m_bPagesSet = false;
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		// One constraints object is reused for all three panels. setConstraints takes its own
		// copy, so each block only has to overwrite the grid cell and span.
		GridBagConstraints gbc0 = new GridBagConstraints();

		gbc0.anchor = GridBagConstraints.CENTER;
		gbc0.fill = GridBagConstraints.BOTH;
		gbc0.insets = new Insets(2, 2, 2, 2);

		m_colorsPanel.setBorder(BorderFactory.createTitledBorder(m_rb.getString("bar_colors")));
		gbc0.gridx = 0;
		gbc0.gridy = 0;
		gbc0.gridwidth = 1;
		gbc0.gridheight = 1;
		layout.setConstraints(m_colorsPanel, gbc0);
		this.add(m_colorsPanel);

		gbc0.gridx = 1;
		gbc0.gridy = 0;
		gbc0.gridwidth = 1;
		// The size panel sits in column 1 and spans two rows, matching the height of the colors
		// panel at (0,0) and the position panel at (0,1).
		gbc0.gridheight = 2;
		layout.setConstraints(m_sizePanel, gbc0);
		this.add(m_sizePanel);

		gbc0.gridx = 0;
		gbc0.gridy = 1;
		gbc0.gridwidth = 1;
		gbc0.gridheight = 1;
		layout.setConstraints(m_positionPanel, gbc0);
		this.add(m_positionPanel);

	}

	public String getKey()
	{
		return PageStackedBarChartProperties.PAGE_KEY;
	}

	public void finishInitializing(AddLayerWizard wizard)
	{
		StackedBarChartProperties bcp = null;

		// With no layer being edited, the properties come from the wizard. Otherwise they come
		// from the existing AnalysisLayer. Either way they must be StackedBarChartProperties, or
		// the cast fails.
		if (wizard.getEditLayer() == null)
		{
			bcp = (StackedBarChartProperties)wizard.getAnalysisProperties();
		}
		else
		{
			AnalysisLayer layer = (AnalysisLayer)wizard.getEditLayer();
			bcp = (StackedBarChartProperties)layer.getAnalysisProperties();
		}

		m_colorsPanel.setup(bcp.getColumnNames(), bcp.getSectionFillStyles());

		m_sizePanel.setModel(bcp);

		m_positionPanel.setPosition(bcp.getPosition());

		if (!m_bPagesSet)
		{
			this.setPreviousPageName("analysis");
			this.setNextPageName("DataAccessPage");
			m_bPagesSet = true;
		}
	}

	public boolean validatePage(AddLayerWizard wizard)
	{
		// The position is written to the wizard's analysis properties only when the size values
		// are accepted. A false result keeps the user on this page.
		boolean valid = m_sizePanel.updateModelFromView();
		if (valid)
		{
			wizard.getAnalysisProperties().setPosition(m_positionPanel.getPosition());
		}

		return valid;
	}
}
