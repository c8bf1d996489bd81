/*
 * Spanish legend labels for Spanish locales, with accented letters written as Unicode escapes that
 * the compiler turns into the real characters; the eight keys mirror the base LegendStrings table,
 * so none needs the parent.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* Legend strings for Spanish
*/
public class LegendStrings_es extends ListResourceBundle {
    static final Object[][] contents = {
        {"Point", "Punto"},
        {"Line", "L\u00ednea"},
        {"Region", "Regi\u00f3n"},
        {"Unknown", "Desconocido"},
        {"first_char_in_charset", "A"},
        {"to", "a"},
        {"override", "Ignorar"},
        {"selection", "Selecci\u00f3n"}
	
    };

    public Object[][] getContents() {
        return contents;
    }
} // LegendStrings_es
