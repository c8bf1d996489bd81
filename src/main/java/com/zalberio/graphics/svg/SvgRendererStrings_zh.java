/*
 * Chinese text for the SVG render-count message; zh_TW locales get their own bundle first, so this
 * one serves the other Chinese locales.
 */
package com.zalberio.graphics.svg;

import java.util.ListResourceBundle;

/**
 * The Chinese language strings for SvgRenderer
 */
public class SvgRendererStrings_zh extends ListResourceBundle {
  static final Object[][] contents = {
      {"svg_render_count_exceeded_message", "评价版 MapXtreme Java 最多只能生成 250 个 SVG 图象.请与您的 MapInfo 销售代表或渠道合作者联系购买本产品."}
  };

  public Object[][] getContents() {
    return contents;
  }

}
