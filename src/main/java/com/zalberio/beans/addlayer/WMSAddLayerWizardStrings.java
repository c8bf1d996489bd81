/*
 * Supplies the English text for the WMS add-layer wizard and its server-list dialogs as key/value
 * pairs. As the bundle with no locale suffix, ResourceBundle uses it when no better locale match
 * exists. It is also the parent that locale bundles such as WMSAddLayerWizardStrings_de fall back
 * to for keys they lack. ListResourceBundle calls getContents once per instance and answers
 * lookups from a map it builds from the array.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * Keys are case-sensitive and some contain dots, such as "Details..." and "Test_URL...", so a
 * caller must use the exact spelling, dots included. A lookup whose key no bundle in the chain
 * defines throws MissingResourceException.
 */
public class WMSAddLayerWizardStrings extends ListResourceBundle {
   // English Constants
   // add layer wizard
   static final Object[][] contents = {{"dialog_title", "Add Layer Wizard"},
                                {"dialog_title_edit", "Edit Layer Wizard"},
                                {"select_datasource_page", "Select a Data Source"},
                                {"specify_data_access", "Specify How the Data Will Be Accessed"},
                                {"need_input_stream_or_properties", "You must supply an InputStream or Properties to the AddLayerWizard constructor when using the AddLayerWizard from within an applet."},
                                {"unable_to_locate_installation_files", "Unable to locate the MapXtreme Java installation files.  You may need to re-install MapXtreme Java."},
                                {"unable_to_locate", "Unable to locate:  "},
                                {"using_file", "Using file:  "},
                                {"invalid", "Invalid "},
                                {"value_in_properties_file", " value in properties file: "},
                                {"no_valid_data_sources_in_properties_file", "There are no data sources listed in the properties file that may be shown."},
                                {"Unable_to_save_properties", "Unable to save properties to file:  "},
                                {"file_is_readonly", "  The file is read-only."},

  // WMS

  {"Abstract_Description", "Abstract Description"},
  {"Add", "Add"},
  {"can_not_be_retrieved", "can not be retrieved from the WMS Server."},
  {"Can_not_find_MIWMSServers_XML", "Can not find out MIWMSServers.xml."},
  {"Can_not_load_MIWMSServers_XML", "Can not load MIWMSServers.xml."},
  {"Can_not_write_MIWMSServers_XML", "Can not write infos into MIWMSservers.xml."},
  {"Cancel", "Cancel"},
  {"Close", "Close"},
  {"comma", ","},
  {"CoordSys_Is_Not_Matched", "Can not add the wms layer with the specified projection."},
  {"DEFAULT_STYLE_NAME", "<default>"},
  {"Description_Column_Name", "Description"},
  {"Description_Label", "Description:"},
  {"Details...", "Details..."},
  {"Edit", "Edit"},
  {"Get_Description", "Get Description"},
  {"Image_Format_Label", "Image Format:"},
  {"Layer_Column_Name", "Layer"},
  {"no_wms_layer_msg", "Please choose a wms raster layer."},
  {"no_wms_layer_title", "No Selected Layer"},
  {"OK", "OK"},
  {"Projection_Label", "Projection:"},
  {"Remove", "Remove"},
  {"Select_Valid_Projection", "Please select a valid projection."},
  {"Servers...", "Servers..."},
  {"Server_Url_Column_Name", "Server Url"},
  {"Server_URL_Label", "Server URL:"},
  {"Set_Default", "Set Default"},
  {"Some_layers", "Some layers: "},
  {"Specify_WMS_Raster_Layer", "Specify WMS Raster Layer"},
  {"Style_Column_Name", "Style"},
  {"Test_URL...", "Test URL..."},
  {"Unable_Connect_To_Server", "Unable to retrieve capabilities from the WMS Server "},
  {"Unsupported_Projection", "Unsupported Projection"},
  {"Version_Label", "Version:"},
  {"WMS_Layers", "WMS Layers"},
  {"WMS_Server_Label", "WMS Server:"},
  {"WMS_Servers_List", "WMS Servers List"},
  {"WMS_Server_Info", "WMS Server Info"},
  {"WMS_Server_Information", "WMS Server Information"},
  {"Use_projection_description", "Use projection description"},
  {"Currently_selected_layers_will_be_lost", "Currently selected layers will be lost"}
  };

  /**
   * Values with edge spaces, like "Unable to retrieve capabilities from the WMS Server " and "Some
   * layers: ", return those spaces unchanged, so text appended after them stays separated. For
   * example, "Unable to locate:  " followed by a path yields the message with two spaces before
   * the path.
   */
  public Object[][] getContents() {
     return contents;
  }
}
