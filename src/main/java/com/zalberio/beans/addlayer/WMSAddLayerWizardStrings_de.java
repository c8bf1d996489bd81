/*
 * Gives the German text for the WMS add-layer wizard, returned by ResourceBundle for a German
 * locale. Its keys match those of the base WMSAddLayerWizardStrings bundle, which is the parent
 * consulted for any key absent here. ListResourceBundle builds its lookup map from getContents on
 * first use, so the array is read once per bundle instance.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * Values use literal umlauts and ß, so the source must be compiled with the encoding it was saved
 * in, or those letters come out as other characters. Keys stay in English and must match the base
 * bundle exactly, including case and dots as in "Servers...". A key spelled differently here is
 * never found, and the lookup returns the parent's English value instead.
 */
public class WMSAddLayerWizardStrings_de extends ListResourceBundle {
	// add layer wizard
	static final Object[][] contents = { 
        { "dialog_title"	        , "Assistent zum Hinzufügen von Layern"},  
        { "dialog_title_edit"	    , "Assistent zum Bearbeiten von Layern"},  
        { "select_datasource_page"	    , "Datenquelle wählen"},
        { "specify_data_access"  , "Art des Zugriffs auf die Daten"},
        { "need_input_stream_or_properties"  , "Sie müssen für den AddLayerWizard-Ersteller einen InputStream oder Eigenschaften bereitstellen, wenn Sie den AddLayerWizard innerhalb eines Applets verwenden."},
        { "unable_to_locate_installation_files"  , "Die MapXtreme Java-Installationsdateien können nicht gefunden werden.  Sie müssen unter Umständen MapXtreme Java neu installieren."},
        { "unable_to_locate"  , "Nicht gefunden:  "},
        { "using_file"  , "Verwende Datei:  "},
        { "invalid"  , "Ungültig "},
        { "value_in_properties_file"  , " Wert in Eigenschaftsdatei: "},
        { "no_valid_data_sources_in_properties_file"  , "In der Eigenschaftsdatei sind keine Datenquellen aufgeführt, die angezeigt werden können."},
        { "Unable_to_save_properties"  , "Eigenschaften können nicht in Datei gespeichert werden:  "},
        { "file_is_readonly"  , "  Die Datei ist schreibgeschützt."},
        
  		// WMS

  		{ "Abstract_Description"  , "Abstrakte Beschreibung"},
  		{ "Add"  , "Hinzufügen"},
  		{ "can_not_be_retrieved"  , "kann nicht vom WMS-Server abgerufen werden."},
  		{ "Can_not_find_MIWMSServers_XML"  , "MIWMSServers.xml kann nicht ermittelt werden."},
  		{ "Can_not_load_MIWMSServers_XML"  , "MIWMSServers.xml kann nicht geladen werden."},
  		{ "Can_not_write_MIWMSServers_XML"  , "Informationen können nicht in MIWMSServers.xml geschrieben werden."},
  		{ "Cancel"  , "Abbrechen"},
  		{ "Close"  , "Schließen"},
  		{ "comma"  , ","},
  		{ "CoordSys_Is_Not_Matched"  , "WMS-Layer kann nicht mit der angegebenen Projektion hinzugefügt werden."},
  		{ "DEFAULT_STYLE_NAME"  , "<Standard>"},
  		{ "Description_Column_Name"  , "Beschreibung"},
  		{ "Description_Label"  , "Beschreibung:"},
  		{ "Details..."  , "Details..."},
  		{ "Edit"  , "Bearbeiten"},
  		{ "Get_Description"  , "Beschreibung aufrufen"},
  		{ "Image_Format_Label"  , "Bildformat:"},
  		{ "Layer_Column_Name"  , "Layer"},
  		{ "no_wms_layer_msg"  , "Wählen Sie einen WMS-Rasterlayer aus."},
  		{ "no_wms_layer_title"  , "Kein ausgewählter Layer"},
  		{ "OK"  , "OK"},
  		{ "Projection_Label"  , "Projektion:"},
  		{ "Remove"  , "Entfernen"},
  		{ "Select_Valid_Projection"  , "Wählen Sie eine gültige Projektion aus."},
  		{ "Servers..."  , "Server..."},
  		{ "Server_Url_Column_Name"  , "Server-URL"},
  		{ "Server_URL_Label"  , "Server-URL:"},
  		{ "Set_Default"  , "Als Standard festlegen"},
  		{ "Some_layers"  , "Mehrere Layer: "},
  		{ "Specify_WMS_Raster_Layer"  , "WMS-Rasterlayer angeben"},
  		{ "Style_Column_Name"  , "Stil"},
  		{ "Test_URL..."  , "URL testen..."},
  		{ "Unable_Connect_To_Server"  , "Funktionen können nicht vom WMS-Server abgerufen werden "},
  		{ "Unsupported_Projection"  , "Nicht unterstützte Projektion"},
  		{ "Version_Label"  , "Version:"},
  		{ "WMS_Layers"  , "WMS-Layer"},
  		{ "WMS_Server_Label"  , "WMS-Server:"},
  		{ "WMS_Servers_List"  , "WMS-Serverliste"},
  		{ "WMS_Server_Info"  , "WMS-Serverinfo"},
  		{ "WMS_Server_Information"  , "WMS-Serverinformationen"},
  		{ "Use_projection_description"  , "Projektionsbeschreibung verwenden"},
  		{ "Currently_selected_layers_will_be_lost"  , "Derzeit ausgewählte Layer gehen verloren"}
	};

	/**
	 * Returns the shared static array. A null key or value in it would make ListResourceBundle
	 * throw NullPointerException when building its map, and with a duplicate key the later row's
	 * value wins.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
