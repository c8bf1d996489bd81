package com.zalberio.mjm;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * String table for the MapXtreme Java Manager application (Italian version).
 */
public class MJMStrings_it extends ListResourceBundle
{

  /**
   * The contents of the string table.<p>
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy. ListResourceBundle calls this
    // method once, on the first key lookup, copies the rows into its own map and answers every
    // later lookup from that map, so editing the array afterwards has no effect on what getObject
    // returns. Each row must be exactly a non-null key followed by a non-null value, or that first
    // load throws an exception. If two rows use the same key, the later row silently replaces the
    // earlier one.
    return contents;
  }

  /**
   * The contents of the table.
   */
  static final Object[][] contents = {

    // ----------------------------------------------------------------
    // general
    // ----------------------------------------------------------------

    { "general.colon",                                          ":" },
    { "general.button.cancel",                                  "Annulla" },
    { "general.button.ok",                                      "OK" },
    { "general.button.save",                                    "Salva" },

    // ----------------------------------------------------------------
    // client
    // ----------------------------------------------------------------

    { "client.title",                                           "Client MapXtreme Java Manager" },
    { "client.title.about",                                     "Informazioni su MapXtreme Java Manager" },
    { "client.prompt.servlet_url",                              "Inserire l'URL del servlet MapXtreme Java Manager oppure lasciare il campo vuoto per eseguire il client in modalit\u00E0 standalone." },
    { "client.msg.connected",                                   "Collegamento al servlet MapXtreme Java Manager riuscito: " },
    { "client.msg.started_locally",                             "Il client MapXtreme Java Manager \u00E8 stato avviato in modalit\u00E0 standalone." },
    { "client.msg.cant_connect",                                "Impossibile collegarsi al servlet MapXtreme Java Manager:" },
    { "client.msg.no_panels",                                   "Non vi sono pannelli da aggiungere alla UI del client." },
    { "client.msg.exiting",                                     "Chiusura dell'applicazione in corso..." },

    { "client.msg.requires_server_mode",                        "Questa funzione \u00E8 disponibile solo quando il client MapXtreme Java Manager \u00E8 collegato a un server." },
    { "client.msg.not_available_if_remote",                     "Questa funzione \u00E8 disponibile solo quando il client MapXtreme Java Manager \u00E8 collegato a un server." },

    { "client.save_dialog.title",                               "Modifiche non salvate" },

    // ----------------------------------------------------------------
    // Map definitions panel
    // ----------------------------------------------------------------

    { "panel.mapdefs.title",                                    "Definizioni mappe" },
    { "panel.mapdefs.title.mnemonic",                           new Integer( KeyEvent.VK_M ) },

    // for file chooser that does map definition and geoset files
    { "panel.mapdefs.chooser.maps_files",                       "File definizione mappe e geoset" },
    { "panel.mapdefs.chooser.mdf_files",                        "File di definizione mappe" },
    { "panel.mapdefs.chooser.gst_files",                        "File geoset" },
    { "panel.mapdefs.chooser.named_res_tab",                    "Nominato" },

    // action: new map definition file
    { "panel.mapdefs.new.description",                          "Nuovo" },

    // action: load a map definition or geoset file
    { "panel.mapdefs.load_title",                               "Apri definizione mappe o geoset" },
    { "panel.mapdefs.load.description",                         "Apri..." },

    // action: save the open map or geoset
    { "panel.mapdefs.save_title",                               "Salva definizione mappe o geoset" },
    { "panel.mapdefs.save.description",                         "Salva..." },
    { "panel.mapdefs.save.error.namedres",                      "Errore durante il salvataggio del livello nominato:" },

    // action: save the open map or geoset with a new name
    { "panel.mapdefs.saveas.description",                       "Salva con nome..." },

    // action: opens the named resource save dialog for the current map or geoset
    { "panel.mapdefs.save_named_layer.description",             "Salva livello nominato..." },

    // action: print the current map or geoset
    { "panel.mapdefs.print.description",                        "Stampa..." },

    // action: opens the map options dialog for the current map or geoset
    { "panel.mapdefs.map_options.description",                  "Opzioni mappa..." },

    // map status labels
    { "panel.mapdefs.statusbar.label.zoom",                     "Zoom:" },
    { "panel.mapdefs.statusbar.label.center",                   "Centra:" },

    // action: opens the preferences dialog
    { "panel.mapdefs.preferences.title",                        "Preferenze" },
    { "panel.mapdefs.preferences.description",                  "Preferenze..." },

    // preferences dialog
    { "panel.mapdefs.preferences.directory.title",              "Seleziona directory mappa predefinita" },
    { "panel.mapdefs.preferences.label.default_maps_directory", "Directory mappa predefinita:" },
    { "panel.mapdefs.preferences.label.mime_type",              "Tipo MIME per il rendering remoto:" },
    { "panel.mapdefs.preferences.label.render_locally",         "Rendering locale mappe" },
    { "panel.mapdefs.preferences.label.render_remotely",        "Rendering remoto mappe" },

    // ----------------------------------------------------------------
    // Connection manager panel
    // ----------------------------------------------------------------

    { "panel.connmgr.title",                                    "Gestione connessioni" },
    { "panel.connmgr.title.mnemonic",                           new Integer( KeyEvent.VK_C ) },

    // tab "Recent Maps" in map chooser
    { "mapchooser.tab.recent.title",                            "Recenti" },
    { "mapchooser.tab.recent.label.recent_maps",                "Mappe recenti:" },
    { "mapchooser.tab.recent.label.name",                       "Nome" },
    { "mapchooser.tab.recent.label.container",                  "Container" },
    { "mapchooser.tab.recent.label.type",                       "Tipo" },
    { "mapchooser.tab.recent.type.file",                        "File" },
    { "mapchooser.tab.recent.title.no_map_selected",            "Nessuna mappa selezionata" },
    { "mapchooser.tab.recent.msg.no_map_selected",              "Selezionare una mappa recente." },
    { "mapchooser.tab.recent.title.no_maps",                    "Nessuna mappa" },
    { "mapchooser.tab.recent.msg.no_maps",                      "Non vi sono mappe recenti." },
    { "mapchooser.tab.recent.button.remove",                    "Rimuovi" },

    // Map Options dialog
    { "dialog.map_options.title",                               "Opzioni mappa" },
    { "dialog.map_options.label.units",                         "Unit\u00E0 di distanza:" },
    { "dialog.map_options.label.coordsys",                      "Visualizza sistema di coordinate:" },

    // save named layer dialog
    { "dialog.save_named_layer.title",                          "Salva livello nominato" },
    { "dialog.save_named_layer.label.choose_layer",             "Seleziona livello da salvare:" },
    { "dialog.save_named_layer.button.next",                    "Avanti >" },

    // ----------------------------------------------------------------
    // add layer wizard
    // ----------------------------------------------------------------

    { "wizard.addlayer.other_settings",                         "Specifica altre impostazioni livello" },
    { "wizard.addlayer.title",                                  "Aggiunta guidata livello remoto " },

    // ----------------------------------------------------------------
    // App Builder panel
    // ----------------------------------------------------------------

    { "panel.appbuilder.title",                                 "Applicazioni Web" },
    { "panel.appbuilder.title.mnemonic",                        new Integer( KeyEvent.VK_W ) },
    { "panel.appbuilder.button.newapp",                         "Crea nuova applicazione Web..." },
    { "panel.appbuilder.button.delete",                         "Elimina" },
    { "panel.appbuilder.button.launch",                         "Avvia" },
    { "panel.appbuilder.label.confirm_deletion",                "Eliminare questa applicazione Web?" },
    { "panel.appbuilder.label.deleted_war",                     "Il file WAR \u00E8 stato eliminato." },
    { "panel.appbuilder.label.deleted_context",                 "Il contesto dell'applicazione \u00E8 stato eliminato." },
    { "panel.appbuilder.label.deleted_war_and_context",         "Il file WAR e il contesto dell'applicazione sono stati eliminati." },

    // ----------------------------------------------------------------
    // App Builder Wizard
    // ----------------------------------------------------------------

    { "wizard.appbuilder.title",                                "Autocomposizione Applicazione Web" },
    { "wizard.appbuilder.label.deployment_directory",           "Directory di esecuzione:" },
    { "wizard.appbuilder.label.existing_web_applications",      "Applicazioni Web esistenti" },

    // step 1
    { "wizard.appbuilder.step1.title",                          "Informazioni generali applicazione" },
    { "wizard.appbuilder.error.title",                          "Errore" },
    { "wizard.appbuilder.error.could_not_create_war",           "Errore sul server: Impossibile creare il file WAR." },
    { "wizard.appbuilder.step1.label.setting_required",         "Impostazione richiesta" },
    { "wizard.appbuilder.step1.label.no_title",                 "Specificare un titolo per l'applicazione." },
    { "wizard.appbuilder.step1.label.fields_optional",          "I campi di testo di questo colore sono opzionali." },
    { "wizard.appbuilder.step1.label.title",                    "Titolo:" },
    { "wizard.appbuilder.step1.label.description",              "Descrizione:" },

    // step 2
    { "wizard.appbuilder.step2.label.no_widgets",               "Nessun dispositivo" },
    { "wizard.appbuilder.step2.label.need_widget",              "\u00C8 necessario aggiungere almeno un dispositivo all'applicazione." },
    { "wizard.appbuilder.step2.title",                          "Layout applicazione" },
    { "wizard.appbuilder.step2.panel.templates",                "Modelli applicazione" },
    { "wizard.appbuilder.step2.label.template",                 "Modello:" },
    { "wizard.appbuilder.step2.template.custom",                "Personalizzato" },
    { "wizard.appbuilder.step2.button.save_template",           "Salva modello con nome..." },
    { "wizard.appbuilder.step2.label.widgets",                  "Dispositivi:" },
    { "wizard.appbuilder.step2.button.add",                     "Aggiungi dispositivo" },
    { "wizard.appbuilder.step2.button.edit",                    "Modifica dispositivo..." },
    { "wizard.appbuilder.step2.button.remove",                  "Rimuovi dispositivo" },
    { "wizard.appbuilder.step2.button.split",                   "Dividi cella..." },
    { "wizard.appbuilder.step2.button.undo_split",              "Annulla dividi" },
    { "wizard.appbuilder.step2.panel.layout",                   "Layout" },
    { "wizard.appbuilder.step2.panel.jsp",                      "JSP" },
    { "wizard.appbuilder.step2.template_name.default",          "Modello" },
    { "wizard.appbuilder.step2.template_name.title",            "Specifica nome modello" },
    { "wizard.appbuilder.step2.template_name.msg",              "Nome modello: " },
    { "wizard.appbuilder.step2.template_exists.title",          "Il modello esiste" },
    { "wizard.appbuilder.step2.template_exists.msg_1",          "Un modello con questo nome gi\u00E0 esiste." },
    { "wizard.appbuilder.step2.template_exists.msg_2",          "Sovrascriverlo?" },
    { "wizard.appbuilder.step2.reserved_name.title",            "Nome riservato" },
    { "wizard.appbuilder.step2.reserved_name.msg_1",            "Il nome di modello specificato \u00E8 riservato." },
    { "wizard.appbuilder.step2.reserved_name.msg_2",            "Scegliere un altro nome per il modello." },

    // step 3
    { "wizard.appbuilder.step3.title",                          "Esecuzione applicazione" },
    { "wizard.appbuilder.step3.label.name_of_war",              "File Web Archive da creare:" },
    { "wizard.appbuilder.step3.label.name_of_jsp",              "Pagina JavaServer principale da creare:" },
    { "wizard.appbuilder.step3.label.name_of_map",              "Mappa predefinita:" },
    { "wizard.appbuilder.step3.label.deployment_location",      "Posizione di esecuzione:" },
    { "wizard.appbuilder.step3.label.url_of_final_app",         "URL dell'applicazione terminata:" },
    { "wizard.appbuilder.step3.session_timeout",                "Timeout sessione (minuti):" },
    { "wizard.appbuilder.step3.label.mapxtreme_alias",          "Alias MapXtreme per inoltro servlet:" },
    { "wizard.appbuilder.step3.checkbox.use_forwarding",        "Usa inoltro servlet per il rendering delle mappe in elaborazione" },
    { "wizard.appbuilder.step3.button.deploy_standard",         "Esegui lo stesso server di MapXtreme Java Manager" },
    { "wizard.appbuilder.step3.button.deploy_custom",           "Scegli posizione di esecuzione personalizzata:" },
    { "wizard.appbuilder.step3.title.choose_directory",         "Scegli directory personalizzata" },
    { "wizard.appbuilder.step3.title.choose_map",               "Scegli mappa" },
    { "wizard.appbuilder.step3.label.url_is_undefined",         "L'URL non \u00E8 definito per l'esecuzione della posizione personalizzata." },
    { "wizard.appbuilder.step3.msg.no_war",                     "Specificare un nome file Web Archive (WAR)." },
    { "wizard.appbuilder.step3.msg.no_jsp",                     "Specificare un nome file per JSP principale." },
    { "wizard.appbuilder.step3.msg.no_map",                     "Scegliere una definizione mappe o un file geoset." },
    { "wizard.appbuilder.step3.msg.bad_timeout",                "Specificare un valore di timeout superiore a zero." },
    { "wizard.appbuilder.step3.msg.bad_alias",                  "Alias servlet non valido; specificare un alias valido o deselezionare Usa inoltro servlet." },
    { "wizard.appbuilder.step3.msg.war_has_been_created",       "Il file Web Archive \u00E8 stato creato sul server:" },
    { "wizard.appbuilder.step3.msg.restart_server",             "L'esecuzione del file pu\u00F2 richiedere ulteriori operazioni, quali il riavvio del server." },
    { "wizard.appbuilder.step3.msg.once_application_is_deployed", "Una volta eseguita, l'applicazione \u00E8 disponibile su un URL quale:" },
    { "wizard.appbuilder.step3.title.war_exists",               "Il file WAR esiste" },
    { "wizard.appbuilder.step3.msg.war_already_exists",         "Un file .WAR con il nome selezionato gi\u00E0 esiste. " },
    { "wizard.appbuilder.step3.title.directory_exists",         "La directory esiste" },
    { "wizard.appbuilder.step3.msg.directory_exists",           "Una directory con lo stesso nome specificato per il file WAR gi\u00E0 esiste. L'esecuzione di un file WAR con questo nome potrebbe sovrascrivere il contenuto della directory esistente." },
    { "wizard.appbuilder.step3.msg.want_to_proceed",            "Creare il file WAR con il nome specificato?" },
    { "wizard.appbuilder.step3.title.reserved_name",            "Nome riservato" },
    { "wizard.appbuilder.step3.msg.reserved_name",              "Il nome WAR specificato \u00E8 riservato; scegliere un altro nome." },
    { "wizard.appbuilder.step3.title.application_deployed",     "Applicazione eseguita" },
    { "wizard.appbuilder.step3.msg.selected_jdbc_map",          "Definizione mappa JDBC selezionata" },
    { "wizard.appbuilder.step3.msg.selected_named_map",         "Definizione mappa nominata selezionata" },

    // ----------------------------------------------------------------
    // Named Resources panel
    // ----------------------------------------------------------------

    { "panel.namedres.title",                                   "Risorse nominate" },
    { "panel.namedres.title.mnemonic",                          new Integer( KeyEvent.VK_N ) },
    { "panel.namedres.button.edit_resource",                    "Modifica risorsa..." },

    // Edit named resource dialog
    { "dialog.edit_resource.title",                             "Modifica risorsa" },
    { "dialog.edit_resource.tab.general",                       "Generale" },
    { "dialog.edit_resource.tab.xml",                           "XML" },
    { "dialog.edit_resource.tab.metadata",                      "Metadati" },

    // Cell splitter dialog
    { "dialog.container_splitter.title",                        "Dividi cella" },
    { "dialog.container_splitter.button.horizontal",            "Orizzontale" },
    { "dialog.container_splitter.button.vertical",              "Verticale" },

    // ----------------------------------------------------------------
    // Tag Library
    // ----------------------------------------------------------------

    { "tags.no_editor.title",                                   "Nessun editor" },
    { "tags.no_editor.msg",                                     "Impossibile caricare l'editor personalizzato per il dispositivo." },
    { "tags.editor.title",                                      " Editor tag" },
    { "tags.editor.attributes_caption",                         "Attributi tag" },
    { "tags.editor.toolbar.title",                              "Editor tag barra degli strumenti" },
    { "tags.editor.toolbar.available_tools.caption",            "Strumenti disponibili:" },
    { "tags.editor.toolbar.include_tools.caption",              "Strumenti da includere:" },
    { "tags.editor.toolbar.radio.horizontal",                   "Disponi strumenti in senso orizzontale" },
    { "tags.editor.toolbar.radio.vertical",                     "Disponi strumenti in senso verticale" },
    { "tags.editor.toolbar.label.spacing",                      "Spaziatura strumento: " },
    { "tags.editor.toolbar.label.pixels",                       "(pixel)" },
    { "tags.editor.layercontrol.title",                         "Editor tag Controllo livelli" },
    { "tags.editor.layercontrollayerlist.title",                "Editor tag elenco controlli livelli" },
    { "tags.editor.legendlist.title",                           "Editor tag elenco legende" },
    { "tags.nestedpanel.editbutton.title",                      "Modifica attributi..." },
    { "tags.editor.numerictext.title",                          "Editor tag numerica" },
    { "tags.editor.numerictext.caption",                        "Opzioni visualizzazione numerica" },
    { "tags.editor.numerictext.label.round_to_nearest",         "Arrotonda numero al pi\u00F9 vicino: " },
    { "tags.editor.numerictext.label.no_rounding",              "Nessun arrotondamento" },

    // ----------------------------------------------------------------
    // miscellaneous
    // ----------------------------------------------------------------

    { "map_definition_contains_unsaved_changes",                "La definizione della mappa contiene modifiche non salvate." },
    { "save_it_now",                                            "Salvare ora?" },

    // About dialog
    { "OK",                                                     "OK" },
    { "Version",                                                "Versione:  " },
    { "Copyright_MapInfo",                                      "Copyright 2008 Example Corp.. Tutti i diritti riservati." },
    { "About",                                                  "Informazioni su..." },

    // Map options
    { "Map_Options",                                            "Opzioni mappa" },
    { "Distance_Units",                                         "Unit\u00E0 di distanza:" },
    { "Display_Coordsys",                                       "Visualizza sistema di coordinate:" },

    { "Center",                                                 "Centra: " },
    { "left_parand",                                            "("  },
    { "right_parand",                                           ")"  },

    };

}
