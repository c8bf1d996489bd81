/*
 * Supplies the English text for a set of utility dialogs and panels through the standard
 * resource-bundle mechanism. A static table pairs each lookup key with its display value, and
 * getContents hands that table to ListResourceBundle, which builds its own key map from it the
 * first time a key is requested. Callers fetch text by key through ResourceBundle.
 * ResourceBundle's locale lookup picks this class for English from the _en suffix on the bundle's
 * base name. Most values are labels, captions and message fragments, and exactly one value is an
 * Integer rather than a String.
 */
package com.zalberio.beans.util;

import java.util.ListResourceBundle;

//  Internationalized strings for general purpose utilities and miscellaneous dialogs.
public class BeansUtilStrings_en extends ListResourceBundle
{
    /**
     * Each row is a {key, value} pair. ListResourceBundle needs every key to be a String and every
     * value to be non-null, or loading the bundle throws. Keys are case-sensitive, so
     * "Rendition_Column" and "rendition_column" would be different entries. Many fragments keep
     * their leading or trailing spaces and punctuation so they can be joined without extra
     * spacing. For example, "the", then a name such as "Name", then "key_is_predefined" gives "The
     * Name key is a pre-defined key name." The value "\\" is one backslash, and "\n" puts a line
     * break inside the overwrite prompts.
     */
    static final Object[][] contents = 
    {
        {"chart_size",                         "Chart Size"           },
        {"graduated",                          "Graduated"            },
        {"fixed",                              "Fixed"                },
        {"sum_of_pie",                         "Sum of pie:"          },
        {"pie_diameter",                       "Pie diameter:"        },
        {"pixels",                             "pixels"               },
        {"has_height",                         "has height (pixels):" },
        {"method",                             "Method:"              },
        {"square_root",                        "Square root"          },
        {"constant",                           "Constant"             },
        {"logarithm_base10",                   "Log"                  },
        {"fixed_size",                         "Chart size (pixels):" },
        {"fixed_height",                       "Chart height (pixels):" },
        {"invalid_size_msg",                   "Size must be between 5 and 500 pixels"},
        {"chart_width",                        "Chart width:"         },
        {"sum_of_bars",                        "Sum of bars:"         },
        {"chart_height",                       "Chart height:"        },
        {"bar_value",                          "Bar value:"           },
        {"bar_height",                         "Bar height:"          },

        {"Select_A_Color",                     "Select A Color"       },

        {"check_save_relativePath_caption",    "Save mdf with relative path."},

        {"general_tab_caption",                  "General"           },
        {"custom_tab_caption",                   "Custom"            },
        {"pool_tab_caption",                     "Pool"              },

        {"new_connection_title",    "New Connection"  },
        {"edit_connection_title",   "Edit Connection"},

        {"colon",                               ":"},
        {"no",                                  "No "},
        {"please_specify_a",                    "Please specify a "},
        {"single_quote",                        "'"},
        {"period",                              "."},

        // left-hand side 
        {"name_label_caption",                  "Connection Name"},
        {"driver_label_caption",                "JDBC Driver Class"},
        {"url_label_caption",                   "Data Source URL"},
        {"user_label_caption",                  "User Name"},
        {"password_label_caption",              "Password"},

        // right-hand side
        {"prestart_label_caption",              "Pre-start Connections"},
        {"max_label_caption",                   "Maximum Connections"},
        {"timeout_label_caption",               "Idle Timeout Period (secs)"},

        // bottom
        {"test_button_caption",                 "Test Connection"},
        {"xy_check_caption",                    "Data Source Uses X/Y Values"},



        {"new_prop_button_caption",             "New"},
        {"property_col_header",                 "Property"},
        {"value_col_header",                    "Value"},
        {"predefined_key",                      "Pre-defined Key"},
        {"the",                                 "The "},
        {"key_is_predefined",                   " key is a pre-defined key name."},
        {"please_choose_another_name",          "Please choose another name for the key."},
        {"bad_value",                           "Bad Values"},
        {"bad_property_value_pair",             "Invalid Property-Value pair."},

        {"ok_button_caption",                   "OK"},
        {"cancel_button_caption",               "Cancel"},

        {"connection_ok_title",                 "Connection Successful"},
        {"connection_ok_msg",                   "SUCCESSFUL:  A connection was made."},
        {"connection_failed_title",             "Connection Failed"},
        {"connection_failed_msg",               "FAILED:  A connection could not be made."},
        {"failed_to_connect_msg_1",             "Failed to make a connection to the given data source."},
        {"failed_to_connect_msg_2",             "Would you like to save the connection anyway?"},
        {"name_exists",                         "Name Exists"},
        {"connection_with_name_exists_1",       "A connection with that name already exists."},
        {"connection_with_name_exists_2",       "Please specify a different name for the connection."},

        {"invalid_value",                       "Invalid Value"},
        {"cant_prestart_more_than_max_1",       "You cannot pre-start more connections"},
        {"cant_prestart_more_than_max_2",       "than the maximum you are allowing."},
        {"cant_prestart_more_than_max_3",       "Please decrease your "},
        {"cant_prestart_more_than_max_4",       "or increase your "},
        {"an",                                  "An "},
        {"timeout_not_recommended_1",           " of less than 60 secs is not recommended."},
        {"timeout_not_recommended_2",           "Are you sure you want to use this value?"},

        {"connections_manager_caption",         "Connections Manager"},
        {"save_connections_button_caption",     "Save Connections"},


        {"decimal_separator",                    "."},
        {"minus_sign",                           "-"},
        {"back_slash",                           "\\"},
        {"Type_Unknown",                         "Type Unknown"},
        {"Hidden_File",                          "Hidden File"},
        {"left_parand",                          "("},
        {"comma",                                  ","},
        {"right_parand",                         ")"},
        {"Cant_Open",                            "Can't Open"},
        {"File_Exists",                          "File Exists"},
        {"file_already_exists",                  "The specified file already exists.\nWould you like to over-write it?"},

        // border panel.
        {"font_label",                           "Font: "},
        {"font_label_mnemonic",                  "F"},
        {"text_color_label",                     "Text Color: "},
        {"text_color_label_mnemonic",            "T"},
        {"halo_color_label",                     "Halo Color: "},
        {"halo_color_label_mnemonic",            "H"},
        {"background",                           "Background"},
        {"no_background_button",                 "None"},
        {"halo_background_button",               "Halo"},
        {"box_background_button",                "Box"},
        {"outline_background_button",            "Outline"},
        {"no_background_mnemonic",               "n"},
        {"halo_background_mnemonic",             "a"},
        {"box_background_mnemonic",              "x"},
        {"outline_background_mnemonic",          "o"},
        {"bold_label",                           "Bold"},
        {"bold_label_mnemonic",                  "B"},
        {"underline_label",                      "Underline"},
        {"underline_label_mnemonic",             "U"},
        {"italic_label",                         "Italic"},
        {"italic_label_mnemonic",                "I"},
        {"effects",                              "Effects"},

        // position panel.
        {"Sample_Text_String",                   "The quick brown fox jumps over the lazy dog."},
        {"sample_text_title",                    "Sample Text"},
        {"default_text",                         "DEFAULT"},
        {"baseline_text",                        "BASELINE"},
        {"top_text",                             "TOP"},
        {"bottom_text",                          "BOTTOM"},
        {"center_text",                          "CENTER"},
        {"left_text",                            "LEFT"},
        {"right_text",                           "RIGHT"},
        {"position_panel_caption",               "Position"},
        {"sample_label_text",                    "MapXtreme Java"},
        {"vertical_text_caption",                "Vert:"},
        {"horizontal_text_caption",              "Horiz:"},

        // alignment panel.
        {"alignment_panel_caption",              "Alignment"},
        {"rotate_label_caption",                 "Rotate label with Line"},
        {"label_along_path_caption",             "Label along Path"},

        // offsets panel.
        {"offsets_panel_caption",                "Offsets"},
        {"x_text_caption",                       "X:"},
        {"y_text_caption",                       "Y:"},
        {"reset_defaults",                       "Reset"},

        {"geometry_calc_mode",                   "Geometry Calculation Mode"},

        {"lblpos_default",                       "DEFAULT"},
        {"lblpos_static",                        "STATIC"},
        {"lblpos_computed",                      "COMPUTE"},

        {"no_layers",                            "<no layers>"},

        {"load_title",                           "Load Map Definition"},
        {"save_title",                           "Save Map Definition"},

        {"load_button_caption",                  "Load"},
        {"save_button_caption",                  "Save"},
        {"load_button_accelerator",              "L"},
        {"save_button_accelerator",              "S"},

        {"prompt_save_connections_title",        "Save Connections?"},
        {"prompt_save_connections_msg_1",        "The list of database connections has changed."},
        {"prompt_save_connections_msg_2",        "Would you like to save these changes now?"},

        {"no_connection_title",                  "No Connection"},
        {"no_connection_msg_1",                  "Please select a Database Connection from the list."},
        {"no_connection_msg_2",                  "You may need to add a 'New' one first."},

        {"no_table_title",                       "No Table"},
        {"no_table_msg",                         "Please specify a map definitions Table to use."},

        {"no_name_col_title",                    "No Name Column"},
        {"no_name_col_msg",                      "Please specify a Name Column to use."},

        {"no_mapdef_col_title",                  "No Map Def Column"},
        {"no_mapdef_col_msg",                    "Please specify a Map Definition Column to use."},

        {"no_sql_title",                         "No SQL"},
        {"no_load_sql_msg",                      "Please specify the SQL to use to load the map definition."},
        {"no_save_sql_msg",                      "Please specify the SQL to use to save the map definition."},
        {"no_mapdef_title",                      "No Map Definition"},
        {"no_mapdef_msg_1",                      "Please select a Map Definition to load from the list."},
        {"no_mapdef_msg_2",                      "You may need to 'Refresh' the list of map definitions first."},
        {"no_map_name_title",                    "No Map Name"},
        {"no_map_name_msg",                      "Please specify a Name for the map definition being saved."},

        // Tab captions.
        {"file_tab_caption",                     "File"},
        {"database_tab_caption",                 "Database"},

        // Database panel captions.
        {"connection_panel_caption",             "Connection"},
        {"connection_info_panel_caption",        "Connection Information"},
        {"new_button_caption",                   "New..."},
        {"edit_button_caption",                  "Edit..."},
        {"delete_button_caption",                "Delete"},
        {"driver_caption",                       "Driver:"},
        {"url_caption",                          "URL:"},
        {"user_caption",                         "User:"},
        {"password_caption",                     "Password:"},
        {"table_panel_caption",                  "Table or Query"},
        {"mi_map_defs_radio_caption",            "Use MAPINFO.MAPDEFINITIONS Table"},
        {"name_col_caption",                     "Name Column:"},
        {"map_def_col_caption",                  "Map Def Column:"},
        {"table_radio_caption",                  "Use Table:"},
        {"sql_radio_caption",                    "Use SQL:"},
        {"map_def_panel_caption",                "Map Definition"},
        {"map_name_label_caption",               "Map Name:"},
        {"existing_label_caption",               "Existing Maps:"},
        {"refresh_button_caption",               "Refresh"},

        // MDF file chooser filter description
        {"map_def_files_description",            "Map Definition Files"},
        {"mapdef_exists",                        "File Exists"},
        {"mapdef_already_exists",                "The specified file already exists.\nWould you like to over-write it?"},

        // Database save stuff
        {"Need_load_sql_title",                  "Specify Query?"},
        {"Need_load_sql_msg_1",                  "In order to save a map definition to a table in an Oracle database,"},
        {"Need_load_sql_msg_2",                  "you must also specify the query that will fetch the same map definition."},
        {"Need_load_sql_msg_3",                  "Would you like to specify this query now?"},
        {"Specify_load_sql_title",               "Specify Query"},
        {"Specify_load_sql_msg",                 "Query which will fetch the map definition being saved:"},

        // Database validation stuff.
        {"bad_table_title",                      "Table Doesn't Exist"},
        {"bad_table_msg_1",                      "Table '"},
        {"bad_table_msg_2",                      "' does not exist in the database under user '"},
        {"end_msg",                               "'."},

            {"name_col_no_exist_title",          "Name Column Doesn't Exist"},
            {"bad_name_col_msg",                 "Name column '"},
            {"col_no_exist_msg",                 "' does not exist in table '"},

            {"name_col_bad_type_title",          "Name Column Wrong Type"},
            {"name_col_bad_type_msg",            "' is not of type CHAR or VARCHAR."},

                {"mapdef_col_no_exist_title",    "Map Def Column Doesn't Exist"},
            {"bad_mapdef_col_msg",               "Map Def column '"},

            {"mapdef_col_bad_type_title",        "Map Def Column Wrong Type"},
            {"mapdef_col_bad_type_msg",          "' is not of type CLOB."},


            {"not_available",                   "Not Available"},
            {"choose_coordsys",                 "Choose Coordinate System"},
            {"categories",                      "Categories:"},
            {"members",                         "Members:"},

            {"button_text_none",                "<None>"},
            {"button_text_discover",            "<Discover>"},
            {"default_tooltip_text",            "Click to set Rendition column"},

            {"not_available",                   "Not Available"},
            {"rendition_type_None",             "None"},
            {"rendition_type_MapBasic_Format",  "Pitney Bowes MapInfo MapBasic format"},
            {"rendition_type_MapXtreme_Java_Format", "MapXtreme Java format"},
            {"rendition_type_Discover",         "Discover"},

        {"Choose_Rendition_Column",         "Choose Rendition Column"},
        {"rendition_type",                  "Rendition Type"},
        {"column_label",                    "Rendition Column"},
        {"Rendition_Column",                "Rendition Column"},
        {"Need",                            "Need"},
        {"You_must_specify_a",              "You must specify a"},
        {"when",                            "when"},
        {"or",                              "or"},
        {"is_specified",                    "is specified"},

        {"move_from_left_to_right_arrow",          ">"}, // the single right arrow in the available and selected col panels
            {"double_move_from_left_to_right_arrow", ">>"}, // the double right arrow in the available and selected col panels
            {"move_from_right_to_left_arrow",          "<"}, // the single left arrow in the available and selected col panels
            {"double_move_from_right_to_left_arrow", "<<"}, // the double left arrow in the available and selected col panels
            {"move_up_arrow",                          "^"},
            {"move_down_arrow",                        "v"},

        {"common_display_zoom",                   "Display within Zoom Range:"},
        {"common_min",                   "Min Zoom"},
        {"common_max",                   "Max Zoom"},
        {"Colors", "Colors:"},
        {"Sizes", "Sizes:"},
        {"From", "From:"},
        {"to", "to:"},


            {"enter_column",                     "Enter Column Name"},
        {"add",                              "Add"},
        {"remove",                           "Remove"},
        {"validate_min_greater_max",        "Minimum value cannot be greater than the Maximum value."},
        {"validate_invalid_formatting",     "Invalid number formatting."},
        {"validate_value_out_of_range",     "Value must be in range:  "},
        {"validate_range_divider",          " to "},
        {"validate_value_too_small",        "Value must be at least:  "},
        {"validate_value_too_big",          "Value can be at most:  "},
        {"validate_title",                  "Validation Message"},
        {"validate_blank",                  "field cannot be blank."},

        //-------------------------------------------------------------------------
        // Fully Spelled-Out Units.
        //-------------------------------------------------------------------------
        {"mile",             "mile"},
        {"kilometer",        "kilometer"},
        {"inch",             "inch"},
        {"foot",             "foot"},
        {"yard",             "yard"},
        {"millimeter",       "millimeter"},
        {"centimeter",       "centimeter"},
        {"meter",            "meter"},
        {"US Survey foot",   "US Survey foot"},
        {"nautical mile",    "nautical mile"},
        {"twip",             "twip"},
        {"point",            "point"},
        {"pica",             "pica"},
        {"link",             "link"},
        {"chain",            "chain"},
        {"rod",              "rod"},


        //-------------------------------------------------------------------------
        // Abbreviated Units.
        //-------------------------------------------------------------------------
        {"mi",             "mi"},
        {"km",             "km"},
        {"in",             "in"},
        {"ft",             "ft"},
        {"yd",             "yd"},
        {"mm",             "mm"},
        {"cm",             "cm"},
        {"m",              "m"},
        {"survey ft",      "survey ft"},
        {"nmi",            "nmi"},
        {"twip",           "twip"},
        {"pt",             "pt"},
        {"pica",           "pica"},
        {"li",             "li"},
        {"ch",             "ch"},
        {"rd",             "rd"},

        //-------------------------------------------------------------------------
        // Standard Angle Units
        //-------------------------------------------------------------------------
        {"rad",            "rad"},
        {"deg",            "deg"},
        {"min",            "min"},
        {"sec",            "sec"},
        {"gr",             "gr"},
        {"g",              "g"},

        // Common
        {"zoom",                    "Zoom:"},
        {"zoom.mnemonic",            Integer.valueOf(90)},
        {"linear_gradient_dialog",  "Specify Linear Gradient"},
        {"radial_gradient_dialog",  "Specify Radial Gradient"},
        {"origin_point",            "(0, 0)"},
        {"point_x1_y1",             "(1, 1)"},
        {"direction",               "Direction"},
        {"center_and_radius",       "Center & Radius"},
        {"center_x",                "Center X:"},
        {"center_y",                "Y:"},
        {"radius",                  "Radius:"},
        {"color_stops",             "Color Stops"},
        {"color",                   "Color"},
        {"offset",                  "Offset"},
        {"spread_method",           "Spread Method:"},
        {"pad",                     "Pad"},
        {"reflect",                 "Reflect"},
        {"repeat",                  "Repeat"},
        {"color_stop",              "Color Stop"},
        {"color_value",             "Color:"},
        {"offset_value",            "Offset:"},
        {"up_button_caption",       "Up"},
        {"down_button_caption",     "Down"},
    };

    /**
     * ListResourceBundle calls this when it first needs its lookup table and copies the rows into
     * a map. For a repeated key the later row replaces the earlier one. Here "not_available",
     * "twip" and "pica" each appear twice, but both copies hold equal text, so lookups give the
     * same result. "zoom.mnemonic" maps to an Integer. ResourceBundle.getString casts the value to
     * String, so calling it with that key throws ClassCastException. Callers must use getObject
     * for that key and cast the result to Integer.
     */
    public Object[][] getContents()
    {
        // Returns the array object held in the static field itself, not a copy. Every bundle
        // instance of this class therefore reads the same rows.
        return contents;
    }
}
