/*
 * Supplies English text for the add-layer wizard and its GlobeXplorer screens, with the same keys
 * and values as the base bundle. ResourceBundle.getBundle picks this class ahead of the base class
 * for English locales. It also picks it when English is the default locale and the requested
 * locale has no bundle. Text changed only in the base class would therefore not reach English
 * users, so the two tables must be edited together.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * The English language resource strings for AddLayerWizard.
 *
 */
public class GlobexplorerAddLayerWizardStrings_en extends ListResourceBundle {

    /**
     * Rows are a key followed by its text. The rows below the GlobeXplorer marker are field labels
     * and validation messages. Colons and surrounding spaces are returned exactly as written; for
     * example, "URL_Is_Invalid" begins with a space.
     */
    static final Object[][] contents = {
        { "dialog_title", "Add Layer Wizard" },
        { "dialog_title_edit", "Edit Layer Wizard" },
        { "select_datasource_page", "Select a Data Source" },
        { "specify_data_access", "Specify How the Data Will Be Accessed" },
        { "need_input_stream_or_properties",
          "You must supply an InputStream or Properties to the AddLayerWizard constructor when using the AddLayerWizard from within an applet." },
        { "unable_to_locate_installation_files",
          "Unable to locate the MapXtreme Java installation files.  You may need to re-install MapXtreme Java." },
        { "unable_to_locate", "Unable to locate:  " },
        { "using_file", "Using file:  " },
        { "invalid", "Invalid " },
        { "value_in_properties_file", " value in properties file: " },
        { "no_valid_data_sources_in_properties_file",
          "There are no data sources listed in the properties file that may be shown." },
        { "Unable_to_save_properties", "Unable to save properties to file:  " },
        { "file_is_readonly", "  The file is read-only." },
// Strings for Globexplorer controllers start here.
        { "ImageUrl_Label", "Image URL:" },
        { "MetadataUrl_Label", "Metadata URL:" },
        { "ClientID_Label", "Client ID:" },
        { "AppID_Label", "Application ID:" },
        { "UserID_Label", "User ID:" },
        { "IsMetadataUrl_Enabled", "Will the metadata url be used to check image availibility?" },
        { "LayerStack_Label", "Layer Stack:" },
        { "TableName_Label", "Table Name:" },
        { "Gex_Only_UserId_Is_Not_Required", "Only user id is not required." },
        { "Gex_LayerStack_Must_Be_Integer", "Layer stack must be an integer." },
        { "Gex_Need_Valid_SRS", "Need a valid srs name." },
        { "SRS_Name_Label", "SRS Name:" },
        { "URL_Is_Invalid", " url is invalid." },
        { "GlobeXplorer_Urls", "GlobeXplorer Urls" },
        { "GlobeXplorer_Service_Info", "GlobeXplorer Service Info" },
        { "TableName_Title", "Table Name" },
    };

    /**
     * Returns the shared array. ListResourceBundle reads it once, on first lookup, and rejects a
     * null key or value with a NullPointerException.
     */
    public Object[][] getContents() {
        return contents;
    }
}
