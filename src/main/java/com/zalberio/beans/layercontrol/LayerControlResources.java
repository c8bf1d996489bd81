/*
 * Supplies the layer control's fallback table of user-interface strings (titles, button captions,
 * option labels, error and prompt messages), each keyed by a short identifier.
 * ResourceBundle.getBundle picks this base class when no locale-suffixed class matches the
 * requested or default locale. It is also the parent of the suffixed bundles, so a key missing
 * from one of them resolves here. The contents array is the only state. getContents hands it to
 * ListResourceBundle, which copies the pairs into its own lookup map on the first key lookup and
 * answers every later getString from that map.
 */
package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * A localizable set of string table resources.
 * This is the default implementation for the U.S. English Locale.
 * See the javadoc documentation for java.util.ListResourceBundle.
 */
public class LayerControlResources extends ListResourceBundle {

    /**
     * The resource table.
     */
    static final Object[][] contents = {
                                    // General
                                    {"except_override_vmj", "Can not directly override current Visual MapJ"},
                                    {"except_invalid_mapj", "Invalid MapJ Reference.\nPassed MapJ can not override Visual MapJ." },
                                    {"text_default_title", "Layer Control"},
                                    {"text_layer", "Layer"},   {"text_theme", " / Theme"},
                                    {"text_apply", "Apply"}, {"text_label", "Label"}, {"text_display", "Display"}, {"text_theme", "Theme"},
                                    {"text_add", "Add..."}, {"text_edit", "Edit..."}, {"text_remove", "Remove"},
                                    {"text_up", "Up"}, {"text_down", "Down"}, {"text_layers", "Layers" },
                                    {"text_reorder", "Reorder"},
                                    {"text_label_options", "Label Options"}, {"text_display_options", "Display Options"},
                                    {"msg_addlyr_fail", "Attempt to Add a layer has Failed!\nRefer to the console for further information."},
                                    {"msg_addlyr_fail_partial", "Some of the selected layers were not added.\nRefer to the console for further information."},
                                    {"msg_editlyr_fail", "Attempt to modify a layer has Failed!\nRefer to the console for further information."},
                                    {"msg_insertlyr_fail", "The layer passed to insert is null."},
                                    {"msg_state_chg", "The Layer Control has detected changes to the Map\noutside of itself.\n\nClick YES to reload the Layers information into the Layer Control.\nClick NO to disregard\n\nNOTE selecting NO could make the LayerControl out of Sync with the Map\n"},
                                    {"msg_title", "Layer Control Message"}, {"msg_state_chg_title", "Map State Change Detected"},
                                    {"title_raster_coordsys_different", "Update CoordSys of Map?"},
                                    {"msg_raster_coordsys_different_1", "The CoordSys of a raster layer does not match the CoordSys of the map."},
                                    {"msg_raster_coordsys_different_2", "For the raster layer to display properly, the CoordSys of the map:"},
                                    {"msg_raster_coordsys_different_3", "must be changed to the CoordSys of the raster layer."},
                                    {"msg_raster_coordsys_different_4", "Would you like to change the CoordSys of the map to this CoordSys?"},
                                    {"title_cant_change_coordsys", "Can't Re-project Map!"},
                                    {"msg_cant_change_coordsys_1", "Unable to change the CoordSys of the map to that of the raster layer."},
                                    {"msg_cant_change_coordsys_2", "The CoordSys of the map will be left as is."},
                                    {"unknown_coordsys", "Unknown"},
                                    {"lblopts_title", "Label Options"}, {"lblopts_Text", "Text"}, {"lblopts_label_with", "Label With:"}, {"lblopts_dup_text", "Allow Duplicate Text"}, {"lblopts_overlap_text", "Allow Overlapping Text"}, {"lblopts_priority_text", "Override label Priority"}, {"lblopts_Priority", "Priority:"}, {"lblopts_visibility", "Visibility"}, {"lblopts_styles", "Styles:"}, {"lblopts_fontbutton_caption", "Aa"}, {"lblopts_expression", "Expression..."}, {"lblopts_off", "Off"}, {"lblopts_on", "On"}, {"lblopts_compute", "Compute"}, {"lblopts_intragrouppriority", "Intragroup Priority:"}, {"lblopts_multiline", "Multiline Text mode"},
                                    {"font_title", "Font"},
                                    {"expression_title", "Expression"}, {"expression_directions", "Type an Expression"}, {"expression_verify", "Verify"}, {"expression_syntax_title", "Syntax verification"}, {"expression_syntax_error", "Syntax Error."}, {"expression_syntax_valid", "Syntax Correct."}, {"expression_invalid_column", "is not a valid column name."}, {"expression_fields_button_caption", "columns"},
                                    {"displayopts_title", "Display Options"},
                                    {"displayopts_zoomlayer", "Zoom Layering"}, {"displayopts_style", "Style"}, {"displayopts_style_override", "Style Override"}, {"displayopts_button_select_style", "Select Style..."}, {"displayopts_label_symbol", "Symbol"}, {"displayopts_label_pen", "Pen"}, {"displayopts_label_brush", "Brush"},
                                    {"common_ok", "OK"},
                                    {"common_cancel", "Cancel"},
                                    {"validate_less_than_zero", "value can not be a negative number."},
                                    {"theme_by", "by"}, {"theme_generic", "Theme"}, {"label_theme_generic", "Label Theme"},
                                    {"theme_override", "Override"}, {"theme_values", "Values"}, {"theme_ranges", "Ranges"}, {"theme_selection", "Selection"},
                                    {"thmopts_title", "Theme Options"}

    };

    /**
     * Returns the contents of this ResourceBundle.
     * <p>
     * This method is used to build the resource table
     *
     * @return the contents of this ResourceBundle.
     */

    public Object[][] getContents() {
        // Returns the same static array on each call, without copying it. ListResourceBundle puts
        // the pairs into a map in array order, so when a key repeats, the later pair wins. For
        // example, text_theme is listed first as " / Theme" and later as "Theme", so
        // getString("text_theme") yields "Theme". A null key or value would make that loading
        // throw NullPointerException. A key absent here and along the parent chain makes getString
        // throw MissingResourceException. Every value is a String, which getString needs in order
        // to return it without a ClassCastException.
        return contents;
    }
}
