/*
 * Supplies the Japanese text for the same explorer, style-dialog and protocol keys as the Italian
 * bundle, in the same order, as a ListResourceBundle. ResourceBundle.getBundle picks this class by
 * its _ja suffix when it is asked for a Japanese locale. The static table holds the pairs, and
 * getContents returns it for ListResourceBundle to index on the first lookup. A key that is
 * missing here falls back to the parent bundle chosen from the base name.
 */
package com.zalberio.jndi.namedres;

import java.util.ListResourceBundle;

/**
 * The _ja suffix after the base name is what links this class to the Japanese locale, so the class
 * name and package must stay aligned with the base name used in getBundle calls.
 */
public class NamedResourceStrings_ja extends ListResourceBundle {
	/**
	 * Rows are {key, value} pairs, and none may be null, or building the lookup throws
	 * NullPointerException. Fragment values such as invalid_url keep their leading space and error
	 * prefixes keep their trailing ": ", so they still join cleanly with the text placed beside
	 * them. The {0} placeholder in url_not_validated and style_saved follows MessageFormat syntax,
	 * and no apostrophe appears in those values, so nothing there needs doubling. Words such as
	 * URL, XML_PROTOCOL_REQUEST and pt. stay in Latin letters as literal text.
	 */
	static final Object[][] contents =
	{
		{ "protocol.unsupported_request_type","サポートされていないXML_PROTOCOL_REQUEST: " },
		{ "explorer.named_resources_repository","指定リソース リポジトリの場所" },
		{ "explorer.url","URL: " },
		{ "explorer.set","設定" },
		{ "explorer.msg.invalid_url"," は有効なURLではありません。" },
		{ "explorer.title.invalid_url","無効なURL" },
		{ "explorer.msg.invalid_repository","有効な'指定リソース リポジトリの場所'を指定してください。" },
		{ "explorer.title.invalid_repository","リポジトリなし" },
		{ "explorer.msg.repository_empty","指定されたリポジトリは空です。" },
		{ "explorer.title.repository_empty","空のリポジトリ" },
		{ "explorer.msg.no_contexts","リソースを保存するコンテキストを作成する必要があります。" },
		{ "explorer.title.no_contexts","コンテキストなし" },
		{ "explorer.msg.no_context_selected.load","リソースのロード元のコンテキストを選択してください。" },
		{ "explorer.msg.no_context_selected.save","リソースの保存先のコンテキストを選択してください。" },
		{ "explorer.title.no_context_selected","コンテキストが選択されていません。" },
		{ "explorer.msg.context_empty","選択されたコンテキストには、ロードするリソースが含まれていません。" },
		{ "explorer.title.context_empty","空のコンテキスト" },
		{ "explorer.msg.no_resource_selected","ロードするリソースを選択してください。" },
		{ "explorer.title.no_resource_selected","リソースが選択されていません。" },
		{ "explorer.msg.no_map","'名前'を指定してください。" },
		{ "explorer.title.no_map","名前なし" },
		{ "explorer.label.contexts","コンテキスト:" },
		{ "explorer.tooltip.new_context","新しいコンテキストの作成" },
		{ "explorer.tooltip.delete_context","コンテキストの削除" },
		{ "explorer.msg.context_name","新しいコンテキストの名前を入力してください:" },
		{ "explorer.msg.context_exists","このコンテキストは既に存在します。\n別の名前を指定してください。" },
		{ "explorer.title.context_exists","コンテキストが存在します。" },
		{ "explorer.msg.cant_create_context","コンテキスト作成エラー: " },
		{ "explorer.msg.cant_delete_context","コンテキスト削除エラー: " },
		{ "explorer.msg.confirm_delete_context","コンテキストとコンテキスト内のリソースをすべて削除しますか?" },
		{ "explorer.title.confirm_delete","削除の確認" },
		{ "explorer.title.error","エラー" },
		{ "explorer.label.resources","リソース:" },
		{ "explorer.tooltip.delete_resource","リソースの削除" },
		{ "explorer.tooltip.properties","プロパティ..." },
		{ "explorer.properties.title","リソース プロパティ" },
		{ "explorer.msg.confirm_delete_resource","このリソースを削除しますか?" },
		{ "explorer.msg.cant_delete_resource","リソース削除エラー: " },
		{ "explorer.msg.error_update_resource","リソース更新エラー: " },
		{ "explorer.msg.error_retrieving_xml","<XML取得エラー - 詳細はコンソールを参照>" },
		{ "explorer.resource.name","名前" },
		{ "explorer.resource.type","タイプ" },
		{ "explorer.resource.version","バージョン" },
		{ "explorer.resource.readonly","読み取り専用" },
		{ "explorer.msg.yes","はい" },
		{ "explorer.msg.no","いいえ" },
		{ "explorer.button.load","ロード" },
		{ "explorer.button.save","保存" },
		{ "explorer.button.cancel","キャンセル" },
		{ "explorer.label.name","名前:" },
		{ "explorer.tooltip.create_new_style","新しいスタイルの作成..." },
		{ "explorer.title.style","スタイルの選択" },
		{ "explorer.title.style.fill_mode","塗りつぶしのスタイルを選択" },
		{ "explorer.label.style.custom_style","カスタム スタイル" },
		{ "explorer.label.style.fill","塗りつぶし:" },
		{ "explorer.label.style.color","色" },
		{ "explorer.label.style.linear_gradient","線形の色調" },
		{ "explorer.label.style.radial_gradient","半径の色調" },
		{ "explorer.label.style.fill_color_background","背景:" },
		{ "explorer.label.style.line_thickness","太さ:" },
		{ "explorer.label.style.stroke","線のスタイル:" },
		{ "explorer.label.style.symbol_colorreplacementmode","色彩置換モード" },
		{ "explorer.label.style.symbol_color","シンボルの色:" },
		{ "explorer.label.style.symbol_size","サイズ:" },
		{ "explorer.label.style.symbol_height","高さ:" },
		{ "explorer.label.style.symbol_width","幅:" },
		{ "explorer.label.style.opacity","不透明:" },
		{ "explorer.label.style.opacity_background","背景の不透明:" },
		{ "explorer.label.style.tab.brush","ブラシ" },
		{ "explorer.label.style.tab.pen","ペン" },
		{ "explorer.label.style.tab.symbol","シンボル" },
		{ "explorer.label.style.preview","プレビュー:" },
		{ "explorer.label.style.not_specified","(セットなし)" },
		{ "explorer.label.style.image_url","イメージURL..." },
		{ "explorer.title.style.image_url","イメージURL" },
		{ "explorer.label.style.image_url_description","イメージ ファイルに基づいてシンボルを定義する場合は、イメージURLを入力してください、\nまたはテキストフィールドを空白のままにすると前のURLを除去できます。" },
		{ "explorer.title.url_not_validated","検証されていないURL" },
		{ "explorer.msg.url_not_validated","次のURLからイメージを読み込めません:\n {0} \nこの未検証のURLを適用しますか？" },
		{ "explorer.title.image_required","イメージが必要です。" },
		{ "explorer.msg.image_required","このURLはイメージをリターンしません。" },
		{ "explorer.title.style_saved","保存されたスタイル" },
		{ "explorer.msg.style_saved","新しいスタイル リソースは次に保存されました:\n  {0}" },
		{ "explorer.title.style_not_saved","保存されていないスタイル" },
		{ "explorer.msg.style_not_saved","指定した名前でスタイルを保存できません。他の名前を指定してください。" },
		{ "explorer.msg.specify_different_path","パス作成の問題でスタイルは保存できません。\n他のパスを指定してください。" },
		{ "explorer.title.confirm_replace","置換の確認" },
		{ "explorer.msg.confirm_replace","指定したスタイル名は存在しています。既存のスタイルを置換しますか？" },
		{ "explorer.label.style.unit_pt","pt." },
		{ "explorer.colorreplacementmode.choice.none","なし" },
		{ "explorer.colorreplacementmode.choice.mapxtreme","MAPXTREME" }
	};
	
	/**
	 * Returns the shared static array directly. ListResourceBundle reads it once to fill its key
	 * map, so the keys must be Strings for getString lookups to match.
	 */
	public Object[][] getContents() {
		return contents;
	}

}
