/*
 * German text for the SVG render-count message, picked for German locales.
 */
package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The german language strings for SvgRenderer
 */
public class SvgRendererStrings_de extends ListResourceBundle {
  /**
   * If this key differed from the base bundle's key, German lookups would fall back to the English
   * text.
   */
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "Die Testversion von MapXtreme Java Edition kann nur 250 Karten in SVG rendern. Informationen zum Erwerb dieses Produkts erhalten Sie von den Mitarbeitern des MapInfo-Vertriebs oder den MapInfo-Vertriebspartnern.."}
  };

  public Object[][] getContents() {
    return contents;
  }

}
