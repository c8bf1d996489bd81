package com.zalberio.util;

import java.util.ListResourceBundle;

/**
 * Base bundle of the key strings, found for locales that have no bundle of
 * their own. It holds the same strings as the en bundle.
 */
public class MapXtremeJavaKeyStrings extends ListResourceBundle
{
  public Object[][] getContents() {
    // Returns the en bundle's own array, so the two bundles always hold the same strings.
    return MapXtremeJavaKeyStrings_en.contents;
  }

}
