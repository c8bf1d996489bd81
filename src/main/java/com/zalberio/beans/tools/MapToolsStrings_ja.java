/*
 * Supplies the Japanese text for the map tools as a ListResourceBundle that getBundle loads for a
 * Japanese locale and queries through getContents. The values are written as Unicode escape
 * sequences, which the Java compiler turns into the actual characters before parsing. As a result,
 * the source file stays plain ASCII and reads the same under any source encoding. Keys match the
 * other MapToolsStrings tables, so getString finds the same entries in every locale.
 */
package com.zalberio.beans.tools;

import java.util.ListResourceBundle;

/**
 * Public with a public no-argument constructor so that getBundle can build it by reflection.
 */
public class MapToolsStrings_ja extends ListResourceBundle {
	
	/**
	 * Each value is decoded from its Unicode escapes at compile time, so editing one means writing
	 * the new text as escapes of its UTF-16 code units, one escape per unit; characters outside
	 * the Basic Multilingual Plane need two escapes forming a surrogate pair. Some values, such as
	 * those for previous, next, colon, twip and MBR, are plain ASCII. The keys stay in ASCII and
	 * must match the callers exactly.
	 */
	static final Object[][] contents = {
		{"Boundary_Selection", "\u9818\u57df\u9078\u629e"},
		{"Cartesian", "\u5e73\u9762"},
		{"Spherical", "\u7403\u9762"},
		{"Map", "\u30DE\u30C3\u30D7"},
		{"Screen", "\u30B9\u30AF\u30EA\u30FC\u30F3"},
		{"previous", "<<"},
		{"next", ">>"},			
		{"List", "\u30EA\u30B9\u30C8"},
		{"colon", ":"},
		{"Info_Tool", "\u60C5\u5831\u30C4\u30FC\u30EB"},
		{"Info", "\u60C5\u5831"},
		{"mile", "\u30DE\u30A4\u30EB"},
		{"kilometer", "\u30AD\u30ED \u30E1\u30FC\u30C8\u30EB"},
		{"inch", "\u30A4\u30F3\u30C1"},
		{"foot", "\u30D5\u30A3\u30FC\u30C8"},
		{"yard", "\u30E4\u30FC\u30C9"},
		{"millimeter", "\u30DF\u30EA \u30E1\u30FC\u30C8\u30EB"},
		{"centimeter", "\u30BB\u30F3\u30C1 \u30E1\u30FC\u30C8\u30EB"},
		{"meter", "\u30E1\u30FC\u30C8\u30EB"},
		{"US_Survey_foot", "\u7C73\u56FD\u6E2C\u91CF\u30D5\u30A3\u30FC\u30C8"},
		{"nautical_mile", "\u6D77\u91CC"},
		{"twip", "twip"},
		{"point", "\u30DD\u30A4\u30F3\u30C8"},
		{"pica", "\u30D1\u30A4\u30AB"},
		{"link", "\u30EA\u30F3\u30AF"},
		{"chain", "\u30C1\u30A7\u30FC\u30F3"},
		{"rod", "\u30ED\u30C3\u30C9"},
		{"custom", "\u30AB\u30B9\u30BF\u30E0"},
		{"Pan", "\u79FB\u52D5"},
		{"Polygon_Selection", "\u30DD\u30EA\u30B4\u30F3\u9078\u629E"},
		{"Radius_Selection", "\u534A\u5F84\u9078\u629E"},
		{"Recenter", "\u518D\u5EA6\u4E2D\u592E\u63C3\u3048"},
		{"Rectangle_Selection", "\u9577\u65B9\u5F62\u9078\u629E"},
		{"Distance", "\u8DDD\u96E2"},
		{"Total", "\u5408\u8A08:"},
		{"Invalid_source_object", "\u7121\u52B9\u306A\u30BD\u30FC\u30B9 \u30AA\u30D6\u30B8\u30A7\u30AF\u30C8:"},
		{"Spherical_Distance", "\u7403\u5F62\u8DDD\u96E2"},
		{"Ruler", "\u30EB\u30FC\u30E9"},
		{"calculation_method_not_valid", "\u6307\u5B9A\u3057\u305F\u8A08\u7B97\u65B9\u6CD5\u306F\u7121\u52B9\u3067\u3059\u3002"},
		{"Visible_Layers", "\u53EF\u8996\u30EC\u30A4\u30E4"},
		{"All_Layers", "\u3059\u3079\u3066\u306E\u30EC\u30A4\u30E4"},
		{"First_Visible_Layer", "\u6700\u521D\u306E\u53EF\u8996\u30EC\u30A4\u30E4"},
		{"Entire", "\u5168\u4F53"},
		{"MBR", "MBR"},
		{"Partial", "\u90E8\u5206"},
		{"Selection", "\u9078\u629E"},
		{"Visible_Selectable_Layers", "\u53EF\u8996/\u9078\u629E\u53EF\u80FD\u30EC\u30A4\u30E4"},
		{"All_Selectable_Layers", "\u3059\u3079\u3066\u306E\u9078\u629E\u53EF\u80FD\u30EC\u30A4\u30E4"},
		{"First_Selectable_Layer", "\u6700\u521D\u306E\u9078\u629E\u53EF\u80FD\u30EC\u30A4\u30E4"},
		{"Default", "\u30C7\u30D5\u30A9\u30EB\u30C8"},
		{"Override", "\u4E0A\u66F8\u304D"},
		{"None", "\u306A\u3057"},
		{"Zoom_In", "\u62E1\u5927"},
		{"zoom_mode_not_valid", "\u6307\u5B9A\u3057\u305F\u30BA\u30FC\u30E0\u5024\u306F\u7121\u52B9\u3067\u3059\u3002"},
		{"zoom_factor_must_be_greater", "\u30BA\u30FC\u30E0\u5024\u306F1.0\u3088\u308A\u5927\u304D\u304F\u306A\u304F\u3066\u306F\u306A\u308A\u307E\u305B\u3093\u3002"},
        {"Zoom_and_recenter", "\u30BA\u30FC\u30E0\u3068\u518D\u5EA6\u4E2D\u592E\u63C3\u3048"},
        {"Zoom_in_place", "\u73FE\u5728\u306E\u30BA\u30FC\u30E0"},
        {"Zoom_Out", "\u7E2E\u5C0F"},
        {"View_Entire_Layer", "\u30EC\u30A4\u30E4\u306E\u5168\u4F53\u306E\u8868\u793A..."},
        {"View_Entire_Layer_dialog_title", "\u30EC\u30A4\u30E4\u306E\u5168\u4F53\u306E\u8868\u793A"},
        {"Select_layer_to_view", "\u8868\u793A\u3059\u308B\u30EC\u30A4\u30E4\u306E\u9078\u629E:"},
        {"view_entire_error_title", "\u8ABF\u6574\u3055\u308C\u3066\u3044\u306A\u3044\u30DE\u30C3\u30D7\u306E\u8868\u793A\u3002"},
        {"view_entire_error_message", "\u30DE\u30C3\u30D7\u306E\u5883\u754C\u3092\u6C7A\u5B9A\u3067\u304D\u307E\u305B\u3093\u3002\u30DE\u30C3\u30D7\u306E\u8868\u793A\u306F\u8ABF\u6574\u3067\u304D\u307E\u305B\u3093\u3067\u3057\u305F\u3002"}
	};
	
	/** 
	 * Constructs a new MapToolsStrings_ja, for the Japanese Locale
	 */
    public MapToolsStrings_ja() {
    	// No setup is needed, since the data lives in the static table.
    	super();
    }
   
    /**
     * Gets the ListResourceBundle's internal contents for this Locale.
     *
     * @return Object[][] containing the Japanese translated string
     */
    public Object[][] getContents() {
    	// Returns that same static array on each call, shared by every instance.
    	return contents;
    }
    
}
