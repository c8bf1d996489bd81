/*
 * Lets the user set the bar colors, the bar sizing and the symbol position for a side-by-side bar
 * chart layer. Three panels are placed in a grid: the per-value color chooser and the position
 * panel stacked in the left column, and the size panel spanning both rows on the right.
 * finishInitializing loads all three from the analysis properties of the layer being edited, or
 * from the wizard when no layer is being edited. validatePage pushes the size panel's values into
 * its model and stores the chosen position in the wizard's analysis properties, keeping the user
 * on the page if the size values are rejected.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.BarChartSizePanel;
import com.zalberio.beans.util.PerValueColorChooserPanel;
import com.zalberio.beans.util.PositionPanel;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.SideBySideBarChartProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;

/**
 * Wizard page containing properties for the rendering attributes when
 * making a distribution cartogram of Side by side chart.<p>
 */
public class PageSideBySideBarChartProperties extends AddLayerPage
{
   //----------------------------------------------------------------------
   //     Constants
   //----------------------------------------------------------------------
   protected static final String PAGE_KEY = "sidebysidebars";

   //----------------------------------------------------------------------
   //     Static data
   //----------------------------------------------------------------------

   private final static ResourceBundle m_rb = 
      ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

   private static final String RADIO1_TEXT = m_rb.getString("global_scale");
   private static final String RADIO2_TEXT = m_rb.getString("indep_scale");
   private static final String VALUE_TEXT = m_rb.getString("bar_value");
   private static final String SIZE_TEXT = m_rb.getString("bar_height");

   /**
    * Nine image keys handed to the position panel in this order.
    */
   private static final String[] IMAGES = {"bar_upperleft", "bar_top", "bar_upperright",
                                                "bar_left", "bar_center", "bar_right",
                                             "bar_lowerleft", "bar_bottom", "bar_lowerright"};

   //----------------------------------------------------------------------
   //     Data members
   //----------------------------------------------------------------------

   private PerValueColorChooserPanel m_colorsPanel;
   private SideBySideSizePanel m_sizePanel;
   private PositionPanel m_positionPanel;
   /**
    * Ensures the previous and next page names are set only on the first finishInitializing call.
    */
   private boolean m_bPagesSet;

   //----------------------------------------------------------------------
   //     Constructors
   //----------------------------------------------------------------------

   public PageSideBySideBarChartProperties()
   {
      super();
      m_colorsPanel = new PerValueColorChooserPanel(4);
      m_sizePanel = new SideBySideSizePanel(this);
      m_positionPanel = new PositionPanel(IMAGES);
      m_bPagesSet = false;

      GridBagLayout layout = new GridBagLayout();
      this.setLayout(layout);

      GridBagConstraints cnstrs = new GridBagConstraints();
      cnstrs.anchor = GridBagConstraints.CENTER;
      cnstrs.fill = GridBagConstraints.BOTH;
      cnstrs.insets = new Insets(2, 2, 2, 2);

      m_colorsPanel.setBorder(BorderFactory.createTitledBorder(m_rb.getString("bar_colors")));
      // Colors go at column 0, row 0; the size panel at column 1 spans both rows; the position
      // panel sits at column 0, row 1.
      cnstrs.gridx = 0; cnstrs.gridy = 0; cnstrs.gridwidth = 1; cnstrs.gridheight = 1;
      layout.setConstraints(m_colorsPanel, cnstrs);
      add(m_colorsPanel);

      cnstrs.gridx = 1; cnstrs.gridy = 0; cnstrs.gridwidth = 1; cnstrs.gridheight = 2;
      layout.setConstraints(m_sizePanel, cnstrs);
      add(m_sizePanel);

      cnstrs.gridx = 0; cnstrs.gridy = 1; cnstrs.gridwidth = 1; cnstrs.gridheight = 1;
      layout.setConstraints(m_positionPanel, cnstrs);
      add(m_positionPanel);
   }

   //----------------------------------------------------------------------
   //     Overridden methods from AddLayerPage
   //----------------------------------------------------------------------
   /**
    * Gets the page key.
    * @return String.
    */
   public String getKey()
   {
      return PAGE_KEY;
   }

   /**
    * Initializes the page's controls from the analysis properties of the
    * layer being edited, or of the wizard when no layer is being edited.
    */
   public void finishInitializing(AddLayerWizard wizard)
   {
      SideBySideBarChartProperties analysisProperties;
      // With no layer being edited the wizard's properties are used; otherwise the edit layer must
      // be an AnalysisLayer whose properties are side-by-side bar chart properties, or the casts
      // fail.
      if (wizard.getEditLayer() == null)
      {
         analysisProperties = (SideBySideBarChartProperties)wizard.getAnalysisProperties();
      }
      else
      {
         analysisProperties = (SideBySideBarChartProperties)((AnalysisLayer)wizard.getEditLayer()).getAnalysisProperties();
      }

      // The color panel receives the chart's column names together with the fill style of each
      // section.
      m_colorsPanel.setup(analysisProperties.getColumnNames(), analysisProperties.getSectionFillStyles());
      m_sizePanel.setModel(analysisProperties);
      m_positionPanel.setPosition(analysisProperties.getPosition());

      // The page links are set to the analysis page before and the data access page after, once
      // only.
      if (!m_bPagesSet)
      {
         setPreviousPageName("analysis");
         setNextPageName("DataAccessPage");
         m_bPagesSet = true;
      }
   }


   /**
    * Allows the page to indicate whether the wizard can move to the next page and finish up.
    */
   public boolean validatePage(AddLayerWizard wizard)
   {
      // The position is stored only when the size panel accepts its input; a false result keeps
      // the wizard on this page.
      if (m_sizePanel.updateModelFromView())
      {
         wizard.getAnalysisProperties().setPosition(m_positionPanel.getPosition());
         return true;
      }
      else
      {
         return false;
      }
   }

   //----------------------------------------------------------------------
   //     Callback implementations
   //----------------------------------------------------------------------

   /**
    * A panel for displaying properties related to the size of the cartogram symbols.
    */
   public static class SideBySideSizePanel extends BarChartSizePanel implements ItemListener
   {
      private final PageSideBySideBarChartProperties page;

      /**
       * Constructs a SideBySideSizePanel.
       *
       * @param page the parent wizard page.
       */
      public SideBySideSizePanel(PageSideBySideBarChartProperties page)
      {
         this.page = page;
      }

      protected String getRadio1Text()
      {
         return RADIO1_TEXT;
      }

      protected String getRadio2Text()
      {
         return RADIO2_TEXT;
      }

      protected String getValueText()
      {
         return VALUE_TEXT;
      }

      protected String getSizeText()
      {
         return SIZE_TEXT;
      }

      /**
       * The first radio button, the global scale option, starts selected when the bars are not
       * scaled independently.
       */
      protected boolean shouldClickRadio1()
      {
         return !((SideBySideBarChartProperties)m_model).isEachBarIndependentlyScaled();
      }

      /**
       * Stores the inverse of the radio state, so selecting the first button turns independent
       * scaling off.
       */
      protected void updateModelFromRadio1(boolean bRadio1IsSelected)
      {
         ((SideBySideBarChartProperties)m_model).setEachBarIndependentlyScaled(!bRadio1IsSelected);
      }
   }
}
