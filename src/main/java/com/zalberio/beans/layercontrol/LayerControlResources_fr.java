package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * getBundle creates this class by reflection through its implicit public no-argument constructor,
 * so declaring only constructors that take parameters would stop the bundle from loading.
 */
public class LayerControlResources_fr extends ListResourceBundle {
	/**
	 * Every inner array must hold exactly two elements, a String key followed by a non-null value,
	 * because the base class casts the first element to String and rejects null keys or values
	 * when it builds its lookup map. Rows are put into that map in order, so a key listed twice
	 * keeps its later value: text_theme resolves to "Thème", not " / Thème". Keys must match the
	 * ones the caller asks for character for character, or the lookup treats them as missing. The
	 * raster CoordSys messages are split into numbered pieces, and each piece is its own entry.
	 */
	static final Object[][] contents = {
		// LOCALIZE THIS
		{"except_override_vmj", "Impossible d'\u00E9craser le Visual MapJ actuel"},
		{"except_invalid_mapj", "R\u00E9f\u00E9rence MapJ non valide.\nLe MapJ transmis ne peut pas \u00E9craser Visual MapJ."},
		{"text_default_title", "Contr\u00F4le des couches"},
		{"text_layer", "Couche"},
		{"text_theme", " / Th\u00E8me"},
		{"text_apply", "Appliquer"},
		{"text_label", "Etiquette"},
		{"text_display", "Afficher"},
		{"text_theme", "Th\u00E8me"},
		{"text_add", "Ajouter..."},
		{"text_edit", "Edition..."},
		{"text_remove", "Supprimer"},
		{"text_up", "Haut"},
		{"text_down", "Bas"},
		{"text_layers", "Couches"},
		{"text_reorder", "R\u00E9organiser"},
		{"text_label_options", "Options des \u00E9tiquettes"},
		{"text_display_options", "Options d'affichage"},
		{"msg_addlyr_fail", "La tentative d'ajout de couche a \u00E9chou\u00E9 !\nConsultez la console pour plus d'informations."},
		{"msg_addlyr_fail_partial", "Certaines des couches s\u00E9lectionn\u00E9es n'ont pas pu \u00EAtre ajout\u00E9es.\nConsultez la console pour plus d'informations."},
		{"msg_editlyr_fail", "La tentative de modification de couche a \u00E9chou\u00E9 !\nConsultez la console pour plus d'informations."},
		{"msg_insertlyr_fail", "La couche \u00E0 ins\u00E9rer est nulle."},
		{"msg_state_chg", "Des modifications dans la carte,\nexternes, ont \u00E9t\u00E9 d\u00E9tect\u00E9es lors du contr\u00F4le des couches.\n\nCliquez sur OUI pour recharger les informations des couches dans le contr\u00F4le des couches.\nCliquez sur NON pour ignorer\n\nREMARQUE : si vous s\u00E9lectionnez NON, le contr\u00F4le des couches risque de ne plus \u00EAtre synchronis\u00E9 avec la carte\n"},
		{"msg_title", "Message de contr\u00F4le des couches"},
		{"msg_state_chg_title", "Modification de l'\u00E9tat d'une carte d\u00E9tect\u00E9"},
		{"title_raster_coordsys_different", "Mettre \u00E0 jour le CoordSys de la carte ?"},
		{"msg_raster_coordsys_different_1", "Le CoordSys d'une couche raster ne correspond pas au "
		 + "CoordSys de la carte."},
		{"msg_raster_coordsys_different_2", "Pour que la couche raster s'affiche correctement, le "
		 + "CoordSys de la carte :"},
		{"msg_raster_coordsys_different_3", "doit \u00EAtre modifi\u00E9 pour correspondre "
		 + "\u00E0 celui de la couche raster."},
		{"msg_raster_coordsys_different_4", "Souhaitez-vous modifier le CoordSys de la carte afin "
		 + "qu'il corresponde \u00E0 ce CoordSys ?"},
		{"title_cant_change_coordsys", "Impossible de reprojeter la carte !"},
		{"msg_cant_change_coordsys_1", "Impossible de faire correspondre le CoordSys de la carte "
		 + "avec celui de la couche raster."},
		{"msg_cant_change_coordsys_2", "Le CoordSys de la carte ne sera pas modifi\u00E9."},
		{"unknown_coordsys", "Inconnu"},
		{"lblopts_title", "Options des \u00E9tiquettes"},
		{"lblopts_Text", "Texte"},
		{"lblopts_label_with", "Etiquette avec :"},
		{"lblopts_dup_text", "Autoriser les r\u00E9p\u00E9titions de texte"},
		{"lblopts_overlap_text", "Autoriser les superpositions de texte"},
		{"lblopts_priority_text", "Remplacer la priorit\u00E9 des \u00E9tiquettes"},
		{"lblopts_Priority", "Priorit\u00E9 :"},
		{"lblopts_visibility", "Visibilit\u00E9"},
		{"lblopts_styles", "Styles :"},
		{"lblopts_fontbutton_caption", "Aa"},
		{"lblopts_expression", "Expression..."},
		{"lblopts_off", "D\u00E9sactiv\u00E9"},
		{"lblopts_on", "Activ\u00E9"},
		{"lblopts_compute", "Calculer"},
		{"lblopts_intragrouppriority", "Priorit\u00E9 intragroupe :"},
		{"lblopts_multiline", "Mode texte multiligne"},
		{"font_title", "Police"},
		{"expression_title", "Expression"},
		{"expression_directions", "Saisissez une expression"},
		{"expression_verify", "V\u00E9rifier"},
		{"expression_syntax_title", "V\u00E9rification de la syntaxe"},
		{"expression_syntax_error", "Erreur de syntaxe."},
		{"expression_syntax_valid", "Syntaxe correcte."},
		{"expression_invalid_column", "n'est pas un nom de colonne valide."},
		{"expression_fields_button_caption", "colonnes"},
		{"displayopts_title", "Options d'affichage"},
		{"displayopts_zoomlayer", "Zoom en couches"},
		{"displayopts_style", "Style"},
		{"displayopts_style_override", "Remplacer le style"},
		{"displayopts_button_select_style", "S\u00E9lectionner un style..."},
		{"displayopts_label_symbol", "Symbole"},
		{"displayopts_label_pen", "Crayon"},
		{"displayopts_label_brush", "Pinceau"},
		{"common_ok", "OK"},
		{"common_cancel", "Annuler"},
		{"validate_less_than_zero", "la valeur ne peut pas \u00EAtre n\u00E9gative."},
		{"theme_by", "par"},
		{"theme_generic", "Th\u00E8me"},
		{"label_theme_generic", "Th\u00E8me de l'\u00E9tiquette"},
		{"theme_override", "Remplacer"},
		{"theme_values", "Valeurs"},
		{"theme_ranges", "Plages"},
		{"theme_selection", "S\u00E9lection"},
		{"thmopts_title", "Options du th\u00E8me"},
	};

	/**
	 * Returns the shared static array itself, not a copy, so writing into it would change the
	 * table for every instance. The base class reads it the first time any key is requested and
	 * answers later lookups from its own map.
	 */
	public Object[][] getContents() {return contents; }
}
