/*
 * Supplies localized display text for the map tools: tool names, length units, selection and zoom
 * modes, and error messages, each under a fixed key that callers look up. ResourceBundle.getBundle
 * picks this class by its _zh suffix when the requested locale matches, and any key not found here
 * is then looked up in a parent bundle if one exists. ListResourceBundle builds its lookup table
 * from getContents the first time a key is requested.
 */
package com.zalberio.beans.tools;

import java.util.ListResourceBundle;

/**
 * Only the contents table is defined here; getString, getKeys and locale fallback are inherited
 * from ListResourceBundle.
 */
public class MapToolsStrings_zh extends ListResourceBundle {
  /**
   * Each row is a key followed by its value, and a null in either place makes ListResourceBundle
   * throw NullPointerException when the table loads. Some values, such as the arrow pairs, "pica"
   * and "MBR", are kept as plain ASCII. The final message is two literals joined at compile time
   * into one string.
   */
  static final Object[][] contents = {
      {"Boundary_Selection", "\u8fb9\u754c\u9009\u62e9"},
      {"Cartesian", "\u7b1b\u5361\u5c14"},
      {"Spherical", "\u7403\u5f62"},
      {"Map", "\u5730\u56fe"},
      {"Screen", "\u5c4f\u5e55"},
      {"previous", "<<"},
      {"next", ">>"},
      {"List", "\u5217\u8868"},
      {"colon", "\uff1a"},
      {"Info_Tool", "\u4fe1\u606f\u5de5\u5177"},
      {"Info", "\u4fe1\u606f"},
      {"mile", "\u82f1\u91cc"},
      {"kilometer", "\u516c\u91cc"},
      {"inch", "\u82f1\u5bf8"},
      {"foot", "\u82f1\u5c3a"},
      {"yard", "\u7801"},
      {"millimeter", "\u6beb\u7c73"},
      {"centimeter", "\u5398\u7c73"},
      {"meter", "\u7c73"},
      {"US_Survey_foot", "\u7f8e\u56fd\u6d4b\u91cf\u82f1\u5c3a"},
      {"nautical_mile", "\u6d77\u91cc"},
      {"twip", "\u7f07"},
      {"point", "\u8c61\u7d20\u70b9"},
      {"pica", "pica"},
      {"link", "\u94fe\u63a5"},
      {"chain", "\u94fe"},
      {"rod", "\u6746"},
      {"custom", "\u81ea\u5b9a\u4e49"},
      {"Pan", "\u5e73\u79fb"},
      {"Polygon_Selection", "\u591a\u8fb9\u5f62\u9009\u62e9"},
      {"Radius_Selection", "\u534a\u5f84\u9009\u62e9"},
      {"Recenter", "\u91cd\u5b9a\u4e2d\u5fc3"},
      {"Rectangle_Selection", "\u77e9\u5f62\u9009\u62e9"},
      {"Distance", "\u8ddd\u79bb"},
      {"Total", "\u603b\u548c\uff1a"},
      {"Invalid_source_object", "\u65e0\u6548\u5bf9\u8c61\u6e90\uff1a"},
      {"Spherical_Distance", "\u7403\u5f62\u8ddd\u79bb"},
      {"Ruler", "\u6807\u5c3a"},
      {"calculation_method_not_valid",
       "\u6307\u5b9a\u7684\u8ba1\u7b97\u65b9\u6cd5\u65e0\u6548\u3002"},
      {"Visible_Layers", "\u53ef\u89c1\u56fe\u5c42"},
      {"All_Layers", "\u6240\u6709\u56fe\u5c42"},
      {"First_Visible_Layer", "\u7b2c\u4e00\u4e2a\u53ef\u89c1\u56fe\u5c42"},
      {"Entire", "\u5168\u90e8"},
      {"MBR", "MBR"},
      {"Partial", "\u90e8\u5206"},
      {"Selection", "\u9009\u62e9"},
      {"Visible_Selectable_Layers", "\u53ef\u89c1\u53ef\u9009\u56fe\u5c42"},
      {"All_Selectable_Layers", "\u6240\u6709\u53ef\u9009\u56fe\u5c42"},
      {"First_Selectable_Layer", "\u7b2c\u4e00\u4e2a\u53ef\u9009\u56fe\u5c42"},
      {"Default", "\u7f3a\u7701"},
      {"Override", "\u5ffd\u7565"},
      {"None", "\u65e0"},
      {"Zoom_In", "\u653e\u5927"},
      {"zoom_mode_not_valid", "\u6307\u5b9a\u7684\u7f29\u653e\u6a21\u5f0f\u65e0\u6548\u3002"},
      {"zoom_factor_must_be_greater", "\u7f29\u653e\u53c2\u6570\u5fc5\u987b\u5927\u4e8e 1.0"},
      {"Zoom_and_recenter", "\u7f29\u653e\u548c\u91cd\u5b9a\u4e2d\u5fc3"},
      {"Zoom_in_place", "\u6307\u5b9a\u7f29\u653e\u4f4d\u7f6e"},
      {"Zoom_Out", "\u7f29\u5c0f"},
      {"View_Entire_Layer", "\u67e5\u770b\u6574\u4e2a\u56fe\u5c42..."},
      {"View_Entire_Layer_dialog_title", "\u67e5\u770b\u6574\u4e2a\u56fe\u5c42"},
      {"Select_layer_to_view", "\u9009\u62e9\u8981\u67e5\u770b\u7684\u56fe\u5c42\uff1a"},
      {"view_entire_error_title", "\u672a\u8c03\u6574\u5730\u56fe\u89c6\u56fe"},
      {"view_entire_error_message",
       "\u65e0\u6cd5\u786e\u5b9a\u56fe\u5c42\u8fb9\u754c\u3002"
       + "\u672a\u8c03\u6574\u5730\u56fe\u89c6\u56fe\u3002"}
  };
  /**
   * Returns the static array itself rather than a copy, so every instance of this bundle shares
   * the same rows.
   */
  public Object[][] getContents(){return contents;}
}
