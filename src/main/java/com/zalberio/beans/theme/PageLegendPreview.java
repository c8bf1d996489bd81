/*
 * Builds a theme from properties stored on the wizard and shows its default legend as a preview.
 * Entering the page calls finishInitializing, which saves the wizard and the base rendition and
 * then calls updateTheme. updateTheme reads "themetype" (0 ranged, 1 individual value), builds the
 * matching theme, puts it in the wizard and in m_theme, and swaps a new legend scroll pane into
 * the preview panel. The style button opens a customizing dialog and then calls updateTheme again.
 * validatePage adds m_theme to the chosen layer.
 */
package com.zalberio.beans.theme;

import com.zalberio.beans.style.StyleChooserDialog;
import com.zalberio.beans.style.Swatch;
import com.zalberio.beans.util.SpreadColorPanel;
import com.zalberio.dp.Attribute;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.IndividualValueThemeLegend;
import com.zalberio.legend.RangedThemeLegend;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.theme.Theme;
import com.zalberio.util.RenditionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 This the next to last page of the AddTheme Wizard.  This is where the
 theme is computed and then displayed as a theme legend.
*/

public class PageLegendPreview extends AddThemePage implements ActionListener
{
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");
	/**
	 * Fixed preferred size of the preview area; a legend larger than this is scrolled inside
	 * m_scrollablePreview.
	 */
	private static final Dimension LEGEND_PREVIEW_SIZE = new Dimension(180, 180);

	JPanel m_innerPreviewPanel = new JPanel(new BorderLayout());
	JScrollPane m_scrollablePreview = new JScrollPane();
	/**
	 * Theme most recently built by updateTheme; validatePage inserts this object into the layer.
	 */
	Theme m_theme;
	SpreadColorPanel m_colorsPanel = new SpreadColorPanel();
	/**
	 * Stays null until finishInitializing runs, and both the style button handler and updateTheme
	 * dereference it, so the page must be initialized before either is used.
	 */
	AddThemeWizard m_wizard = null;
	StyleChooserDialog m_scd = null;
	Swatch m_swatch = null;
	/**
	 * Base rendition taken from the wizard's "baserend" property, which may be null; it is reused
	 * when a ranged theme is rebuilt after customizing.
	 */
	Rendition m_rend = null;
	CustomizeRangeColors m_crc;
	/**
	 * Records which theme object validatePage last inserted, so leaving and re-entering the page
	 * without a rebuild does not insert it twice.
	 */
	Theme m_insertedTheme = null;

