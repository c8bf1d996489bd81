/*
 * Supplies the German text of the add-layer wizard under keys that match those of the base bundle
 * AddLayerWizardStrings. Because the class name carries the _de suffix, ResourceBundle.getBundle
 * picks it for a German locale and chains the base bundle as its parent, so getString finds keys
 * here first and falls back to the English text only for a key this table does not list. Key names
 * must match the base bundle exactly, including case; a misspelled key here is never found by the
 * intended lookup, which then silently shows the English text. Apart from repeated keys, entry
 * order has no effect on lookup: the db2se group sits at the end here but earlier in the base
 * bundle.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * German resource bundle holding the string constants
 * for the {@link AddLayerWizard}.
 *
 * @see AddLayerWizard
 */
public class AddLayerWizardStrings_de extends ListResourceBundle {
   /**
    * Implements the parent class's abstract <code>getContents</code> method.
    *
    * @return  the key/value pairs of this bundle.
    * @see	   AddLayerWizard
    */
   public java.lang.Object[][] getContents() {
      // Hands back the shared static table, not a copy, from which the bundle builds its key
      // lookup; each row pairs a String key with its German text. Repeated rows such as "colon",
      // "No_File_Selected", "Category" and "oracle_host" carry identical text, so the lookup gives
      // the same result whichever copy is kept. Spaces at either end are part of each value, as in
      // "Nicht gefunden:  " and " Wert in Eigenschaftsdatei: ", and they keep neighbouring text
      // separated just as the base values do. Umlauts such as ü and ä sit directly in the source,
      // so the file must be compiled with an encoding that reads them correctly, or the displayed
      // text will be garbled.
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
      {"dialog_title",				"Assistent zum Hinzufügen von Layern"},
      {"dialog_title_edit",			"Assistent zum Bearbeiten von Layern"},

      // data source selection
		{"select_datasource_page",	"Datenquelle wählen"},
		{"specify_data_access",		"Art des Zugriffs auf die Daten"},

		// some IO / IUS / DP error msgs:
		
      {"need_input_stream_or_properties",			
			"Sie müssen für den AddLayerWizard-Ersteller einen InputStream oder Eigenschaften bereitstellen, wenn Sie den AddLayerWizard innerhalb eines Applets verwenden."
      },
      {"unable_to_locate_installation_files",			
			"Die MapXtreme Java-Installationsdateien können nicht gefunden werden.  Sie müssen unter Umständen MapXtreme Java neu installieren."
      },
      {"unable_to_locate",				"Nicht gefunden:  "},
      {"using_file",					"Verwenden von Datei:  "},
      {"invalid",						"Ungültig "},
      {"value_in_properties_file",			" Wert in Eigenschaftsdatei: "},
	   {"no_valid_data_sources_in_properties_file",
  			"In der Eigenschaftsdatei sind keine Datenquellen aufgelistet, die angezeigt werden können."
      },
	   {"Unable_to_save_properties",		"Kann Eigenschaften nicht in Datei speichern:  "},
	   {"file_is_readonly",				"  Die Datei ist schreibgeschützt."},
		
		// String Analysis
		{"layer_to_analyze",				"Zu analysierender Layer:"},
		{"available_columns",				"Verfügbare Spalten:"},
		{"columns_to_analyze",			"Zu analysierende Spalten:"},
		{"type_of_analysis",				"Analysetyp:"},
		{"pie_charts",						"Kreisdiagramme"},
		{"side_by_side_bar_charts",	"Balkendiagramme mit Nebeneinanderanordnung:"},
		{"stacked_bar_charts",			"Gestapelte Balkendiagramme"},
		{"unknown_layer",					"<unbekannt>"},
		{"no_layers_title",				"Keine Layer"},
		{"no_layers_msg",					"Es sind keine Layer für die Analyse vorhanden."},
		{"no_columns_title",				"Zu wenig Spalten"},
		{"no_columns_msg",				"Sie müssen mindestens zwei Spalten für die Analyse angeben."},
		{"error_analyzing_title",		"Fehler bei der Analyse"},
		{"error_analyzing_msg",			"Beim Versuch, die ausgewählten Layer und Spalten zu analysieren, ist ein Fehler aufgetreten."},

      {"use_default_settings",			"Standardeigenschaftswerte als Standard verwenden"},
      {"use_previous_settings",			"Vorherige Einstellungen als Standard verwenden"},

      // for all...
      {"available_data_sources",			"Verfügbare Datenquellen"},
      {"no_datasource",				"Keine Datenquelle"},
      {"please_select_one",			"Wählen Sie aus "},

	   {"No",	"Nein"},
	   {"Please_specify_a",			"Geben Sie an"},
	   {"single_quote",				"'"},
	   {"period",						"."},
	   {"colon",						":"},
	  	
		// misc/shared labels
		
		{"db2_host",								"DB2 Server-Host"},
		{"db2_port",								"DB2 Server-Anschluss"},
		{"database_name",						"Datenbankname"},
		{"user_name",							"Benutzername"},
		{"password",							"Kennwort"},
		{"driver_type",						"Treibertyp"},	
		{"use_default",						"Standard verwenden"},	
		{"thin",									"thin"},	
		{"thick",									"thick"},	
		{"thickbequeth",						"thickbequeth"},	
		{"kernel",					"kernel"},	
      {"GeoTIFF_File",		"GeoTIFF-Datei"},
      {"GeoTIFF_Files_To_Add",		"GeoTIFF-Datei(en) zum Hinzufügen"},
		{"No_File_Selected",		"Keine Datei ausgewählt"},
		{"Please_specify_an_existing",	"Geben Sie eine vorhandene an"},
		{"Please_specify_an_existing_tab", "Geben Sie eine vorhandene MapInfo-Relation an."},
		{"Please_specify_an_existing_tif", "Geben Sie eine vorhandene GeoTIFF-Datei an."},
		{"Please_specify_an_existing_shp", "Geben Sie eine vorhandene ESRI Shape-Datei an."},
		{"...","..."},
		{"add_tables",			"Hinzufügen..."},
		{"remove_tables",		"Entfernen"},
		{"GeoTIFF_files",		"GeoTIFF-Dateien"},
		{"Locate_GeoTIFF_File",				"GeoTIFF-Datei suchen"},
      {"ius_host",			"IUS Server-Host"},
      {"ius_port",			"IUS Server-Anschluss"},
      {"server_name",		"Servername"},

      {"cant_init_dp",					"Verbindung mit Datenquelle kann nicht hergestellt werden"},
	   {"unable_to_init_dp",				"Verbindung mit Datenquelle mit den gegebenen Einstellungen kann nicht hergestellt werden."},
		
		{"Table",		"Tabelle"},
		{"SQL_Query",	"SQL-Abfrage"},
		
		{"ID_Column",	"ID-Spalte"},
		{"fields_are_optional",	"Textfelder mit dieser Farbe sind optional."},

		{"asterisk",					"*"},			
		{"Owner_Name",	"Besitzername"},
		{"Use_Quotes",	"Anführungszeichen verwenden"},
  
      {"use_querybuilder",			"QueryBuilder verwenden (Schlüssel)"},
      {"no_querybuilder_keys",			"Keine Schlüssel verfügbar"},

		{"Spatial_Column",					"Spalte mit räumlichen Daten"},
		{"X_Column",							"X-Spalte"},
		{"Y_Column",							"Y-Spalte"},
		
		{"Query_MAPINFO_MAPCATALOG",			"MAPINFO_MAPCATALOG nach anderen Einstellungen abfragen"},		
		{"Use_the_following_settings",		"Verwenden Sie die folgenden Einstellungen:"},
		{"Coordinate_System",					"Koordinatensystem"},
		{"Geometry_Dimension",					"Geometrische Dimension"},
		{"Per_Feature_Renditions",				"Merkmalwiedergabespalte"},
		{"Per_Feature_Label_Renditions",		"Beschriftungswiedergabespalte"},
		{"or",									"oder"},
		{"Servlet_URL",						"URL"},
		{"Layer_Name",							"Layername"},		
		{"Layer_name_required",			   "Layername ist erforderlich"},

	   {"Cant_Create_DataProviderRef",					"DataProviderRef kann nicht erstellt werden."},
	   {"An_error_occurred",									"Beim Versuch, das Daten-Provider-Referenzobjekt zu erstellen, ist ein Fehler aufgetreten."},
	   	
	   {"Access_Data_Locally",									"Lokaler Datenzugriff"},
	   {"Access_Data_Remote",									"Datenzugriff über Remote MapXtremeServlet"},
	   {"Please_select_one_of_the",								"Wählen Sie aus"},
		{"named_connection", 	"Benannte Datenbankverbindung verwenden"},
		{"no_resource", 			"Keine Verbindung"},
		{"named_resources", 		"Benannte Verbindungen"},
		{"Cant_create_dphelper",					"Helper kann nicht erstellt werden."},
		{"Unable_to_create_dphelper",					"Der zugewiesene DataProviderHelper kann nicht instantiiert werden:"},

	   {"Please_specify_an",										"Geben Sie an"},

      {"oracle_host",					"Oracle Server-Host"},
      {"oracle_port",					"Oracle Server-Anschluss"},
      {"database_instance",			"Datenbankinstanz (SID)"},
		{"rows_to_prefetch",				"Anzahl der Zeilen für Vorabruf:"},
		
		{"data_source",				"Datenquellenname (DSN)"},
		{"oracle_host",					"Oracle Server-Host"},
		{"oracle_port",					"Oracle Server-Anschluss"},
		{"database_user_name",		"Datenbankbenutzername"},
		{"database_password",		"Datenbankkennwort"},
		{"host_user_name",	"Host-Benutzeranmeldung"},
		{"host_password",		"Host-Kennwort"},

		
		{"wedge_colors",	"Segmentfarben"},
		{"orientation", 	"Ausrichtung"},
		{"full_pies",		"Volle Segmente"},
		{"start_angle", 	"Anfangswinkel (Grad):"},
		{"half_pies", 		"Halbe Segmente"},
		{"wedges_drawn_clockwise", 		"Segmente im Uhrzeigersinn gezeichnet"},
		{"wedges_drawn_counter_clockwise",		"Segmente gegen den Uhrzeigersinn gezeichnet"},
		{"invalid_angle_msg",		"Anfangswinkel muss zwischen 0 und 360 liegen."},
		
		{"bar_colors",  	"Balkenfarben"},
		{"global_scale", "Globale Skala für alle Balken verwenden"},
		{"indep_scale",	"Unabhängige Skala für jeden Balken verwenden"},
		{"bar_value", 		"Balkenwert:"},
		{"bar_height", 	"Balkenhöhe:"},
		{"shape_file", 	"ESRI Shape-Datei"},
		{"shape_files_to_add", 	"ESRI Shape-Datei(en) zum Hinzufügen"},
		{"character_set_encoding",					"Zeichensatzcodierung"},

		{"ESRI_Shape_files", 	"ESRI Shape-Dateien"},
		{"Locate_ESRI_Shape_File",				"ESRI Shape-Datei suchen"},
		{"featureRend", 	"Merkmalwiedergabe"},
		{"button_select_style",					"Stil auswählen..."},
		{"MapInfo_Table", 	"MapInfo-Relation"},
		{"MapInfo_Tables_To_Add", 	"MapInfo-Relationen zum Hinzufügen"},
		{"MapInfo_TAB_files", 	"MapInfo TAB-Dateien"},
		{"Locate_MapInfo_TAB_File",				"MapInfo TAB-Datei suchen"},
		{"driver_class", 	"JDBC-Treiberklasse"},
		{"connection_url", 	"JDBC-Verbindungs-URL"},
		{"geo_columns", 	"Spalten mit geografischen Layern"},
		{"join_columns", 	"Layerzusammenführungsspalten"},
		{"returnNonBound",    "Geografische Tabelleneinträge zurückgeben, die nicht mit Layerzusammenführungsdaten verknüpft waren"},
		{"named_layer", 	"Benannter Layer"},
		{"provider_url", "Provider-URL: "},
		{"path", 			"Pfad: "},
		{"name", 			"Name: "},
		{"choose_layer",  "Benannten Layer wählen"},
		{"no_layer_title",		"Kein benannter Layer"},
		{"no_layer_msg",		"Wählen Sie einen benannten Layer."},

		{"sqlsrv_driver_class",					"SQL Server-Treiberklasse"},
		{"sqlsrv_host",							"SQL Server-Host"},
		{"sqlsrv_port",							"SQL Server-Anschluss"},
		{"sqlsrv_database_name",					"Datenbankname"},

	   {"colon",						":"},

		{"ECW_File",						"ECW-Datei"},
		{"ECW_Files_To_Add",		"Hinzuzufügende ECW-Datei(en)"},
		{"No_File_Selected",		"Keine Datei ausgewählt"},
		{"Please_specify_an_existing_ecw", "Geben Sie eine vorhandene ECW-Datei an."},
		{"...","..."},
		{"ECW_files",						"ECW-Datei"},
		{"Locate_ECW_File",				"ECW-Datei suchen"},
		{"Category",						"Kategorie:"},
		{"Projection",						"Projektion:"},
		{"Coordsys",						"Koordinatensystem"},

	   {"colon",						":"},

		{"MrSID_File",						"MrSID-Datei"},
		{"MrSID_Files_To_Add",		"Hinzuzufügende MrSID-Datei(en)"},
		{"No_File_Selected",		"Keine Datei ausgewählt"},
		{"Please_specify_an_existing_mrsid", "Geben Sie eine vorhandene MrSID-Datei an."},
		{"...","..."},
		{"MrSID_files",						"MrSID-Dateien"},
		{"Locate_MrSID_File",				"MrSID-Datei suchen"},
		{"Category",						"Kategorie:"},
		{"Projection",						"Projektion:"},
		{"Coordsys",						"Koordinatensystem"},

	   {"db2se_No",	"Nein"},
	   {"db2se_Please_specify_an",			"Nennen Sie:"},
	   {"db2se_Please_specify_a",			"Nennen Sie:"},
	   {"db2se_single_quote",				"'"},
	   {"db2se_period",						"."},
	   {"db2se_colon",						":"},
   
      {"db2se_host",					"Server-Host für DB2 Spatial Extender "},
      {"db2se_port",					"Server-Port für DB2 Spatial Extender "},
      {"db2se_database_name",		"Datenbankname"},
      {"db2se_user_name",			"Benutzername"},
      {"db2se_password",			"Kennwort"},
      {"db2se_driver_type",		"Treibertyp"},
		{"db2se_use_default",		"Standard verwenden"},
		{"db2se_thin",				"dünn"},
		{"db2se_thick",				"dick"},
		{"db2se_rows_to_prefetch",					"Anzahl der Zeilen für Pre-Fetch:"}
   };
}
