/*
 * Supplies the Italian text for the add-layer wizard's labels, page titles, prompts, chart options
 * and error messages as one fixed table of key and value pairs. ListResourceBundle calls
 * getContents for that table and builds a key lookup from it. Callers therefore reach these
 * strings through ResourceBundle.getBundle with an Italian locale; the _it suffix on the class
 * name is what lets that lookup choose this class. Keys cover file, database and remote
 * data-source pages plus analysis and style settings. Some groups repeat under a db2se_ prefix, so
 * the two can be worded apart without touching each other.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * AddLayerWizardStrings_it is the Italian language resource bundle for the AddLayerWizard.
 */
public class AddLayerWizardStrings_it extends ListResourceBundle
{
	/**
	 * Each row is a two-element array of a String key, then its text; neither may be null, because
	 * ListResourceBundle rejects null keys or values when it loads the table. Several keys repeat
	 * with identical text: colon, No_File_Selected and ... three times each, and oracle_host,
	 * oracle_port, Category, Projection and Coordsys twice each. The loader puts rows into a map
	 * in order, so the last row for a key wins, and editing only an earlier copy changes nothing.
	 * Values such as unable_to_locate, using_file, please_select_one and value_in_properties_file
	 * keep leading or trailing spaces, so trimming them alters any message built by joining them.
	 */
	static final Object[][] contents =
	{
		{"dialog_title", "Aggiunta guidata livello"},
		{"dialog_title_edit", "Modifica guidata livello"},
		{"select_datasource_page", "Seleziona origine dati"},
		{"specify_data_access", "Specifica l'accesso ai dati"},
		{"need_input_stream_or_properties", "È necessario specificare un InputStream o le proprietà per il costruttore AddLayerWizard quando si usa AddLayerWizard da un applet."},
		{"unable_to_locate_installation_files", "Impossibile localizzare i file di installazione di MapXtreme Java.  Potrebbe essere necessario reinstallare MapXtreme Java."},
		{"unable_to_locate", "Impossibile localizzare:  "},
		{"using_file", "Uso dei file:  "},
		{"invalid", "Valore non valido "},
		{"value_in_properties_file", " nel file delle proprietà: "},
		{"no_valid_data_sources_in_properties_file", "Il file delle proprietà non contiene origini dati visualizzabili."},
		{"Unable_to_save_properties", "Impossibile salvare le proprietà nel file:  "},
		{"file_is_readonly", "  Il file è di sola lettura."},
		{"layer_to_analyze", "Livello da analizzare:"},
		{"available_columns", "Colonne disponibili:"},
		{"columns_to_analyze", "Colonne da analizzare:"},
		{"type_of_analysis", "Tipo di analisi:"},
		{"pie_charts", "Grafici a torta"},
		{"side_by_side_bar_charts", "Grafici a barre orizzontali"},
		{"stacked_bar_charts", "Grafici a barre verticali"},
		{"unknown_layer", "<sconosciuto>"},
		{"no_layers_title", "Nessun livello"},
		{"no_layers_msg", "Non sono disponibili livelli da analizzare."},
		{"no_columns_title", "Colonne insufficienti"},
		{"no_columns_msg", "È necessario specificare almeno due colonne da analizzare."},
		{"error_analyzing_title", "Errore durante l'analisi"},
		{"error_analyzing_msg", "Si è verificato un errore durante il tentativo di analizzare il livello e le colonne selezionati."},
		{"use_default_settings", "Utilizzare i valori di proprietà come predefiniti"},
		{"use_previous_settings", "Utilizzare le impostazioni precedenti come predefinite"},
		{"available_data_sources", "Origini dati disponibili"},
		{"no_datasource", "Nessuna origine dati"},
		{"please_select_one", "Selezionare uno di "},
		{"No", "No"},
		{"Please_specify_a", "Specificare un"},
		{"single_quote", "'"},
		{"period", "."},
		{"colon", ":"},

		{"db2_host", "Host server DB2"},
		{"db2_port", "Porta server DB2"},
		{"database_name", "Nome database"},
		{"user_name", "Nome utente"},
		{"password", "Password"},
		{"driver_type", "Tipo driver"},
		{"use_default", "usa predefinito"},
		{"thin", "sottile"},
		{"thick", "spesso"},
		{"thickbequeth", "thickbequeth"},
		{"kernel", "kernel"},

		{"GeoTIFF_File", "File GeoTIFF"},
		{"GeoTIFF_Files_To_Add", "File GeoTIFF da aggiungere"},
		{"No_File_Selected", "Nessun file selezionato"},
		{"Please_specify_an_existing", "Specificare un elemento esistente"},
		{"Please_specify_an_existing_tab", "Specificare una tavola MapInfo esistente."},
		{"Please_specify_an_existing_tif", "Specificare un file GeoTIFF esistente."},
		{"Please_specify_an_existing_shp", "Specificare un file ESRI Shape esistente."},
		{"...", "..."},
		{"add_tables", "Aggiungi..."},
		{"remove_tables", "Rimuovi"},
		{"GeoTIFF_files", "File GeoTIFF"},
		{"Locate_GeoTIFF_File", "Localizzare il file GeoTIFF"},

		{"ius_host", "Host server IUS"},
		{"ius_port", "Porta server IUS"},
		{"server_name", "Nome server"},
		{"cant_init_dp", "Impossibile collegarsi all'origine dati"},
		{"unable_to_init_dp", "Impossibile collegarsi all'origine dati con le impostazioni specificate."},
		{"Table", "Tavola"},
		{"SQL_Query", "Query SQL"},
		{"ID_Column", "Colonna ID"},

		{"fields_are_optional", "I campi di testo di questo colore sono opzionali."},
		{"asterisk", "*"},
		{"Owner_Name", "Nome proprietario"},
		{"Use_Quotes", "Usa virgolette"},
		{"use_querybuilder", "Usa QueryBuilder (tasto)"},
		{"no_querybuilder_keys", "Nessun tasto disponibile"},
		{"Spatial_Column", "Colonna Spatial"},
		{"X_Column", "Colonna X"},
		{"Y_Column", "Colonna Y"},
		{"Query_MAPINFO_MAPCATALOG", "Interroga MAPINFO_MAPCATALOG per altre impostazioni"},
		{"Use_the_following_settings", "Usa le seguenti impostazioni:"},
		{"Coordinate_System", "Sistema di coordinate"},
		{"Geometry_Dimension", "Dimensione geometria"},
		{"Per_Feature_Renditions", "Colonna resa grafica funzione"},
		{"Per_Feature_Label_Renditions", "Colonna resa grafica etichetta"},

		{"or", "oppure"},
		{"Servlet_URL", "URL"},

		{"Layer_Name", "Nome livello"},
		{"Layer_name_required", "È necessario specificare il nome del livello."},
		{"Cant_Create_DataProviderRef", "Impossibile creare DataProviderRef"},
		{"An_error_occurred", "Si è verificato un errore durante la creazione dell'oggetto di riferimento del provider dei dati:"},
		{"Access_Data_Locally", "Accedi ai dati a livello locale"},
		{"Access_Data_Remote", "Accedi ai dati tramite il server remoto"},
		{"Please_select_one_of_the", "Selezionare uno di"},
		{"named_connection", "Usa connessione nominata al database"},
		{"no_resource", "Nessuna connessione"},
		{"named_resources", "Connessioni nominate"},
		{"Cant_create_dphelper", "Impossibile creare il programma di supporto"},
		{"Unable_to_create_dphelper", "Impossibile creare un'istanza per il DataProviderHelper:"},
		{"Please_specify_an", "Specificare un"},

		{"oracle_host", "Host server Oracle"},
		{"oracle_port", "Porta server Oracle"},
		{"database_instance", "Istanza di database (SID)"},
		{"rows_to_prefetch", "Numero di righe da precaricare:"},

		{"data_source", "Nome origine dati (DSN)"},
		{"oracle_host", "Host server Oracle"},
		{"oracle_port", "Porta server Oracle"},
		{"database_user_name", "Nome utente database"},
		{"database_password", "Password database"},
		{"host_user_name", "Login utente host"},
		{"host_password", "Password host"},

		{"wedge_colors", "Colori spicchi"},
		{"orientation", "Orientamento"},
		{"full_pies", "Torte intere"},
		{"start_angle", "Angolo di inizio (gradi):"},
		{"half_pies", "Torte parziali"},
		{"wedges_drawn_clockwise", "Spicci orientati in senso orario"},
		{"wedges_drawn_counter_clockwise", "Spicci orientati in senso antiorario"},
		{"invalid_angle_msg", "L'angolo di inizio deve essere compreso tra 0 e 360."},

		{"bar_colors", "Colori barra"},
		{"global_scale", "Usa scala globale per tutte le barre"},
		{"indep_scale", "Usa scala indipendente per ciascuna barra"},
		{"bar_value", "Valore barra:"},
		{"bar_height", "Altezza barra:"},
		{"shape_file", "File ESRI Shape"},
		{"shape_files_to_add", "File ESRI Shape da aggiungere"},
		{"character_set_encoding", "Codifica set caratteri"},
		{"ESRI_Shape_files", "File ESRI Shape"},
		{"Locate_ESRI_Shape_File", "Localizza file ESRI Shape"},
		{"featureRend", "Funzione resa grafica"},
		{"button_select_style", "Seleziona stile..."},

		{"MapInfo_Table", "Tavola MapInfo"},
		{"MapInfo_Tables_To_Add", "Tavola MapInfo da aggiungere"},
		{"MapInfo_TAB_files", "File TAB di MapInfo"},
		{"Locate_MapInfo_TAB_File", "Localizza file TAB di MapInfo"},

		{"driver_class", "Classe driver JDBC"},
		{"connection_url", "URL connessione JDBC"},
		{"geo_columns", "Colonne livello geografico"},
		{"join_columns", "Colonne livello di unione"},
		{"returnNonBound", "Restituisci record della tavola geografica non collegata ai dati del livello di collegamento"},

		{"named_layer", "Livello nominato"},
		{"provider_url", "URL provider: "},
		{"path", "Percorso: "},
		{"name", "Nome: "},
		{"choose_layer", "Scegli livello nominato"},
		{"no_layer_title", "Nessun livello nominato"},
		{"no_layer_msg", "Scegliere un livello nominato."},

		// SqlSrv JDBC driver
		{"sqlsrv_driver_class", "Classe driver SQL Server"},
		{"sqlsrv_host", "Host server SQL"},
		{"sqlsrv_port", "Porta server SQL"},
		{"sqlsrv_database_name", "Nome database"},
		{"colon", ":"},

		{"ECW_File", "File ECW"},
		{"ECW_Files_To_Add", "File ECW da aggiungere"},
		{"No_File_Selected", "Nessun file selezionato"},
		{"Please_specify_an_existing_ecw", "Specificare un file ECW esistente."},
		{"...", "..."},
		{"ECW_files", "File ECW"},
		{"Locate_ECW_File", "Individua file ECW"},
		{"Category", "Categoria:"},
		{"Projection", "Proiezione:"},
		{"Coordsys", "Sistema coordinate"},
		{"colon", ":"},

		{"MrSID_File", "File MrSID"},
		{"MrSID_Files_To_Add", "File MrSID da aggiungere"},
		{"No_File_Selected", "Nessun file selezionato"},
		{"Please_specify_an_existing_mrsid", "Specificare un file MrSID esistente."},
		{"...", "..."},
		{"MrSID_files", "File MrSID"},
		{"Locate_MrSID_File", "Individua file MrSID"},
		{"Category", "Categoria:"},
		{"Projection", "Proiezione:"},
		{"Coordsys", "Sistema coordinate"},

		{"db2se_No", "No"},
		{"db2se_Please_specify_an", "Specificare un"},
		{"db2se_Please_specify_a", "Specificare un"},
		{"db2se_single_quote", "'"},
		{"db2se_period", "."},
		{"db2se_colon", ":"},

		{"db2se_host", "Host server DB2 Spatial Extender"},
		{"db2se_port", "Porta server DB2 Spatial Extender"},
		{"db2se_database_name", "Nome database"},
		{"db2se_user_name", "Nome utente"},
		{"db2se_password", "Password"},
		{"db2se_driver_type", "Tipo driver"},
		{"db2se_use_default", "usa predefinito"},
		{"db2se_thin", "sottile"},
		{"db2se_thick", "spesso"},

		{"db2se_rows_to_prefetch", "Numero di righe da precaricare:"}
	};

	/**
	 * Required override that ListResourceBundle calls on the first lookup to get the pairs for
	 * this locale. The array it returns is the whole content of the bundle, so a key left out here
	 * is not found in this class. A lookup for such a key then goes to any parent bundle, or ends
	 * in MissingResourceException if none has it. Adding a string means adding a row to contents,
	 * not changing this method.
	 */
	public Object[][] getContents()
	{
		// Returns the shared static array itself, not a new one. Every instance of this bundle
		// therefore reads from one table, and writing into the returned rows would change that
		// table for all of them.
		return contents;
	}
}
