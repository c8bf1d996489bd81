/*
 * Supplies the English text for the map tools, under the same keys as the other MapToolsStrings
 * tables, as a ListResourceBundle that getBundle loads by class name and queries through
 * getContents. Callers then fetch each label or message with getString(key).
 */
package com.zalberio.beans.tools;

import java.util.ListResourceBundle;

/**
 * Class-based bundles are created reflectively, so this class must remain public and keep its
 * public no-argument constructor.
 */
public class MapToolsStrings_en extends ListResourceBundle {
	
	/**
	 * Every key here must also exist, spelled identically, in the other locale tables if those
	 * locales are to show their own text; a key that a locale omits falls back to that locale's
	 * parent bundle. Message values such as zoom_factor_must_be_greater are complete sentences
	 * shown as they stand, with no placeholders to fill in.
	 */
	static final Object[][] contents = {
		{"Boundary_Selection", "Select Within Boundary"},
		{"Cartesian", "Cartesian"},
		{"Spherical", "Spherical"},
		{"Map", "Map"},
		{"Screen", "Screen"},
		{"previous", "<<"},
		{"next", ">>"},
		{"List", "List"},
		{"colon", ":"},
		{"Info_Tool", "Info Tool"},
		{"Info", "Info"},
		{"mile", "mile"},
		{"kilometer", "kilometer"},
		{"inch", "inch"},
		{"foot", "foot"},
		{"yard", "yard"},
		{"millimeter", "millimeter"},
		{"centimeter", "centimeter"},
		{"meter", "meter"},
		{"US_Survey_foot", "US Survey foot"},
		{"nautical_mile", "nautical mile"},
		{"twip", "twip"},
		{"point", "point"},
		{"pica", "pica"},
		{"link", "link"},
		{"chain", "chain"},
		{"rod", "rod"},
		{"custom", "custom"},
		{"Pan", "Pan"},
		{"Polygon_Selection", "Select Within Polygon"},
		{"Radius_Selection", "Select Within Radius"},
		{"Recenter", "Recenter"},
		{"Rectangle_Selection", "Select Within Rectangle"},
		{"Distance", "Distance"},
		{"Total", "Total:"},
		{"Invalid_source_object", "Invalid source object:"},
		{"Spherical_Distance", "Spherical Distance"},
		{"Ruler", "Ruler"},
		{"calculation_method_not_valid", "The specified calculation method is not valid."},
		{"Visible_Layers", "Visible Layers"},
		{"All_Layers", "All Layers"},
		{"First_Visible_Layer", "First Visible Layer"},
		{"Entire", "Entire"},
		{"MBR", "MBR"},
		{"Partial", "Partial"},
		{"Selection", "Select"},
		{"Visible_Selectable_Layers", "Visible Selectable Layers"},
		{"All_Selectable_Layers", "All Selectable Layers"},
		{"First_Selectable_Layer", "First Selectable Layer"},
		{"Default", "Default"},
		{"Override", "Override"},
		{"None", "None"},
		{"Zoom_In", "Zoom In"},
		{"zoom_mode_not_valid", "The specified zoom mode is not valid."},
		{"zoom_factor_must_be_greater", "The zoom factor must be greater than 1.0"},
		{"Zoom_and_recenter",	"Zoom and recenter"},
        {"Zoom_in_place", "Zoom in place"},
        {"Zoom_Out", "Zoom Out"},
        {"View_Entire_Layer", "View Entire Layer..."},
        {"View_Entire_Layer_dialog_title", "View Entire Layer"},
        {"Select_layer_to_view", "Select layer(s) to view:"},
        {"view_entire_error_title", "Map View Not Adjusted"},
        {"view_entire_error_message", "Unable to determine bounds of layer.  Map view has not been adjusted."}
	};
	
	/** 
	 * Constructs a new MapToolsStrings_en, for the English Locale
	 */
	public MapToolsStrings_en() {
		// There is nothing to initialise beyond the superclass.
		super();
	}
	
	 /**
     * Gets the ListResourceBundle's internal contents for this Locale.
     * @return Object[][] containing the English translated string
     */
    public Object[][] getContents() {
    	// The same static array is returned on every call.
    	return contents;
    }

}
