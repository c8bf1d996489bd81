/*
 * Provides the ranged-theme legend sample: each of the NUM_RANGES rows gets the same placeholder
 * range text. setColors spreads a start and an end color over NUM_RANGES colors with
 * LinearRenditionSpreader and passes them to the base class to colour the swatches.
 */
package com.zalberio.beans.theme;

import com.zalberio.dp.util.LinearRenditionSpreader;

import java.awt.Color;
import java.util.ResourceBundle;

public class RangedThemeLegendPreview extends ThemeLegendPreview {

  private final static ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.theme.AddThemeStrings" );

  public RangedThemeLegendPreview() {
    super();
    for ( int i = 0; i < NUM_RANGES; i++ ) {
      m_descriptionLabels[i].setText( m_rb.getString( "nnn_to_nnn" ) );
    }

    setName( "Legend Preview Ranged" );
  }

  public void setColors( Color startColor, Color endColor ) {
    super.setColors( LinearRenditionSpreader.spreadColor( NUM_RANGES, startColor, endColor ) );
  }
}
