package com.zalberio.beans.theme;

import com.zalberio.beans.tools.ToolsUtil;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 The Selection Page.  Here the developer sets the name of the theme, the layer to theme-on and selects
 the column to do the theming with.  The themename is automatically set to properCase(layername) + " by " + colname.
 The theme-name text field is enabled so the developer can change the auto-name if they wish.
*/

public class PageLayerAndColumn extends AddThemePage implements ActionListener
{

	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");
	private static final String NO_THEME_NAME_MSG = m_rb.getString("must_specify_Theme_Name");
	private static final String NO_THEME_NAME_TITLE = m_rb.getString("No_Theme_Name");

	JLabel m_layerLabel = new JLabel(m_rb.getString("Layer"));
	JComboBox m_layerCombo = new JComboBox();
	JLabel m_columnLabel = new JLabel(m_rb.getString("Column"));
	JComboBox m_columnCombo = new JComboBox();
	JLabel m_nameLabel = new JLabel(m_rb.getString("Theme_Name"));
	JTextField m_nameText = new JTextField(15);

	Layers m_layers = null;

	public PageLayerAndColumn(String nextpage, String heading, int type, String homePage, String previousPage, Layers lyrs)
	{
		super(nextpage, heading, type, homePage, previousPage);

		m_layers = lyrs;

		GridBagConstraints	gbc = new GridBagConstraints();

		Dimension textFieldSize = new Dimension (0,25);

		setLayout(new GridBagLayout());	//default is FlowLayout

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(5,5,3,0);
		add(m_layerLabel,gbc);
		add(Box.createHorizontalStrut(10));

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(5,0,3,5);
		Iterator iter = m_layers.iterator(LayerType.FEATURE);
		while( iter.hasNext() )
		{
			FeatureLayer fl = (FeatureLayer)iter.next();
			try
			{
				if( ToolsUtil.isSearchableLayer(fl, false) )
					m_layerCombo.addItem(fl);
			}
			catch( Exception e ){}
		}
		// Layers that are not searchable, or whose check throws, are left out, so an empty combo
		// means nothing can be themed and the page refuses to build.
		if( m_layerCombo.getItemCount() == 0 )
			throw new RuntimeException("There are no layers in the map to add a theme to.");
		m_layerCombo.setMaximumRowCount(5);
		m_layerCombo.setActionCommand("Layer");
		m_layerCombo.addActionListener(this);
		add(m_layerCombo,gbc);

		gbc.gridwidth = 1;
		gbc.insets = new Insets(3,5,3,0);
		add(m_columnLabel,gbc);
		add(Box.createHorizontalStrut(10));

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(3,0,3,5);
		m_columnCombo.setMaximumRowCount(4);
		// Columns are filled from the layer selected when the combo got its first item, so this
		// must come after the layer combo is populated.
		populateComboWithColumns();
		m_columnCombo.setActionCommand("Column");
		m_columnCombo.addActionListener(this);
		add(m_columnCombo,gbc);

		gbc.gridwidth = 1;
		gbc.insets = new Insets(3,5,5,0);
		add(m_nameLabel,gbc);
		add(Box.createHorizontalStrut(10));

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(3,0,5,5);
		// Must follow both combos being filled, since the name reads the selected layer and
		// column; an empty layer combo would have already thrown above.
		updateThemeName();
		m_nameText.setPreferredSize(textFieldSize);
		add(m_nameText,gbc);

		//set the combos to be the same size as the text field
		//since the theme name has the longest possible length

		int width = m_nameText.getPreferredSize().width;
		Dimension d = m_layerCombo.getPreferredSize();
		d.width = width;
		m_layerCombo.setPreferredSize(d);
		m_columnCombo.setPreferredSize(d);
		setName("Select Layer and Column to Theme On");
		m_layerCombo.setName("Layer:");
		m_columnCombo.setName("Column:");
		m_nameText.setName("Theme Name:");
	}

	public void actionPerformed(ActionEvent e)
	{
		// A layer change refills the columns and selects the first one; a column change only
		// renames. Any change overwrites a name the developer typed.
		if( e.getActionCommand().equals("Layer") )
		{
			populateComboWithColumns();
			// This throws if the new layer has no columns, because index 0 does not exist in an
			// empty combo.
			m_columnCombo.setSelectedIndex(0);
		}
		updateThemeName();
	}

/*
The Themename field will be automatically populated for the developer but can also be editted.
*/

