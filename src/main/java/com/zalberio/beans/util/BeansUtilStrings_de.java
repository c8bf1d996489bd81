/*
 * Supplies German display text as key-value pairs to ListResourceBundle, which turns the static
 * contents table into a lookup map the first time a key is requested and then answers getString
 * and getObject from that map. The class keeps no state of its own beyond that table: getContents
 * hands back the one shared array, and all resolution and caching is done by the ResourceBundle
 * machinery. Most values are plain strings such as labels, dialog titles, sentence fragments, unit
 * names and single mnemonic letters. One entry maps to an Integer instead, so that key has to be
 * fetched with getObject rather than getString.
 */
package com.zalberio.beans.util;

import java.util.ListResourceBundle;

/**
 * German strings for the com.zalberio.beans.util components, selected by ResourceBundle lookup when
 * the locale's language is German. Keys must stay identical to those in the base bundle and the
 * other locale bundles, since callers fetch by key. Any key this class lacks falls back to the
 * parent bundle. A missing key throws MissingResourceException only if no bundle in the chain
 * defines it.
 */
public class BeansUtilStrings_de extends ListResourceBundle
{
    
    /**
     * Each row is a two-element pair: element 0 is the key, read as a String and matched exactly
     * and case-sensitively, and element 1 is the value returned for it. ListResourceBundle throws
     * NullPointerException while loading if either element of any row is null. When a key appears
     * in more than one row, the later row is the one kept in the map. Keys may contain spaces, as
     * in "nautical mile", because no properties-file parsing is involved. Leading and trailing
     * spaces in values such as "Nein " or " bis " are returned exactly as written. The "\n" in
     * file_already_exists is a real line break, and "\\" in back_slash is a single backslash
     * character.
     */
    static final Object[][] contents = 
    {
      //"key", "value"	  
      {"chart_size", "Diagrammgröße:"},

      {"graduated", "Abstufung"},
      {"fixed", "Fest"},               
      {"sum_of_pie","Kreissegmentsumme:" },
      {"pie_diameter","Kreissegmentdurchmesser:" },
      {"pixels", "Pixel"},
      {"has_height", "Höhe (Pixel):"},

    // Chart size tab - method fields.
      {"method", "Methode:"},
      {"square_root", "Quadratwurzel"},
      {"constant", "Konstante"},
      {"logarithm_base10", "Logarithmus"},
      {"fixed_size", "Diagrammgröße (Pixel):"},
      {"fixed_height", "Diagrammhöhe (Pixel):"},

    // Add for new diagram dialog boxes.
      {"invalid_size_msg", "Größe muss zwischen 5 und 500 Pixel liegen"},
      {"chart_width", "Diagrammbreite:"},
      {"sum_of_bars", "Summe Balken:"},
      {"chart_height", "Diagrammhöhe:"},
      {"bar_value","Balkenwert:"},
      {"bar_height", "Balkenhöhe:"},

  
    //  general color resource
      {"Select_A_Color",    "Farbe auswählen"},


    //  General_Tabbed_Panel
      {"check_save_relativePath_caption", "Speichern Sie die MDF-Datei mit relativem Pfad."},
      {"general_tab_caption",   "Allgemein"},
      {"custom_tab_caption",    "Benutzerdefiniert"},    

    // Server pooling options panel.
      {"pool_tab_caption",                      "Pool"},

    // New/Edit Connection Dialog
      {"new_connection_title",                  "Neue Verbindung"},
      {"edit_connection_title",                 "Verbindung bearbeiten"},
      {"colon",                                 ":"},

    // For error messages
      {"no",                                    "Nein "},
      {"please_specify_a",                      "Geben Sie an "},
      {"single_quote",                          "'"},
      {"period",                                "."},

      {"name_label_caption",                    "Verbindungsname"},
      {"driver_label_caption",                  "JDBC-Treiberklasse"},
      {"url_label_caption",                     "Datenquellen-URL"},
      {"user_label_caption",                    "Benutzername"},
      {"password_label_caption",                "Kennwort"},

      {"prestart_label_caption",                "Verbindung vor dem Start"},
      {"max_label_caption",                     "Höchstzahl Verbindungen"},
      {"timeout_label_caption",                 "Leerlaufzeitlimit (Sekunden)"},

      {"test_button_caption",                   "Testverbindung"},
      {"xy_check_caption",                      "Datenquelle verwendet X/Y-Werte"},

      {"new_prop_button_caption",               "Neu"},


    // For use by both new and edit connection dialogs.
      {"ok_button_caption",                     "OK"},
      {"cancel_button_caption",                 "Abbrechen"},
    

      {"connection_ok_title",                   "Verbindung erfolgreich"},
      {"connection_ok_msg",                     "ERFOLGREICH:  Eine Verbindung wurde hergestellt."},
      {"connection_failed_title",               "Verbindungsfehler"},
      {"connection_failed_msg",                 "FEHLGESCHLAGEN:  Eine Verbindung konnte nicht hergestellt werden."},
      {"failed_to_connect_msg_1",               "Eine Verbindung zu der angegebenen Datenquelle konnte nicht hergestellt werden."},
      {"failed_to_connect_msg_2",               "Möchten Sie die Verbindung trotzdem speichern?"},
    
      {"name_exists",                           "Name vorhanden"},
      {"connection_with_name_exists_1",         "Eine Verbindung mit diesem Namen ist bereits vorhanden."},
      {"connection_with_name_exists_2",         "Geben Sie dieser Verbindung einen anderen Namen."},

      {"property_col_header",                   "Eigenschaft"},
      {"value_col_header",                      "Wert"},
      {"predefined_key",                        "Vordefinierte Taste"},
      {"the",                                   "Die "},
      {"key_is_predefined",                     " Taste hat einen vordefinierten Tastennamen."},
      {"please_choose_another_name",            "Wählen Sie einen anderen Namen für die Taste."},

      {"bad_value",                             "Fehlerhafte Werte"},
      {"bad_property_value_pair",               "Ungültiges Paar Eigenschaft-Wert."},

      {"invalid_value",                         "Ungültiger Wert"},
      {"cant_prestart_more_than_max_1",         "Sie können nicht mehr Verbindungen als"},
      {"cant_prestart_more_than_max_2",         "die von Ihnen zugelassene Höchstzahl vorstarten."},
      {"cant_prestart_more_than_max_3",         "Verringern "},
      {"cant_prestart_more_than_max_4",         "oder Erhöhen "},
      {"an",                                    "Ein "},
      {"timeout_not_recommended_1",             " von weniger als 60 Sekunden ist nicht empfehlenswert."},
      {"timeout_not_recommended_2",             "Sind Sie sicher, dass Sie diesen Wert verwenden möchten?"},


    // Connections Manager Panel
      {"connections_manager_caption",           "Verbindungs-Manager"},
      {"save_connections_button_caption",       "Verbindungen speichern"},

     // Used by TypeTool.
      {"decimal_separator",                     "."},
      {"minus_sign",                            "-"},

     // Used by FileChooserAccessory.
      {"back_slash",                            "\\"},
      {"Type_Unknown",                          "Unbekannter Typ"},
      {"Hidden_File",                           "Verborgene Datei"},
      {"left_parand",                           "("},
      {"comma",                                 ","},
      {"right_parand",                          ")"},
      {"Cant_Open",                             "Kann nicht geöffnet werden" },

     // Used by FileDialogTool.
      {"File_Exists",                           "Datei vorhanden"},
      {"file_already_exists",                   "Die angegebene Datei ist bereits vorhanden.\nMöchten Sie sie überschreiben?"},

    // Font Editor - Attribute Buttons Panel
      {"font_label",                            "Schriftart: "},
      {"font_label_mnemonic",                   "S"},
      {"text_color_label",                      "Textfarbe: "},
      {"text_color_label_mnemonic",             "T"},
      {"halo_color_label",                      "Halo-Farbe: "},
      {"halo_color_label_mnemonic",             "H"},

    // Font Editor - Background Button Panel.
      {"background",                            "Hintergrund"},
      {"no_background_button",                  "Keiner"},

      {"halo_background_button",                "Halo"},
      {"box_background_button",                 "Rahmen"},
      {"outline_background_button",             "Kontur"},
      {"no_background_mnemonic",                "n"},
      {"halo_background_mnemonic",              "a"},
      {"box_background_mnemonic",               "d"},
      {"outline_background_mnemonic",           "k"},

    // Font Editor - Style Properties Panel.
      {"bold_label",                            "Fett"},
      {"bold_label_mnemonic",                   "F"},
      {"underline_label",                       "Unterstreichen"},
      {"underline_label_mnemonic",              "U"},
      {"italic_label",                          "Kursiv"},
      {"italic_label_mnemonic",                 "K"},
      {"effects",                               "Stilmerkmale"},

    // Font Editor - Sample Text Panel.
      {"Sample_Text_String",                    "Franz jagt im komplett verwahrlosten Taxi quer durch Bayern."},
      {"sample_text_title",                     "Beispiel"},

    // Layer Properties Dialog TextPropertiesPanel caption text
      {"default_text",                          "STANDARD"},
      {"baseline_text",                         "GRUNDLINIE"},
      {"top_text",                              "OBEN"},
      {"bottom_text",                           "UNTEN"},
      {"center_text",                           "MITTE"},
      {"left_text",                             "LINKS"},
      {"right_text",                            "RECHTS"},

    // TextBPAlignmentPanel.
      {"position_panel_caption",                "Position"},
      {"sample_label_text",                     "MapXtreme Java"},
      {"vertical_text_caption",                 "Vert.:"},
      {"horizontal_text_caption",               "Horiz.:"},
      {"alignment_panel_caption",               "Ausrichtung"},
      {"rotate_label_caption",                  "Beschriftung mit Linie drehen"},
      {"label_along_path_caption",              "Beschriftung entlang Pfad"},

    // TextBpOffsetsPanel
      {"offsets_panel_caption",                 "Abstand"},
      {"x_text_caption",                        "X:"},
      {"y_text_caption",                        "Y:"},
      {"reset_defaults",                        "Zurücksetzen"},

    // GeoMode
      {"geometry_calc_mode",                    "Geometrieberechnungsmodus"},

    // Label Position
      {"lblpos_default",                        "STANDARD"},
      {"lblpos_static",                         "STATISCH"},
      {"lblpos_computed",                       "BERECHNEN"},

    // MapLoadSaveDBExtension.
      {"no_layers",                             "<keine Layer>"},
      {"load_title",                            "Kartendefinition laden"},
      {"save_title",                            "Kartendefinition speichern"},
      {"load_button_caption",                   "Laden"},
      {"save_button_caption",                   "Speichern"},
      {"load_button_accelerator",               "L"},
      {"save_button_accelerator",               "S"},
      {"prompt_save_connections_title",         "Verbindungen speichern?"},
      {"prompt_save_connections_msg_1",         "Die Liste der Datenbankverbindungen wurde geändert."},
      {"prompt_save_connections_msg_2",         "Möchten Sie diese Änderungen jetzt speichern?"},
      {"no_connection_title",                   "Keine Verbindung"},
      {"no_connection_msg_1",                   "Wählen Sie eine Datenbankverbindung in der Liste aus."},
      {"no_connection_msg_2",                   "Sie müssen unter Umständen zuerst eine 'Neue' hinzufügen."},
      {"no_table_title",                        "Keine Relation"},
      {"no_table_msg",                          "Geben Sie eine Kartendefinitionsrelation an, die verwendet werden soll."},
      {"no_name_col_title",                     "Kein Namensspalte"},
      {"no_name_col_msg",                       "Geben Sie eine Namensspalte an, die verwendet werden soll."},
      {"no_mapdef_col_title",                   "Keine Kartendefinitionsspalte"},
      {"no_mapdef_col_msg",                     "Geben Sie eine Kartendefinitionsspalte an, die verwendet werden soll."},
      {"no_sql_title",                          "Kein SQL"},
      {"no_load_sql_msg",                       "Geben Sie das SQL an, das zum Laden der Kartendefinition verwendet werden soll."},
      {"no_save_sql_msg",                       "Geben Sie das SQL an, das zum Speichern der Kartendefinition verwendet werden soll."},
      {"no_mapdef_title",                       "Keine Kartendefinition"},
      {"no_mapdef_msg_1",                       "Wählen Sie eine Kartendefinition zum Laden in der Liste aus."},
      {"no_mapdef_msg_2",                       "Sie müssen unter Umständen zuerst die Liste der Kartendefinitionen 'aktualisieren'."},
      {"no_map_name_title",                     "Kein Kartentitel"},
      {"no_map_name_msg",                       "Geben Sie einen Namen für die zu speichernde Kartendefinition an."},

    // MapLoadSaveExtension (Database Loading and Saving of Map Definitions dialog).
      {"file_tab_caption",                      "Datei"},
      {"database_tab_caption",                  "Datenbank"},
      {"connection_panel_caption",              "Verbindung"},
      {"connection_info_panel_caption",         "Verbindungsinformationen"},
      {"new_button_caption",                    "Neu..."},
      {"edit_button_caption",                   "Bearbeiten..."},
      {"delete_button_caption",                 "Löschen"},
      {"driver_caption",                        "Treiber:"},
      {"url_caption",                           "URL:"},
      {"user_caption",                          "Benutzer:"},
      {"password_caption",                      "Kennwort:"},
      {"table_panel_caption",                   "Relation oder Abfrage"},
      {"mi_map_defs_radio_caption",             "Relation MAPINFO.MAPDEFINITIONS verwenden"},
      {"name_col_caption",                      "Namensspalte:"},
      {"map_def_col_caption",                   "Kartendef.-Spalte:"},
      {"table_radio_caption",                   "Relation verwenden:"},
      {"sql_radio_caption",                     "SQL verwenden:"},
      {"map_def_panel_caption",                 "Kartendefinition"},
      {"map_name_label_caption",                "Kartentitel:"},
      {"existing_label_caption",                "Vorhandene Karten:"},
      {"refresh_button_caption",                "Aktualisieren"},

    // MapLoadSaveFileExtension
      {"map_def_files_description",             "Kartendefinitionsdateien"},
      {"mapdef_exists",                         "Datei vorhanden"},
      {"mapdef_already_exists",                 "Die angegebene Datei ist bereits vorhanden.\nMöchten Sie sie überschreiben?"},
      {"Need_load_sql_title",                   "Abfrage angeben?"},
      {"Need_load_sql_msg_1",                   "Um eine Kartendefinition in einer Tabelle in einer Oracle Datenbank zu speichern,"},
      {"Need_load_sql_msg_2",                   "müssen Sie auch die Abfrage angeben, mit der diese Kartendefinition abgerufen wird."},
      {"Need_load_sql_msg_3",                   "Möchten Sie diese Abfrage jetzt angeben?"},
      {"Specify_load_sql_title",                "Abfrage angeben"},
      {"Specify_load_sql_msg",                  "Abfrage, mit der die zu speichernde Kartendefinition abgerufen wird:"},

    // MapLoadSaveConnectionInfoPanel
      {"bad_table_title",                       "Tabelle nicht vorhanden"},
      {"bad_table_msg_1",                       "Tabelle '"},
      {"bad_table_msg_2",                       "' nicht vorhanden in der Datenbank unter Benutzer '"},
      {"end_msg",                               "'."},
      
      {"name_col_no_exist_title",               "Namensspalte nicht vorhanden"},
      {"bad_name_col_msg",                      "Namensspalte '"},
      {"col_no_exist_msg",                      "' nicht vorhanden in Tabelle '"},

      {"name_col_bad_type_title",               "Namensspalte falscher Typ"},
      {"name_col_bad_type_msg",                 "' ist nicht vom Typ CHAR oder VARCHAR."},
      
      {"mapdef_col_no_exist_title",             "Kartendef.-Spalte nicht vorhanden"},
      {"bad_mapdef_col_msg",                    "Kartendef.-Spalte '"},

      {"mapdef_col_bad_type_title",             "Kartendef.-Spalte falscher Typ"},
      {"mapdef_col_bad_type_msg",               "' ist nicht vom Typ CLOB."},

      {"not_available",                         "Nicht verfügbar"},
     // Coordinate System Dialog
      {"choose_coordsys",                       "Projektion  auswählen"},
      {"categories",                            "Projektionskategorie:"},
      {"members",                               "Projektionstyp:"},

     // Rendition Cancelled Dialog 
      {"button_text_none",                      "<Keine>"},
      {"button_text_discover",                  "<Suchen>"},
      {"default_tooltip_text",                  "Klicken Sie, um die Wiedergabespalte festzulegen."},
      {"not_available",                         "Nicht verfügbar"},
      {"rendition_type_None",                   "Keine"},
      {"rendition_type_MapBasic_Format",        "MapInfo MapBasic-Format"},
      {"rendition_type_MapXtreme_Java_Format",  "MapXtreme Java-Format"},
      {"rendition_type_Discover",               "Suchen"},
      {"Choose_Rendition_Column",               "Wiedergabespalte wählen"},
      {"rendition_type",                        "Wiedergabetyp"},
      {"column_label",                          "Wiedergabespalte"},
      {"Rendition_Column",                      "Wiedergabespalte"},
     // Property Choice Dialog
      {"Need",                                  "Benötigt"},
      {"You_must_specify_a",                    "Sie müssen eine Option angeben"},
      {"when",                                  "wenn"},
      {"or",                                    "oder"},
      {"is_specified",                          "angegeben ist."},
     // Extra Accessory.
      {"move_from_left_to_right_arrow",         ">"},
      {"double_move_from_left_to_right_arrow",  ">>"},
      {"move_from_right_to_left_arrow",         "<"},
      {"double_move_from_right_to_left_arrow",  "<<"},
      {"move_up_arrow",                         "^"},
      {"move_down_arrow",                       "v"},

     // NumberFormatAndMinMaxPanel
      {"common_display_zoom",                   "Innerhalb des Bereichs anzeigen:"},
      {"common_min",                            "Min. Zoom"},
      {"common_max",                            "Max. Zoom"},

       //RenditionPropertiesPanel
      {"Farben",                                "Farben:"},
      {"Sizes",                                 "Größen:"},
      {"From",                                  "Von:"},
      {"to",                                    "bis:"},
      {"enter_column",                          "Spaltennamen eingeben"},
      {"add",                                   "Hinzufügen"},
      {"remove",                                "Entfernen"},
                                         
      {"validate_min_greater_max",              "Mindestwert kann nicht größer sein als Höchstwert."},
      {"validate_invalid_formatting",           "Ungültig Zahlenformatierung"},
      {"validate_value_out_of_range",           "Wert muss in folgendem Bereich liegen:  "},
      {"validate_range_divider",                " bis "},
      {"validate_value_too_small",              "Mindestwert:  "},
      {"validate_value_too_big",                "Höchstwert:  "},
      {"validate_title",                        "Validierung Meldung"},
      {"validate_blank",                        "Feld darf nicht leer sein."},

      {"mile",                                  "Meile"},
      {"kilometer",                             "Kilometer"},
      {"inch",                                  "Zoll"},
      {"foot",                                  "Fuß"},
      {"yard",                                  "Yard"},
      {"millimeter",                            "Millimeter"},
      {"centimeter",                            "Zentimeter"},
      {"meter",                                 "Meter"},
      {"US Survey foot",                        "US Survey Fuß"},
      {"nautical mile",                         "nautische Meile"},
      {"twip",                                  "twips"},
      {"point",                                 "Punkt"},
      {"pica",                                  "pica"},
      {"link",                                  "Link"},
      {"chain",                                 "Chain"},
      {"rod",                                   "Rod"},

      {"mi",                                    "mi"},
      {"km",                                    "km"},
      {"in",                                    "in"},
      {"ft",                                    "ft"},
      {"yd",                                    "yd"},
      {"mm",                                    "mm"},
      {"cm",                                    "cm"},
      {"m",                                     "m"},
      {"survey ft",                             "survey ft"},
      {"nmi",                                   "nmi"},
      {"twip",                                  "twips"},
      {"pt",                                    "pt"},
      {"pica",                                  "pica"},
      {"li",                                    "li"},
      {"ch",                                    "ch"},
      {"rd",                                    "rd"},

      {"rad",                                   "rad"},
      {"deg",                                   "deg"},
      {"min",                                   "min"},
      {"sec",                                   "sec"},
      {"gr",                                    "gr"},
      {"g",                                     "g"},
     //MultipleLabelDefaultsPanel
      {"zoom",                                  "Zoom:"},
      {"zoom.mnemonic",                         new Integer('Z')},
     // Gradient Picker
      {"linear_gradient_dialog",                "Lineare Abstufung angeben"},
      {"radial_gradient_dialog",                "Radiale Abstufung angeben"},
      {"origin_point",                          "(0, 0)"},
      {"point_x1_y1",                           "(1, 1)"},
      {"direction",                             "Richtung"},
      {"center_and_radius",                     "Mittelpunkt und Radius"},
      {"center_x",                              "Mittelpunkt X:"},
      {"center_y",                              "Y:"},
      {"radius",                                "Radius:"},
      {"color_stops",                           "Farbstopps"},
      {"color",                                 "Farbe"},
      {"offset",                                "Abstand"},
      {"spread_method",                         "Verteilungsmethode:"},
      {"pad",                                   "Auffüllen"},
      {"reflect",                               "Widerspiegeln"},
      {"repeat",                                "Wiederholen"},
      {"color_stop",                            "Farbstopp"},
      {"color_value",                           "Farbe:"},
      {"offset_value",                          "Abstand:"},
      {"up_button_caption",                     "Nach oben"},
      {"down_button_caption",                   "Nach unten"},

    };

    /**
     * ListResourceBundle calls this on the first lookup or key enumeration and copies every row
     * into its own map. Later calls to getString or getObject read that map, not this array. A row
     * added to contents therefore serves every locale whose lookup chain reaches this bundle. The
     * one non-String value, zoom.mnemonic, is new Integer('Z'), which is the char widened to the
     * int 90. Calling getString("zoom.mnemonic") would throw ClassCastException, so that entry
     * must be read with getObject and then cast.
     */
    public Object[][] getContents()
    {
        // Hands back the static array itself rather than a copy, so every instance of this bundle
        // builds its map from the same rows.
        return contents;
    }
}
