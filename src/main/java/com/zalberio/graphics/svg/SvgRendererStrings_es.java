/*
 * Spanish text for the SVG render-count message, picked for Spanish locales.
 */
package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The spanish language strings for SvgRenderer
 */
public class SvgRendererStrings_es extends ListResourceBundle {
  /**
   * Accented letters use Unicode escapes, so the source stays ASCII whatever file encoding the
   * compiler assumes.
   */
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "La versi\u00f3n de prueba de MapXtreme Java Edition s\u00f3lo puede procesar 250 mapas en SVG. Para comprar este producto, p\u00f3ngase en contacto con un distribuidor autorizado o entidad asociada de MapInfo."}
  };

  public Object[][] getContents() {
    return contents;
  }

}
