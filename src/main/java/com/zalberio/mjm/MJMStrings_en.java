/*
 * Supplies the English user-interface text for the application as a locale-specific resource
 * bundle. The key/value table is a static two-column array. It is handed to the
 * java.util.ListResourceBundle machinery through getContents, which reads it on the first lookup
 * and builds a map from it. Callers reach it through ResourceBundle.getBundle, which picks this
 * class for English locales by its _en suffix, and then look up entries with getString or
 * getObject by key. Most values are strings, but the mnemonic entries hold Integer key codes, so
 * they must be fetched as objects rather than as strings.
 */
package com.zalberio.mjm;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * The class is public and relies on its implicit public no-argument constructor, which
 * ResourceBundle.getBundle needs in order to create it by name. The base name MJMStrings plus the
 * _en suffix ties it to English locales. A key missing here falls back to a parent bundle with the
 * plain base name, if one exists, before getString throws MissingResourceException.
 */
public class MJMStrings_en extends ListResourceBundle
{
    /**
     * Each row is a pair, with the key at index 0 and the value at index 1. Neither may be null,
     * since ListResourceBundle throws NullPointerException when it loads the table. Keys are
     * dotted paths grouped by screen (general, client, panels, wizard steps, dialogs, tags), with
     * a flat group at the end. Values come back exactly as written, including leading or trailing
     * spaces, such as the trailing ": " on the connected message or the leading space in " Tag
     * Editor", so text joined to them is spaced by the value itself. Mnemonic rows store KeyEvent
     * key codes: VK_M is 77, the code of 'M', and getString on such a key throws
     * ClassCastException.
     */
    static final Object[][] contents =
    {
      // general
      {"general.colon",              ":"},
      {"general.button.cancel",      "Cancel"},
      {"general.button.ok",          "OK"},
      {"general.button.save",        "Save"},
	
      // client
      {"client.title",                           "MapXtreme Java Manager Client"},
      {"client.title.about",                     "About MapXtreme Java Manager"},
      {"client.prompt.servlet_url",              "Please enter the URL of the MapXtreme Java Manager servlet, or leave field blank to run client in stand-alone mode."},
      {"client.msg.connected",                   "Successfully connected to the MapXtreme Java Manager servlet: "},
      {"client.msg.started_locally",             "Started MapXtreme Java Manager Client in stand-alone mode."},
      {"client.msg.cant_connect",                "Failed to connect to the MapXtreme Java Manager servlet:"},
      {"client.msg.no_panels",                   "There are no panels to add to the client UI."},
      {"client.msg.exiting",                     "Exiting..."},
      {"client.msg.requires_server_mode",        "This feature is only available when the MapXtreme Java Manager Client is connected to a server."},
      {"client.msg.not_available_if_remote",     "This feature is not available when the MapXtreme Java Manager Client is connected to a remote server."},
      {"client.save_dialog.title",               "Unsaved Changes"},

      // map definitions panel
      {"panel.mapdefs.title",                                "Map Definitions"},
      {"panel.mapdefs.title.mnemonic",                       new Integer(KeyEvent.VK_M)},
      {"panel.mapdefs.chooser.maps_files",                   "Map Definition & Geoset Files"},
      {"panel.mapdefs.chooser.mdf_files",                    "Map Definition Files"},
      {"panel.mapdefs.chooser.gst_files",                    "Geoset Files"},
      {"panel.mapdefs.chooser.named_res_tab",           	 "Named"},
      {"panel.mapdefs.new.description",                      "New"},
      {"panel.mapdefs.load_title",                           "Open Map Definition or Geoset"},
      {"panel.mapdefs.load.description",                     "Open..."},
      {"panel.mapdefs.save_title",			                 "Save Map Definition or Geoset"},	
      {"panel.mapdefs.save.description",            	     "Save..."},
      {"panel.mapdefs.save.error.namedres",            	     "Error saving named layer:"},
      {"panel.mapdefs.saveas.description",		             "Save As..."},
      {"panel.mapdefs.save_named_layer.description",         "Save Named Layer..."},
      {"panel.mapdefs.print.description",		             "Print..."},
      {"panel.mapdefs.map_options.description",		         "Map Options..."},
      {"panel.mapdefs.statusbar.label.zoom",		         "Zoom:"},
      {"panel.mapdefs.statusbar.label.center",		         "Center:"},
      
      // preferences
      {"panel.mapdefs.preferences.title",                                    "Preferences"},
      {"panel.mapdefs.preferences.description",                              "Preferences..."},
      {"panel.mapdefs.preferences.directory.title",                          "Select Default Map Directory"},
      {"panel.mapdefs.preferences.label.default_maps_directory",             "Default Map Directory:"},
      {"panel.mapdefs.preferences.label.mime_type",                          "MIME Type for Remote Rendering:"},
      {"panel.mapdefs.preferences.label.render_locally",                     "Render Maps Locally"},
      {"panel.mapdefs.preferences.label.render_remotely",                    "Render Maps Remotely"},

      // connections manager panel
      {"panel.connmgr.title",		        "Connections Manager"},
      {"panel.connmgr.title.mnemonic",		new Integer(KeyEvent.VK_C)},
      
      // map chooser -- recent tab
      {"mapchooser.tab.recent.title",                                 "Recent"},
      {"mapchooser.tab.recent.label.recent_maps",                     "Recent Maps:"},
      {"mapchooser.tab.recent.label.name",                            "Name"},
      {"mapchooser.tab.recent.label.container",                       "Container"},
      {"mapchooser.tab.recent.label.type",                            "Type"},
      {"mapchooser.tab.recent.type.file",                             "File"},
      {"mapchooser.tab.recent.title.no_map_selected",                 "No Map Selected"},
      {"mapchooser.tab.recent.msg.no_map_selected",                   "Please select a recent map."},
      {"mapchooser.tab.recent.title.no_maps",                         "No Maps"},
      {"mapchooser.tab.recent.msg.no_maps",                           "There are no recent maps."},
      {"mapchooser.tab.recent.button.remove",                         "Remove"},

      // map options dialog
      {"dialog.map_options.title",				             "Map Options"},
      {"dialog.map_options.label.units",		             "Distance Units:"},
      {"dialog.map_options.label.coordsys",		             "Display CoordSys:"},

      // save named layer dialog
      {"dialog.save_named_layer.title",                      "Save Named Layer"},
      {"dialog.save_named_layer.label.choose_layer",         "Choose a Layer to Save:"},
      {"dialog.save_named_layer.button.next",                "Next >"},

      // add layer wizard
      {"wizard.addlayer.other_settings",		             "Specify Other Layer Settings"},
      {"wizard.addlayer.title",			                     "Add Remote Layer Wizard"},
      
      // app builder panel
      {"panel.appbuilder.title",                     "Web Applications"},
      {"panel.appbuilder.title.mnemonic",            new Integer(KeyEvent.VK_W)},
      {"panel.appbuilder.button.newapp",             "Create New Web Application..."},
      {"panel.appbuilder.button.delete",             "Delete"},
      {"panel.appbuilder.button.launch",         	 "Launch"},
      
      {"panel.appbuilder.label.confirm_deletion",    "Are you sure you want to delete this web application?"},
      {"panel.appbuilder.label.deleted_war",					"WAR file has been deleted."},
      {"panel.appbuilder.label.deleted_context",				"Application context has been deleted."},
      {"panel.appbuilder.label.deleted_war_and_context",         "WAR file and application context have been deleted."},

      // app builder wizard
      {"wizard.appbuilder.title",				"Web Application Wizard"},
      {"wizard.appbuilder.label.deployment_directory",		    	"Deployment Directory:"},
      {"wizard.appbuilder.label.existing_web_applications",        "Existing Web Applications"},
      
      {"wizard.appbuilder.step1.title",								"General Application Information"},
      {"wizard.appbuilder.error.title",					            "Error"},
      {"wizard.appbuilder.error.could_not_create_war",					"Error on server: Could not create WAR file."},
      {"wizard.appbuilder.step1.label.setting_required",			"Setting Required"},
      {"wizard.appbuilder.step1.label.no_title",					"Please specify a Title for the application."},
      {"wizard.appbuilder.step1.label.fields_optional",             "Text fields in this color are optional."},
      {"wizard.appbuilder.step1.label.title",						"Title:"},
      {"wizard.appbuilder.step1.label.description",                 "Description:"},
      
      {"wizard.appbuilder.step2.label.no_widgets",					"No Widgets"},
      {"wizard.appbuilder.step2.label.need_widget",                 "You must add at least one widget to your application."},
      {"wizard.appbuilder.step2.title",                	    		"Application Layout"},
      {"wizard.appbuilder.step2.panel.templates",                  "Application Templates"},
      {"wizard.appbuilder.step2.label.template",                   "Template:"},
      {"wizard.appbuilder.step2.template.custom", "Custom"},
      {"wizard.appbuilder.step2.button.save_template",             "Save Template As..."},
      {"wizard.appbuilder.step2.label.widgets",                    "Widgets:"},
      {"wizard.appbuilder.step2.button.add",                       "Add Widget"},
      {"wizard.appbuilder.step2.button.edit",                      "Edit Widget..."},
      {"wizard.appbuilder.step2.button.remove",                      "Remove Widget"},
      {"wizard.appbuilder.step2.button.split",                      "Split Cell..."},
      {"wizard.appbuilder.step2.button.undo_split",                      "Undo Split"},
      {"wizard.appbuilder.step2.panel.layout",    "Layout"},
      {"wizard.appbuilder.step2.panel.jsp",       "JSP"},
      
      {"wizard.appbuilder.step2.template_name.default",            "My Template"},
      {"wizard.appbuilder.step2.template_name.title",			    "Specify Template Name"},
      {"wizard.appbuilder.step2.template_name.msg",				"Template Name: "},
      {"wizard.appbuilder.step2.template_exists.title",		    "Template Exists"},
      {"wizard.appbuilder.step2.template_exists.msg_1",			"A template with that name already exists."},
      {"wizard.appbuilder.step2.template_exists.msg_2",			"Would you like to over-write it?"},
      {"wizard.appbuilder.step2.reserved_name.title",              "Reserved Name"},
      {"wizard.appbuilder.step2.reserved_name.msg_1",                   "The specified template name is a reserved name."},
      {"wizard.appbuilder.step2.reserved_name.msg_2",                   "Please choose a different name for the template."},
      
      {"wizard.appbuilder.step3.title",                  				"Application Deployment"},
      {"wizard.appbuilder.step3.label.name_of_war",               		"Web Archive File to Create:"},
      {"wizard.appbuilder.step3.label.name_of_jsp",               		"Main JavaServer Page to Create:"},
      {"wizard.appbuilder.step3.label.name_of_map",               		"Default Map:"},
      {"wizard.appbuilder.step3.label.deployment_location",				"Deployment Location:"},
      {"wizard.appbuilder.step3.label.url_of_final_app",				"URL of Finished Application:"},
      {"wizard.appbuilder.step3.session_timeout",                      "Session Timeout (minutes):"},
      {"wizard.appbuilder.step3.label.mapxtreme_alias",                           "MapXtreme Alias for Servlet Forwarding:"},
      {"wizard.appbuilder.step3.checkbox.use_forwarding",                         "Use Servlet Forwarding to Render Maps In-process"},
      {"wizard.appbuilder.step3.button.deploy_standard",			    "Deploy to Same Server as MapXtreme Java Manager"},
      {"wizard.appbuilder.step3.button.deploy_custom",			        "Choose Custom Deployment Location:"},
      {"wizard.appbuilder.step3.title.choose_directory",                  "Choose Custom Directory"},
      {"wizard.appbuilder.step3.title.choose_map",                  "Choose Map"},
      {"wizard.appbuilder.step3.label.url_is_undefined",				"URL is undefined when deploying to custom location."},
      {"wizard.appbuilder.step3.msg.no_war",				            "Please specify a Web Archive (WAR) filename."},
      {"wizard.appbuilder.step3.msg.no_jsp",				            "Please specify a file name for the main JSP."},
      {"wizard.appbuilder.step3.msg.no_map",				            "Please choose a map definition or a geoset file."},
      {"wizard.appbuilder.step3.msg.bad_timeout",                       "Please specify a timeout value greater than zero."},
      {"wizard.appbuilder.step3.msg.bad_alias",                         "Invalid servlet alias; please specify a valid alias or un-check Use Servlet Forwarding."},
      {"wizard.appbuilder.step3.msg.war_has_been_created",				"Web Archive file has been created on the server:"},
      {"wizard.appbuilder.step3.msg.restart_server",						"File deployment may require additional steps, such as restarting the server."},
      {"wizard.appbuilder.step3.msg.once_application_is_deployed",			"Once application is deployed, it will be available at an URL such as:"},
      {"wizard.appbuilder.step3.title.war_exists",					    "WAR File Exists"},
      {"wizard.appbuilder.step3.msg.war_already_exists",					"There is already a .WAR file with the name you chose. "},
      {"wizard.appbuilder.step3.title.directory_exists",				"Directory Exists"},
      {"wizard.appbuilder.step3.msg.directory_exists",
          "A directory exists with the same name that you specified for your WAR file. Deploying a WAR file with that name might overwrite the contents of the existing directory."},
      {"wizard.appbuilder.step3.msg.want_to_proceed",
          "Do you want to proceed and create the WAR file with the specified name?"},
      {"wizard.appbuilder.step3.title.reserved_name",                      "Reserved Name"},
      {"wizard.appbuilder.step3.msg.reserved_name",                         "The WAR name that you specified is reserved; please choose another name."},
      {"wizard.appbuilder.step3.title.application_deployed",				"Application Deployed"},
      {"wizard.appbuilder.step3.msg.selected_jdbc_map",              "JDBC Map Definition selected"},
      {"wizard.appbuilder.step3.msg.selected_named_map",                    "Named Map Definition selected"},
      
      // named resources panel
      {"panel.namedres.title",                    "Named Resources"},
      {"panel.namedres.title.mnemonic",           new Integer(KeyEvent.VK_N)},
      {"panel.namedres.button.edit_resource",     "Edit Resource..."},
      
      // edit resource dialog
      {"dialog.edit_resource.title",              "Edit Resource"},
      {"dialog.edit_resource.tab.general",        "General"},
      {"dialog.edit_resource.tab.xml",            "XML"},
      {"dialog.edit_resource.tab.metadata",       "Metadata"},

      // container splitter dialog
      {"dialog.container_splitter.title",               "Split Cell"},
      {"dialog.container_splitter.button.horizontal",   "Horizontal"},
      {"dialog.container_splitter.button.vertical",     "Vertical"},
      
      // tags
      {"tags.no_editor.title",				"No Editor"},
      {"tags.no_editor.msg",				"Failed to load the custom editor for this widget."},
      {"tags.editor.title",					" Tag Editor"},
      {"tags.editor.attributes_caption",	"Tag Attributes"},
      {"tags.editor.toolbar.title",			"Toolbar Tag Editor"},
      {"tags.editor.toolbar.available_tools.caption",                "Available Tools:"},
      {"tags.editor.toolbar.include_tools.caption",                  "Tools to Include:"},
      {"tags.editor.toolbar.radio.horizontal",                       "Lay out tools horizontally"},
      {"tags.editor.toolbar.radio.vertical",                         "Lay out tools vertically"},
      {"tags.editor.toolbar.label.spacing",                          "Tool Spacing: "},
      {"tags.editor.toolbar.label.pixels",                      	 "(pixels)"},
      {"tags.editor.layercontrol.title",			                 "Layer Control Tag Editor"},
      {"tags.editor.layercontrollayerlist.title",      	             "Layer Control Layer List Tag Editor"},
      {"tags.editor.legendlist.title",							     "LegendList Tag Editor"},
      {"tags.nestedpanel.editbutton.title",				             "Edit Attributes..."},
      {"tags.editor.numerictext.title",                              "Numeric Tag Editor"},
      {"tags.editor.numerictext.caption",                            "Numeric Display Options"},
      {"tags.editor.numerictext.label.round_to_nearest",             "Round Number to Nearest:"},
      {"tags.editor.numerictext.label.no_rounding",                  "No Rounding"},

      // others
      {"map_definition_contains_unsaved_changes",  	"The current map definition contains unsaved changes."},      
      {"save_it_now",										"Do you want to save it now?"},
      {"OK",												"OK"},
      {"Version",											"Version:  "},
      {"Copyright_MapInfo",									"Copyright 2008 Acme Corp.. All rights reserved."},
      {"About",												"About..."},
      {"Map_Options",										"Map Options"},
      {"Distance_Units",									"Distance Units:"},
      {"Display_Coordsys",									"Display CoordSys:"},
      {"Center",											"Center: "},
      {"left_parand",										"("},
      {"right_parand",										")"} 
    };

    /**
     * Returns the shared static array itself rather than a copy. ListResourceBundle calls this
     * lazily, on the first key lookup or key enumeration of a bundle instance, and copies the
     * pairs into its own map. Changes to contents after that point are therefore not seen by that
     * instance. If a key appeared twice, the later row would replace the earlier one in that map,
     * since the pairs are put in array order.
     */
    public Object[][] 
    getContents( )
    { return contents; }
}
