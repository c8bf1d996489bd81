/*
 * Provides a wizard page for label themes where the user picks a ranged or an individual-values
 * theme. For ranged themes, the user also chooses whether to spread label color and font size
 * between a start and an end value. Each checkbox listener enables or disables its own spread
 * panel, and the list listener enables all four spread controls only while the ranged type is
 * selected. validatePage stores the chosen type and, depending on the type, either the column
 * statistics with start and end label renditions or the column's distinct values as wizard
 * properties. setPageLinks then routes to breakpoints or selectvalues from the same list index.
 */
package com.zalberio.beans.theme;

import com.zalberio.beans.util.SpreadColorPanel;
import com.zalberio.beans.util.SpreadFontSizePanel;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.FeatureLayer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PageThemeTypeLabel extends AddThemePage {
  private final static ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.theme.AddThemeStrings" );
  private static final String CANT_GET_COL_STATS_MSG = m_rb.getString( "Unable_to_fetch_statistics" );
  private static final String CANT_GET_COL_STATS_TITLE = m_rb.getString( "Error_Fetching_Statistics" );
  private static final String CANT_COMPUTE_IND_VALUES_MSG = m_rb.getString( "Cant_compute_individual_values" );
  private static final String CANT_COMPUTE_IND_VALUES_TITLE = m_rb.getString( "Error_Computing_Values" );

  private final static String[] THEME_TYPES = {m_rb.getString( "Ranged_Theme" ), m_rb.getString( "Individual_Values_Theme" ) };
  private final static String[] THEME_KEYS = {"ranged", "values" };

  DefaultListModel m_themesModel = new DefaultListModel();
  JList m_themesList = new JList( m_themesModel );

  SpreadColorPanel m_spreadColorsPanel = new SpreadColorPanel();
  SpreadFontSizePanel m_spreadFontSizePanel = new SpreadFontSizePanel();

  /**
   * Both spread options start checked. validatePage applies each spread only while its box is
   * checked.
   */
  JCheckBox m_colorSpreadCheck = new JCheckBox( m_rb.getString( "spread_color" ), true );
  JCheckBox m_fontSizeSpreadCheck = new JCheckBox( m_rb.getString( "spread_font_size" ), true );

  public PageThemeTypeLabel( String panelName, String displayName, int index,
      String nextPageName, String prevPageName ) {
    super( panelName, displayName, index, nextPageName, prevPageName );

    setLayout( new FlowLayout( FlowLayout.CENTER, 20, 0 ) );

    JPanel themeRadioPanel = new JPanel( new GridBagLayout() );

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets( 5, 5, 1, 5 );
    themeRadioPanel.add( new JLabel( m_rb.getString( "Theme_Type" ) ), gbc );
    for ( int i = 0; i < THEME_TYPES.length; i++ ) {
      m_themesModel.addElement( THEME_TYPES[i] );
    }

    // Index 0 is selected before the list listener is attached, so setColorFontPanel does not run
    // during construction and the controls keep their initial enabled state.
    m_themesList.setSelectedIndex( 0 );
    JScrollPane scrollList = new JScrollPane( m_themesList );
    m_themesList.setVisibleRowCount( 3 );
    m_themesList.setFixedCellWidth( 120 );
    gbc.insets = new Insets( 1, 5, 5, 5 );
    themeRadioPanel.add( scrollList, gbc );
    m_themesList.addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent e ) {
        // Runs on every selection change event the list fires, including those sent while a mouse
        // drag is still adjusting the selection.
        setColorFontPanel();
      }
    } );

    m_colorSpreadCheck.addItemListener(new ItemListener() {
      public void itemStateChanged( ItemEvent ie ) {
        boolean select = m_colorSpreadCheck.isSelected();
        // Only the panel follows this checkbox; the checkbox itself is enabled or disabled by
        // setColorFontPanel.
        m_spreadColorsPanel.setEnabled( select );
      }
    });
    m_fontSizeSpreadCheck.addItemListener(new ItemListener() {
      public void itemStateChanged( ItemEvent ie ) {
        boolean select = m_fontSizeSpreadCheck.isSelected();
        m_spreadFontSizePanel.setEnabled( select );
      }
    });

    // A local panel despite the m_ prefix; it stacks the checkbox above its spread panel, and the
    // font panel below is built the same way.
    JPanel m_colorPanel = new JPanel();
    m_colorPanel.setLayout( new BorderLayout() );
    m_colorPanel.add( m_colorSpreadCheck, BorderLayout.CENTER );
    m_colorPanel.add( m_spreadColorsPanel, BorderLayout.SOUTH );

    gbc.insets = new Insets( 5, 5, 5, 5 );
    themeRadioPanel.add( m_colorPanel, gbc );

    JPanel m_fontPanel = new JPanel();
    m_fontPanel.setLayout( new BorderLayout() );
    m_fontPanel.add( m_fontSizeSpreadCheck, BorderLayout.CENTER );
    m_fontPanel.add( m_spreadFontSizePanel, BorderLayout.SOUTH );

    gbc.insets = new Insets( 10, 5, 5, 5 );
    themeRadioPanel.add( m_fontPanel, gbc );

    add( themeRadioPanel );

    setName( "Select Theme Type Label" );
    m_themesList.setName( "Theme Type:" );
  }

  /**
   * Enables the two checkboxes and the two spread panels only while index 0, the ranged theme, is
   * selected; choosing individual values disables all four. The spread panels are set here without
   * regard to their checkbox state.
   */
  private void setColorFontPanel() {
    boolean enable = m_themesList.getSelectedIndex() == 0;
    m_colorSpreadCheck.setEnabled(enable);
    m_fontSizeSpreadCheck.setEnabled(enable);
    m_spreadColorsPanel.setEnabled(enable);
    m_spreadFontSizePanel.setEnabled(enable);
  }

  public void finishInitializing( AddThemeWizard wizard ) {
    wizard.getPropertyAsInt( "geomtype" );
  }

  /**
   * Follows the same contract as the feature page: it stores themetype first, returns true once
   * the chosen branch has stored its data, and otherwise shows a warning and returns false.
   */
  public boolean validatePage( AddThemeWizard wizard ) {
    String errorMsg = null;
    String errorTitle = null;

    int index = m_themesList.getSelectedIndex();
    wizard.setProperty( "themetype", index );

    FeatureLayer layer = (FeatureLayer) wizard.getProperty( "layer" );
    String columnName = (String) wizard.getProperty( "colname" );
    switch ( index ) {
      case 0:
        try {
          // The wait cursor covers the statistics fetch and the rendition setup, and the finally
          // block restores the default cursor on both success and failure.
          wizard.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
          wizard.setProperty( "colstats", layer.fetchColumnStatistics( columnName ) );
          layer.getLabelProperties();
          // Both start and end begin from the default label rendition, and the checked spreads are
          // then written into them.
          Rendition startRend = BaseLabelProperties.getDefaultLabelRendition();
          layer.getLabelProperties();
          Rendition endRend = BaseLabelProperties.getDefaultLabelRendition();
          // An unchecked box leaves that property at its default in both renditions. For example,
          // with color unchecked and font size checked, both renditions keep the default color and
          // get the chosen start and end sizes.
          if (m_colorSpreadCheck.isSelected()) {
             startRend.setValue(Rendition.SYMBOL_FOREGROUND, m_spreadColorsPanel.getStartColorButton().getColor());
             endRend.setValue(Rendition.SYMBOL_FOREGROUND, m_spreadColorsPanel.getEndColorButton().getColor());
          }
          if (m_fontSizeSpreadCheck.isSelected()) {
             startRend.setValue(Rendition.FONT_SIZE, m_spreadFontSizePanel.getStartFontSize());
             endRend.setValue(Rendition.FONT_SIZE, m_spreadFontSizePanel.getEndFontSize());
          }
          // Stored under the same startrend and endrend keys that the feature page uses.
          wizard.setProperty( "startrend", startRend);
          wizard.setProperty( "endrend", endRend);
          return true;
        }
        catch ( Exception e ) {
          errorMsg = CANT_GET_COL_STATS_MSG;
          errorTitle = CANT_GET_COL_STATS_TITLE;
        }
        finally {
          wizard.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
        }
        break;

      case 1:
        // The color and font spread settings play no part in this branch.
        Vector aValues = computeIndividualValues( layer, columnName );
        if ( aValues != null ) {
          wizard.setProperty( "values", aValues );
          return true;
        }
        else {
          errorMsg = CANT_COMPUTE_IND_VALUES_MSG;
          errorTitle = CANT_COMPUTE_IND_VALUES_TITLE;
        }
        break;
    }

    // Reached only after a branch failed, or when the index matches no case, in which case the
    // message and title are still null.
    JOptionPane.showMessageDialog( this,
        errorMsg,
        errorTitle,
        JOptionPane.WARNING_MESSAGE );

    return false;
  }

  /**
   * Index 0 routes to breakpoints and index 1 to selectvalues; any other index leaves the next
   * page name unchanged.
   */
  public void setPageLinks( AddThemeWizard wizard ) {
    int index = m_themesList.getSelectedIndex();

    switch ( index ) {
      case 0:
        setNextPageName( "breakpoints" );
        break;

      case 1:
        setNextPageName( "selectvalues" );
        break;
    }
  }

  /**
   * Gathers the distinct values of the requested column in first-seen order. It reads attribute 0
   * because the search asks for that one column alone. It returns null when the search throws.
   * Duplicates are found with Vector.contains, a linear scan that relies on Attribute.equals.
   */
  private Vector computeIndividualValues( FeatureLayer layer, String columnName ) {
    Feature feature = null;
    Vector columns = new Vector();
    columns.addElement( columnName );
    Vector values = null;

     FeatureSet fs;

    try {
      fs = layer.searchAll( columns, null );
      if ( fs != null ) {
        values = new Vector();
        for ( feature = fs.getNextFeature(); feature != null; feature = fs.getNextFeature() ) {
          Attribute attr = new Attribute( feature.getAttribute( 0 ) );
          if ( values.contains( attr ) == false ) {
            values.addElement( attr );
          }
        }

        fs.dispose();
      }
    }
    catch ( Exception e ) {
      return null;
    }

    // If the feature set was null, values stays null and is returned as is. An empty list is also
    // turned into null.
    if ( ( values != null ) && ( values.size() == 0 ) ) {
      return null;
    }
    return values;
  }

}
