/*
 * French legend labels for French locales; accented letters are written as Unicode escapes
 * resolved at compile time, and the eight keys mirror the base LegendStrings table, so none falls
 * back.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* Legend strings for French
*/
public class LegendStrings_fr extends ListResourceBundle {
    static final Object[][] contents = {
        {"Point", "Point"},
        {"Line", "Ligne"},
        {"Region", "R\u00e9gion"},
        {"Unknown", "Inconnu"}, 
        {"first_char_in_charset", "A"},
        {"to", "\u00e0"},
        {"override", "Remplacer"},
	{"selection", "S\u00e9lection"}
    };

    public Object[][] getContents() {
        return contents;
    }
} // LegendStrings_fr
