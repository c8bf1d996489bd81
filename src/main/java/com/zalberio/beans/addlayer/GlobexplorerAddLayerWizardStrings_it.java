/*
 * Supplies the Italian text for the GlobeXplorer add-layer wizard as key/value pairs that
 * java.util.ResourceBundle serves for an Italian locale. The wizard looks strings up by key, and
 * ListResourceBundle calls getContents once per bundle instance. It copies the pairs into its own
 * map and answers getString from that map. Keys are case-sensitive and must match the other
 * language variants exactly, so "Unable_to_save_properties" has to keep its capital U.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

public class GlobexplorerAddLayerWizardStrings_it extends ListResourceBundle {
   // add layer wizard
   static final Object[][] contents = {{"dialog_title", "Aggiunta guidata livello"},
                                {"dialog_title_edit", "Modifica guidata livello"},
                                {"select_datasource_page", "Seleziona origine dati"},
                                {"specify_data_access", "Specifica l'accesso ai dati"},
                                {"need_input_stream_or_properties", "\u00C8 necessario specificare un InputStream o le propriet\u00E0 per il costruttore AddLayerWizard quando si usa AddLayerWizard da un applet."},
                                {"unable_to_locate_installation_files", "Impossibile localizzare i file di installazione di MapXtreme Java.  Potrebbe essere necessario reinstallare MapXtreme Java."},
                                {"unable_to_locate", "Impossibile localizzare:  "},
                                {"using_file", "Uso dei file:  "},
                                {"invalid", "Valore non valido "},
                                {"value_in_properties_file", " nel file delle propriet\u00E0: "},
                                {"no_valid_data_sources_in_properties_file", "Il file delle propriet\u00E0 non contiene origini dati visualizzabili."},
                                {"Unable_to_save_properties", "Impossibile salvare le propriet\u00E0 nel file:  "},
                                {"file_is_readonly", "  Il file \u00E8 di sola lettura."},

  // globeXplorer service info

  {"ImageUrl_Label", "URL immagine:"},
  {"MetadataUrl_Label", "URL metadati:"},
  {"ClientID_Label", "ID client:"},
  {"AppID_Label", "ID applicazione:"},
  {"UserID_Label", "ID utente:"},
  {"IsMetadataUrl_Enabled", "L'URL metadati viene utilizzato per verificare la disponibilit\u00E0 dell'immagine?"},
  {"LayerStack_Label", "Stack di livello:"},
  {"TableName_Label", "Nome tabella:"},
  {"Gex_Only_UserId_Is_Not_Required", "Solo l'ID utente non \u00E8 richiesto."},
  {"Gex_LayerStack_Must_Be_Integer", "Lo stack di livello deve corrispondere a un valore integer."},
  {"Gex_Need_Valid_SRS", "\u00C8 necessario un nome SRS valido."},
  {"SRS_Name_Label", "Nome SRS:"},

  {"URL_Is_Invalid", " URL non valido."},
  {"GlobeXplorer_Urls", "URL GlobeXplorer"},
  {"GlobeXplorer_Service_Info", "Info sul servizio GlobeXplorer"},
  {"TableName_Title", "Nome tabella"}
  };

  /**
   * Every bundle instance receives this same static array rather than a copy.
   */
  public Object[][] getContents() {
     return contents;
  }
}
