/*
 * Holds the Japanese wording for the GlobeXplorer add-layer wizard, served by ResourceBundle when
 * a Japanese locale is requested. Lookups go through ListResourceBundle, which reads the array
 * from getContents once per instance into a map. A key absent here makes the lookup continue in
 * the parent bundle, and if no bundle has it the lookup throws MissingResourceException.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * The values are literal non-ASCII characters, so the file must be compiled with the encoding it
 * was saved in. A mismatched encoding setting turns them into different characters without any
 * error.
 */
public class GlobexplorerAddLayerWizardStrings_ja extends ListResourceBundle {
	// add layer wizard
	static final Object[][] contents = { 
        { "dialog_title"	        , "レイヤ追加ウィザード"},  
        { "dialog_title_edit"	    , "レイヤ変更ウィザード"},  
        { "select_datasource_page"	    , "データ ソースを選択"},
        { "specify_data_access"  , "データのアクセス方法を指定"},
        { "need_input_stream_or_properties"  , "アプレットからレイヤ追加ウィザードを使用するには AddLayerWizard コンストラクタに InputStream またはプロパティの指定が必要です。"},
        { "unable_to_locate_installation_files"  , "MapXtreme Java インストール ファイルが見つかりません。  MapXtreme Java を再インストールしてください。"},
        { "unable_to_locate"  , "見つかりません:  "},
        { "using_file"  , "使用するファイル:  "},
        { "invalid"  , "無効 "},
        { "value_in_properties_file"  , " 値 (プロパティ ファイル): "},
        { "no_valid_data_sources_in_properties_file"  , "表示するプロパティ ファイルでリストされているデータソースがありません。"},
        { "Unable_to_save_properties"  , "プロパティをファイルに保存できません:  "},
        { "file_is_readonly"  , "  ファイルは読み込み専用です。"},
        
  		// globeXplorer service info

  		{ "ImageUrl_Label"  , "イメージの URL:"},
  		{ "MetadataUrl_Label"  , "メタデータの URL:"},
  		{ "ClientID_Label"  , "クライアント ID:"},
  		{ "AppID_Label"  , "アプリケーション ID:"},
  		{ "UserID_Label"  , "ユーザ ID:"},
  		{ "IsMetadataUrl_Enabled"  , "イメージが利用可能かどうかの確認にメタデータの URL を使用しますか。"},
  		{ "LayerStack_Label"  , "レイヤ スタック:"},
  		{ "TableName_Label"  , "テーブル名:"},
  		{ "Gex_Only_UserId_Is_Not_Required"  , "ユーザ ID のみ必要ありません。"},
  		{ "Gex_LayerStack_Must_Be_Integer"  , "レイヤ スタックは整数でなくてはなりません。"},
  		{ "Gex_Need_Valid_SRS"  , "有効な SRS 名が必要です。"},
  		{ "SRS_Name_Label"  , "SRS 名:"},

  		{ "URL_Is_Invalid"  , " URL が無効です."},
  		{ "GlobeXplorer_Urls"  , "GlobeXplorer のURL"},
        { "GlobeXplorer_Service_Info"  , "GlobeXplorer のサービス情報"},
  		{ "TableName_Title"  , "テーブル名"}
	};

	public Object[][] getContents() {
		return contents;
	}
}
