/*
 * Provides an abstract legend sample panel with a bold title and NUM_RANGES rows, each a small
 * rendition swatch followed by a description label. Each swatch is a copy of the base rendition
 * with one color slot filled from m_renditionColors, and the slot is chosen by geometry type.
 * Swatches are rebuilt through updateRenditionBoxes, which setColors triggers once a geometry type
 * is set. The base rendition must be set before that rebuild runs, because each swatch copies it.
 */
package com.zalberio.beans.theme;

import com.zalberio.beans.util.MultilineLabel;
import com.zalberio.beans.util.RenditionBox;
import com.zalberio.graphics.Rendition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public abstract class ThemeLegendPreview extends JPanel {
  private final static ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.theme.AddThemeStrings" );
  /**
   * A fixed row count shared with subclasses, which size their label text and color spreads to it.
   */
  static final int NUM_RANGES = 5;

  /**
   * -1 means no geometry type has been set yet; setColors skips the rebuild while this holds.
   */
  int m_geomType = -1;
  Rendition m_baseRend;

  RenditionBox[] m_renditionBoxes = new RenditionBox[NUM_RANGES];
  MultilineLabel[] m_descriptionLabels = new MultilineLabel[NUM_RANGES];

  Color[] m_renditionColors = new Color[NUM_RANGES];

  public ThemeLegendPreview() {
    super( new GridBagLayout() );

    setBackground( Color.white );
    setBorder( new LineBorder(Color.black));
    GridBagConstraints gbc = new GridBagConstraints();

    // Add Title
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(5,5,5,5);
    MultilineLabel title = new MultilineLabel( m_rb.getString( "Title" ));
    title.setFont( new Font( "SansSerif", Font.BOLD, 10));
    add( title, gbc );

    gbc.anchor = GridBagConstraints.WEST;


    Insets rendInsets = new Insets( 2, 5, 2, 0 );
    Insets descInsets = new Insets( 2, 0, 2, 5 );

    Dimension boxSize = new Dimension( 11, 11 );

    for ( int i = 0; i < NUM_RANGES; i++ ) {
      gbc.insets = rendInsets;
      gbc.gridwidth = 1;
      m_renditionBoxes[i] = new RenditionBox( boxSize );
      add( m_renditionBoxes[i], gbc );

      add( Box.createHorizontalStrut( 10 ) );

      gbc.insets = descInsets;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      m_descriptionLabels[i] = new MultilineLabel();
      m_descriptionLabels[i].setFont( new Font( "SansSerif", Font.PLAIN, 9 ));
      add( m_descriptionLabels[i], gbc );
    }

    add( Box.createVerticalStrut( 5 ) );
  }

  public int getGeometryType() {
    return m_geomType;
  }

  public void setGeometryType( int gt ) {
    m_geomType = gt;
    for ( int i = 0; i < NUM_RANGES; i++ ) {
      m_renditionBoxes[i].setGeometryType( gt );
    }

    if ( m_renditionColors != null ) {
      updateRenditionBoxes();
    }
  }

  public Rendition getBaseRendition() {
    return m_baseRend;
  }

  public void setBaseRendition( Rendition r ) {
    m_baseRend = r;
  }

  /**
   * The first swatch's rendition. For example, a region with the yellow-to-blue spread gives a
   * yellow fill here, and getEndRendition gives blue from the last swatch.
   */
  public Rendition getStartRendition() {
    return m_renditionBoxes[0].getRendition();
  }

  public Rendition getEndRendition() {
    return m_renditionBoxes[NUM_RANGES - 1].getRendition();
  }

  /**
   * Each swatch gets its own copy of the base rendition. A line puts its color in STROKE, a point
   * in SYMBOL_FOREGROUND, and any other type in FILL.
   */
  protected void updateRenditionBoxes() {
    for ( int i = 0; i < NUM_RANGES; i++ ) {
      Rendition r = m_baseRend.getCopy();

      // 1 = point, 2 = line, otherwise region
      switch ( m_geomType ) {
        case 2:
          r.setValue( Rendition.STROKE, m_renditionColors[i] );
          break;
        case 1:
          r.setValue( Rendition.SYMBOL_FOREGROUND, m_renditionColors[i] );
          break;
        default:
          r.setValue( Rendition.FILL, m_renditionColors[i] );
          break;
      }

      m_renditionBoxes[i].setRendition( r );
    }
  }

  protected void setColors( Color[] colors ) {
    m_renditionColors = colors;
    // Colors set before a geometry type are kept, and setGeometryType applies them later.
    if ( m_geomType != -1 ) {
      updateRenditionBoxes();
    }
  }

}
