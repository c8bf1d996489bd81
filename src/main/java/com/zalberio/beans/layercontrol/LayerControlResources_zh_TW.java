/*
 * Supplies the layer control's text for the zh_TW locale as a ListResourceBundle, with English
 * wording under the same keys as LayerControlResources_zh. ResourceBundle.getBundle tries this
 * class first for zh_TW and keeps LayerControlResources_zh as its parent. Because every key is
 * defined here, a zh_TW lookup never reaches the parent's Chinese text for these keys.
 */
package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * Public, with the implicit no-argument constructor, so that getBundle can instantiate it by class
 * name. The _zh_TW suffix of the class name is what ties this bundle to that locale.
 */
public class LayerControlResources_zh_TW extends ListResourceBundle 
{

	/**
	 * Same layout as the zh table: rows of {key, text}. A key missing from this table is looked up
	 * in the parent bundles, and if no bundle has it, getString throws MissingResourceException.
	 * The four msg_raster_coordsys_different parts read as one message in order 1 to 4.
	 * expression_invalid_column reads as the end of a sentence, so other text has to come before
	 * it.
	 */
	static final Object[][] contents =
  {
    {"except_override_vmj", "Can not directly override current Visual MapJ"},
    {"except_invalid_mapj", "Invalid MapJ Reference.\nPassed MapJ can not override Visual MapJ."},
    {"text_default_title", "Layer Control"},
    {"text_layer", "Layer"},
    {"text_theme", " / Theme"},
    {"text_apply","Apply"},
	{"text_label", "Label"},
	{"text_display","Display"},
	{"text_theme","Theme"},
	{"text_add", "Add..."},
	{"text_edit", "Edit..."},
	{"text_remove","Remove"},
	{"text_up", "Up"},
	{"text_down", "Down"},
	{"text_layers", "Layers"},
	{"text_reorder","Reorder"},
	{"text_label_options", "Label Options"},
	{"text_display_options","Display Options"},
	{"msg_addlyr_fail", "Attempt to Add a layer has Failed!\nRefer to the console for further information."},
	{"msg_addlyr_fail_partial", "Some of the selected layers were not added.\nRefer to the console for further information."},
	{"msg_editlyr_fail", "Attempt to modify a layer has Failed!\nRefer to the console for further information."},
	{"msg_insertlyr_fail", "The layer passed to insert is null."},
	{"msg_state_chg", "The Layer Control has detected changes to the Map\noutside of itself.\n\nClick YES to reload the Layers information into the Layer Control.\nClick NO to disregard\n\nNOTE selecting NO could make the LayerControl out of Sync with the Map\n"},
	{"msg_title", "Layer Control Message"},
	{"msg_state_chg_title", "Map State Change Detected"},
	{"title_raster_coordsys_different", "Update CoordSys of Map?"},
	{"msg_raster_coordsys_different_1", "The CoordSys of a raster layer does not match the CoordSys of the map."},
	{"msg_raster_coordsys_different_2", "For the raster layer to display properly, the CoordSys of the map:"},
	{"msg_raster_coordsys_different_3", "must be changed to the CoordSys of the raster layer."},
	{"msg_raster_coordsys_different_4", "Would you like to change the CoordSys of the map to this CoordSys?"},
	{"title_cant_change_coordsys", "Can't Re-project Map!"},
	{"msg_cant_change_coordsys_1", "Unable to change the CoordSys of the map to that of the raster layer."},
	{"msg_cant_change_coordsys_2", "The CoordSys of the map will be left as is."},
	{"unknown_coordsys", "Unknown"},
	
	//label Options Panel
	{"lblopts_title","Label Options"},
	{"lblopts_Text","Text"},
	{"lblopts_label_with", "Label With:"},
	{"lblopts_dup_text", "Allow Duplicate Text"},
	{"lblopts_overlap_text", "Allow Overlapping Text"},
	{"lblopts_priority_text", "Override label Priority"},
	{"lblopts_Priority", "Priority:"},
	{"lblopts_visibility", "Visibility"},
	{"lblopts_styles", "Styles:"},
	{"lblopts_fontbutton_caption", "Aa"},
	{"lblopts_expression", "Expression..."},
	{"lblopts_off", "Off"},
	{"lblopts_on", "On"},
	{"lblopts_compute", "Compute"},
	{"lblopts_intragrouppriority", "Intragroup Priority:"},
	{"lblopts_multiline", "Multiline Text mode"},

	//font Panel
	{"font_title", "Font"},

	//expressionPanel - for labeloptions panels
	{"expression_title","Expression"},
	{"expression_directions", "Type an Expression"},
	{"expression_verify", "Verify"},
	{"expression_syntax_title","Syntax verification"},
	{"expression_syntax_error", "Syntax Error."},
	{"expression_syntax_valid", "Syntax Correct."},
	{"expression_invalid_column", "is not a valid column name."},
	{"expression_fields_button_caption","columns"},

	//displayoptions Panel
	{"displayopts_title","Display Options"},
	{"displayopts_zoomlayer","Zoom Layering"},
	{"displayopts_style", "Style"},
	{"displayopts_style_override", "Style Override"},
	{"displayopts_button_select_style", "Select Style..."},
	{"displayopts_label_symbol", "Symbol"},
	{"displayopts_label_pen", "Pen"},
	{"displayopts_label_brush", "Brush"},

	//common panels
	{"common_ok","OK"},
    {"common_cancel","Cancel"},

	//theme options 
	{"validate_less_than_zero", "value can not be a negative number."},
	{"theme_by", "by"},
	{"theme_generic","Theme"},
	{"label_theme_generic","Label Theme"},
	{"theme_override","Override"},
	{"theme_values","Values"},
	{"theme_ranges","Ranges"},
	{"theme_selection","Selection"},
	{"thmopts_title","Theme Options"},
	
	
  };

	/**
	 * ListResourceBundle invokes this lazily on the first lookup and copies the returned rows into
	 * an internal map, so the array is read only that once.
	 */
	public Object[][] getContents() 
	{
    	// Returns the class-wide static array, so every instance of this bundle hands out the same
    	// rows.
    	return contents;
  	}
}
