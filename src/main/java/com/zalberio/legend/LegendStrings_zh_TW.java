/*
 * Taiwan legend bundle, checked before LegendStrings_zh for zh_TW locales; it defines every key
 * itself, so its English values take precedence over the Chinese ones in its parent.
 */
package com.zalberio.legend;

import java.util.ListResourceBundle;

/**
* Legend strings for Taiwan
*/
public class LegendStrings_zh_TW extends ListResourceBundle {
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
} // LegendStrings_zh_TW
