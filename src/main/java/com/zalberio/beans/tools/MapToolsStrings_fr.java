/*
 * Supplies the French text for the map tools as a ListResourceBundle. getBundle selects it for a
 * French locale by its class-name suffix, constructs it, and reads the key/value rows from
 * getContents. After that, getString returns the value stored under a key, or searches the parent
 * bundle when the key is missing here.
 */
package com.zalberio.beans.tools;

import java.util.ListResourceBundle;

/**
 * Must stay public with a public no-argument constructor so getBundle can create it by reflection.
 */
public class MapToolsStrings_fr extends ListResourceBundle {
	
	/**
	 * Rows are matched by key, not by position, so their order carries no meaning. A duplicated
	 * key would leave only one of its values visible to lookups, so each key appears once. Keys
	 * must stay identical to those in the other MapToolsStrings tables so the same getString call
	 * works in every locale.
	 */
	static final Object[][] contents = {
		{"Boundary_Selection", "Sélection par polygone"},
		{"Cartesian", "Cartésien"},
		{"Spherical", "Sphérique"},
		{"Map", "Carte"},
		{"Screen", "Ecran"},
		{"previous", "<<"},
		{"next", ">>"},
		{"List", "Liste"},
		{"colon", ":"},
		{"Info_Tool", "Outil informations"},
		{"Info", "Infos"},
		{"mile", "miles"},
		{"kilometer", "kilomètres"},
		{"inch", "pouces"},
		{"foot", "pieds"},
		{"yard", "yards"},
		{"millimeter", "millimètres"},
		{"centimeter", "centimètres"},
		{"meter", "mètres"},
		{"US_Survey_foot", "pieds US Survey"},
		{"nautical_mile", "miles nautique"},
		{"twip", "twips"},
		{"point", "points"},
		{"pica", "picas"},
		{"link", "links"},
		{"chain", "chains"},
		{"rod", "rods"},
		{"custom", "personnalisé"},
		{"Pan", "Déplacer"},
		{"Polygon_Selection", "Sélection par forme libre"},
		{"Radius_Selection", "Sélection par distance"},
		{"Recenter", "Recentrer"},
		{"Rectangle_Selection", "Sélection par rectangle"},
		{"Distance", "Distance"},
		{"Total", "Total:"},
		{"Invalid_source_object", "Objet source non valide :"},
		{"Spherical_Distance", "Distance sphérique"},
		{"Ruler", "Distance"},
		{"calculation_method_not_valid", "La méthode de calcul indiquée n'est pas valide."},
		{"Visible_Layers", "Couches visibles"},
		{"All_Layers", "Toutes les couches"},
		{"First_Visible_Layer", "La première couche visible"},
		{"Entire", "Entièrement"},
		{"MBR", "Centroïde"},
		{"Partial", "Intersecte"},
		{"Selection", "Sélection"},
		{"Visible_Selectable_Layers", "Couches visibles et sélectables"},
		{"All_Selectable_Layers", "Couches sélectables"},
		{"First_Selectable_Layer", "Première couche sélectable"},
		{"Default", "Défaut"},
		{"Override", "Surcharger"},
		{"None", "Aucun"},
		{"Zoom_In", "Zoom avant"},
		{"zoom_mode_not_valid", "Le mode de zoom indiqué n'est pas valide."},
		{"zoom_factor_must_be_greater", "Le facteur de zoom doit être supérieur à1.0"},
		{"Zoom_and_recenter",	"Zoomer et recentrer"},
        {"Zoom_in_place", "Zoomer sans recentrer"},
        {"Zoom_Out", "Zoom arrière"},
        {"View_Entire_Layer", "Voir la couche en entier..."},
        {"View_Entire_Layer_dialog_title", "Voir la couche en entier"},
        {"Select_layer_to_view", "Sélectionner la ou les couche(s) à visualiser :"},
        {"view_entire_error_title", "Visualisation de la carte non ajustée"},
        {"view_entire_error_message", "Impossible de déterminer les liaisons de couches.  Visualisation de la carte pas encore ajustée."}
	};
	
	/** 
	 * Constructs a new MapToolsStrings_fr, for the French Locale
	 */
	public MapToolsStrings_fr() {
		// There is no state to build; the static table holds all the data.
		super();
	}
	
	 /**
     * Gets the ListResourceBundle's internal contents for this Locale.
     * @return Object[][] containing the French translated string
     */
    public Object[][] getContents() {
    	// Returns the shared static array rather than a fresh copy.
    	return contents;
    }

}
