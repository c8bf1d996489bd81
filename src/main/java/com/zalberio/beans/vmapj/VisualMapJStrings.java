package com.zalberio.beans.vmapj;

import java.util.ListResourceBundle;

/**
 * Base bundle of the visual map strings, found for locales that have no
 * bundle of their own. It holds the same strings as the en bundle.
 */
public class VisualMapJStrings extends ListResourceBundle
{
  public Object[][] getContents() {
    // Returns the en array itself, so editing an en row changes this fallback too.
    return VisualMapJStrings_en.contents;
  }

}
