package com.zalberio.jsptags.util;

import java.util.ListResourceBundle;

/**
 * French strings for the tag library, picked for the _fr suffix of the TaglibStrings base name.
 * Keys must be spelled exactly as in the other language bundles. A key missing here is not an
 * error at lookup time: ResourceBundle falls back to the parent bundle in the locale chain and
 * shows its text instead, so an omission shows up as untranslated text rather than a failure.
 * Values may contain accented characters and apostrophes as literal Java string content. They are
 * returned exactly as stored, with no formatting applied by this class. Rows must stay {String
 * key, non-null value} pairs, since ListResourceBundle throws NullPointerException on a null key
 * or value. A repeated key keeps only its last value.
 */
public class TaglibStrings_fr extends ListResourceBundle {
	
	/**
	 * Contents
	 */
	static final Object contents[][] = {
			{"button_refresh", "Rafraîchir"}, // common button label
			{"button_cancel", "Annuler"}, // common button label
			
			{"color_other", "Autre"}, // color names
			{"color_black", "Noir"}, // color names
			{"color_blue", "Bleu"}, // color names
			{"color_cyan", "Cyan"}, // color names
			{"color_darkgray","Gris foncé"}, // color names
			{"color_lightgray","Gris clair"}, // color names
			{"color_gray","Gris"}, // color names
			{"color_green","Vert"}, // color names
			{"color_magenta","Magenta"}, // color names
			{"color_orange","Orange"}, // color names
			{"color_pink","Rose"}, // color names
			{"color_red","Rouge"}, // color names
			{"color_white","Blanc"}, // color names
			{"color_yellow","Jaune"}, // color names
			
			{"dialog_displayoptions", "Options d'affichage"}, // dialog text
			{"dialog_zoomrange", "Affichage dans la plage de zoom"}, // dialog text
			{"dialog_labelzoomrange", "Affichage dans la plage de zoom"}, // dialog text
			{"dialog_minzoom", "Zoom min."}, // dialog text
			{"dialog_maxzoom", "Zoom max."}, // dialog text
			{"dialog_ok", "OK"}, // dialog text
			{"dialog_fontoptions", "Options de police"}, // dialog text
			{"dialog_font", "Police"}, // dialog text
			{"dialog_size", "Taille"}, // dialog text
			{"dialog_color", "Couleur"}, // dialog text
			{"dialog_halo", "Halo"}, // dialog text
			{"dialog_bold", "Gras"}, // dialog text
			{"dialog_italic", "Italique"}, // dialog text
			{"dialog_underline", "Souligné"}, // dialog text
			{"dialog_infotool", "Outil infos"}, // dialog text	
			{"dialog_labeloptions", "Options des étiquettes"}, // dialog text	
			{"dialog_labelwith", "Etiquette avec"}, // dialog text	
			{"dialog_duplicatetext", "Permettre la duplication du texte"}, // dialog text	
			{"dialog_overlappinglabels", "Permettre le chevauchement du texte"}, // dialog text	
			{"dialog_layercontrol", "Contrôle de la couche"},// dialog text	
			{"dialog_visible", "Visible"}, // dialog text
			{"dialog_label", "Etiquette"}, // dialog text	
			{"dialog_select", "Sélectionner"}, // dialog text
			{"dialog_name", "Nom"}, // dialog text			
			{"dialog_refresh", "Rafraîchir"}, // dialog text
			{"dialog_legend", "Légende"}, // dialog text
			{"dialog_zoomnumeric", "Zoom numérique"}, // dialog text
			{"dialog_zoom", "Zoom"}, // dialog text
			{"dialog_center", "Centre de la carte"}, // dialog text
			{"dialog_x", "X"}, // dialog text
			{"dialog_y", "Y"}, // dialog text
			{"dialog_open", "Ouvrir"}, // dialog text
			{"dialog_choosefile", "Choisir un fichier"}, // dialog text
			{"dialog_printpreview", "Aperçu avant impression"}, // dialog text
			{"dialog_projections", "Projections"}, // dialog text
			{"dialog_save", "Enregistrer"}, // dialog text
			{"dialog_filename", "Nom de fichier"}, // dialog text
			{"dialog_selectioninfo", "Infos sur la sélection"}, // dialog text
			{"dialog_tableinfo", "Table infos"}, // dialog text
			{"dialog_themes", "Thèmes"}, // dialog text
			{"dialog_selecttable", "Sélectionner une table"}, // dialog text
			{"dialog_selectcolumn", "Sélectionner une colonne"}, // dialog text
			{"dialog_distributionmethod", "Méthode de distribution"}, // dialog text
			{"dialog_numofranges", "Numéro des plages"}, // dialog text
			{"dialog_colors", "Couleurs"}, // dialog text
			{"dialog_hi", "Haut"}, // dialog text
			{"dialog_low", "Bas"}, // dialog text
			{"dialog_viewentirelayer", "Voir la couche en entier"}, // dialog text
			
			{"option_viewalllayers", "Toutes les couches"}, // dialog option
			{"option_equalcount", "Décompte égal"}, // dialog option
			{"option_equalranges", "Plages égales"}, // dialog option
			{"option_standarddeviation", "Déviation standard"}, // dialog option
			
			{"tooltip_theme", "Créer une carte thématique"}, // tooltip
			{"tooltip_zoomin", "Zoom avant"}, // tooltip
			{"tooltip_zoomout", "Zoom arrière"}, // tooltip
			{"tooltip_recenter", "Recentrer"}, // tooltip
			{"tooltip_viewentirelayer", "Voir la couche en entier"}, // tooltip
			{"tooltip_unselect", "Désélectionner tout"}, // tooltip
			{"tooltip_select", "Sélectionner"}, // tooltip
			{"tooltip_selectioninfo", "Infos sur la sélection"}, // tooltip
			{"tooltip_printpreview", "Aperçu avant impression"}, // tooltip
			{"tooltip_open", "Ouvrir"}, // tooltip
			{"tooltip_zoomnumeric", "Zoom numérique"}, // tooltip
			{"tooltip_legend", "Légende"}, // tooltip
			{"tooltip_layercontrol", "Contrôle de la couche"}, // tooltip
			{"tooltip_removelayer", "Supprimer la couche"}, // tooltip
			{"tooltip_labeloptions", "Options des étiquettes"}, // tooltip
			{"tooltip_fontoptions", "Options de police"}, // tooltip
			{"tooltip_displayoptions", "Options d'affichage"}, // tooltip
			{"tooltip_info", "Infos"}, // tooltip
			{"tooltip_save", "Enregistrer"},			// tooltip
			{"tooltip_projection", "Changer la projection"}, // tooltip
			
			
			{"button_mapcandidate", "Localiser le candidat"},	// common button label	
			
			{"dialog_geocode", "Géocode"},
			{"dialog_firm", "Société"},
			{"dialog_street", "Rue"},
			{"dialog_city", "Ville"},
			{"dialog_countrysubdivision", "Département"},
			{"dialog_postalcode", "Code postal"},
			
			{"tooltip_geocode", "Géocode"},
			
			{"button_newroute", "Nouvel itinéraire"},
			{"dialog_routing", "Itinéraire"},
			{"dialog_startingaddress", "Adresse de départ"},
			{"dialog_destinationaddress", "Adresse d'arrivée"},
			{"dialog_findroute", "Trouver l'itinéraire"},
			{"dialog_startingcandidates", "Candidats de départ"},
			{"dialog_destinationcandidates", "Candidats d'arrivée"},
			
			{"tooltip_routing", "Itinéraire"}

	};
	
	
	/**
	 * Returns contents array
	 */
	public Object[][] getContents() {
		// Returns the static table directly. The bundle copies its pairs into an internal map on
		// first lookup, so this array is effectively read once per loaded bundle.
		return contents;
	}
}
