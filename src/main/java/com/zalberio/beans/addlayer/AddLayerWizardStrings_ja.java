/*
 * Supplies the Japanese text for an add-layer wizard as a `ListResourceBundle`, a static table of
 * key/value pairs that Java's `ResourceBundle` machinery loads when a bundle with this base name
 * is requested for a Japanese locale. The only behaviour is `getContents`, which hands the table
 * to the base class. Key lookups then return these strings, and keys not found here fall through
 * to a parent bundle if one is set. The keys cover dialog titles, error messages, database
 * connection field labels, file-chooser labels and chart analysis options.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * `ResourceBundle.getBundle` finds this class by name, and the `_ja` suffix is what matches it to
 * the Japanese locale during the search for candidate names. It creates the instance reflectively
 * through the implicit public no-argument constructor, so that constructor must stay accessible.
 */
public class AddLayerWizardStrings_ja extends ListResourceBundle
{
	/**
	 * Each inner array is a pair of a `String` key and its value, and the base class throws
	 * `NullPointerException` on a null key or value when it loads them. Several keys appear more
	 * than once: `colon`, `oracle_host`, `oracle_port`, `No_File_Selected`, `"..."`, `Category`,
	 * `Projection` and `Coordsys`. The base class puts the pairs into a map in array order, so the
	 * last pair for a key is the one returned. For example, `oracle_host` resolves to its second
	 * entry, which has a single space before ホスト. Leading and trailing spaces in values such as
	 * "見つかりません:  " and "  ファイルは読み込み専用です。" are returned unchanged. Being final, the array reference
	 * cannot be reassigned, but its elements can still be changed by code in the same package.
	 */
	static final Object[][] contents =
	{
		{ "dialog_title","レイヤ追加ウィザード" },
		{ "dialog_title_edit","レイヤ変更ウィザード" },
		{ "select_datasource_page","データ ソースを選択" },
		{ "specify_data_access","データのアクセス方法を指定" },
		{ "need_input_stream_or_properties","アプレットからレイヤ追加ウィザードを使用するには AddLayerWizard コンストラクタに InputStream またはプロパティの指定が必要です。" },
		
		
		{ "unable_to_locate_installation_files","MapXtreme Java インストールファイルが見つかりません。MapXtreme Java を再インストールしてください。" },
		{ "unable_to_locate","見つかりません:  " },
		{ "using_file","使用するファイル:  " },
		{ "invalid", "無効" },
		{ "value_in_properties_file", "値 (プロパティ ファイル): " },
		{ "no_valid_data_sources_in_properties_file", "表示するプロパティ ファイルでリストされているデータソースがありません。" },
		{ "Unable_to_save_properties","プロパティをファイルに保存できません:  " },
		{ "file_is_readonly","  ファイルは読み込み専用です。" },
		{ "layer_to_analyze", "分析するレイヤ:" },
		{ "available_columns", "使用可能な列:" },
		{ "columns_to_analyze", "分析する列:" },
		{ "type_of_analysis", "分析の種類:" },
		{ "pie_charts", "円グラフ" },
		{ "side_by_side_bar_charts", "並んでいる棒グラフ" },
		{ "stacked_bar_charts", "スタックな棒グラフ" },
		{ "unknown_layer", "＜不明＞" },
		{ "no_layers_title", "レイヤなし" },
		{ "no_layers_msg", "分析するレイヤがありません。" },
		{ "no_columns_title", "不十分な列" },
		{ "no_columns_msg", "二つ以上分析する列を指定する必要があります。" },
		{ "error_analyzing_title", "分析中にエラーが発生しました。" },
		{ "error_analyzing_msg", "選択したレイヤと列の分析中にエラーが発生しました。" },
		{ "use_default_settings", "デフォルトとしてデフォルト プロパティ値を使用" },
		{ "use_previous_settings", "デフォルトとして前回の設定を使用" },
		{ "available_data_sources", "使用可能なデータ ソース" },
		{ "no_datasource", "データソースなし" },
		{ "please_select_one", "いずれかを選択: " },
		{ "No", "いいえ" },
		{ "Please_specify_a", "次を指定: " },
		{ "single_quote", "'" },
		{ "period", "." },
		{ "colon", ":" },
		{ "db2_host", "DB2 サーバ ホスト" },
		{ "db2_port", "DB2 サーバ ポート" },
		{ "database_name", "データベース名" },
		{ "user_name", "ユーザー名" },
		{ "password", "パスワード" },
		{ "driver_type", "ドライバの種類" },
		{ "use_default", "デフォルトを使用" },
		{ "thin", "thin" },
		{ "thick", "thick" },
		{ "thickbequeth", "thickbequeth" },
		{ "kernel", "カーネル" },

		{ "GeoTIFF_File","GeoTIFF ファイル" },
		{ "GeoTIFF_Files_To_Add","追加するGeoTIFF ファイル" },
		{ "No_File_Selected","ファイルが選択されていません。" },
		{ "Please_specify_an_existing","既存のファイルを指定してください " },
		{ "Please_specify_an_existing_tab","既存のMapInfoテープルを指定してください。" },
		{ "Please_specify_an_existing_tif","既存のGeoTIFFファイルを指定してください。" },
		{ "Please_specify_an_existing_shp","既存のESRI Shapeファイルを指定してください。" },
		{ "...","..." },

		{ "add_tables","追加..." },
		{ "remove_tables","削除" },
		{ "GeoTIFF_files","GeoTIFF ファイル" },

		{ "Locate_GeoTIFF_File","GeoTIFFファイルの場所" },

		{ "ius_host","IUS サーバ ホスト" },
		{ "ius_port","IUS サーバ ポート" },
		{ "server_name", "サーバ名" },

		{ "cant_init_dp","データ ソースに接続できません。" },
		{ "unable_to_init_dp","指定した設定ではデータ ソースに接続できません。" },
		{ "Table","テーブル" },
		{ "SQL_Query","SQL クエリ" },
		{ "ID_Column","ID 列" },
		{ "fields_are_optional","この色のテキスト フィールドは省略可能です。" },
		{ "asterisk","*" },
		{ "Owner_Name","所有者名" },
		{ "Use_Quotes","引用符を使用" },
		{ "use_querybuilder","QueryBuilder (キー)を使用" },
		{ "no_querybuilder_keys","キーがありません" },
		{ "Spatial_Column","空間データ列" },
		{ "X_Column","X 列" },
		{ "Y_Column","Y 列" },
		{ "Query_MAPINFO_MAPCATALOG","MAPINFO_MAPCATALOG から他の設定を検索します。" },
		{ "Use_the_following_settings","次の設定を使用:" },
		{ "Coordinate_System","座標系" },
		{ "Geometry_Dimension","ジオメトリ次元" },
		{ "Per_Feature_Renditions","フィーチャ表示方法列" },
		{ "Per_Feature_Label_Renditions","ラベル表示方法列" },
		{ "or","または" },

		{ "Servlet_URL","URL" },

		{ "Layer_Name", "レイヤ名" },
		{ "Layer_name_required", "レイヤ名が必要です。" },

		{ "Cant_Create_DataProviderRef", "DataProviderRef を作成できません。" },
		{ "An_error_occurred", "データ プロパイダ参照オブジェクトの作成中にエラーが発生しました:" },

		{ "Access_Data_Locally", "ローカル データ アクセス" },
		{ "Access_Data_Remote", "リモート MapXtremeServlet 経由データ アクセス" },

		{ "Please_select_one_of_the", "いずれかを選択: " },
		{ "named_connection", "名前付きデータベース接続を使用" },
		{ "no_resource", "接続なし" },
		{ "named_resources", "名前付き接続" },
		{ "Cant_create_dphelper", "ヘルパーを作成できません。" },
		{ "Unable_to_create_dphelper", "割り当てられた DataProviderHelper をインスタンス化できません:" },
		{ "Please_specify_an", "いずれかを指定:" },

		{ "oracle_host", "Oracle サーバ  ホスト" },
		{ "oracle_port", "Oracle サーバ  ポート" },
		{ "database_instance", "データベース インスタンス (SID)" },
		{ "rows_to_prefetch", "プリフェッチ レコード数:" },
		{ "data_source", "データ ソース名 (DSN)" },
		{ "oracle_host", "Oracle サーバ ホスト" },
		{ "oracle_port", "Oracle サーバ ポート" },
		{ "database_user_name", "データベース ユーザー名" },
		{ "database_password", "データベース パスワード" },
		{ "host_user_name", "ホスト ユーザー ログイン" },
		{ "host_password", "ホスト パスワード" },

		{ "wedge_colors","円の構成要素の色" },
		{ "orientation","方位" },

		{ "full_pies","全円" },
		{ "start_angle","出発角度 (度):" },
		{ "half_pies","半円" },

		{ "wedges_drawn_clockwise","右回りに円を描く" },
		{ "wedges_drawn_counter_clockwise","左回りに円を描く" },

		{ "invalid_angle_msg","出発角度は0度から360度の間でなくてはなりません。" },

		{ "bar_colors","棒の色" },
		{ "global_scale","全ての棒はグローバル目盛を使用" },
		{ "indep_scale","棒は各自の目盛を使用" },

		{ "bar_value","棒の値:" },
		{ "bar_height","棒の高さ:" },

		{ "shape_file","ESRI Shape ファイル" },
		{ "shape_files_to_add","追加するESRI Shape ファイル" },
		{ "character_set_encoding","文字セット エンコーディング" },
		{ "ESRI_Shape_files","ESRI Shape ファイル" },
		{ "Locate_ESRI_Shape_File","ESRI Shape ファイルの場所" },

		{ "featureRend", "フィーチャのレンダリング" },
		{ "button_select_style", "スタイルの選択..." },

		{ "MapInfo_Table","MapInfo テーブル" },
		{ "MapInfo_Tables_To_Add","追加するMapInfo テーブル" },
		{ "MapInfo_TAB_files","MapInfo TAB ファイル" },
		{ "Locate_MapInfo_TAB_File","MapInfo TAB ファイルの場所" },
		{ "driver_class","JDBC ドライバ  クラス" },
		{ "connection_url","JDBC 接続 URL" },
		{ "geo_columns", "地理レイヤ列" },
		{ "join_columns", "レイヤ列の結合" },
		{ "returnNonBound", "レイヤ データの結合にバインドされてないテーブルレコーダを返します" },

		{ "named_layer", "名前付きレイヤ" },
		{ "provider_url", "プロバイダURL: " },
		{ "path", "パス: " },
		{ "name", "名前: " },
		{ "choose_layer", "名前付きレイヤの選択" },
		{ "no_layer_title", "名前付きレイヤなし" },
		{ "no_layer_msg", "名前付きレイヤを選択してください。" },

		{ "sqlsrv_driver_class","SQL Server ドライバ  クラス" },
		{ "sqlsrv_host","SQL Server ホスト" },
		{ "sqlsrv_port","SQL Server ポート" },
		{ "sqlsrv_database_name","データベース名" },
		{ "colon",":" },

		{ "ECW_File","ECW ファイル" },
		{ "ECW_Files_To_Add","追加する ECW ファイル" },
		{ "No_File_Selected","ファイルが選択されていません。" },
		{ "Please_specify_an_existing_ecw","既存の ECW ファイルを指定してください。" },
		{ "...","..." },
		{ "ECW_files","ECW ファイル" },
		{ "Locate_ECW_File","ECW ファイルの場所" },

		{ "Category", "カテゴリ:" },
		{ "Projection", "投影法:" },
		{ "Coordsys", "座標系" },
		{ "colon", ":" },

		{ "MrSID_File", "MrSID ファイル" },
		{ "MrSID_Files_To_Add", "追加する MrSID ファイル" },
		{ "No_File_Selected", "ファイルが選択されていません。" },
		{ "Please_specify_an_existing_mrsid", "既存の MrSID ファイルを指定してください。" },
		{ "...", "..." },
		{ "MrSID_files", "MrSID ファイル" },
		{ "Locate_MrSID_File", "MrSID ファイルの場所" },

		{ "Category", "カテゴリ:" },
		{ "Projection", "投影法:" },
		{ "Coordsys", "座標系" },

		
		
		
		// DB2 Spatial Extender entries, keyed with a db2se_ prefix
		{ "db2se_No", "いいえ" },
		{ "db2se_Please_specify_an", "いずれかを指定:" },
		{ "db2se_Please_specify_a", "指定する項目:" },
		{ "db2se_single_quote", "'" },
		{ "db2se_period", "." },
		{ "db2se_colon", ":" },

		{ "db2se_host","DB2 Spatial Extender サーバ ホスト" },
		{ "db2se_port","DB2 Spatial Extender サーバ ポート" },

		{ "db2se_database_name","データベース名" },
		{ "db2se_user_name","ユーザ名" },
		{ "db2se_password","パスワード" },
		{ "db2se_driver_type","ドライバの種類" },
		{ "db2se_use_default","デフォルトを使用" },
		{ "db2se_thin","thin" },
		{ "db2se_thick","thick" },
		{ "db2se_rows_to_prefetch","プリフェッチ レコード数:" }
};

    /**
     * `ListResourceBundle` calls this the first time any key is looked up on the instance. It
     * builds its lookup map from the result once and caches it, so changes made to `contents`
     * after that first lookup are not seen by that instance.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy, so every instance of this
        // bundle reads from the same table.
        return contents;
    }
}
