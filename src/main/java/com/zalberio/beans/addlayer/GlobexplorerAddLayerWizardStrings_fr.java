/*
 * Supplies French text for the add-layer wizard and its GlobeXplorer screens under the same keys
 * as the base bundle. ResourceBundle.getBundle selects this class for French locales. Any key
 * absent here resolves to the base bundle's English text. ListResourceBundle builds its map from
 * getContents on the first lookup.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

public class GlobexplorerAddLayerWizardStrings_fr extends ListResourceBundle {

    static final Object[][] contents = {
        { "dialog_title", "Assistant d'ajout de couche" },
        { "dialog_title_edit", "Assistant d'\u00e9dition de couche" },
        { "select_datasource_page", "S\u00e9lectionnez une source de donn\u00e9es" },
        { "specify_data_access", "Sp\u00e9cifiez le mode d'acc\u00e8s aux donn\u00e9es" },
        { "need_input_stream_or_properties",
          "Vous devez fournir un flux d'entr\u00e9e ou des propri\u00e9t\u00e9s au constructeur AddLayerWizard lorsque vous utilisez AddLayerWizard depuis un applet." },
        { "unable_to_locate_installation_files",
          "Impossible de localiser les fichiers d'installation de MapXtreme\u00a0Java.  Vous devrez peut-\u00eatre r\u00e9installer MapXtreme\u00a0Java." },
        { "unable_to_locate", "Impossible de localiser\u00a0:  " },
        { "using_file", "Utilisation du fichier\u00a0:  " },
        { "invalid", "Valeur incorrecte " },
        { "value_in_properties_file", " dans le fichier de propri\u00e9t\u00e9s\u00a0: " },
        { "no_valid_data_sources_in_properties_file",
          "Aucune des sources de donn\u00e9es r\u00e9pertori\u00e9es dans le fichier de propri\u00e9t\u00e9s ne peut \u00eatre affich\u00e9e." },
        { "Unable_to_save_properties", "Impossible d'enregistrer les propri\u00e9t\u00e9s dans le fichier\u00a0:  " },
        { "file_is_readonly", "  Le fichier est en lecture seule." },
// Strings for Globexplorer controllers start here.
        { "ImageUrl_Label", "URL\u00a0de l'image\u00a0:" },
        { "MetadataUrl_Label", "URL\u00a0des m\u00e9tadonn\u00e9es\u00a0:" },
        { "ClientID_Label", "ID\u00a0du client\u00a0:" },
        { "AppID_Label", "ID\u00a0de l'application\u00a0:" },
        { "UserID_Label", "ID\u00a0utilisateur\u00a0:" },
        { "IsMetadataUrl_Enabled", "L'URL des m\u00e9tadonn\u00e9es va-t-elle \u00eatre utilis\u00e9e pour v\u00e9rifier la disponibilit\u00e9 des images\u00a0?" },
        { "LayerStack_Label", "Pile de couches\u00a0:" },
        { "TableName_Label", "Nom de la table\u00a0:" },
        { "Gex_Only_UserId_Is_Not_Required", "Seul l'ID utilisateur n'est pas requis." },
        { "Gex_LayerStack_Must_Be_Integer", "La pile de couche doit \u00eatre un entier." },
        { "Gex_Need_Valid_SRS", "Un nom\u00a0SRS valide est n\u00e9cessaire." },
        { "SRS_Name_Label", "Nom SRS\u00a0:" },
        { "URL_Is_Invalid", " L'URL n'est pas valide." },
        { "GlobeXplorer_Urls", "URL\u00a0de GlobeXplorer" },
        { "GlobeXplorer_Service_Info", "Informations sur le service GlobeXplorer" },
        { "TableName_Title", "Nom de la table\u00a0" },
    };

    /**
     * Returns the shared array without copying it. A null key or value would make the first lookup
     * throw a NullPointerException while the map is built.
     */
    public Object[][] getContents() {
        return contents;
    }
}
