/*
 * Supplies the Japanese text for com.zalberio.devsupport.servlet as a ListResourceBundle, chosen
 * by ResourceBundle.getBundle for Japanese locales. Keys carry dotted prefixes such as tool.,
 * coltitle. and app. as plain parts of the key string. Each key must match the English table's key
 * exactly for a lookup to find its translation here.
 */
package com.zalberio.devsupport.servlet;

import java.util.ListResourceBundle;

/**
 * ResourceBundle containing all Japanese-language strings needed by the
 * package com.zalberio.devsupport.servlet.
 *
 */
public class MapToolkitStrings_ja extends ListResourceBundle {

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // Returns the static table declared below. Java runs static initializers before any
        // instance exists to call this method, so contents is already filled when
        // ListResourceBundle first asks for it.
        return contents;
    }

    // Contents of this resource bundle.
    static final Object[][] contents = {
        {"tool.zoomin",                 "拡大"},
        {"tool.zoomout",                "縮小"},
        {"tool.pan",                    "グラバー"},
        {"tool.info",                   "情報"},
        {"tool.select",                 "選択"},
        {"tool.select_in_radius",       "半径選択"},
        {"tool.click_on_map_to",        "マップをクリック:"},
        {"coltitle.layername",          "レイヤ名"},
        {"coltitle.visible",            "可視"},
        {"coltitle.labeled",            "ラベル"},
        {"coltitle.selectable",         "選択可能"},
        {"coltitle.zoomlayer",          "ズーム レイヤ(最小/最大)"},
        {"app.map_width",               "マップ幅:"},
        {"app.apply",                   "適用"},
        {"app.cancel",                  "キャンセル"},
        {"app.enlarge_map",             "マップ拡大"},
        {"app.reduce_map",              "マップ縮小"},
        {"app.layer_settings",          "レイヤ設定"},
        {"app.column_to_shade",         "色分けする列:"},
        {"app.error_occurred",          "マップ サーバをアクセス中にエラーが発生しました: "}
    };

}
