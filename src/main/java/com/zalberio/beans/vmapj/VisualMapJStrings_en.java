/*
 * Supplies the English text for com.zalberio.beans.vmapj as a ListResourceBundle.
 * ResourceBundle.getBundle selects this class when the requested locale resolves to English, and
 * getString then looks each key up in the table that getContents returns. The table holds captions
 * for map fields and dialogs, remote-renderer labels, precondition-failure messages and bean
 * property descriptions. Callers ask by key and not by position, so keys must match those in the
 * sibling locale classes exactly. A key missing here is sought in the parent bundle, and a key
 * found in no bundle makes getString throw MissingResourceException.
 */
package com.zalberio.beans.vmapj;

import java.util.ListResourceBundle;

/**
 * ResourceBundle containing all English-language strings needed by the package
 * com.zalberio.beans.vmapj.
 *
 */
public class VisualMapJStrings_en extends ListResourceBundle {

    /**
     * Contents of this resource bundle.
     */
    static final Object contents[][] = {
        {"map_name_caption",                "Map Name:"},
        {"type_caption",                    "Type:"},
        {"location_caption",                "Location:"},
        /*****************************************************************/
        {"set_map_def_caption",             "Change Start-up Map Definition..."},
        {"click_ok_to_save",                "Click 'OK' to save changes."},
        {"click_cancel_to_discard",         "Click 'Cancel' to discard changes."},
        {"Print_Action",                    "Print..."},
        {"No_print_service",                "No printer or print service found."},
        /*****************************************************************/
        // Remote Rendering strings
        {"USE_LOCAL_RENDERER",              "Use Local Renderer"},
        {"USE_REMOTE_RENDERER",             "Use Remote Renderer"},
        {"RENDERER_HOST",                   "Renderer Host:"},
        {"RENDERER_PORT",                   "Renderer Port:"},
        {"RENDERER_URL",                    "Renderer URL:"},
        {"RENDERER_MIME",                   "MIME Type:"},
        // Precondition zhecks
        {"mapDef_cannot_be_null",           "mapDef cannot be null"},
        {"Tool_already_selected",           "Tool already selected"},
        {"rendParams_cannot_be_null",       "RendererParams cannot be null"},
        // Bean properties
        {"Center_of_map",                   "Center of map in Numeric Coordinate System units"},
        {"Path_to_file",                    "Path to MapDefinition or Geoset file (*.mdf, *.gst)"},
        {"Width_of_map",                    "Width of map in Distance Units"},
        {"Whether_or_not_tooltips",         "Whether or not tooltips should be displayed within VisualMapJ"},
        {"Display_wait_cursor",             "Whether or not a wait cursor should be displayed when rendering a map"},
        {"Renderer_Params",                 "Renderer Parameters"}
    };

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // Returns the static table itself. ListResourceBundle reads it once, on the first lookup,
        // into its own key map, so the order of the rows has no effect on which value a key
        // returns.
        return contents;
    }
}
