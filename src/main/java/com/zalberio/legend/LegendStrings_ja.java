/*
 * Japanese legend labels for Japanese locales; the "to" value is a single Unicode-escaped
 * character, and all eight keys mirror the base LegendStrings table, so none needs the parent.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* Legend strings for Japanese
*/
public class LegendStrings_ja extends ListResourceBundle {
    static final Object[][] contents = {
        {"Point", "ポイント"},
        {"Line", "ライン"},
        {"Region", "リージョン"},
        {"Unknown", "不明"},
        {"first_char_in_charset", "A"},
        {"to", "\u301c"},
        {"override", "上書き"},
        {"selection", "選択"}
    };

    public Object[][] getContents() {
        return contents;
    }
} // LegendStrings_ja
