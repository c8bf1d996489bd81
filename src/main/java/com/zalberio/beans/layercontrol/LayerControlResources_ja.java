package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * getBundle instantiates this class reflectively with no arguments, so it has to keep an
 * accessible no-argument constructor, here the implicit one. It must also stay public for the same
 * reflective loading.
 */
public class LayerControlResources_ja extends ListResourceBundle {
	/**
	 * Every row pairs a String key with non-null text. Many values are assembled from several
	 * literals joined with +, some with "" in between. These are constant expressions, so each
	 * entry is still one string, and the empty pieces contribute no characters. Splitting or
	 * rejoining the literals changes nothing as long as the characters and their order stay the
	 * same. Duplicate keys such as text_theme keep the value from the later row, so the row with
	 * the leading " / " is never returned. The \n escapes in the message values become line breaks
	 * in the resulting strings.
	 */
	static final Object[][] contents = {
		// LOCALIZE THIS
		{"except_override_vmj", "\u73FE\u5728\u306E Visual MapJ \u306B\u76F4\u63A5\u4E0A\u66F8\u304D\u3067\u304D\u307E\u305B\u3093\u3002"},
		{"except_invalid_mapj", "\u7121\u52B9\u306A MapJ \u30EA\u30D5\u30A1" + "" + "\u30EC\u30F3\u30B9 \n \u6E21\u3055\u308C\u305F MapJ \u306F Visual MapJ \u306B\u4E0A\u66F8\u304D\u3067\u304D\u307E\u305B\u3093\u3002"},
		{"text_default_title", "\u30EC\u30A4\u30E4\u7BA1\u7406"},
		{"text_layer", "\u30EC\u30A4\u30E4"},
		{"text_theme", " / \u4E3B\u984C\u56F3"},
		{"text_apply", "\u9069\u7528"},
		{"text_label", "\u30E9\u30D9\u30EB"},
		{"text_display", "\u8868\u793A"},
		{"text_theme", "\u4E3B\u984C\u56F3"},
		{"text_add", "\u8FFD\u52A0..."},
		{"text_edit", "\u7DE8\u96C6..."},
		{"text_remove", "\u524A\u9664"},
		{"text_up", "\u4E0A"},
		{"text_down", "\u4E0B"},
		{"text_layers", "\u30EC\u30A4\u30E4"},
		{"text_reorder", "\u4E26\u3079\u66FF\u3048"},
		{"text_label_options", "\u30E9\u30D9\u30EB \u30AA\u30D7\u30B7\u30E7\u30F3"},
		{"text_display_options",  "\u8868\u793A\u30AA\u30D7\u30B7\u30E7\u30F3"},
		{"msg_addlyr_fail", "\u30EC\u30A4\u30E4\u306E\u8FFD\u52A0\u306B\u5931\u6557\u3057" + "" + "\u307e\u3057\u305F\u3002\n\u8A73\u7D30\u306F\u30B3\u30F3\u30BD\u30FC\u30EB\u30E1\u30C3\u30BB\u30FC\u30B8\u3092\u53C2\u7167\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
		{"msg_addlyr_fail_partial", "\u9078\u629E\u3057\u305F\u30EC\u30A4\u30E4\u306E\u5168" + "" + "\u3066\u306F\u8FFD\u52A0\u3067\u304D\u307E\u305B\u3093\u3067\u3057\u305F\u3002\n\u8A73\u7D30\u306F\u30B3\u30F3\u30BD\u30FC\u30EB\u30E1\u30C3\u30BB\u30FC\u30B8\u3092\u53C2\u7167\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
		{"msg_editlyr_fail", "\u30EC\u30A4\u30E4\u306E\u4FEE\u6B63\u306B\u5931\u6557\u3057\u307E\u3057" + "" + "\u305F\u3002\n\u8A73\u7D30\u306F\u30B3\u30F3\u30BD\u30FC\u30EB\u30E1\u30C3\u30BB\u30FC\u30B8\u3092\u53C2\u7167\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
		{"msg_insertlyr_fail", "\u633F\u5165\u3059\u308B\u30EC\u30A4\u30E4\u306F NULL \u3067" + "" + "\u3059\u3002"},
		{"msg_state_chg", "\u30DE\u30C3\u30D7\u30EC\u30A4\u30E4\u7BA1\u7406\u306F\u30DE\u30C3\u30D7" + "" + "\u306E\u5916\u5074\u3067\u306E\u5909\u66F4\u3092\u691C\u51FA" + "" + "\u3057\u307E\u3057\u305F\u3002\n\n" + "\u30EC\u30A4\u30E4\u7BA1\u7406\u306B\u30EC\u30A4\u30E4\u60C5\u5831\u3092\u518D\u5EA6\u8AAD\u307F\u8FBC\u3080\u5834\u5408\u306F [\u306F\u3044] \u3092\u30AF\u30EA\u30C3\u30AF" + "" + "\u3057\u3066\u304F\u3060\u3055\u3044\u3002 \n\u7834\u68C4\u3059\u308B\u5834\u5408\u306F [\u3044\u3044\u3048] \u3092\u30AF\u30EA\u30C3\u30AF\u3057\u3066\u304F\u3060\u3055\u3044\u3002" + "\n\n\u6CE8\u610F: [\u3044\u3044\u3048] \u3092\u30AF\u30EA\u30C3\u30AF" + "\u3059\u308B\u3068\u30EC\u30A4\u30E4\u7BA1\u7406\u3068\u30DE\u30C3\u30D7" + "\u304C\u4E00\u81F4\u3057\u306A\u304F\u306A\u308A\u307E\u3059\u3002\n"},
		{"msg_title", "\u30EC\u30A4\u30E4\u7BA1\u7406\u30E1\u30C3\u30BB\u30FC\u30B8"},
		{"msg_state_chg_title", "\u30DE\u30C3\u30D7\u72B6\u614B\u306E\u5909\u66F4\u3092\u691C" + "" + "\u51FA\u3057\u307E\u3057\u305F"},
		{"title_raster_coordsys_different", "\u30DE\u30C3\u30D7\u306E\u5EA7\u6A19\u7CFB\u3092" + "" + "\u66F4\u65B0\u3057\u307E\u3059\u304B\u003F"},
		{"msg_raster_coordsys_different_1", "\u30E9\u30B9\u30BF" + "" + " \u30EC\u30A4\u30E4\u306E\u5EA7\u6A19\u7CFB\u304C\u30DE\u30C3" + "" + "\u30D7\u306E\u5EA7\u6A19\u7CFB\u3068\u4E00\u81F4\u3057" + "" + "\u307E\u305B\u3093\u3002"},
		{"msg_raster_coordsys_different_2", "\u30E9\u30B9\u30BF" + "" + " \u30EC\u30A4\u30E4\u3092\u6B63\u3057\u304F\u8868\u793A\u3059" + "" + "\u308B\u306B\u306F\u30DE\u30C3\u30D7\u306E\u5EA7\u6A19\u7CFB"},
		{"msg_raster_coordsys_different_3", "\u3092\u30E9\u30B9\u30BF" + "" + " \u30EC\u30A4\u30E4\u306E\u5EA7\u6A19\u7CFB\u3068\u540C\u3058" + "" + "\u306B\u3057\u306A\u3051\u308C\u3070\u306A\u308A\u307E\u305B" + "" + "\u3093"},
		{"msg_raster_coordsys_different_4", "\u30DE\u30C3\u30D7\u306E\u5EA7\u6A19\u7CFB\u3092\u5909" + "" + "\u66F4\u3057\u307E\u3059\u304B \u003F"},
		{"title_cant_change_coordsys", "\u30DE\u30C3\u30D7\u306E\u5EA7\u6A19\u7CFB\u3092\u5909\u66F4" + "" + "\u3067\u304D\u307E\u305B\u3093\u3002"},
		{"msg_cant_change_coordsys_1", "\u30DE\u30C3\u30D7\u306E\u5EA7\u6A19\u7CFB\u3092\u30E9" + "" + "\u30B9\u30BF \u30EC\u30A4\u30E4\u306E\u5EA7\u6A19\u7CFB\u306B\u5909" + "" + "\u66F4\u3067\u304D\u307E\u305B\u3093\u3002"},
		{"msg_cant_change_coordsys_2", "\u30DE\u30C3\u30D7\u306E\u5EA7\u6A19\u7CFB\u306F\u5909\u66F4" + "" + "\u3055\u308C\u3066\u3044\u307E\u305B\u3093\u3002"},
		{"unknown_coordsys", "\u4E0D\u660E"},
		{"lblopts_title", "\u30E9\u30D9\u30EB \u30AA\u30D7\u30B7\u30E7\u30F3"},
		{"lblopts_Text", "\u30C6\u30AD\u30B9\u30C8"},
		{"lblopts_label_with", "\u30E9\u30D9\u30EB:"},
		{"lblopts_dup_text", "\u540C\u4E00\u540D\u79F0\u306E\u30E9\u30D9\u30EB\u3092\u8868\u793A"},
		{"lblopts_overlap_text", "\u30E9\u30D9\u30EB\u3092\u4E0A\u66F8\u304D\u8868\u793A"},
		{"lblopts_priority_text", "\u30E9\u30D9\u30EB\u512A\u5148\u9806\u4F4D\u306E\u4E0A\u66F8\u304D"},
		{"lblopts_Priority", "\u512A\u5148\u9806\u4F4D:"},
		{"lblopts_visibility", "\u53EF\u8996"},
		{"lblopts_styles", "\u30B9\u30BF\u30A4\u30EB:"},
		{"lblopts_fontbutton_caption", "Aa"},
		{"lblopts_expression", "\u5F0F..."},
		{"lblopts_off", "\u30AA\u30D5"},
		{"lblopts_on", "\u30AA\u30F3"},
		{"lblopts_compute", "\u8A08\u7B97"},
		{"lblopts_intragrouppriority", "\u30B0\u30EB\u30FC\u30D7\u5185\u306E\u512A\u5148\u9806" + "" + "\u4F4D:"},
		{"lblopts_multiline", "\u8907\u6570\u884C\u30C6\u30AD\u30B9\u30C8" + " \u30E2\u30FC\u30C9"},
		{"font_title", "\u30D5\u30A9\u30F3\u30C8"},
		{"expression_title", "\u5F0F"},
		{"expression_directions", "\u5F0F\u3092\u5165\u529B\u3057\u3066\u304F" + "" + "\u3060\u3055\u3044\uFF1A"},
		{"expression_verify", "\u691C\u8A3C"},
		{"expression_syntax_title", "\u69CB\u6587\u306E\u691C\u8A3C"},
		{"expression_syntax_error", "\u69CB\u6587\u30A8\u30E9\u30FC\u3002"},
		{"expression_syntax_valid", "\u9069\u5207\u306A\u69CB\u6587\u3067\u3059\u3002"},
		{"expression_invalid_column", "\u306F\u6709\u52B9\u306A\u5217\u540D\u3067\u306F" + "" + "\u3042\u308A\u307E\u305B\u3093\u3002"},
		{"expression_fields_button_caption", "\u5217"},
		{"displayopts_title", "\u8868\u793A\u30AA\u30D7\u30B7\u30E7\u30F3"},
		{"displayopts_zoomlayer", "\u30BA\u30FC\u30E0 " + "" + "\u30EC\u30A4\u30E4"},
		{"displayopts_style", "\u30B9\u30BF\u30A4\u30EB"},
		{"displayopts_style_override", "\u30B9\u30BF\u30A4\u30EB" + "" + "\u306E\u4E0A\u66F8\u304D"},
		{"displayopts_button_select_style", "\u30B9\u30BF\u30A4\u30EB" + "" + "\u306E\u9078\u629E..."},
		{"displayopts_label_symbol", "\u30B7\u30F3\u30D7\u30EB"},
		{"displayopts_label_pen", "\u30DA\u30F3"},
		{"displayopts_label_brush", "\u30D6\u30E9\u30B7"},
		{"common_ok", "OK"},
		{"common_cancel", "\u30AD\u30E3\u30F3\u30BB\u30EB"},
		{"validate_less_than_zero", "\u5024\u306F\u30BC\u30ED\u3088\u308A\u5C0F" + "" + "\u3055\u304F\u3067\u304D\u307E\u305B\u3093\u3002"},
		{"theme_by", "\u7A2E\u985E"},
		{"theme_generic", "\u4E3B\u984C\u56F3"},
		{"label_theme_generic", "\u30E9\u30D9\u30EB\u4E3B\u984C" + "" + "\u56F3"},
		{"theme_override", "\u4E0A\u66F8\u304D"},
		{"theme_values", "\u5024"},
		{"theme_ranges", "\u30EC\u30F3\u30B8"},
		{"theme_selection", "\u9078\u629E"},
		{"thmopts_title", "\u4E3B\u984C\u56F3\u30AA\u30D7\u30B7\u30E7\u30F3"},
	};

	/**
	 * Called by the base class when it needs the table, which happens on the first key lookup. The
	 * pairs are then copied into the base class's own map, and later lookups answer from that map
	 * without calling this method again.
	 */
	public Object[][] getContents() {
		// Returns the static array directly rather than a defensive copy, so any caller that
		// changes an element alters the shared table.
		return contents;
	}
}
