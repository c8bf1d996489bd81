/*
 * Supplies the Japanese text for the WMS add-layer wizard as key/value pairs that
 * ResourceBundle.getBundle picks for a Japanese locale. ListResourceBundle calls getContents on
 * the first lookup and builds its key map from these rows, so each lookup by key returns the
 * string in the second column. Keys not listed here fall through to the parent bundle chain, and
 * if no bundle has them the lookup raises MissingResourceException.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

public class WMSAddLayerWizardStrings_ja extends ListResourceBundle{
	/**
	 * Each row is {key, value}, and keys are case-sensitive, so Server_Url_Column_Name and
	 * Server_URL_Label are separate entries. Some values keep leading or trailing spaces, such as
	 * unable_to_locate and value_in_properties_file, so text joined before or after them stays
	 * spaced. A null key or value makes the first lookup throw NullPointerException.
	 */
	static final Object[][] contents = {
		{"dialog_title", "レイヤ追加ウィザード"},
		{"dialog_title_edit", "レイヤ変更ウィザード"},
		{"select_datasource_page", "データ ソースを選択"},
		{"specify_data_access", "データのアクセス方法を指定"},
		{"need_input_stream_or_properties", "アプレットからレイヤ追加ウィザードを使用するには AddLayerWizard コンストラクタに InputStream またはプロパティの指定が必要です。"},
		{"unable_to_locate_installation_files", "MapXtreme Java インストール ファイルが見つかりません。  MapXtreme Java を再インストールしてください。"},
		{"unable_to_locate", "見つかりません:  "},
		{"using_file", "使用するファイル:  "},
		{"invalid", "無効 "},
		{"value_in_properties_file", " 値 (プロパティ ファイル): "},
		{"no_valid_data_sources_in_properties_file", "表示するプロパティ ファイルでリストされているデータソースがありません。"},
		{"Unable_to_save_properties", "プロパティをファイルに保存できません:  "},
		{"file_is_readonly", "  ファイルは読み込み専用です。"},
		{"Abstract_Description", "抽象的な説明"},
		{"Add", "追加"},
		{"can_not_be_retrieved", "WMS サーバから取得できません。"},
		{"Can_not_find_MIWMSServers_XML", "MIWMSServers.xml が見つかりません。" },
		{"Can_not_load_MIWMSServers_XML", "MIWMSServers.xml を読み込めません。" },
		{"Can_not_write_MIWMSServers_XML", "MIWMSservers.xml に情報を書き込めません。" },
		{"Cancel", "キャンセル"},
		{"Close", "閉じる"},
		{"comma", ","},
		{"CoordSys_Is_Not_Matched", "WMS レイヤを指定された投影法で追加できません。"},
		{"DEFAULT_STYLE_NAME", "<デフォルト>"},
		{"Description_Column_Name", "説明"},
		{"Description_Label", "説明:"},
		{"Details...", "詳細..."},
		{"Edit", "変更"},
		{"Get_Description", "説明の表示"},
		{"Image_Format_Label", "イメージ フォーマット:"},
		{"Layer_Column_Name", "レイヤ"},
		{"no_wms_layer_msg", "WMS ラスタ レイヤを選択してください。"},
		{"no_wms_layer_title", "レイヤが選択されていません"},
		{"OK", "OK"},
		{"Projection_Label", "投影法:"},
		{"Remove", "削除"},
		{"Select_Valid_Projection", "有効な投影法を選択してください。"},
		{"Servers...", "サーバ..."},
		{"Server_Url_Column_Name", "サーバ Url"},
		{"Server_URL_Label", "サーバ Url"},
		{"Set_Default", "デフォルトに設定"},
		{"Some_layers", "レイヤ: "},
		{"Specify_WMS_Raster_Layer", "WMS ラスタ レイヤの指定"},
		{"Style_Column_Name", "スタイル"},
		{"Test_URL...", "URL のテスト..."},
		{"Unable_Connect_To_Server","WMS サーバから機能を取得できません "},
		{"Unsupported_Projection","サポートされていない投影法"},
		{"Version_Label", "バージョン:"},
		{"WMS_Layers", "WMS レイヤ"},
		{"WMS_Server_Label", "WMS サーバ:"},
		{"WMS_Servers_List", "WMS サーバ リスト"},
		{"WMS_Server_Info", "WMS サーバ 情報"},
		{"WMS_Server_Information", "WMS サーバ 情報"},
		{"Use_projection_description", "投影法の説明を使用"},
		{"Currently_selected_layers_will_be_lost", "現在選択中のレイヤが失われます"},
	};

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public Object[][] getContents(){
		return contents;
	}
}
