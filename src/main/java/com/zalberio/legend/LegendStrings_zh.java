/*
 * Simplified Chinese legend labels; under a zh_TW locale ResourceBundle makes this the parent of
 * LegendStrings_zh_TW, and the eight keys mirror the base table.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

public class LegendStrings_zh extends ListResourceBundle {
    static final Object[][] contents = {
        {"Point", "点"},
        {"Line", "线"},
        {"Region", "区域"},
        {"Unknown", "未知"},
        {"first_char_in_charset", "A"},
        {"to", "至"},
        {"override", "覆盖"},
        {"selection", "选择"},
    };

    public Object[][] getContents() {
        return contents;
    }
} // LegendStrings_zh
