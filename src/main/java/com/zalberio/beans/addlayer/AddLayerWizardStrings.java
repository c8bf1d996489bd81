/*
 * Supplies the English text of the add-layer wizard as a list resource bundle: the static contents
 * table pairs each lookup key with its display string, and getContents hands that table to the
 * standard bundle machinery, which answers getString calls by key. As the class without a locale
 * suffix, it is the fallback parent for locale-specific bundles of the same base name, so a key
 * missing from one of those resolves to the text here. Keys are case-sensitive, so
 * "please_select_one" and "Please_select_one_of_the" are separate entries. Keys listed more than
 * once, such as "colon", "No_File_Selected", "Category" and "oracle_host", always repeat the same
 * text, so a lookup returns the same string whichever copy is kept.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * Resource bundle holding the string constants
 * for the {@link AddLayerWizard}.
 *
 * @see AddLayerWizard
 */
public class AddLayerWizardStrings extends ListResourceBundle {
   /**
    * Implements the parent class's abstract <code>getContents</code> method.
    *
    * @return  the key/value pairs of this bundle.
    * @see	   AddLayerWizard
    */
   public java.lang.Object[][] getContents() {
      // Returns the shared static table itself, not a copy, and the bundle builds its key lookup
      // from exactly these rows; each row is a two-element array with a String key first and its
      // text second. Values are used verbatim, including spaces at either end: "Unable to locate:
      // " keeps two trailing spaces and " value in properties file: " starts with one, so text
      // placed next to them stays separated, and trimming them would run words together. Single
      // characters such as ":", "." and "'" are stored as entries too, so punctuation is looked up
      // per locale like any other text.
      return contents;
   }
   /**
    * The key/value pairs returned by <code>getContents</code>
    * for use in an {@link AddLayerWizard}.
    *
    * @see	   AddLayerWizard
    */
    static final Object[][] contents = {

      // dialog
      {"dialog_title",				"Add Layer Wizard"},
      {"dialog_title_edit",			"Edit Layer Wizard"},

      // data source selection
		{"select_datasource_page",	"Select a Data Source"},
		{"specify_data_access",		"Specify How the Data Will Be Accessed"},

		// some IO / IUS / DP error msgs:
		
      {"need_input_stream_or_properties",			
			"You must supply an InputStream or Properties to the AddLayerWizard constructor when using the AddLayerWizard from within an applet."
      },
      {"unable_to_locate_installation_files",			
			"Unable to locate the MapXtreme Java installation files.  You may need to re-install MapXtreme Java."
      },
      {"unable_to_locate",				"Unable to locate:  "},
      {"using_file",					"Using file:  "},
      {"invalid",						"Invalid "},
      {"value_in_properties_file",			" value in properties file: "},
	   {"no_valid_data_sources_in_properties_file",
  			"There are no data sources listed in the properties file that may be shown."
      },
	   {"Unable_to_save_properties",		"Unable to save properties to file:  "},
	   {"file_is_readonly",				"  The file is read-only."},
		
		// String Analysis
		{"layer_to_analyze",				"Layer to analyze:"},
		{"available_columns",				"Available columns:"},
		{"columns_to_analyze",			"Columns to analyze:"},
		{"type_of_analysis",				"Type of analysis:"},
		{"pie_charts",						"Pie Charts"},
		{"side_by_side_bar_charts",	"Side-by-side Bar Charts"},
		{"stacked_bar_charts",			"Stacked Bar Charts"},
		{"unknown_layer",					"<unknown>"},
		{"no_layers_title",				"No Layers"},
		{"no_layers_msg",					"There are no layers to analyze."},
		{"no_columns_title",				"Not Enough Columns"},
		{"no_columns_msg",				"You must specify at least two columns to analyze."},
		{"error_analyzing_title",		"Error During Analysis"},
		{"error_analyzing_msg",			"An error occurred trying to analyze the selected layer and columns."},

      {"use_default_settings",			"Use default property values as the defaults"},
      {"use_previous_settings",			"Use previous settings as the defaults"},

      // for all...
      {"available_data_sources",			"Available Data Sources"},
      {"no_datasource",				"No Data Source"},
      {"please_select_one",			"Please select one of the "},

	   {"No",	"No"},
	   {"Please_specify_a",			"Please specify a"},
	   {"single_quote",				"'"},
	   {"period",						"."},
	   {"colon",						":"},
	  	
		// misc/shared labels
		
		{"db2_host",								"DB2 Server Host"},
		{"db2_port",								"DB2 Server Port"},
		{"database_name",						"Database Name"},
		{"user_name",							"User Name"},
		{"password",							"Password"},
		{"driver_type",						"Driver Type"},	
		{"use_default",						"use default"},	
		{"thin",									"thin"},	
		{"thick",									"thick"},	
		{"thickbequeth",						"thickbequeth"},	
		{"kernel",					"kernel"},	
      {"GeoTIFF_File",		"GeoTIFF File"},
      {"GeoTIFF_Files_To_Add",		"GeoTIFF File(s) to Add"},
		{"No_File_Selected",		"No File Selected"},
		{"Please_specify_an_existing","Please specify an existing"},
		{"Please_specify_an_existing_tab", "Please specify an existing MapInfo Table."},
		{"Please_specify_an_existing_tif", "Please specify an existing GeoTIFF File."},
		{"Please_specify_an_existing_shp", "Please specify an existing ESRI Shape File."},
		{"...","..."},
		{"add_tables",			"Add..."},
		{"remove_tables",		"Remove"},
		{"GeoTIFF_files",		"GeoTIFF files"},
		{"Locate_GeoTIFF_File",				"Locate GeoTIFF File"},
      {"ius_host",			"IUS Server Host"},
      {"ius_port",			"IUS Server Port"},
      {"server_name",		"Server Name"},

      {"cant_init_dp",					"Can't Connect to Data Source"},
	   {"unable_to_init_dp",				"Unable to connect to the data source with the given settings."},
		
		{"Table",		"Table"},
		{"SQL_Query",	"SQL Query"},
		
		{"ID_Column",	"ID Column"},
		{"fields_are_optional",	"Text fields in this color are optional."},

		{"asterisk",					"*"},			
		{"Owner_Name",	"Owner Name"},
		{"Use_Quotes",	"Use Quotes"},
  
      {"use_querybuilder",			"Use QueryBuilder (key)"},
      {"no_querybuilder_keys",			"No keys available"},

		{"Spatial_Column",					"Spatial Column"},
		{"X_Column",							"X Column"},
		{"Y_Column",							"Y Column"},
		
		{"Query_MAPINFO_MAPCATALOG",			"Query the MAPINFO_MAPCATALOG for other settings"},		
		{"Use_the_following_settings",		"Use the following settings:"},
		{"Coordinate_System",					"Coordinate System"},
		{"Geometry_Dimension",					"Geometry Dimension"},
		{"Per_Feature_Renditions",				"Feature Rendition Column"},
		{"Per_Feature_Label_Renditions",		"Label Rendition Column"},
		{"or","or"},
		{"Servlet_URL",	"URL"},
		{"Layer_Name",			"Layer Name"},		
		{"Layer_name_required",	"Layer name is required."},

	   {"Cant_Create_DataProviderRef",					"Can't Create DataProviderRef"},
	   {"An_error_occurred",									"An error occurred trying to create the data provider reference object:"},
	   	
	   {"Access_Data_Locally",									"Access Data Locally"},
	   {"Access_Data_Remote",									"Access Data Via Remote MapXtremeServlet"},
	   {"Please_select_one_of_the",								"Please select one of the"},
		{"named_connection", 	"Use Named Database Connection"},
		{"no_resource", 			"No Connection"},
		{"named_resources", 		"Named Connections"},
		{"Cant_create_dphelper",					"Can't Create Helper"},
		{"Unable_to_create_dphelper",					"Unable to instantiate the assigned DataProviderHelper:"},

	   {"Please_specify_an",										"Please specify an"},

      {"oracle_host",					"Oracle Server Host"},
      {"oracle_port",					"Oracle Server Port"},
      {"database_instance",			"Database Instance (SID)"},
		{"rows_to_prefetch",				"Number of Rows to Pre-fetch:"},

	   {"db2se_No",	"No"},
	   {"db2se_Please_specify_an",			"Please specify an"},
	   {"db2se_Please_specify_a",			"Please specify a"},
	   {"db2se_single_quote",				"'"},
	   {"db2se_period",						"."},
	   {"db2se_colon",						":"},
   
      {"db2se_host",					"DB2 Spatial Extender Server Host"},
      {"db2se_port",					"DB2 Spatial Extender Server Port"},
      {"db2se_database_name",		"Database Name"},
      {"db2se_user_name",			"User Name"},
      {"db2se_password",			"Password"},
      {"db2se_driver_type",		"Driver Type"},
		{"db2se_use_default",		"use default"},
		{"db2se_thin",				"thin"},
		{"db2se_thick",				"thick"},
		{"db2se_rows_to_prefetch",					"Number of Rows to Pre-fetch:"},
		
		{"data_source",				"Data Source Name (DSN)"},
		{"oracle_host",					"Oracle Server Host"},
		{"oracle_port",					"Oracle Server Port"},
		{"database_user_name",		"Database User Name"},
		{"database_password",		"Database Password"},
		{"host_user_name",                   "Host User Login"},
		{"host_password",		"Host Password"},

		
		{"wedge_colors",	"Wedge Colors"},
		{"orientation", 	"Orientation"},
		{"full_pies",		"Full Pies"},
		{"start_angle", 	"Start angle (degrees):"},
		{"half_pies", 		"Half Pies"},
		{"wedges_drawn_clockwise", 		"Wedges drawn clockwise"},
		{"wedges_drawn_counter_clockwise",		"Wedges drawn counter-clockwise"},
		{"invalid_angle_msg",		"Start angle must be between 0 and 360."},
		
		{"bar_colors",  	"Bar Colors"},
		{"global_scale", "Use global scale for all bars"},
		{"indep_scale",	"Use independent scale for each bar"},
		{"bar_value", 		"Bar value:"},
		{"bar_height", 	"Bar height:"},
		{"shape_file", 	"ESRI Shape File"},
		{"shape_files_to_add", 	"ESRI Shape File(s) to Add"},
		{"character_set_encoding",					"Char-Set Encoding"},

		{"ESRI_Shape_files", 	"ESRI Shape files"},
		{"Locate_ESRI_Shape_File",				"Locate ESRI Shape File"},
		{"featureRend", 	"Feature Rendition"},
		{"button_select_style",					"Select Style..."},
		{"MapInfo_Table", 	"MapInfo Table"},
		{"MapInfo_Tables_To_Add", 	"MapInfo Table(s) to Add"},
		{"MapInfo_TAB_files", 	"MapInfo TAB files"},
		{"Locate_MapInfo_TAB_File",				"Locate MapInfo TAB File"},
		{"driver_class", 	"JDBC Driver Class"},
		{"connection_url", 	"JDBC Connection URL"},
		{"geo_columns", 	"Geographic layer Columns"},
		{"join_columns", 	"Join layer Columns"},
		{"returnNonBound",    "Return Geographic Table records that were not bound to Join layer data"},
		{"named_layer", 	"Named Layer"},
		{"provider_url", "Provider URL: "},
		{"path", 			"Path: "},
		{"name", 			"Name: "},
		{"choose_layer",  "Choose Named Layer"},
		{"no_layer_title",		"No Named Layer"},
		{"no_layer_msg",		"Please choose a named layer."},

		{"sqlsrv_driver_class",					"SQL Server Driver Class"},
		{"sqlsrv_host",							"SQL Server Host"},
		{"sqlsrv_port",							"SQL Server Port"},
		{"sqlsrv_database_name",					"Database Name"},

	   {"colon",						":"},

		{"ECW_File",						"ECW File"},
		{"ECW_Files_To_Add",		"ECW File(s) to Add"},
		{"No_File_Selected",		"No File Selected"},
		{"Please_specify_an_existing_ecw", "Please specify an existing ECW File."},
		{"...","..."},
		{"ECW_files",						"ECW files"},
		{"Locate_ECW_File",				"Locate ECW File"},
		{"Category",						"Category:"},
		{"Projection",						"Projection:"},
		{"Coordsys",						"Coordsys"},

	   {"colon",						":"},

		{"MrSID_File",						"MrSID File"},
		{"MrSID_Files_To_Add",		"MrSID File(s) to Add"},
		{"No_File_Selected",		"No File Selected"},
		{"Please_specify_an_existing_mrsid", "Please specify an existing MrSID File."},
		{"...","..."},
		{"MrSID_files",						"MrSID files"},
		{"Locate_MrSID_File",				"Locate MrSID File"},
		{"Category",						"Category:"},
		{"Projection",						"Projection:"},
		{"Coordsys",						"Coordsys"}
   };
}
