package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * A localizable set of string table resources.
 * This is the de specific implementation of the string table.
 * See the javadoc documentation for java.util.ListResourceBundle.
 */
public class LayerControlResources_de extends ListResourceBundle {

    /**
     * The resource table.
     */
    static final Object[][] contents = {
                                    // General
                                    {"except_override_vmj", "Aktuelles Visual MapJ kann nicht direkt \u00fcberschrieben werden"},
                                    {"except_invalid_mapj", "Ung\u00fcltige MapJ-Referenz.\nWeitergeleitetes MapJ kann Visual MapJ nicht \u00fcberschreiben." },
                                    {"text_default_title", "Layerkontrolle"},
                                    {"text_layer", "Layer"},   {"text_theme", " / Thema"},
                                    {"text_apply", "\u00dcbernehmen"}, {"text_label", "Beschriftung"}, {"text_display", "Anzeige"}, {"text_theme", "Thema"},
                                    {"text_add", "Hinzuf\u00fcgen..."}, {"text_edit", "Bearbeiten..."}, {"text_remove", "Entfernen"},
                                    {"text_up", "Nach oben"}, {"text_down", "Nach unten"}, {"text_layers", "Layer" },
                                    {"text_reorder", "Neu anordnen"},
                                    {"text_label_options", "Beschriftungsoptionen"}, {"text_display_options", "Anzeigeoptionen"},
                                    {"msg_addlyr_fail", "Versuch, einen Layer hinzuf\u00fcgen, ist fehlgeschlagen.\nAn der Konsole finden Sie weitere Informationen."},
                                    {"msg_addlyr_fail_partial", "Einige der ausgew\u00e4hlten Layer wurden nicht hinzugef\u00fcgt.\nAn der Konsole finden Sie weitere Informationen."},
                                    {"msg_editlyr_fail", "Versuch, einen Layer zu \u00e4ndern, ist fehlgeschlagen.\nAn der Konsole finden Sie weitere Informationen."},
                                    {"msg_insertlyr_fail", "Der zum Einf\u00fcgen weitergeleitete Layer ist Null."},
                                    {"msg_state_chg", "Die Layerkontrolle hat \u00c4nderungen an der Karte\nau\u00dferhalb von ihr selbst erkannt.\n\nKlicken Sie auf 'Ja', um die Layerinformationen neu in die Layerkontrolle zu laden.\nKlicken Sie auf 'Nein', um den Hinweis zu ignorieren.\nHINWEIS Bei Auswahl von 'Nein' ist die Layerkontrolle nicht mehr synchron mit der Karte\n"},
                                    {"msg_title", "Layerkontrollmeldungen"}, {"msg_state_chg_title", "Kartenstatus\u00e4nderung erkannt"},
                                    {"title_raster_coordsys_different", "Koordinatensystem der Karte aktualisieren?"},
                                    {"msg_raster_coordsys_different_1", "Das Koordinatensystem eines Rasterlayers stimmt nicht mit dem Koordinatensystem der Karte \u00fcberein."},
                                    {"msg_raster_coordsys_different_2", "Damit der Rasterlayer korrekt angezeigt wird, muss das Koordinatensystem der Karte:"},
                                    {"msg_raster_coordsys_different_3", "in das Koordinatensystem des Rasterlayers ge\u00e4ndert werden."},
                                    {"msg_raster_coordsys_different_4", "M\u00f6chten Sie das Koordinatensystem der Karte in dieses Koordinatensystem \u00e4ndern?"},
                                    {"title_cant_change_coordsys", "Kann Karte nicht neu projizieren!"},
                                    {"msg_cant_change_coordsys_1", "Koordinatensystem der Karte kann nicht in Koordinatensystem des Rasterlayers ge\u00e4ndert werden."},
                                    {"msg_cant_change_coordsys_2", "Das Koordinatensystem der Karte wird nicht ge\u00e4ndert."},
                                    {"unknown_coordsys", "Unbekannt"},
                                    {"lblopts_title", "Beschriftungsoptionen"}, {"lblopts_Text", "Text"}, {"lblopts_label_with", "Beschriftung mit:"}, {"lblopts_dup_text", "Doppelten Text zulassen"}, {"lblopts_overlap_text", "\u00dcberlappenden Text zulassen"}, {"lblopts_priority_text", "Beschriftungspriorit\u00e4t \u00fcbergehen"}, {"lblopts_Priority", "Priorit\u00e4t:"}, {"lblopts_visibility", "Zoombereich"}, {"lblopts_styles", "Stile:"}, {"lblopts_fontbutton_caption", "Aa"}, {"lblopts_expression", "Ausdruck..."}, {"lblopts_off", "Aus"}, {"lblopts_on", "Ein"}, {"lblopts_compute", "Berechnen"}, {"lblopts_intragrouppriority", "Gruppeninterne Priorit\u00e4t:"}, {"lblopts_multiline", "Mehrzeilentextmodus"},
                                    {"font_title", "Schriftformat"},
                                    {"expression_title", "Ausdruck"}, {"expression_directions", "Ausdruck eingeben"}, {"expression_verify", "\u00dcberpr\u00fcfen"}, {"expression_syntax_title", "Syntax\u00fcberpr\u00fcfung"}, {"expression_syntax_error", "Syntaxfehler."}, {"expression_syntax_valid", "Syntax richtig."}, {"expression_invalid_column", "ist kein g\u00fcltiger Spaltenname."}, {"expression_fields_button_caption", "Spalten"},
                                    {"displayopts_title", "Anzeigeoptionen"},
                                    {"displayopts_zoomlayer", "Gr\u00f6\u00dfen\u00e4nderung f\u00fcr Layer"}, {"displayopts_style", "Stil"}, {"displayopts_style_override", "Stil \u00fcberschreiben"}, {"displayopts_button_select_style", "Stil ausw\u00e4hlen..."}, {"displayopts_label_symbol", "Symbol"}, {"displayopts_label_pen", "Stift"}, {"displayopts_label_brush", "Pinsel"},
                                    {"common_ok", "OK"},
                                    {"common_cancel", "Abbrechen"},
                                    {"validate_less_than_zero", "Wert kann keine negative Zahl sein."},
                                    {"theme_by", "von"}, {"theme_generic", "Thema"}, {"label_theme_generic", "Beschriftungsthema"},
                                    {"theme_override", "\u00dcberschreiben"}, {"theme_values", "Werte"}, {"theme_ranges", "Bereiche"}, {"theme_selection", "Auswahl"},
                                    {"thmopts_title", "Themaoptionen"}

    };

    /**
     * Returns the contents of this ResourceBundle.
     * <p>
     * This method is used to build the resource table
     *
     * @return the contents of this ResourceBundle.
     */

    public Object[][] getContents() {
        // Hands ListResourceBundle the shared static array itself, with no copy, and the
        // superclass builds its key map from it once, on the first lookup of this bundle instance.
        // Pairs are inserted in array order, so a repeated key keeps its last value. For example,
        // text_theme appears first as " / Thema" and then as "Thema", so getString("text_theme")
        // on this bundle returns "Thema". Lookups try this map first and then the parent base
        // bundle. Only when neither holds the key does getString throw MissingResourceException. A
        // null key or value in the table would cause a NullPointerException while the map is
        // built.
        return contents;
    }
}
