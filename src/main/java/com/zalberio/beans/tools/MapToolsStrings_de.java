/*
 * Supplies the German text for the map tools as a ListResourceBundle whose keys mirror those of
 * the _en, _fr and _ja tables in this package. getBundle picks this class for a German locale,
 * constructs it, and reads its key/value table through getContents. A key missing from this table
 * is looked up in the parent bundle before getString gives up with MissingResourceException.
 */
package com.zalberio.beans.tools;

import java.util.ListResourceBundle;

/**
 * Kept public with a public no-argument constructor so that getBundle can instantiate it
 * reflectively.
 */
public class MapToolsStrings_de extends ListResourceBundle {
	
	/**
	 * Rows are {key, value} pairs matched exactly by key. Some values here, such as those for
	 * previous, next, colon and MBR, are symbols or abbreviations rather than translated words.
	 * The Total and Invalid_source_object values end with their own colon, so callers must not add
	 * another.
	 */
	static final Object[][] contents = {
		{"Boundary_Selection", "Bereichsauswahl"},
		{"Cartesian", "Kartesianisch"},
		{"Spherical", "Sphärisch"},
		{"Map", "Karte"},
		{"Screen", "Bildschirm"},
		{"previous", "<<"},
		{"next", ">>"},
		{"List", "Liste"},
		{"colon", ":"},
		{"Info_Tool", "Info-Werkzeug"},
		{"Info", "Info"},
		{"mile", "Meile"},
		{"kilometer", "Kilometer"},
		{"inch", "Zoll"},
		{"foot", "Fuß"},
		{"yard", "Yard"},
		{"millimeter", "Millimeter"},
		{"centimeter", "Zentimeter"},
		{"meter", "Meter"},
		{"US_Survey_foot", "US Survey Fuß"},
		{"nautical_mile", "nautische Meile"},
		{"twip", "Twip"},
		{"point", "Punkt"},
		{"pica", "Pica"},
		{"link", "Link"},
		{"chain", "Chain"},
		{"rod", "Rod"},
		{"custom", "benutzerdefiniert"},
		{"Pan", "Verschieben"},
		{"Polygon_Selection", "Polygon-Auswahl"},
		{"Radius_Selection", "Kreisauswahl"},
		{"Recenter", "Zentrieren"},
		{"Rectangle_Selection", "Rechteckauswahl"},
		{"Distance", "Entfernung"},
		{"Total", "Gesamt:"},
		{"Invalid_source_object", "Ungültiges Quellobjekt:"},
		{"Spherical_Distance", "sphärischer Abstand"},
		{"Ruler", "Lineal"},
		{"calculation_method_not_valid", "Die angegebene Berechnungsmethode ist unzulässig."},
		{"Visible_Layers", "Sichtbare Layer"},
		{"All_Layers", "Alle Layer"},
		{"First_Visible_Layer", "Erster sichtbarer Layer"},
		{"Entire", "Vollständig"},
		{"MBR", "MBR"},
		{"Partial", "Teilweise"},
		{"Selection", "Auswahl"},
		{"Visible_Selectable_Layers", "Sichtbare, auswählbare Layer"},
		{"All_Selectable_Layers", "Alle auswählbaren Layer"},
		{"First_Selectable_Layer", "Erster auswählbarer Layer"},
		{"Default", "Standard"},
		{"Override", "Überschreiben"},
		{"None", "Kein"},
		{"Zoom_In", "Vergrößern"},
		{"zoom_mode_not_valid", "Der angegebene Vergrößerungsmodus ist ungültig."},
		{"zoom_factor_must_be_greater", "Der Vergößerungsfaktor sollte größer als 1,0 sein"},
		{"Zoom_and_recenter",	"Vergrößern und Zentrieren"},
        {"Zoom_in_place", "An Ort und Stelle vergrößern"},
        {"Zoom_Out", "Verkleinern"},
        {"View_Entire_Layer", "Gesamten Layer anzeigen..."},
        {"View_Entire_Layer_dialog_title", "Gesamten Layer anzeigen"},
        {"Select_layer_to_view", "Wählen Sie die anzuzeigenden Layer aus:"},
        {"view_entire_error_title", "Kartenansicht wurde nicht angepasst."},
        {"view_entire_error_message", "Layergrenzen können nicht festgestellt werden.  Kartenansicht wurde nicht angepasst."}
	};
	
	/** 
	 * Constructs a new MapToolsStrings_de, for the German Locale
	 */
	public MapToolsStrings_de() {
		// There is no state to set up; the shared static table is all this bundle holds.
		super();
	}
	
	 /**
     * Gets the ListResourceBundle's internal contents for this Locale.
     * @return Object[][] containing the German translated string
     */
    public Object[][] getContents() {
    	// Returns the static array itself, which is shared by every instance.
    	return contents;
    }

}
