/*
 * Supplies Spanish text for the add-layer wizard and its GlobeXplorer screens under the same keys
 * as the base bundle. ResourceBundle.getBundle chooses this class for Spanish locales, including
 * country variants such as es_MX when no more specific class exists. For any key not listed here,
 * lookup falls back to the base bundle.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

public class GlobexplorerAddLayerWizardStrings_es extends ListResourceBundle {

    /**
     * Accented letters and the inverted question mark are Unicode escapes, so the file stays
     * ASCII. As in the other locales, the spaces at the ends of values such as "invalid" and
     * "value_in_properties_file" are part of the text and are returned unchanged. Removing a row
     * here does not cause a lookup failure; the English text from the base bundle is shown for
     * that key instead.
     */
    static final Object[][] contents = {
        { "dialog_title", "Asistente de Agregar de capa" },
        { "dialog_title_edit", "Asistente de Editar capa" },
        { "select_datasource_page", "Seleccionar un origen de datos" },
        { "specify_data_access", "Especificar c\u00f3mo se acceder\u00e1 a los datos" },
        { "need_input_stream_or_properties",
          "Debe proporcionar un flujo de entrada o propiedades al creador de AddLayerWizard al utilizarlo desde un applet." },
        { "unable_to_locate_installation_files",
          "Imposible encontrar los archivos de instalaci\u00f3n de MapXtreme Java.  Puede que deba volver a instalar MapXtreme Java." },
        { "unable_to_locate", "Imposible encontrar:  " },
        { "using_file", "Utilizando el archivo:  " },
        { "invalid", "No v\u00e1lido " },
        { "value_in_properties_file", " valor en el archivo de propiedades: " },
        { "no_valid_data_sources_in_properties_file",
          "No hay ning\u00fan origen de datos en el archivo de propiedades que se pueda mostrar." },
        { "Unable_to_save_properties", "Imposible guardar propiedades en el archivo:  " },
        { "file_is_readonly", "  El archivo es de s\u00f3lo lectura." },
// Strings for Globexplorer controllers start here.
        { "ImageUrl_Label", "URL de la imagen:" },
        { "MetadataUrl_Label", "URL de los metadatos:" },
        { "ClientID_Label", "ID de cliente:" },
        { "AppID_Label", "ID de aplicaci\u00f3n:" },
        { "UserID_Label", "ID de usuario:" },
        { "IsMetadataUrl_Enabled", "\u00bfSe utilizar\u00e1 la URL de los metadatos para comprobar la disponibilidad de im\u00e1genes?" },
        { "LayerStack_Label", "Pila de capas:" },
        { "TableName_Label", "Nombre de tabla:" },
        { "Gex_Only_UserId_Is_Not_Required", "\u00danicamente no se necesita la ID de usuario." },
        { "Gex_LayerStack_Must_Be_Integer", "La pila de capas debe ser un n\u00famero entero." },
        { "Gex_Need_Valid_SRS", "Se necesita un nombre SRS v\u00e1lido." },
        { "SRS_Name_Label", "Nombre SRS:" },
        { "URL_Is_Invalid", " La URL no es v\u00e1lida." },
        { "GlobeXplorer_Urls", "URL de GlobeXplorer" },
        { "GlobeXplorer_Service_Info", "Informaci\u00f3n de servicio de GlobeXplorer" },
        { "TableName_Title", "Nombre de tabla" },
    };

    /**
     * Returns the array. ListResourceBundle builds its lookup map from it on first use rather than
     * on every call.
     */
    public Object[][] getContents() {
        return contents;
    }
}
