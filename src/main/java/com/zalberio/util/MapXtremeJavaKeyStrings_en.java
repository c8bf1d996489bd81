package com.zalberio.util;

import java.util.ListResourceBundle;

/**
 * A class to hold key strings resources for the en locale.
 */
public class MapXtremeJavaKeyStrings_en extends ListResourceBundle
{
  /**
   * Keys must match those in every locale bundle; a key found in no bundle makes lookup throw
   * MissingResourceException.
   */
  static final Object[][] contents = {
    {"invalid_license", "Invalid License"},
    {"evaluation_version", "Evaluation Version"},
    {"registered_to", "Registered to "},
    {"reg_num", "Registration Number:"},
  };
  
  public Object[][] getContents() {
    return contents;
  }
 
}