	public PageLegendPreview(String nextpage, String heading, int type, String homePage, String previousPage)
	{
		super(nextpage, heading, type, homePage, previousPage);

		setLayout(new BorderLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		//-- preview panel
		gbc.anchor = GridBagConstraints.WEST;
		// REMAINDER ends the row after each component, so the label and the preview sit on
		// separate rows of previewPanel.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(5,5,1,5);

		JPanel previewPanel = new JPanel(new GridBagLayout());
		JLabel previewLabel = new JLabel (m_rb.getString("Preview"));
		previewLabel.setName("Preview:");
		previewPanel.add ( previewLabel, gbc );
		gbc.insets = new Insets(1,5,5,5);
		m_innerPreviewPanel.setPreferredSize ( LEGEND_PREVIEW_SIZE );
		m_innerPreviewPanel.add ( m_scrollablePreview, BorderLayout.CENTER );
		previewPanel.add ( m_innerPreviewPanel, gbc );
		add( previewPanel, BorderLayout.CENTER );

		//-- Customize options panel
		JPanel optionsPanel = new JPanel(new GridBagLayout());
		// The same constraints object is reused with explicit cells: the label goes in row 1 and
		// the button in row 2, the gridy++ below.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(15,5,5,5);
		JLabel optionsLabel = new JLabel(m_rb.getString("cust_label"));
		optionsPanel.add( optionsLabel, gbc );

		JButton styleButton = new JButton(m_rb.getString("button_styles"));
		styleButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Any themetype other than 0 or 1 makes the button do nothing.
				switch( m_wizard.getPropertyAsInt("themetype") )
				{
					case 0:		//ranged theme
						// The theme is rebuilt only after showChooser returns, so the rebuild
						// reads whatever the dialog has left in the wizard's properties.
						m_crc = new CustomizeRangeColors( m_wizard, (RangedTheme)m_wizard.getProperty("theme") );
						m_crc.showChooser();

//Recompute the theme with the customized settings.

						updateTheme(m_rend);
						m_crc.dispose();
						m_crc = null;
						break;
					case 1:		//individual value theme
						CustomizeIndividualValueColors cic = new CustomizeIndividualValueColors( m_wizard );
						cic.showChooser();
						// A null base rendition is enough here because computeIndividualValueTheme
						// uses it only when "indvalrenditions" is empty and new renditions must be
						// made.
						updateTheme(null);
						cic.dispose();
						cic = null;
						break;
				}
			}
		} );

		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(15,5,5,5);
		optionsPanel.add( styleButton, gbc );
		add( optionsPanel, BorderLayout.EAST );

		setName("Legend Preview Individual");
	}


	private void updateTheme(Rendition baseRend)
	{
		// The old scroll pane is removed first, so the old legend does not stay in the panel
		// beside the new one.
		m_innerPreviewPanel.remove( m_scrollablePreview );
		int geomtype = m_wizard.getPropertyAsInt("geomtype");

		Hashtable h = new Hashtable();
		switch( m_wizard.getPropertyAsInt("themetype") )
		{
			case 0:		//ranged theme
				RangedTheme temptheme = (RangedTheme)m_wizard.getProperty("theme");
				String tempcolname = temptheme.getThemeColumn();
				String tempthemename = temptheme.getName();
				int numrngs = temptheme.getSize();

				h.put( "minvalue", (Attribute)m_wizard.getProperty("minval") );
				if( geomtype > 0 )		//so the default legend has the right shape
					h.put( "geomtype", new Integer(geomtype) );

				// The breakpoints of the current theme are kept and only the renditions come from
				// "renditions". A three-range theme, for example, gives three upper bounds, which
				// are paired with that list.
				List uppers = new ArrayList();
				for( int i = 0; i < numrngs; i++ )
				{
					uppers.add( temptheme.elementAt(i).getUpperBound() );
				}
/*
Create the new theme from the upper bounds of the existing theme and the current renditions.
*/

				List tempRends = (List)m_wizard.getProperty("renditions");
				RangedTheme newtheme = new RangedTheme(tempcolname, uppers, tempRends, tempthemename);

				m_wizard.setProperty("theme", newtheme);
				RangedThemeLegend rtl = (RangedThemeLegend)newtheme.createDefaultLegend(h);
				newtheme.setLegend(rtl);
				m_scrollablePreview = new JScrollPane( rtl );
				m_theme = newtheme;
				// Back must return to the page that supplied this kind of theme: the breakpoints
				// page for ranged themes, the value selection page for individual values.
				setPreviousPageName("breakpoints");
				break;
			case 1:		//individual value theme
				IndividualValueTheme ivt = computeIndividualValueTheme(geomtype, baseRend);
				if( geomtype > 0 )		//so the default legend has the right shape
					h.put( "geomtype", new Integer(geomtype) );
				IndividualValueThemeLegend ivtl = (IndividualValueThemeLegend)ivt.createDefaultLegend(h);
				ivt.setLegend(ivtl);
				m_scrollablePreview = new JScrollPane( ivtl );
				m_theme = ivt;
				setPreviousPageName("selectvalues");
				break;
		}
		// Added without a constraint, so BorderLayout places it in the center; validate lays the
		// panel out again so the new legend shows.
		m_innerPreviewPanel.add(m_scrollablePreview);
		m_innerPreviewPanel.validate();
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public void finishInitializing(AddThemeWizard p)
	{
		m_wizard = p;
		m_rend = (Rendition)m_wizard.getProperty("baserend");
		updateTheme(m_rend);
	}

	public boolean validatePage(AddThemeWizard p)
	{
		FeatureLayer fl = (FeatureLayer)p.getProperty("layer");
		// Inserting at index 0 places the new theme first in the layer's theme list. A theme
		// already inserted by an earlier pass through validation is not inserted again.
		if( m_theme != m_insertedTheme )
		{
			fl.getThemeList().insert(m_theme, 0);
			m_insertedTheme = m_theme;
		}
		return true;
	}

	private IndividualValueTheme computeIndividualValueTheme(int geomType, Rendition baseRend)
	{
		String newThemeName = (String)m_wizard.getProperty("themename");
		String colname = (String)m_wizard.getProperty("colname");
		Vector attributes = (Vector)m_wizard.getProperty("valuesselected");

		int numRenditions = attributes.size();
		List renditionsToUse = (List)m_wizard.getProperty("indvalrenditions");

		// An empty list means renditions must be made; PageSelectValues empties it when the
		// selected values change, so customized renditions survive until the selection changes.
		if( renditionsToUse.size() == 0 )
		{
			renditionsToUse = RenditionUtils.createDistinctRenditions( numRenditions, geomType, baseRend, null );
			m_wizard.setProperty("indvalrenditions", renditionsToUse);
		}

		IndividualValueTheme ivt = new IndividualValueTheme(colname, newThemeName);

		int i = 0;
		// Values and renditions are matched by position: the i-th selected value gets the i-th
		// rendition, so the list needs at least as many renditions as there are values.
		for (Enumeration e = attributes.elements(); e.hasMoreElements(); i++)
		{
			ivt.add((Attribute) e.nextElement(), (Rendition)renditionsToUse.get(i));
		}
		return ivt;
	}
}
