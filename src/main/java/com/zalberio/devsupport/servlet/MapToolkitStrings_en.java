package com.zalberio.devsupport.servlet;

import java.util.ListResourceBundle;

/**
 * English strings for com.zalberio.devsupport.servlet. Keys use dotted prefixes such as tool.,
 * coltitle. and app.; the dot is part of the key string, not a hierarchy.
 */
public class MapToolkitStrings_en extends ListResourceBundle {

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // The contents field is declared below this method. That is fine, because it is a static
        // field initialised when the class loads, before any call.
        return contents;
    }

    // Contents of this resource bundle.
    static final Object[][] contents = {
        {"tool.zoomin",                 "Zoom In"},
        {"tool.zoomout",                "Zoom Out"},
        {"tool.pan",                    "Pan"},
        {"tool.info",                   "Info"},
        {"tool.select",                 "Select"},
        {"tool.select_in_radius",       "Select in Radius"},
        {"tool.click_on_map_to",        "Click on map to:"},
        {"coltitle.layername",          "Layer Name"},
        {"coltitle.visible",            "Visible"},
        {"coltitle.labeled",            "Labeled"},
        {"coltitle.selectable",         "Selectable"},
        {"coltitle.zoomlayer",          "Zoom Layer (min/max)"},
        {"app.map_width",               "Map Width:"},
        {"app.apply",                   "Apply"},
        {"app.cancel",                  "Cancel"},
        {"app.enlarge_map",             "Enlarge Map"},
        {"app.reduce_map",              "Reduce Map"},
        {"app.layer_settings",          "Layer Settings"},
        {"app.column_to_shade",         "Column to Shade:"},
        {"app.error_occurred",          "Error occurred while accessing map server:"}
    };

}
