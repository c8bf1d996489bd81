/*
 * Japanese text for the SVG render-count message, written as raw characters, so the file must be
 * compiled with its own encoding.
 */
package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The Japanese language strings for SvgRenderer
 */
public class SvgRendererStrings_ja extends ListResourceBundle {
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "体験版のMapXtreme Javaは250のマップしかSVGにレンダラーできません。この製品を購入するには、MapInfo販売代表店またはシャネル パートナー にご連絡ください。"}
  };

  public Object[][] getContents() {
    return contents;
  }

}
