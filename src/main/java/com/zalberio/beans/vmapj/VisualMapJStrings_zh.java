/*
 * Supplies the Simplified Chinese text for com.zalberio.beans.vmapj as a ListResourceBundle,
 * chosen by ResourceBundle.getBundle when the locale's language is Chinese. Its keys match the
 * English and Japanese tables one for one, so each caption, renderer label, precondition message
 * and bean property description resolves by the same key in every language. Values use full-width
 * colons where the English text uses ASCII ones, and each value is returned exactly as written.
 */
package com.zalberio.beans.vmapj;

import java.util.ListResourceBundle;

/**
 * ResourceBundle containing all Simplified Chinese-language strings needed by the
 * package com.zalberio.beans.vmapj.
 *
 */
public class VisualMapJStrings_zh extends ListResourceBundle {

    /**
     * Contents of this resource bundle.
     */
    static final Object contents[][] = {
        {"map_name_caption",                "地图名称："},
        {"type_caption",                    "类型："},
        {"location_caption",                "位置："},
        /*****************************************************************/
        {"set_map_def_caption",             "改变启动地图定义..."},
        {"click_ok_to_save",                "点击 '确定' 保存修改。"},
        {"click_cancel_to_discard",         "点击 '取消' 放弃修改"},
        {"Print_Action",                    "打印..."},
        {"No_print_service",                "找不到打印机或打印服务。"},
        /*****************************************************************/
        // Remote Rendering strings
        {"USE_LOCAL_RENDERER",              "使用本地渲染器"},
        {"USE_REMOTE_RENDERER",             "使用用远程渲染器"},
        {"RENDERER_HOST",                   "渲染器主机："},
        {"RENDERER_PORT",                   "渲染器端口："},
        {"RENDERER_URL",                    "渲染器 URL："},
        {"RENDERER_MIME",                   "MIME 类型："},
        // Precondition zhecks
        {"mapDef_cannot_be_null",           "地图定义 不能为空"},
        {"Tool_already_selected",           "工具已被选定"},
        {"rendParams_cannot_be_null",       "渲染器系数不能为空"},
        // Bean properties
        {"Center_of_map",                   "以数值坐标系单位表示的地图中心"},
        {"Path_to_file",                    "地图定义 或 Geoset 文件(*.mdf, *.gst)的路径"},
        {"Width_of_map",                    "以距离单位表示的地图宽度"},
        {"Whether_or_not_tooltips",         "是否在 VisualMapJ 中显示工具提示"},
        {"Renderer_Params",                 "渲染器参数"},
        {"Display_wait_cursor",             "在渲染一幅地图的时候，是否显示等待光标"}
    };

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // Returns the table for ListResourceBundle to index by key. A lookup for a key not listed
        // here falls back to the parent bundle, and getString throws MissingResourceException if
        // no bundle has it.
        return contents;
    }
}
