package com.zalberio.util;

import java.util.ListResourceBundle;

/**
 * A class to hold key strings resources for the ja locale.
 */
public class MapXtremeJavaKeyStrings_ja extends ListResourceBundle
{
  /**
   * Values are written as Unicode escapes so the source stays ASCII; the keys must match the en
   * bundle exactly.
   */
  static final Object[][] contents = {
    {"invalid_license", "\u7121\u52b9\u306a\u30e9\u30a4\u30bb\u30f3\u30b9"},
    {"evaluation_version", "\u30c8\u30e9\u30a4\u30a2\u30eb \u30d0\u30fc\u30b8\u30e7\u30f3"},
    {"registered_to", "\u767b\u9332\u8005: "},
    {"reg_num", "\u767b\u9332\u756a\u53f7:"},
  };
  
  public Object[][] getContents() {
    return contents;
  }
 
}
