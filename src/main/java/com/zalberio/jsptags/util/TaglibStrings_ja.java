package com.zalberio.jsptags.util;

import java.util.ListResourceBundle;

/**
 * Japanese strings for the tag library, selected for the _ja suffix of the TaglibStrings base
 * name. Because this is a class rather than a properties file, the Japanese text is held as
 * ordinary Java string literals. The source file must therefore be compiled with an encoding that
 * preserves these characters, or the values come out garbled. Keys must match the other language
 * bundles exactly. A key missing here falls back to the parent bundle in the locale chain. Rows
 * must remain {String key, non-null value} pairs, and a repeated key keeps only its last value.
 */
public class TaglibStrings_ja extends ListResourceBundle {
	
	/**
	 * Contents
	 */
	static final Object contents[][] = {
			{"button_refresh", "更新"}, // common button label
			{"button_cancel", "キャンセル"}, // common button label
			
			{"color_other", "その他"}, // color names
			{"color_black", "黒"}, // color names
			{"color_blue", "青"}, // color names
			{"color_cyan", "シアン"}, // color names
			{"color_darkgray", "ダーク グレー"}, // color names
			{"color_lightgray", "ライト グレー"}, // color names
			{"color_gray", "グレー"}, // color names
			{"color_green", "緑"}, // color names
			{"color_magenta","マゼンタ"}, // color names
			{"color_orange","オレンジ"},// color names
			{"color_pink","ピンク"}, // color names
			{"color_red","赤"}, // color names
			{"color_white","白"}, // color names
			{"color_yellow","黄"}, // color names
			
			{"dialog_displayoptions", "表示オプション"}, // dialog text
			{"dialog_zoomrange", "ズーム範囲内で表示"}, // dialog text
			{"dialog_labelzoomrange", "ズーム範囲内ラベル"}, // dialog text
			{"dialog_minzoom", "最小ズーム"}, // dialog text
			{"dialog_maxzoom", "最大ズーム"}, // dialog text
			{"dialog_ok", "OK"}, // dialog text
			{"dialog_fontoptions", "フォント オプション"}, // dialog text
			{"dialog_font", "フォント"}, // dialog text
			{"dialog_size", "サイズ"}, // dialog text
			{"dialog_color", "色"}, // dialog text
			{"dialog_halo", "後光効果"}, // dialog text
			{"dialog_bold", "ボールド"}, // dialog text
			{"dialog_italic", "イタリック"}, // dialog text
			{"dialog_underline", "アンダーライン"}, // dialog text
			{"dialog_infotool", "情報ツール"}, // dialog text	
			{"dialog_labeloptions", "ラベル オプション"}, // dialog text	
			{"dialog_labelwith", "ラベル"}, // dialog text	
			{"dialog_duplicatetext", "テキストの複製を許可"}, // dialog text	
			{"dialog_overlappinglabels", "テキストの重複を許可"}, // dialog text	
			{"dialog_layercontrol", "レイヤ管理"}, // dialog text
			{"dialog_visible", "表示"}, // dialog text
			{"dialog_label", "ラベル"}, // dialog text	
			{"dialog_select", "選択"}, // dialog text
			{"dialog_name", "名前"}, // dialog text			
			{"dialog_refresh", "リフレッシュ"}, // dialog text
			{"dialog_legend", "凡例"}, // dialog text
			{"dialog_zoomnumeric", "数値のズーム"}, // dialog text
			{"dialog_zoom", "ズーム"}, // dialog text
			{"dialog_center", "マップの中央揃え"}, // dialog text
			{"dialog_x", "X"}, // dialog text
			{"dialog_y", "Y"}, // dialog text
			{"dialog_open", "開く"}, // dialog text
			{"dialog_choosefile", "ファイルの選択"}, // dialog text
			{"dialog_printpreview", "印刷プレビュー"}, // dialog text
			{"dialog_projections", "投影法"}, // dialog text
			{"dialog_save", "保存"}, // dialog text
			{"dialog_filename", "ファイル名"}, // dialog text
			{"dialog_selectioninfo", "選択情報"}, // dialog text
			{"dialog_tableinfo", "テーブル情報"}, // dialog text
			{"dialog_themes", "主題図"}, // dialog text
			{"dialog_selecttable", "テーブルの選択"}, // dialog text
			{"dialog_selectcolumn", "列の選択"}, // dialog text
			{"dialog_distributionmethod", "配布方法"}, // dialog text
			{"dialog_numofranges", "レンジ数"}, // dialog text
			{"dialog_colors", "色"}, // dialog text
			{"dialog_hi", "高"}, // dialog text
			{"dialog_low", "低"}, // dialog text
			{"dialog_viewentirelayer", "レイヤ全体の表示"}, // dialog text
			
			{"option_viewalllayers", "すべてのレイヤ"}, // dialog option
			{"option_equalcount", "レコード数均等"}, // dialog option
			{"option_equalranges", "レンジ幅均等"}, // dialog option
			{"option_standarddeviation", "標準偏差"}, // dialog option
			
			{"tooltip_theme", "主題図の作成"}, // tooltip
			{"tooltip_zoomin", "拡大"}, // tooltip
			{"tooltip_zoomout", "縮小"}, // tooltip
			{"tooltip_recenter", "再度中央揃え"}, // tooltip
			{"tooltip_viewentirelayer", "レイヤ全体の表示"}, // tooltip
			{"tooltip_unselect", "すべて選択解除"}, // tooltip
			{"tooltip_select", "選択"}, // tooltip
			{"tooltip_selectioninfo", "選択情報"}, // tooltip
			{"tooltip_printpreview", "印刷プレビュー"}, // tooltip
			{"tooltip_open", "開く"}, // tooltip
			{"tooltip_zoomnumeric", "数値のズーム"}, // tooltip
			{"tooltip_legend", "凡例"}, // tooltip
			{"tooltip_layercontrol", "レイヤ管理"}, // tooltip
			{"tooltip_removelayer", "レイヤの削除"}, // tooltip
			{"tooltip_labeloptions", "ラベル オプション"}, // tooltip
			{"tooltip_fontoptions", "フォント オプション"}, // tooltip
			{"tooltip_displayoptions", "表示オプション"}, // tooltip
			{"tooltip_info", "情報"}, // tooltip
			{"tooltip_save", "保存"},		// tooltip
			{"tooltip_projection", "投影の変更"}, // tooltip
			
			
			{"button_mapcandidate", "マップ候補"},	// common button label	
			
			{"dialog_geocode", "ジオコード"},
			{"dialog_firm", "会社"},
			{"dialog_street", "道路"},
			{"dialog_city", "市"},
			{"dialog_countrysubdivision", "州"},
			{"dialog_postalcode", "郵便番号"},
			
			{"tooltip_geocode", "ジオコード"},
			
			{"button_newroute", "新しいルート"},
			{"dialog_routing", "ルーティング"},
			{"dialog_startingaddress", "開始アドレス"},
			{"dialog_destinationaddress", "宛先アドレス"},
			{"dialog_findroute", "ルートの検索"},
			{"dialog_startingcandidates", "開始候補"},
			{"dialog_destinationcandidates", "宛先候補"},
			
			{"tooltip_routing", "ルーティング"}
	};
	
	
	/**
	 * Returns contents array
	 */
	public Object[][] getContents() {
		// Returns the same static array on every call. Its content is consumed once when the
		// bundle first builds its lookup table.
		return contents;
	}
}
