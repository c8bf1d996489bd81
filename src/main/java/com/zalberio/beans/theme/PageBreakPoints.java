/*
 * Builds the wizard page that asks for the number of ranges, the distribution method and the
 * rounding step, then builds the ranged theme from those choices. finishInitializing must run
 * before the page is shown: it reads the "colstats" property to fill the method and rounding
 * choices. validatePage turns the choices into break points and renditions. It stores either a
 * feature RangedTheme under "theme" or a RangedLabelTheme under "labeltheme", depending on the
 * "wizardtype" property. It also stores the rounded minimum under "minval", which the range color
 * dialog later uses for its legend.
 */
package com.zalberio.beans.theme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.util.Bucketer;
import com.zalberio.dp.util.LinearRenditionSpreader;
import com.zalberio.graphics.Rendition;
import com.zalberio.labeltheme.RangedLabelTheme;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.theme.RangedTheme;
import com.zalberio.util.RoundOff;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Provides user inputs for ranged theme
 *
 */
public class PageBreakPoints extends AddThemePage {
     private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");

     private static final String CANT_COMPUTE_BREAKPOINTS_MSG = m_rb.getString("Unable_to_compute_breakpoints"); 
     private static final String CANT_COMPUTE_BREAKPOINTS_TITLE = m_rb.getString("Error_Computing_Breakpoints");

    /**
     * The order matters: the combo index is passed to Bucketer as the distribution method, and for
     * non-numeric columns only the first two entries are offered.
     */
    private static final String[] DISTRIBUTION_METHODS =    {
             m_rb.getString("Equal_Range"), m_rb.getString("Equal_Count"), m_rb.getString("Standard_Deviation"),
                    m_rb.getString("Natural_Break")
         };

    JLabel m_rangesLabel = new JLabel(m_rb.getString("Number_of_Ranges")); 
    JComboBox m_rangesCombo = new JComboBox();
    JLabel m_methodLabel = new JLabel(m_rb.getString("Distribution_Method")); 
    JComboBox m_methodCombo = new JComboBox();
    JLabel m_roundLabel = new JLabel(m_rb.getString("Round_By")); 
    JComboBox m_roundCombo = new JComboBox();

    /**
     * create the page of the add theme wizard that collects the number of ranges,
     * the distribution method and the rounding
     * @param name String the name of the page
     * @param title String the title of the page
     * @param pageCount int the page count
     * @param prevPageName String the name of the previous page
     * @param nextPageName String the name of the next page
     */
    public PageBreakPoints(String name, String title, int pageCount, String prevPageName, String nextPageName) {

	super(name, title, pageCount, prevPageName, nextPageName);

        GridBagConstraints gbc = new GridBagConstraints();
        Insets i1 = new Insets(3, 5, 3, 0);
        Insets i2 = new Insets (3, 0, 3, 5);
        setLayout(new GridBagLayout());
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets = new Insets (5, 5, 3, 0);
        add(m_rangesLabel, gbc);
        add(Box.createHorizontalStrut(10));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets (5, 0, 3, 5);
        int fewestRanges = 2;
        int rangesLimit = 17;
        // Offers 2 through 16 ranges; index 3 preselects 5.
        for(int i=fewestRanges;i<rangesLimit;++i)
            m_rangesCombo.addItem(new Integer(i));
        m_rangesCombo.setSelectedIndex(3);
        m_rangesCombo.setMaximumRowCount(5);
        add(m_rangesCombo, gbc);

        gbc.gridwidth = 1;
        gbc.insets = i1;
        add(m_methodLabel, gbc);
        add(Box.createHorizontalStrut(10));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = i2;
        add(m_methodCombo, gbc);

        gbc.gridwidth = 1;
        gbc.insets = new Insets (3, 5, 5, 0);
        add(m_roundLabel, gbc);
        add(Box.createHorizontalStrut(10));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets (3, 0, 5, 5);
        add(m_roundCombo, gbc);

        // Fixed names identify the page and its combos independently of the localized labels.
        setName("Specify Data Distribution Information");
        m_rangesCombo.setName("Number of Ranges:");
        m_methodCombo.setName("Distribution Method:");
        m_roundCombo.setName("Round By:");

    }

