/*
 * Supplies the Simplified Chinese text for com.zalberio.devsupport.servlet as a
 * ListResourceBundle, selected by ResourceBundle.getBundle for Chinese locales. It lists the same
 * twenty dotted keys as the Japanese table, covering tool names, layer-table column titles and
 * application labels. A key missing here would be sought in the parent bundle instead.
 */
package com.zalberio.devsupport.servlet;

import java.util.ListResourceBundle;

/**
 * ResourceBundle containing all Simplified Chinese-language strings needed by
 * the package com.zalberio.devsupport.servlet.
 *
 */
public class MapToolkitStrings_zh extends ListResourceBundle {

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // Returns contents even though the field is declared after this method. The order of
        // declarations makes no difference here, because the static array is built when the class
        // is initialized, before getContents can run.
        return contents;
    }

    // Contents of this resource bundle.
    static final Object[][] contents = {
        {"tool.zoomin",                 "放大"},
        {"tool.zoomout",                "缩小"},
        {"tool.pan",                    "平移"},
        {"tool.info",                   "信息"},
        {"tool.select",                 "选择"},
        {"tool.select_in_radius",       "半径选择"},
        {"tool.click_on_map_to",        "点击地图以："},
        {"coltitle.layername",          "图层名"},
        {"coltitle.visible",            "可见"},
        {"coltitle.labeled",            "标注"},
        {"coltitle.selectable",         "可选"},
        {"coltitle.zoomlayer",          "缩放图层（最小/最大）"},
        {"app.map_width",               "地图宽度："},
        {"app.apply",                   "应用"},
        {"app.cancel",                  "取消"},
        {"app.enlarge_map",             "扩大地图范围"},
        {"app.reduce_map",              "缩小地图范围"},
        {"app.layer_settings",          "图层设设置"},
        {"app.column_to_shade",         "要阴影的列:"},
        {"app.error_occurred",          "访问地图服务器时出现错误："}
    };

}
