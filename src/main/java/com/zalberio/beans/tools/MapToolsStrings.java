package com.zalberio.beans.tools;

import java.util.ListResourceBundle;

/**
 * Base bundle of the map tool strings, found for locales that have no bundle
 * of their own. It holds the same strings as the en bundle.
 */
public class MapToolsStrings extends ListResourceBundle
{
  /**
   * The en bundle's array is shared, so both bundles return the same entries.
   */
  public Object[][] getContents() {
    return MapToolsStrings_en.contents;
  }

}