    /**
     * fills the distribution method and round-by choices from the column statistics
     */
    public void finishInitializing(AddThemeWizard wizard) {
         ColumnStatistics colStats = (ColumnStatistics)wizard.getProperty("colstats");
         Attribute minval = colStats.getMin();
         boolean valueIsNumber = minval.isNumeric();
         int numDST;
         if(valueIsNumber)
             numDST =  DISTRIBUTION_METHODS.length;
         else
             numDST =  DISTRIBUTION_METHODS.length-2; 

         if(m_methodCombo.getItemCount() > 0)
             m_methodCombo.removeAllItems();
         for(int i=0;i<numDST;++i)
              m_methodCombo.addItem(DISTRIBUTION_METHODS[i]);
         // Equal Count is preselected, since it is available for both numeric and non-numeric
         // columns.
         m_methodCombo.setSelectedIndex(1);

         if(m_roundCombo.getItemCount() > 0)
           m_roundCombo.removeAllItems();
         // The first two choices are 0 (no rounding) and 1. Powers of ten are then added while
         // they stay below the column range. With min 0 and max 2500, the choices are 0, 1, 10,
         // 100 and 1000.
         m_roundCombo.addItem(new Integer(0));
         m_roundCombo.addItem(new Integer(1));
         if(valueIsNumber)
         {
             double range = colStats.getMax().getScalar()  - minval.getScalar();
             double testval = 10;
             java.text.NumberFormat rndFormat =java.text.NumberFormat.getNumberInstance();
             rndFormat.setMaximumFractionDigits(0);
             while(range>testval)
             {
                 m_roundCombo.addItem( rndFormat.format( testval) );
                 testval *= 10;
             }
         }
         // Preselects the third choice from the end: 10 in the example above. With only the two
         // base choices, it selects 0.
         int modSelItem = Math.max(0,m_roundCombo.getItemCount()-3);
         m_roundCombo.setSelectedIndex(modSelItem);
         if( m_roundCombo.getItemCount() > 3 )
                 m_roundCombo.setMaximumRowCount(3);
         m_roundLabel.setEnabled( valueIsNumber );
         m_roundCombo.setEnabled( valueIsNumber  );
         // Label themes end on this page, so Finish replaces Next.
         if( ((ThemeWizardType)wizard.getProperty("wizardtype")).equals( ThemeWizardType.label )  )
         {
             wizard.enableNextButton(false);
             wizard.enableFinishButton(true);
         }
    }//end finishInitializing()

    /**
     * Builds the theme from the current choices and returns false, after showing a warning, if any
     * step throws.
     */
    public boolean validatePage(AddThemeWizard wizard) {
        try{
            int ranges = ((Integer) m_rangesCombo.getSelectedItem() ).intValue();
            int distMethod = m_methodCombo.getSelectedIndex();
            int roundSelIndex = m_roundCombo.getSelectedIndex();
            // round choices are 0, 1, 10, 100, ... so index n > 0 means 10^(n-1)
            int roundFactor = roundSelIndex==0?0:(int)java.lang.Math.pow(10,roundSelIndex-1);
            RoundOff roundOff = new RoundOff(new Attribute(roundFactor));
            ColumnStatistics colStats = (ColumnStatistics)wizard.getProperty("colstats");
            Vector breakpoints = Bucketer.computeDistribution( ranges, colStats, distMethod,roundOff );
            List rendList = (List)wizard.getProperty("renditions");
            // Existing renditions are reused only if there is one per range; otherwise a new set
            // is spread from the wizard's start and end renditions.
            if (rendList == null || rendList.size() != ranges) {
                Rendition startRend = (Rendition)wizard.getProperty("startrend");
                Rendition endRend = (Rendition)wizard.getProperty("endrend");
                rendList = LinearRenditionSpreader.spread(ranges, startRend, endRend);
                wizard.setProperty("renditions", rendList);
            }

            String colName = (String)wizard.getProperty("colname");
            String themeName = (String)wizard.getProperty("themename");
            if(!((ThemeWizardType)wizard.getProperty( "wizardtype" )).equals(ThemeWizardType.feature))
            {
                FeatureLayer featurelayer = (FeatureLayer)wizard.getProperty("layer");
                Vector vprops = new Vector();
                LabelProperties lProps = null;
                for(int i=0;i<ranges;++i)
                {
                    lProps = new LabelProperties();
                    lProps.setRendition((Rendition)rendList.get(i));
                    vprops.add(lProps);
                }
                RangedLabelTheme labelTheme = new RangedLabelTheme(colName, breakpoints, vprops, themeName);
                wizard.setProperty("labeltheme", labelTheme);
                // Adds the label theme to the layer itself, not only to the wizard properties.
                featurelayer.getLabelThemeList().add(labelTheme);
            }
            else
            {
                RangedTheme rangedTheme = new RangedTheme(colName, breakpoints, rendList, themeName);
                wizard.setProperty("theme", rangedTheme);
            }//end else
            // Stores the minimum rounded down with the same rounding step used for the break
            // points.
            wizard.setProperty("minval", roundOff.roundDown(colStats.getMin()));
        }catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, CANT_COMPUTE_BREAKPOINTS_MSG,
                                        CANT_COMPUTE_BREAKPOINTS_TITLE, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Feature themes go from the feature theme type page to the legend preview; label themes only
     * change the previous page, and the next page name stays as it was.
     */
    public void setPageLinks(AddThemeWizard addThemeWizard){
         if( ((ThemeWizardType)addThemeWizard.getProperty("wizardtype")).equals(ThemeWizardType.feature))
         {
             setPreviousPageName("featurethemetype");
             setNextPageName("legendpreview");
         }
         else{
             setPreviousPageName("labelthemetype");
         }

    }
}//end PageBreakPoints Class
