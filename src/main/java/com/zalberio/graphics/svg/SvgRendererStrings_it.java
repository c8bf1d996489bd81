/*
 * Italian text for the SVG render-count message, picked for Italian locales; its key matches the
 * base bundle's, so lookups resolve here first.
 */
package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The Italian language strings for SvgRenderer
 */
public class SvgRendererStrings_it extends ListResourceBundle {
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "La versione di prova di MapXtreme Java Edition consente di eseguire il rendering solo di 250 mappe in SVG. Per acquistare questo prodotto, contattare il rappresentante delle vendite MapInfo o un partner di canale."}
  };

  public Object[][] getContents() {
    return contents;
  }

}
