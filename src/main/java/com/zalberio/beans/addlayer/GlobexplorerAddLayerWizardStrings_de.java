/*
 * Supplies the German text for the add-layer wizard and its GlobeXplorer screens, keyed exactly as
 * in the base bundle. ResourceBundle.getBundle picks this class for German-language locales. Keys
 * it lacks are looked up in the parent chain, which ends at GlobexplorerAddLayerWizardStrings.
 * ListResourceBundle builds its lookup map once, from getContents.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

public class GlobexplorerAddLayerWizardStrings_de extends ListResourceBundle {

    /**
     * Non-ASCII letters are written as Unicode escapes, which the compiler turns into the real
     * characters, so the source compiles the same under any file encoding. A key spelled
     * differently from the base bundle does not override the base text, and the English value from
     * the base would be shown for that key instead.
     */
    static final Object[][] contents = {
        { "dialog_title", "Assistent zum Hinzuf\u00fcgen von Layern" },
        { "dialog_title_edit", "Assistent zum Bearbeiten von Layern" },
        { "select_datasource_page", "Datenquelle w\u00e4hlen" },
        { "specify_data_access", "Art des Zugriffs auf die Daten" },
        { "need_input_stream_or_properties",
          "Sie m\u00fcssen f\u00fcr den AddLayerWizard-Ersteller einen InputStream oder Eigenschaften bereitstellen, wenn Sie den AddLayerWizard innerhalb eines Applets verwenden." },
        { "unable_to_locate_installation_files",
          "Die MapXtreme Java-Installationsdateien k\u00f6nnen nicht gefunden werden.  Sie m\u00fcssen unter Umst\u00e4nden MapXtreme Java neu installieren." },
        { "unable_to_locate", "Nicht gefunden:  " },
        { "using_file", "Verwende Datei:  " },
        { "invalid", "Ung\u00fcltig " },
        { "value_in_properties_file", " Wert in Eigenschaftsdatei: " },
        { "no_valid_data_sources_in_properties_file",
          "In der Eigenschaftsdatei sind keine Datenquellen aufgef\u00fchrt, die angezeigt werden k\u00f6nnen." },
        { "Unable_to_save_properties", "Eigenschaften k\u00f6nnen nicht in der Datei gespeichert werden:  " },
        { "file_is_readonly", "  Die Datei ist schreibgesch\u00fctzt." },
// Strings for Globexplorer controllers start here.
        { "ImageUrl_Label", "Bild-URL:" },
        { "MetadataUrl_Label", "Metadaten-URL:" },
        { "ClientID_Label", "Client-ID:" },
        { "AppID_Label", "Anwendungs-ID:" },
        { "UserID_Label", "Benutzer-ID:" },
        { "IsMetadataUrl_Enabled", "Wird die Metadaten-URL zum Pr\u00fcfen der Bildverf\u00fcgbarkeit verwendet?" },
        { "LayerStack_Label", "Layerstapel:" },
        { "TableName_Label", "Relationsname:" },
        { "Gex_Only_UserId_Is_Not_Required", "Nur die Benutzer-ID ist nicht erforderlich." },
        { "Gex_LayerStack_Must_Be_Integer", "Layerstapel muss vom Typ Integer sein." },
        { "Gex_Need_Valid_SRS", "G\u00fcltiger SRS-Name erforderlich." },
        { "SRS_Name_Label", "SRS-Name:" },
        { "URL_Is_Invalid", " URL ist ung\u00fcltig." },
        { "GlobeXplorer_Urls", "GlobeXplorer-URLs" },
        { "GlobeXplorer_Service_Info", "GlobeXplorer-Serverinfo" },
        { "TableName_Title", "Relationsname" },
    };

    /**
     * Returns the table above as is. If a key appeared twice, the later row's text would win in
     * the lookup map, because rows are put into a hash map in order.
     */
    public Object[][] getContents() {
        return contents;
    }
}
