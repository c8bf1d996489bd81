/*
 * Provides a wizard page where the user chooses between a ranged theme and an individual-values
 * theme for feature styling, with a five-row legend sample for the chosen type. The wizard calls
 * finishInitializing to pass the base rendition and geometry type to both previews. It calls
 * validatePage to store the chosen type and the data the next step needs as wizard properties, and
 * setPageLinks to route to the breakpoints page or the value selection page. The selected list
 * index ties these together: it indexes THEME_KEYS to pick the preview card, picks the validation
 * branch and picks the next page.
 */
package com.zalberio.beans.theme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.FeatureLayer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PageThemeTypeFeature extends AddThemePage {
  private final static ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.theme.AddThemeStrings" );
  private static final String CANT_GET_COL_STATS_MSG = m_rb.getString( "Unable_to_fetch_statistics" );
  private static final String CANT_GET_COL_STATS_TITLE = m_rb.getString( "Error_Fetching_Statistics" );
  private static final String CANT_COMPUTE_IND_VALUES_MSG = m_rb.getString( "Cant_compute_individual_values" );
  private static final String CANT_COMPUTE_IND_VALUES_TITLE = m_rb.getString( "Error_Computing_Values" );

  private final static String[] THEME_TYPES = {m_rb.getString( "Ranged_Theme" ), m_rb.getString( "Individual_Values_Theme" ) };
  /**
   * Card names for the preview panel, in the same order as THEME_TYPES: index 0 names the ranged
   * preview and index 1 the individual values preview.
   */
  private final static String[] THEME_KEYS = {"ranged", "values" };

  DefaultListModel m_themesModel = new DefaultListModel();
  JList m_themesList = new JList( m_themesModel );

  JPanel m_previewPanel = new JPanel( new CardLayout() );
  RangedThemeLegendPreview m_rangedPreview = new RangedThemeLegendPreview();
  IndividualValueThemeLegendPreview m_valuesPreview = new IndividualValueThemeLegendPreview();

  public PageThemeTypeFeature( String panelName, String displayName, int index,
      String nextPageName, String prevPageName ) {
    super( panelName, displayName, index, nextPageName, prevPageName );

    setLayout( new GridLayout( 1, 2 ) );

    JPanel themeRadioPanel = new JPanel( new GridBagLayout() );

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets( 5, 5, 1, 5 );
    themeRadioPanel.add( new JLabel( m_rb.getString( "Theme_Type" ) ), gbc );
    for ( int i = 0; i < THEME_TYPES.length; i++ ) {
      m_themesModel.addElement( THEME_TYPES[i] );
    }

    // Index 0 is selected before the listener is attached, so no card switch happens here. The
    // card layout shows the first card added, the ranged preview, so the list and the sample agree
    // at start.
    m_themesList.setSelectedIndex( 0 );
    JScrollPane scrollList = new JScrollPane( m_themesList );
    m_themesList.setVisibleRowCount( 3 );
    m_themesList.setFixedCellWidth( 120 );
    gbc.insets = new Insets( 1, 5, 5, 5 );
    themeRadioPanel.add( scrollList, gbc );
    m_themesList.addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent e ) {
        // Maps the selected row to its card name, e.g. row 1 gives "values" and brings up the
        // individual values sample.
        String key = THEME_KEYS[m_themesList.getSelectedIndex()];
        ( (CardLayout) m_previewPanel.getLayout() ).show( m_previewPanel, key );
      }
    } );

    add( themeRadioPanel );

    // Place Legend Preview next
    JPanel previewPanel = new JPanel( new GridBagLayout() );
    gbc.insets = new Insets( 5, 5, 1, 5 );
    previewPanel.add( new JLabel( m_rb.getString( "Sample" ) ), gbc );

    // These card names must match THEME_KEYS for the listener's show call to find them.
    m_previewPanel.add( m_rangedPreview, THEME_KEYS[0] );
    m_previewPanel.add( m_valuesPreview, THEME_KEYS[1] );
    gbc.insets = new Insets( 1, 5, 5, 5 );
    previewPanel.add( m_previewPanel, gbc );

    add( previewPanel );

    setName( "Select Theme Type Feature" );
    m_themesList.setName( "Theme Type:" );
  }

  /**
   * Reads geomtype and baserend from the wizard, sets the opacity that matters for that geometry
   * to 1.0, then passes the same rendition to both previews.
   */
  public void finishInitializing( AddThemeWizard wizard ) {
    // set Preview params: base rendition, color differentiators, geometry type
    int geomType = wizard.getPropertyAsInt( "geomtype" );
    Rendition r = (Rendition) wizard.getProperty( "baserend" );

    // 1 = point, 2 = line, 3 = region
    switch ( geomType ) {
      case 1:
        r.setValue( Rendition.SYMBOL_FOREGROUND_OPACITY, 1.0 );
        break;
      case 2:
        r.setValue( Rendition.STROKE_OPACITY, 1.0 );
        break;
      case 3:
        r.setValue( Rendition.STROKE_OPACITY, 1.0 );
        r.setValue( Rendition.FILL_OPACITY, 1.0 );
        break;
    }

    m_rangedPreview.setBaseRendition( r );
    m_rangedPreview.setGeometryType( geomType );
    // setGeometryType must come first, because setColors only rebuilds the swatches once the
    // geometry type is no longer -1. The yellow to blue pair is spread over the five rows.
    m_rangedPreview.setColors( Color.yellow, Color.blue );

    m_valuesPreview.setBaseRendition( r );
    m_valuesPreview.setGeometryType( geomType );
  }

  /**
   * Returns true only when the data for the chosen type was produced and stored. Otherwise it
   * shows a warning dialog and returns false. The index is saved as themetype before either branch
   * runs, so it is stored even when validation fails.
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
          // The wait cursor covers the statistics fetch, and the finally block restores the
          // default cursor whether the fetch returns or throws.
          wizard.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
          wizard.setProperty( "colstats", layer.fetchColumnStatistics( columnName ) );
          // The start and end renditions are taken from the first and last preview swatches, which
          // hold the yellow and blue ends of the spread.
          wizard.setProperty( "startrend", m_rangedPreview.getStartRendition() );
          wizard.setProperty( "endrend", m_rangedPreview.getEndRendition() );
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
        // A null result covers both a failed search and a column that yields no values.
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
   * Uses the same list index as validatePage: ranged goes to breakpoints and individual values
   * goes to selectvalues. Any other index leaves the next page name unchanged.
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
   * Collects the distinct values of one column across every feature of the layer, in first-seen
   * order. It returns null if anything in the search throws. Duplicates are found with
   * Vector.contains, which relies on Attribute.equals and scans the list once per feature.
   */
  private Vector computeIndividualValues( FeatureLayer layer, String columnName ) {
    Feature feature = null;
    Vector columns = new Vector();
    columns.addElement( columnName );
    Vector values = null;

    FeatureSet fs;

    try {
      fs = layer.searchAll( columns, null );
      // The column's position in the result table is looked up by name.
      int column = fs.getTableInfo().getColumnIndex( columnName );
      if ( fs != null ) {
        values = new Vector();
        for ( feature = fs.getNextFeature(); feature != null; feature = fs.getNextFeature() ) {
          // Each raw value is wrapped in a new Attribute before it is compared and stored.
          Attribute attr = new Attribute( feature.getAttribute( column ) );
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

    // An empty list is reported as null, the same as a failure. A null values reference is also
    // returned as null.
    if ( ( values != null ) && ( values.size() == 0 ) ) {
      return null;
    }
    return values;
  }

}
