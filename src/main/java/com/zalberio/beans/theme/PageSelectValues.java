package com.zalberio.beans.theme;

import com.zalberio.beans.util.ValuesToIncludeChooserPanel;
import com.zalberio.dp.Attribute;
import com.zalberio.graphics.Rendition;
import com.zalberio.labeltheme.IndividualValueLabelTheme;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.util.RenditionUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

/**
The developer will select which values in the current column that are to be included in
this Individual Value Theme.  The currently selected values will not be recomputed from
the previously selected values unless either:

	1.  The developer chooses a different column.
	2.  The developer clicks on the "Back" button and then alters in some way the set
			of values selected.

*/

public class PageSelectValues extends AddThemePage
{
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");
	private static final String NEED_AT_LEAST_ONE_VALUE_MSG = m_rb.getString("Need_at_least_one_value");
	private static final String NEED_AT_LEAST_ONE_VALUE_TITLE = m_rb.getString("Not_enough_values");
	private static final String CANT_COMPUTE_IND_VAL_THEME_MSG = m_rb.getString("Cant_compute_ind_val_theme");
	private static final String CANT_COMPUTE_IND_VAL_THEME_TITLE = m_rb.getString("Error_Computing_Theme");

	private ValuesToIncludeChooserPanel m_chooserPanel = new ValuesToIncludeChooserPanel(m_rb.getString("Available_Values"), m_rb.getString("Include_In_Theme"));
	Vector m_attributes;
	private AddThemeWizard m_wizard = null;

	public PageSelectValues(String nextpage, String heading, int type, String homePage, String previousPage)
	{
		super(nextpage, heading, type, homePage, previousPage);

		add(m_chooserPanel);
		setName("Select Values To Include In Theme");
	}

/*
From SelectValues the Wizard Can go to Label or Feature Theming pages.  Because the
SelectValues page is the last page for a LabelTheme then the 'Next' button will be disabled
and 'Finish' be activated.
*/

	public void finishInitializing(AddThemeWizard p)
	{
		m_wizard = p;
		// For label themes this page is the last one, so Finish replaces Next.
		if( ((ThemeWizardType)p.getProperty("wizardtype")).equals(ThemeWizardType.label) )
		{
			p.enableNextButton(false);
			p.enableFinishButton(true);
		}

		Vector atts = (Vector)p.getProperty("values");
		// The same value list as last time keeps the developer's include and exclude choices; a
		// new column resets them so every value is included.
		if( m_attributes != null && m_attributes.equals(atts) )
			return;		//need do nothing

		m_attributes = atts;

		DefaultListModel theAvailableModel = m_chooserPanel.getAvailableModel();
		DefaultListModel theIncludeModel = m_chooserPanel.getIncludeModel();

		theAvailableModel.removeAllElements();
		theIncludeModel.removeAllElements();

		for( int i = 0; i < atts.size(); i++ )
			theIncludeModel.addElement(atts.elementAt(i));
	}

	public boolean validatePage(AddThemeWizard p)
	{
		String errormsg = null;
		String errortitle = null;

/*
Must be at least one value selected for include.
*/

		if( m_chooserPanel.getIncludeModel().size() == 0 )
		{
			JOptionPane.showMessageDialog(this, NEED_AT_LEAST_ONE_VALUE_MSG, NEED_AT_LEAST_ONE_VALUE_TITLE, JOptionPane.WARNING_MESSAGE);
			return false;
		}

/*
Compute the theme.
*/

		String themeName = (String)p.getProperty("themename");
		String colName = (String)p.getProperty("colname");
		int geomtype = p.getPropertyAsInt("geomtype");
		if( ((ThemeWizardType)p.getProperty("wizardtype")).equals(ThemeWizardType.feature) )
		{
			IndividualValueTheme ivt = computeIndividualValueTheme(themeName, colName, geomtype, (Rendition)p.getProperty("baserend"));
			if( ivt == null )
			{
				errormsg = CANT_COMPUTE_IND_VAL_THEME_MSG;
				errortitle = CANT_COMPUTE_IND_VAL_THEME_TITLE;
			}
			else
				p.setProperty("theme", ivt);
		}
		else
		{
			FeatureLayer fl = (FeatureLayer)p.getProperty("layer");
			IndividualValueLabelTheme ivlt = computeIndividualValueLabelTheme(themeName, colName, fl);
			if( ivlt == null )
			{
				errormsg = CANT_COMPUTE_IND_VAL_THEME_MSG;
				errortitle = CANT_COMPUTE_IND_VAL_THEME_TITLE;
			}
			else
			{
				p.setProperty("labeltheme", ivlt);
				// The label theme is added to the layer here, so validating this page twice adds
				// it twice.
				fl.getLabelThemeList().add(ivlt);
			}
		}
		// This returns true even when computing failed and an error message was set, so that
		// message is never shown.
		return true;
	}


	public void setPageLinks(AddThemeWizard p)
	{
		if( ((ThemeWizardType)p.getProperty("wizardtype")).equals(ThemeWizardType.feature) )
		{
			setPreviousPageName("featurethemetype");
			setNextPageName("legendpreview");
		}
		else
			setPreviousPageName("labelthemetype");
	}

	private IndividualValueTheme computeIndividualValueTheme(String themeName, String colName, int geomtype, Rendition baseRend)
	{
		DefaultListModel theModel = m_chooserPanel.getIncludeModel();

//There should be at least one value to overlay

		int numcols = theModel.size();

		List renditionsToUse = RenditionUtils.createDistinctRenditions( numcols, geomtype, baseRend, null );
		Iterator riter = renditionsToUse.iterator();

		Vector attributesSelected = new Vector(numcols);
		IndividualValueTheme ivt = new IndividualValueTheme(colName, themeName);
		Enumeration e = theModel.elements();
		// Stops after the last rendition, so the value list is only fully covered when the count
		// of renditions equals the model size.
		while( riter.hasNext() )
		{
			Attribute att = (Attribute)e.nextElement();
			ivt.add( att, (Rendition)riter.next() );
			attributesSelected.add(att);
		}

		// A different set of values drops the customized renditions, so the preview page makes new
		// ones.
		if( !attributesSelected.equals((Vector)m_wizard.getProperty("valuesselected")) )
			m_wizard.setProperty( "indvalrenditions", new ArrayList() );
		m_wizard.setProperty("valuesselected", attributesSelected);
		return ivt;
	}

	private IndividualValueLabelTheme computeIndividualValueLabelTheme(String themeName, String colName, FeatureLayer fl)
	{
		DefaultListModel theModel = m_chooserPanel.getIncludeModel();

//There should be at least one value to overlay

		int numcols = theModel.size();

		LabelProperties lp = fl.getLabelProperties();
		// The starting style is the default label rendition, not the layer's own label properties;
		// only the symbol foreground is varied between values.
		Rendition baseRend = BaseLabelProperties.getDefaultLabelRendition();
		Rendition.Property affectedParts = Rendition.SYMBOL_FOREGROUND;

		List renditions = RenditionUtils.createDistinctRenditions( numcols, baseRend, affectedParts );
		Iterator riter = renditions.iterator();

		IndividualValueLabelTheme ivlt = new IndividualValueLabelTheme(colName, themeName);
		Enumeration e = theModel.elements();
		while( riter.hasNext() )
		{
			lp = new LabelProperties();
			lp.setRendition((Rendition)riter.next());
			ivlt.add( (Attribute)e.nextElement(), lp );
		}
		return ivlt;
	}

}
