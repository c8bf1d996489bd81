/*
 * Supplies the default text for the SVG render-count message, which ResourceBundle.getBundle falls
 * back to when no locale bundle matches.
 */
package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The english language strings for SvgRenderer
 */
public class SvgRendererStrings extends ListResourceBundle {
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "The trial version of MapXtreme Java Edition is allowed to only render 250 maps to SVG. To purchase this product please contact your Pitney Bowes MapInfo Sales Representative or Channel Partner."}
  };

  /**
   * Returns the shared table itself, not a copy.
   */
  public Object[][] getContents() {
    return contents;
  }

}
