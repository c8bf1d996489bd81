package com.zalberio.mjm;

import java.util.ListResourceBundle;

/**
 * Base bundle of the manager client strings, found for locales that have no
 * bundle of their own. It holds the same strings as the en bundle.
 */
public class MJMStrings extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Returns the en bundle's own array, not a copy, so both bundles always hold identical
        // strings.
        return MJMStrings_en.contents;
    }
}