	private void updateThemeName()
	{
		FeatureLayer fl = (FeatureLayer)m_layerCombo.getSelectedItem();
		String name = fl.getName();
		if( name != null )
		{
			// Strips a trailing ".tab" in any case, for example "STATES.TAB" becomes "STATES",
			// then "States by Pop".
			if( name.toLowerCase().endsWith(".tab") )				//don't want .Tab extension
				name = name.substring(0, name.length() - 4);
			String colname = (String)m_columnCombo.getSelectedItem();
			m_nameText.setText(properCase(name)
										+ " " + m_rb.getString("by")
										+ " " + colname);
		}
	}

/*
This method makes all but the first letter of a word lowercase.  This will be used for defaulting
the theme-name for the developer.
*/

	private String properCase( String s )
	{
		// An empty string would throw here, since substring(0,1) needs at least one character.
		if( s == null )
			return null;
		return s.substring(0,1).toUpperCase().concat(s.substring(1).toLowerCase());
	}

/*
Populates the column combo with columns of the chosen layer
*/

	private void populateComboWithColumns()
	{
		if( m_columnCombo.getItemCount() > 0 )
			m_columnCombo.removeAllItems();
		try
		{
			FeatureLayer fl = (FeatureLayer)m_layerCombo.getSelectedItem();
			if( fl != null )
			{
				TableInfo ti = fl.getTableInfo();
				for( int i = 0; i < ti.getColumnCount(); i++ )
					m_columnCombo.addItem(ti.getColumnName(i));
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	public boolean validatePage(AddThemeWizard p)
	{
		String errormsg = null;
		String errortitle = null;

		String themeName = m_nameText.getText();
		// Only an empty name is rejected; a name of only spaces passes.
		if( themeName.length() == 0 )
		{
			errormsg = NO_THEME_NAME_MSG;
			errortitle = NO_THEME_NAME_TITLE;
		}

		if( errormsg == null )
		{
			FeatureLayer fl = (FeatureLayer)m_layerCombo.getSelectedItem();
			String colname = (String)m_columnCombo.getSelectedItem();
			p.setProperty("layer",fl);
			p.setProperty("colname",colname);
			p.setProperty("themename", themeName);
			Rendition baseRend = null;
			// Stays 0 if the search fails or no feature has a geometry, and later pages read it as
			// "geomtype".
			int geomType = 0;				//0 means no geometry

			FeatureSet fs = null;
			try
			{
				fs = fl.searchAll(null, null);
				if( fs != null )
				{
					baseRend = fs.getRendition();
					if( baseRend == null )
						baseRend = new RenditionImpl();

					Feature f;
					// Scans until the first feature that has a geometry; its type and rendition
					// stand for the whole layer. "baserend" is only set when such a feature is
					// found.
					while( true )
					{
						f = fs.getNextFeature();
						if( f == null )
							break;

						if( f.getGeometry() != null )
						{
							geomType = f.getGeometry().getType();
							baseRend.merge(f.getRendition());
							p.setProperty("baserend",baseRend);
							break;
						}
					}
				}
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
			finally
			{
				// The feature set is disposed even when the scan fails, and a failure while
				// disposing is ignored.
				try{ if( fs != null ) fs.dispose(); } catch( Exception e2 ){}
			}

			p.setProperty("geomtype",geomType);

			return true;
		}
		else
		{
			JOptionPane.showMessageDialog(this, errormsg, errortitle, JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}


	public void setPageLinks(AddThemeWizard p)
	{
		// The next page depends on the wizard type chosen earlier, so this must run after
		// "wizardtype" is set.
		if( ((ThemeWizardType)p.getProperty("wizardtype")).equals(ThemeWizardType.feature) )
			setNextPageName("featurethemetype");
		else
			setNextPageName("labelthemetype");

//see if there is a choose wizard page
		if( p.getPropertyAsBoolean("choosewiztype") )
			setPreviousPageName("choosewizard");
	}


	public void finishInitializing(AddThemeWizard p)
	{
		if( p.getPropertyAsBoolean("choosewiztype") )
			setPreviousPageName("choosewizard");
	}
}
