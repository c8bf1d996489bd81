/*
 * Gives the Italian text for the WMS add-layer wizard through a ListResourceBundle, so
 * ResourceBundle.getBundle can return it for it locales and the wizard can fetch each label or
 * message by key. The static table pairs every key with an Italian string, and getContents exposes
 * the table for the base class to index on first use. Keys have to stay identical to those in the
 * sibling language bundles for lookups to find them.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * A key the table lacks is looked up in the parent bundle next. If none supplies it, getString
 * throws MissingResourceException instead of returning a default.
 */
public class WMSAddLayerWizardStrings_it extends ListResourceBundle {

  /**
   * Each entry is laid out as {key, value}, and lookups use the String key verbatim, case
   * included. Values such as "Impossibile localizzare:  ", "Valore non valido " and " nel file
   * delle proprietà: " begin or end with spaces that belong to the text, so trimming them runs
   * words together when the value is joined to others. Adjacent literals joined with + form one
   * compile-time constant, so splitting a long value across lines adds nothing to it. A null in
   * either position makes the first lookup throw NullPointerException.
   */
  static final Object[][] contents = {{"dialog_title", "Aggiunta guidata livello"},
                                      {"dialog_title_edit", "Modifica guidata livello"},
                                      {"select_datasource_page", "Seleziona origine dati"},
                                      {"specify_data_access", "Specifica l'accesso ai dati"},
                                      {"need_input_stream_or_properties",
                                       "È necessario specificare un InputStream o le proprietà per il costruttore AddLayerWizard quando " +
                                       "si usa AddLayerWizard da un applet."},
                                      {"unable_to_locate_installation_files",
                                       "Impossibile localizzare i file di installazione di MapXtreme Java.  Potrebbe essere " +
                                       "necessario reinstallare MapXtreme Java."},
                                      {"unable_to_locate", "Impossibile localizzare:  "}, {"using_file", "Uso dei file:  "},
                                      {"invalid", "Valore non valido "}, {"value_in_properties_file", " nel file " +
                                                                                                      "delle proprietà: "},
                                      {"no_valid_data_sources_in_properties_file",
                                       "Il file delle proprietà non contiene origini dati visualizzabili."},
                                      {"Unable_to_save_properties", "Impossibile salvare le proprietà nel file:  "},
                                      {"file_is_readonly", "  Il file è di sola lettura."},
                                      {"Abstract_Description", "Descrizione astratta"},
                                      {"Add", "Aggiungi"},
                                      {"can_not_be_retrieved", "impossibile eseguire il recupero dal server WMS."},
                                      {"Can_not_find_MIWMSServers_XML", "Impossibile trovare il file MIWMSServers.xml."},
                                      {"Can_not_load_MIWMSServers_XML", "Impossibile caricare il file MIWMSServers.xml."},
                                      {"Can_not_write_MIWMSServers_XML", "Impossibile scrivere informazioni nel file " +
                                                                         "MIWMSServers.xml."},
                                      {"Cancel", "Annulla"},
                                      {"Close", "Chiudi"},
                                      {"comma", ","},
                                      {"CoordSys_Is_Not_Matched", "Impossibile aggiungere il livello WMS con la proiezione " +
                                                                  "specificata."},
                                      {"DEFAULT_STYLE_NAME", "<predefinito>"},
                                      {"Description_Column_Name", "Descrizione"},
                                      {"Description_Label", "Descrizione:"},
                                      {"Details...", "Dettagli..."},
                                      {"Edit", "Modifica"},
                                      {"Get_Description", "Ottieni descrizione"},
                                      {"Image_Format_Label", "Formato immagine:"},
                                      {"Layer_Column_Name", "Livello"},
                                      {"no_wms_layer_msg", "Scegliere un livello WMS raster."},
                                      {"no_wms_layer_title", "Nessun livello selezionato"},
                                      {"OK", "OK"},
                                      {"Projection_Label", "Proiezione:"},
                                      {"Remove", "Rimuovi"},
                                      {"Select_Valid_Projection", "Selezionare una proiezione valida."},
                                      {"Servers...", "Server..."},
                                      {"Server_Url_Column_Name", "URL server"},
                                      {"Server_URL_Label", "URL server"},
                                      {"Set_Default", "Imposta predefinito"},
                                      {"Some_layers", "Alcuni livelli: "},
                                      {"Specify_WMS_Raster_Layer", "Specificare il livello raster WMS"},
                                      {"Style_Column_Name", "Stile"},
                                      {"Test_URL...", "Prova URL..."},
                                      {"Unable_Connect_To_Server", "Impossibile recuperare le capacità dal server WMS "},
                                      {"Unsupported_Projection", "Proiezione non supportata"},
                                      {"Version_Label", "Versione:"},
                                      {"WMS_Layers", "Livelli WMS"},
                                      {"WMS_Server_Label", "Server WMS:"},
                                      {"WMS_Servers_List", "Elenco server WMS"},
                                      {"WMS_Server_Info", "Info server WMS"},
                                      {"WMS_Server_Information", "Informazioni server WMS"},
                                      {"Use_projection_description", "Usa descrizione proiezione"},
                                      {"Currently_selected_layers_will_be_lost", "I livelli selezionati andranno persi"}
                                     };

  /**
   * ListResourceBundle calls this on the first key request and keeps a map built from the returned
   * pairs for the lookups that follow.
   */
  public Object[][] getContents()
  {
    // Every call returns the same static array, not a fresh copy.
    return contents;
  }

}
