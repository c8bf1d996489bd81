/*
 * Italian legend labels for Italian locales; the eight keys mirror the base LegendStrings table,
 * and the value for "to" is two words, which callers receive exactly as written here.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* Legend strings for Italian
*/
public class LegendStrings_it extends ListResourceBundle {
    static final Object[][] contents = {
        {"Point", "Punto"},
        {"Line", "Linea"},
        {"Region", "Regione"},
        {"Unknown", "Sconosciuto"}, 
        {"first_char_in_charset", "A"},
        {"to", "fino a"},
        {"override", "Ignora"},
	{"selection", "Selezione"}
    };

    public Object[][] getContents() {
        return contents;
    }
} // LegendStrings_it
