package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The traditional Chinese locale strings for SvgRenderer (the text itself is English)
 */
public class SvgRendererStrings_zh_TW extends ListResourceBundle {
  /**
   * Lookup for the zh_TW locale stops here, so this English text is used there rather than the zh
   * bundle's Chinese.
   */
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "The trial version of MapXtreme Java Edition is allowed to only render 250 maps to SVG. To purchase this product please contact your MapInfo Sales Representative or Channel Partner."}
  };

  public Object[][] getContents() {
    return contents;
  }

}
