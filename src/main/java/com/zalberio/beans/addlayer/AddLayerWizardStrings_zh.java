/*
 * Supplies the localized text for an add-layer wizard as a ListResourceBundle: one static table of
 * key/value string pairs, which getContents returns and from which the ResourceBundle machinery
 * builds its lookup. Comments group the keys by wizard area: data source selection, analytics,
 * file pickers for several raster and vector formats, database connection settings and chart
 * options. The values are written as Unicode escapes. The class holds no state beyond the table,
 * and no call order is needed: ResourceBundle.getBundle creates the class through its no-argument
 * constructor and reads the table on the first lookup.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by name, the base name plus the "_zh" suffix, when the
 * requested locale's language is "zh". The class must stay public and keep its implicit public
 * no-argument constructor, because the loader creates it by reflection. A key absent from this
 * table is looked up in the parent bundle, if the loader set one, so the caller gets the parent's
 * text instead of an error. A key found in no bundle makes getString throw
 * MissingResourceException.
 */
public class AddLayerWizardStrings_zh extends ListResourceBundle
{
  
    /**
     * Each row is {key, value}. The key must be a String and neither element may be null, or
     * building the lookup throws. Keys are case-sensitive, so "No" and "db2se_No" are separate
     * entries. Several keys appear more than once: "colon", "No_File_Selected" and "..." three
     * times each, and "oracle_host", "oracle_port", "Category", "Projection" and "Coordsys" twice
     * each. Rows are put into a map in array order, so a lookup returns the value from the last
     * row with that key. Leading and trailing spaces in values, such as in "unable_to_locate", are
     * returned exactly as written.
     */
    static final Object[][] contents =
    {
  // 1) required keys
  { "dialog_title", "\u589e\u52a0\u56fe\u5c42\u5411\u5bfc" },
  { "dialog_title_edit", "\u7f16\u8f91\u56fe\u5c42\u5411\u5bfc" },
  { "select_datasource_page", "\u9009\u62e9\u6570\u636e\u6e90" },
  { "specify_data_access", "\u6307\u5b9a\u6570\u636e\u8bbf\u95ee\u65b9\u5f0f" },
  { "need_input_stream_or_properties", "\u5728 applet \u4e2d\u4f7f\u7528\u589e\u52a0\u56fe\u5c42\u5411\u5bfc\u65f6,\u9700\u8981\u4e3a\u589e\u52a0\u56fe\u5c42\u5411\u5bfc\u6784\u9020\u5668\u63d0\u4f9b\u8f93\u5165\u6d41\u6216\u8005\u5c5e\u6027\u503c." },

  // Strings related to properties file searching
  { "unable_to_locate_installation_files", "\u627e\u4e0d\u5230 MapXtreme Java \u5b89\u88c5\u7a0b\u5e8f\u3002\u9700\u8981\u91cd\u65b0\u5b89\u88c5 MapXtreme Java\u3002" },
  { "unable_to_locate", "\u627e\u4e0d\u5230:  " },
  { "using_file", "\u4f7f\u7528\u6587\u4ef6:  " },
  { "invalid", "\u975e\u6cd5 " },
  { "value_in_properties_file", " \u5c5e\u6027\u6587\u4ef6\u7684\u503c: " },
  { "no_valid_data_sources_in_properties_file", "\u5c5e\u6027\u6587\u4ef6\u4e2d\u6ca1\u6709\u5217\u51fa\u6570\u636e\u6e90\u3002" },
  { "Unable_to_save_properties", "\u5c5e\u6027\u65e0\u6cd5\u4fdd\u5b58\u5230\u6587\u4ef6:  " },
  { "file_is_readonly", " \u6587\u4ef6\u53ea\u8bfb\u3002" },

  // 2) analytics
  { "layer_to_analyze", "\u5f85\u5206\u6790\u7684\u56fe\u5c42:" },
  { "available_columns", "\u53ef\u7528\u5217:" },
  { "columns_to_analyze", "\u5f85\u5206\u6790\u7684\u5217:" },
  { "type_of_analysis", "\u5206\u6790\u7c7b\u578b:" },
  { "pie_charts", "\u997c\u56fe" },
  { "side_by_side_bar_charts", "\u5e76\u5217\u76f4\u65b9\u56fe" },
  { "stacked_bar_charts", "\u53e0\u52a0\u76f4\u65b9\u56fe" },
  { "unknown_layer", "<\u672a\u77e5>" },
  { "no_layers_title", "\u65e0\u56fe\u5c42" },
  { "no_layers_msg", "\u65e0\u5f85\u5206\u6790\u7684\u56fe\u5c42." },
  { "no_columns_title", "\u65e0\u8db3\u591f\u7684\u5217" },
  { "no_columns_msg", "\u5fc5\u987b\u81f3\u5c11\u6307\u660e\u4e24\u5217\u6765\u5206\u6790." },
  { "error_analyzing_title", "\u5728\u5206\u6790\u4e2d\u51fa\u9519" },
  { "error_analyzing_msg", "\u5728\u5206\u6790\u9009\u62e9\u7684\u56fe\u5c42\u548c\u5217\u65f6\u51fa\u9519." },

  // Data source selection and DB2 strings
  { "use_default_settings", "\u4f7f\u7528\u9ed8\u8ba4\u5c5e\u6027\u503c" },
  { "use_previous_settings", "\u4f7f\u7528\u5148\u524d\u7684\u8bbe\u7f6e\u4f5c\u4e3a\u9ed8\u8ba4\u503c" },
  { "available_data_sources", "\u53ef\u7528\u7684\u6570\u636e\u6e90" },
  { "no_datasource", "\u6ca1\u6709\u6570\u636e\u6e90" },
  { "please_select_one", "\u8bf7\u9009\u62e9\u4e00\u4e2a " },
  { "No", "\u65e0" },
  { "Please_specify_a", "\u8bf7\u6307\u5b9a\u4e00\u4e2a" },
  { "single_quote", "'" },
  { "period", "." },
  { "colon", ":" },
  { "db2_host", "DB2 \u670d\u52a1\u5668\u4e3b\u673a" },
  { "db2_port", "DB2 \u670d\u52a1\u5668\u7aef\u53e3" },
  { "database_name", "\u6570\u636e\u5e93\u540d\u79f0" },
  { "user_name", "\u7528\u6237\u540d" },
  { "password", "\u53e3\u4ee4" },
  { "driver_type", "\u9a71\u52a8\u5668\u7c7b\u578b" },
  { "use_default", "\u4f7f\u7528\u9ed8\u8ba4\u503c" },
  { "thin", "\u7626" },
  { "thick", "\u80d6" },
  { "thickbequeth", "thickbequeth" },
  { "kernel", "\u5185\u6838" },

  // GeoTIFF strings
  { "GeoTIFF_File", "GeoTIFF \u6587\u4ef6" },
  { "GeoTIFF_Files_To_Add", "\u589e\u52a0GeoTIFF\u6587\u4ef6" },
  { "No_File_Selected", "\u65e0\u88ab\u9009\u62e9\u7684\u6587\u4ef6" },
  { "Please_specify_an_existing", "\u8bf7\u6307\u5b9a\u4e00\u4e2a\u73b0\u5b58\u7684" },
  { "Please_specify_an_existing_tab", "\u8bf7\u6307\u5b9a\u4e00\u4e2a\u73b0\u5b58\u7684 MapInfo \u8868." },
  { "Please_specify_an_existing_tif", "\u8bf7\u6307\u5b9a\u4e00\u4e2a\u73b0\u5b58\u7684 GeoTIFF \u6587\u4ef6" },
  { "Please_specify_an_existing_shp", "\u8bf7\u6307\u5b9a\u4e00\u4e2a\u73b0\u5b58\u7684 ESRI Shape \u6587\u4ef6." },
  { "...", "..." },
  { "add_tables", "\u589e\u52a0..." },
  { "remove_tables", "\u5220\u9664" },
  { "GeoTIFF_files", "GeoTIFF \u6587\u4ef6" },
  { "Locate_GeoTIFF_File", "\u5b9a\u4f4d GeoTIFF \u6587\u4ef6" },

  // IUS strings
  { "ius_host", "IUS \u670d\u52a1\u5668\u4e3b\u673a" },
  { "ius_port", "IUS \u670d\u52a1\u5668\u7aef\u53e3" },
  { "server_name", "\u670d\u52a1\u5668\u540d" },
  { "cant_init_dp", "\u4e0d\u80fd\u8fde\u63a5\u6570\u636e\u6e90" },
  { "unable_to_init_dp", "\u4f7f\u7528\u7ed9\u5b9a\u8bbe\u7f6e\u4e0d\u80fd\u8fde\u63a5\u6570\u636e\u6e90\u3002" },

  // Table and query strings
  { "Table", "\u8868" },
  { "SQL_Query", "SQL\u67e5\u8be2" },
  { "ID_Column", "ID \u5217" },
  { "fields_are_optional", "\u6b64\u79cd\u989c\u8272\u7684\u6587\u672c\u57df\u662f\u53ef\u9009\u7684\u3002" },
  { "asterisk", "*" },
  { "Owner_Name", "\u5c5e\u4e3b\u540d" },
  { "Use_Quotes", "\u4f7f\u7528\u5f15\u8bc1" },
  { "use_querybuilder", "\u4f7f\u7528 QueryBuilder (\u952e)" },
  { "no_querybuilder_keys", "\u65e0\u53ef\u7528\u7684\u952e" },
  { "Spatial_Column", "\u7a7a\u95f4\u5c5e\u6027\u5217" },
  { "X_Column", "X \u5217" },
  { "Y_Column", "Y \u5217" },
  { "Query_MAPINFO_MAPCATALOG", "\u67e5\u8be2 MAPINFO_MAPCATALOG \u7684\u5176\u4ed6\u8bbe\u7f6e" },
  { "Use_the_following_settings", "\u4f7f\u7528\u4e0b\u9762\u7684\u8bbe\u7f6e:" },
  { "Coordinate_System", "\u5750\u6807\u7cfb" },
  { "Geometry_Dimension", "\u51e0\u4f55\u7ef4\u6570" },
  { "Per_Feature_Renditions", "\u56fe\u5143\u6837\u5f0f\u5217" },
  { "Per_Feature_Label_Renditions", "\u6807\u6ce8\u6837\u5f0f\u5217" },
  { "or", "\u6216" },

  // Data access and provider strings
  { "Servlet_URL", "URL" },
  { "Layer_Name", "\u56fe\u5c42\u540d\u79f0" },
  { "Layer_name_required", "\u7f3a\u5c11\u56fe\u5c42\u540d\u3002" },
  { "Cant_Create_DataProviderRef", "\u4e0d\u80fd\u521b\u5efa DataProviderRef" },
  { "An_error_occurred", "\u8bd5\u56fe\u521b\u5efa\u6570\u636e\u63d0\u4f9b\u53c2\u8003\u5bf9\u8c61\u65f6\u53d1\u751f\u4e00\u4e2a\u9519\u8bef:" },
  { "Access_Data_Locally", "\u8bbf\u95ee\u672c\u5730\u6570\u636e" },
  { "Access_Data_Remote", "\u7531\u8fdc\u7a0b MapXtremeServlet \u8bbf\u95ee\u6570\u636e" },
  { "Please_select_one_of_the", "\u8bf7\u9009\u62e9\u4e00\u4e2a" },
  { "named_connection", "\u4f7f\u7528\u547d\u540d\u7684\u8fde\u63a5\u4e32" },
  { "no_resource", "\u65e0\u8fde\u63a5" },
  { "named_resources", "\u547d\u540d\u7684\u8fde\u63a5\u4e32" },
  { "Cant_create_dphelper", "\u4e0d\u80fd\u521b\u5efa\u5e2e\u52a9" },
  { "Unable_to_create_dphelper", "\u4e0d\u80fd\u5b9e\u4f8b\u5316\u6307\u6d3e\u7684 DataProviderHelper:" },
  { "Please_specify_an", "\u8bf7\u6307\u5b9a\u4e00\u4e2a" },

  // Oracle and ODBC strings
  { "oracle_host", "Oracle \u670d\u52a1\u5668\u4e3b\u673a" },
  { "oracle_port", "Oracle \u670d\u52a1\u5668\u7aef\u53e3" },
  { "database_instance", "\u6570\u636e\u5e93\u5b9e\u4f8b (SID)" },
  { "rows_to_prefetch", "\u9884\u5148\u83b7\u53d6\u884c\u6570:" },
  { "data_source", "\u6570\u636e\u6e90\u540d (DSN)" },
  { "oracle_host", "Oracle \u670d\u52a1\u5668\u4e3b\u673a" },
  { "oracle_port", "Oracle \u670d\u52a1\u5668\u7aef\u53e3" },
  { "database_user_name", "\u6570\u636e\u5e93\u7528\u6237\u540d" },
  { "database_password", "\u6570\u636e\u5e93\u53e3\u4ee4" },
  { "host_user_name", "\u4e3b\u673a\u7528\u6237\u767b\u5f55" },
  { "host_password", "\u4e3b\u673a\u53e3\u4ee4" },

  // Pie and bar chart strings
  { "wedge_colors", "\u997c\u6247\u989c\u8272" },
    { "orientation", "\u65b9\u4f4d" },
    { "full_pies", "\u6574\u5757\u997c" },
    { "start_angle", "\u8d77\u59cb\u89d2\u5ea6(\u5ea6):" },
    { "half_pies", "\u534a\u5757\u997c" },
    { "wedges_drawn_clockwise", "\u987a\u65f6\u9488\u753b\u997c\u6247" },
    { "wedges_drawn_counter_clockwise", "\u9006\u65f6\u9488\u753b\u997c\u6247" },
    { "invalid_angle_msg", "\u8d77\u59cb\u89d2\u5ea6\u5fc5\u987b\u57280\u81f3360\u5ea6\u4e4b\u95f4." },
    { "bar_colors", "\u76f4\u65b9\u6761\u989c\u8272" },
    { "global_scale", "\u6240\u6709\u7684\u76f4\u65b9\u6761\u4f7f\u7528\u5168\u5c40\u6bd4\u4f8b" },
    { "indep_scale", "\u6bcf\u4e2a\u76f4\u65b9\u6761\u4f7f\u7528\u5404\u81ea\u72ec\u7acb\u6bd4\u4f8b" },
    { "bar_value", "\u76f4\u65b9\u6761\u6570\u503c:" },
    { "bar_height", "\u76f4\u65b9\u6761\u9ad8\u5ea6:" },

  // 5) shape layer strings
    { "shape_file", "ESRI Shape \u6587\u4ef6"},
    { "shape_files_to_add", "\u589e\u52a0 ESRI Shape \u6587\u4ef6" },
    { "character_set_encoding", "\u5b57\u7b26\u96c6\u7f16\u7801" },
    { "ESRI_Shape_files", "ESRI Shape \u6587\u4ef6" },
    { "Locate_ESRI_Shape_File", "\u5b9a\u4f4d ESRI Shape \u6587\u4ef6" },
  { "featureRend", "\u56fe\u5143\u6837\u5f0f"},
  { "button_select_style", "\u9009\u62e9\u6837\u5f0f..."},

  // 6) MapInfo layer strings
    { "MapInfo_Table", "MapInfo \u8868"},
    { "MapInfo_Tables_To_Add", "\u589e\u52a0 MapInfo \u8868" },
    { "MapInfo_TAB_files", "MapInfo TAB \u6587\u4ef6" },
    { "Locate_MapInfo_TAB_File", "\u5b9a\u4f4d MapInfo TAB \u8868" },

  // 7) JDBC strings
    { "driver_class", "JDBC \u9a71\u52a8\u7a0b\u5e8f\u7c7b"},
    { "connection_url", "JDBC \u8fde\u63a5 URL" },
    { "geo_columns", "\u5730\u7406\u5c42\u5217" },
    { "join_columns", "\u8fde\u63a5\u56fe\u5c42\u5217" },
    { "returnNonBound", "\u8fd4\u56de\u4e0d\u4e0e\u8fde\u63a5\u56fe\u5c42\u6570\u636e\u8fdb\u884c\u7ed1\u5b9a\u7684\u5730\u7406\u8868\u8bb0\u5f55" },

  // 8) Server Layer Strings
    { "named_layer", "\u547d\u540d\u7684\u56fe\u5c42" },
    { "provider_url", "\u63d0\u4f9b\u5546\u7684 URL\uff1a "},
    { "path", "\u8def\u5f84\uff1a "},
    { "name", "\u540d\u79f0\uff1a "},
    { "choose_layer", "\u9009\u62e9\u547d\u540d\u7684\u56fe\u5c42" },
    { "no_layer_title", "\u6ca1\u6709\u547d\u540d\u7684\u56fe\u5c42" },
    { "no_layer_msg", "\u8bf7\u9009\u62e9\u547d\u540d\u7684\u56fe\u5c42\u3002" },

  // 9) SQL Server Layer strings
    { "sqlsrv_driver_class", "SQL Server \u9a71\u52a8\u7a0b\u5e8f\u7c7b" },
    { "sqlsrv_host", "SQL Server \u4e3b\u673a" },
    { "sqlsrv_port", "SQL Server \u7aef\u53e3\u53f7" },
    { "sqlsrv_database_name", "\u6570\u636e\u5e93\u540d\u79f0" },
    { "colon", ":" },

// ECW strings
    { "ECW_File", "ECW \u6587\u4ef6"},
    { "ECW_Files_To_Add", "\u589e\u52a0 ECW \u6587\u4ef6" },
    { "No_File_Selected", "\u65e0\u88ab\u9009\u62e9\u7684\u6587\u4ef6" },
    { "Please_specify_an_existing_ecw", "\u8bf7\u6307\u5b9a\u4e00\u4e2a\u73b0\u5b58\u7684 ECW \u6587\u4ef6\u3002" },
    { "...", "..." },
    { "ECW_files", "ECW \u6587\u4ef6" },
    { "Locate_ECW_File", "\u5b9a\u4f4d ECW \u6587\u4ef6" },
    { "Category", "\u7c7b\u522b:" },
    { "Projection", "\u6295\u5f71:" },
    { "Coordsys", "Coordsys" },
    { "colon", ":" },

// MrSID Strings
    { "MrSID_File", "MrSID \u6587\u4ef6"},
    { "MrSID_Files_To_Add", "\u589e\u52a0 MrSID \u6587\u4ef6" },
    { "No_File_Selected", "\u65e0\u88ab\u9009\u62e9\u7684\u6587\u4ef6" },
    { "Please_specify_an_existing_mrsid", "\u8bf7\u6307\u5b9a\u4e00\u4e2a\u73b0\u5b58\u7684 MrSID \u6587\u4ef6\u3002" },
    { "...", "..." },
    { "MrSID_files", "MrSID \u6587\u4ef6" },
    { "Locate_MrSID_File", "\u5b9a\u4f4d MrSID \u6587\u4ef6" },
    { "Category", "\u7c7b\u522b:" },
    { "Projection", "\u6295\u5f71:" },
    { "Coordsys", "Coordsys" },

  // DB2 Spatial Extender strings
      { "db2se_No" , "\u5426"},
      { "db2se_Please_specify_an", "\u8bf7\u6307\u5b9a\u4e00\u4e2a"}, 
  { "db2se_Please_specify_a", "\u8bf7\u6307\u5b9a\u4e00\u4e2a"},  
      { "db2se_single_quote", "'"}, 
  { "db2se_period", "."}, 
  { "db2se_colon", ":"},
  { "db2se_host", "DB2 Spatial Extender \u670d\u52a1\u5668\u4e3b\u673a"},
  { "db2se_port", "DB2 Spatial Extender \u670d\u52a1\u5668\u7aef\u53e3"}, 
  { "db2se_database_name", "\u6570\u636e\u5e93\u540d\u79f0"},
  { "db2se_user_name", "\u7528\u6237\u540d"}, 
  { "db2se_password", "\u5bc6\u7801"},
  { "db2se_driver_type", "\u9a71\u52a8\u5668\u7c7b\u578b"},
  { "db2se_use_default", "\u4f7f\u7528\u9ed8\u8ba4\u503c"}, 
  { "db2se_thin", "\u7626"},
  { "db2se_thick" , "\u80d6"},
  { "db2se_rows_to_prefetch", "\u9884\u5148\u83b7\u53d6\u884c\u6570:"},
};

  // Implements java.util.ResourceBundle.getContents()
  public Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy. ListResourceBundle calls this once, on
    // the first lookup, to fill its internal map. Changes made to the array after that point
    // therefore do not change what that bundle instance returns.
    return contents;
  }


}
