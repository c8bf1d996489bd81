/*
 * Default legend labels for geometry kinds and range text; ResourceBundle.getBundle ends each
 * LegendStrings variant's parent chain here and uses this base bundle when neither the requested
 * nor the default locale has a matching variant.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* The default Legend strings
*/
public class LegendStrings extends ListResourceBundle {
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
} // LegendStrings
