package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * Must remain public with a usable no-argument constructor, because getBundle creates it
 * reflectively and does not pass any arguments.
 */
public class LayerControlResources_it extends ListResourceBundle {
	/**
	 * Each row is a two-element array holding a String key and then its non-null text, and the
	 * base class fails on rows that break this when it first loads the table. Because later rows
	 * overwrite earlier ones with the same key, the second text_theme row wins, so lookups return
	 * "Tema" rather than " / Tema". Long messages are joined from literals with +, which yields
	 * one constant string per entry. The \n sequences inside msg_state_chg produce line breaks,
	 * including the blank line between paragraphs.
	 */
	static final Object[][] contents = {
		// LOCALIZE THIS
		{"except_override_vmj", "Impossibile sovrascrivere direttamente Visual MapJ in uso"},
		{"except_invalid_mapj", "Riferimento MapJ non valido.\nImpossibile sostituire Visual MapJ con MapJ."},
		{"text_default_title", "Controllo livelli"},
		{"text_layer", "Livello"},
		{"text_theme", " / Tema"},
		{"text_apply", "Applica"},
		{"text_label", "Etichetta"},
		{"text_display", "Visualizza"},
		{"text_theme", "Tema"},
		{"text_add", "Aggiungi..."},
		{"text_edit", "Modifica..."},
		{"text_remove", "Rimuovi"},
		{"text_up", "Su"},
		{"text_down", "Gi\u00F9"},
		{"text_layers", "Livelli"},
		{"text_reorder", "Riordina"},
		{"text_label_options", "Opzioni etichetta"},
		{"text_display_options", "Opzioni di visualizzazione"},
		{"msg_addlyr_fail", "Tentativo di aggiungere un livello non riuscito!\nVedere la console per ulteriori informazioni."},
		{"msg_addlyr_fail_partial", "Alcuni livelli selezionati non sono stati aggiunti.\nVedere la console per ulteriori informazioni."},
		{"msg_editlyr_fail", "Tentativo di modificare un livello non riuscito!\nVedere la console per ulteriori informazioni."},
		{"msg_insertlyr_fail", "Il livello da inserire \u00E8 nullo."},
		{"msg_state_chg", "Il Controllo livelli ha rilevato delle modifiche alla mappa\nesterne al controllo stesso.\n\nFare clic su S\u00CC per ricaricare le informazioni sui livelli nel Controllo livelli.\nFare clic su NO per  ignorare l'operazione\n\nNOTA Se si seleziona NO, \u00E8 possibile che il Controllo livelli perda la sincronizzazione con la mappa\n"},
		{"msg_title", "Messaggio di Controllo livelli"},
		{"msg_state_chg_title", "Rilevata modifica di stato della mappa"},
		{"title_raster_coordsys_different", "Aggiornare il sistema di coordinate della mappa?"},
		{"msg_raster_coordsys_different_1", "Il sistema di coordinate di un livello rasterizzato "
         + "non corrisponde a quello della map."},
		{"msg_raster_coordsys_different_2", "Per una visualizzazione corretta del livello rasterizzato, "
         + "il sistema di coordinate della mappa:"},
		{"msg_raster_coordsys_different_3", "deve essere sostituito con il sistema di coordinate del "
         + "livello rasterizzato."},
		{"msg_raster_coordsys_different_4", "Sostituire il sistema di coordinate della mappa?"},
		{"title_cant_change_coordsys", "Impossibile risviluppare la mappa!"},
		{"msg_cant_change_coordsys_1", "Impossibile sostituire il sistema di coordinate della mappa "
         + "con quello del livello rasterizzato."},
		{"msg_cant_change_coordsys_2", "Il sistema di coordinate della mappa rimarr\u00E0 inalterato."},
		{"unknown_coordsys", "Sconosciuto"},
		{"lblopts_title", "Opzioni etichetta"},
		{"lblopts_Text", "Testo"},
		{"lblopts_label_with", "Etichetta con:"},
		{"lblopts_dup_text", "Consenti testo duplicato"},
		{"lblopts_overlap_text", "Consenti testo sovrapposto"},
		{"lblopts_priority_text", "Ignora priorit\u00E0 etichetta"},
		{"lblopts_Priority", "Priorit\u00E0:"},
		{"lblopts_visibility", "Visibilit\u00E0"},
		{"lblopts_styles", "Stili:"},
		{"lblopts_fontbutton_caption", "Aa"},
		{"lblopts_expression", "Espressione..."},
		{"lblopts_off", "Disattivata"},
		{"lblopts_on", "Attivata"},
		{"lblopts_compute", "Calcolo"},
		{"lblopts_intragrouppriority", "Priorit\u00E0 intragruppo:"},
		{"lblopts_multiline", "Modalit\u00E0 testo multilinea"},
		{"font_title", "Font"},
		{"expression_title", "Espressione"},
		{"expression_directions", "Digitare un'espressione"},
		{"expression_verify", "Verifica"},
		{"expression_syntax_title", "Verifica sintassi"},
		{"expression_syntax_error", "Errore sintassi."},
		{"expression_syntax_valid", "Sintassi corretta."},
		{"expression_invalid_column", "non \u00E8 un nome di colonna valido."},
		{"expression_fields_button_caption", "colonne"},
		{"displayopts_title", "Opzioni di visualizzazione"},
		{"displayopts_zoomlayer", "Livelli zoom"},
		{"displayopts_style", "Stile"},
		{"displayopts_style_override", "Sostituzione stile"},
		{"displayopts_button_select_style", "Seleziona stile..."},
		{"displayopts_label_symbol", "Simbolo"},
		{"displayopts_label_pen", "Penna"},
		{"displayopts_label_brush", "Pennello"},
		{"common_ok", "OK"},
		{"common_cancel", "Annulla"},
		{"validate_less_than_zero", "il valore non pu\u00F2 essere un numero negativo."},
		{"theme_by", "per"},
		{"theme_generic", "Tema"},
		{"label_theme_generic", "Tema etichetta"},
		{"theme_override", "Ignora"},
		{"theme_values", "Valori"},
		{"theme_ranges", "Intervalli"},
		{"theme_selection", "Selezione"},
		{"thmopts_title", "Opzioni tema"},
	};

	/**
	 * Hands back the same static array on each call, so callers share one mutable table. The base
	 * class copies its pairs into a lookup map on first use, and the copy is what later getString
	 * calls search.
	 */
	public Object[][] getContents() {return contents; }
}
