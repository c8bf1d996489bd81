/*
 * German legend labels, selected by ResourceBundle for German locales; the eight keys match the
 * base LegendStrings table, so none of them needs the parent bundle, and the trailing comma is
 * legal.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* Legend strings for German
*/
public class LegendStrings_de extends ListResourceBundle {
    static final Object[][] contents = {
        {"Point", "Punkt"},
        {"Line", "Linie"},
        {"Region", "Bereich"},
        {"Unknown", "Unbekannt"},
        {"first_char_in_charset", "A"},
        {"to", "bis"},
        {"override", "Überschreiben"},
        {"selection", "Auswahl"},
    };

    public Object[][] getContents() {
        return contents;
    }
} // LegendStrings_de
