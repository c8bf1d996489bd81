/*
 * French text for the SVG render-count message, picked for French locales.
 */
package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The french language strings for SvgRenderer
 */
public class SvgRendererStrings_fr extends ListResourceBundle {
  /**
   * Accented letters use Unicode escapes, so the value does not depend on the encoding used to
   * compile the file.
   */
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "La version d'\u00e9valuation de MapXtreme Java Edition permet d'interpr\u00e9ter un maximum de 250 cartes en SVG. Pour acheter le produit complet, veuillez contacter un repr\u00e9sentant MapInfo ou l'un de nos partenaires commerciaux.."}
  };

  public Object[][] getContents() {
    return contents;
  }

}
