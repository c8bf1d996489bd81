/*
 * English legend labels, chosen for English locales; the pairs are identical to the base
 * LegendStrings table, so lookups return the same text whether this variant or the base bundle
 * resolves them.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* Legend strings for English
*/
public class LegendStrings_en extends ListResourceBundle {
    static final Object[][] contents = {
        {"Point", "Point"},
        {"Line", "Line"},
        {"Region", "Region"},
        {"Unknown", "Unknown"},
        {"first_char_in_charset", "A"},
        {"to", "to"},
        {"override", "Override"},
        {"selection", "Selection"}
    };

    public Object[][] getContents() {
        return contents;
    }
} // LegendStrings_en
