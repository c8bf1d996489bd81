/*
 * Supplies the Japanese text for com.zalberio.beans.vmapj as a ListResourceBundle, chosen by
 * ResourceBundle.getBundle for Japanese locales. It carries the same keys as the English table, so
 * a caller asking for "Print_Action" gets the Japanese label here instead of "Print...". Its last
 * two rows come in the reverse order of the English table, and the array ends with a trailing
 * comma, which Java accepts. Neither changes lookups, because lookups go by key.
 */
package com.zalberio.beans.vmapj;

import java.util.ListResourceBundle;

/**
 * ResourceBundle containing all Japanese-language strings needed by the
 * package com.zalberio.beans.vmapj.
 *
 */
public class VisualMapJStrings_ja extends ListResourceBundle {

    /**
     * Contents of this resource bundle.
     */
    static final Object contents[][] = {
        {"map_name_caption",                "マップ名:"},
        {"type_caption",                    "種類:"},
        {"location_caption",                "場所:"},
        /*****************************************************************/
        {"set_map_def_caption",             "スタートアップ時のマップ定義を変更..."},
        {"click_ok_to_save",                "変更を保存するには 'OK' をクリックしてください。"},
        {"click_cancel_to_discard",         "変更を破棄するには 'キャンセル' をクリックしてください。"},
        {"Print_Action",                    "印刷..."},
        {"No_print_service",                "プリンタまたは印刷サービスが見つかりません。"},
        /*****************************************************************/
        // Remote Rendering strings
        {"USE_LOCAL_RENDERER",              "ローカル レンダラーを使用"},
        {"USE_REMOTE_RENDERER",             "リモート レンダラーを使用"},
        {"RENDERER_HOST",                   "レンダラー ホスト:"},
        {"RENDERER_PORT",                   "レンダラー ポート:"},
        {"RENDERER_URL",                    "レンダラー URL:"},
        {"RENDERER_MIME",                   "MIME タイプ:"},
        // Precondition zhecks
        {"mapDef_cannot_be_null",           "mapDef を NULL にできません。"},
        {"Tool_already_selected",           "ツールはすでに選択されました。"},
        {"rendParams_cannot_be_null",       "RendererParams を NULL にできません。"},
        // Bean properties
        {"Center_of_map",                   "マップの中心(数値座標系単位)"},
        {"Path_to_file",                    "MapDefinition または Geoset ファイルへのパス (*.mdf, *.gst)"},
        {"Width_of_map",                    "距離単位でのマップ幅"},
        {"Whether_or_not_tooltips",         "VisualMapJでツール チップの表示/非表示を指定"},
        {"Renderer_Params",                 "レンダラー パラメータ"},
        {"Display_wait_cursor",             "マップのレンダリング中に待機カーソルの表示または非表示"},

    };

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // Returns the static table unchanged. ListResourceBundle builds its key map from these
        // pairs once, on the first lookup, and answers every later getString call from that map.
        return contents;
    }
}
