/*
 * Gives German text for the same theme wizard keys as the default bundle, as a ListResourceBundle.
 * getBundle picks this class by its _de suffix for a German locale, and also when a German default
 * locale is tried before the base bundle. Its parent is the unsuffixed bundle, so any key missing
 * here falls back to the default English text instead of failing. Values are read through the
 * inherited getString or getObject, the same way as every other bundle in this package.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

/**
 * The class name must be exactly the base name plus _de for getBundle to find it. It also needs
 * the implicit public no-argument constructor, because getBundle creates the class reflectively.
 * It adds no behaviour of its own and relies entirely on the inherited lookup.
 */
public class AddThemeStrings_de extends ListResourceBundle
{
	/**
	 * The keys must be copied unchanged from the default bundle and only the second element of
	 * each pair translated. A key spelled differently here would not replace the default entry and
	 * would silently show English text. Umlauts and ß sit directly in the string literals, so the
	 * source must be compiled with an encoding that matches the file, or these values come out
	 * garbled at run time. Names such as VisualMapJ, MapJ and Layer are left untranslated inside
	 * the German text.
	 */
	static final Object[][] contents = { {"Add_Theme","Thema hinzufügen..."},
		                                 {"Add_Feature_Theme","Merkmalthema hinzufügen..."},
			                             {"Add_Label_Theme","Beschriftungsthema hinzufügen..."},
		                                 {"Cannot_override_VisualMapJ","Aktuelles VisualMapJ kann nicht direkt überschrieben werden"},
		                                 {"Invalid_MapJ_Reference","Ungültige MapJ-Referenz - weitergeleitetes MapJ kann VisualMapJ nicht überschreiben."},

		                                 //Wizard Type Strings
		                                 {"choose_wizard_type","Themenassistent wählen"},
			                             {"use_feature_theme_wizard","Merkmalthema hinzufügen"},
			                             {"use_label_theme_wizard","Beschriftungsthema hinzufügen"},

			                             //Theme Wizard Dialog
			                             {"Add_Theme_Wizard","Themenassistent hinzufügen"},

			                             //Errors
			                             {"Layers_collection_required","Eine Bezugnahme auf eine gültigen Layer-Collection ist erforderlich."},

			                             {"Select_Layer_and_Column","Wählen Sie für Layer und Spalte 'Thema aktiviert'"},
			                             {"Specify_Data_Distribution_Information","Geben Sie Datendistributionsinformationen an"},
			                             {"Select_Values_To_Include_In_Theme","Wählen Sie Werte, die in das Thema eingeschlossen werden sollen"},
			                             {"Select_Theme_Type","Wählen Sie den Thementyp"},
			                             {"Legend_Preview","Legendenvorschau"},

			                             //Default values for Theme Categories
			                             {"Category_#1","Kategorie 1"},
			                             {"Category_#2","Kategorie 2"},
			                             {"Category_#3","Kategorie 3"},
			                             {"Category_#4","Kategorie 4"},
			                             {"Category_#5","Kategorie 5"},

			                             {"Unable_to_compute_breakpoints","Teilungspunkte können mit den angegebenen Kriterien nicht berechnet werden."},
			                             {"Error_Computing_Breakpoints","Fehler beim Berechnen von Teilungspunkten"},

			                             //Distribution Methods
			                             {"Equal_Range","Gleicher Bereich"},
			                             {"Equal_Count","Gleiche Anzahl"},
			                             {"Natural_Break","Natürlicher Bruch"},
			                             {"Standard_Deviation","Standardabweichung"},

			                             //Distribution Info Strings
			                             {"Number_of_Ranges","Anzahl der Bereiche:"},
			                             {"Distribution_Method","Methode:"},
			                             {"Round_By","Gerundet auf:"},

			                             //Select Names and Columns to 'Theme On'
			                             {"must_specify_Theme_Name","Sie müssen einen Themennamen angeben."},
			                             {"No_Theme_Name","Kein Themenname"},
			                             {"Layer","Layer:"},
			                             {"Column","Spalte:"},
			                             {"Theme_Name","Themenname:"},
			                             {"by","von"},

			                             //Errors Computing Individual Value Theme
			                             {"Cant_compute_ind_val_theme","Einzelnes Wertthema kann für die angegebenen Daten nicht berechnet werden."},
			                             {"Error_Computing_Theme","Fehler beim Berechnen des Themas"},


			                             {"Need_at_least_one_value","Sie müssen mindestens einen Wert zum Einschluss in das Thema angeben."},
			                             {"Not_enough_values","Zu wenig Werte"},

			                             //Select Available Values to Include in Individual Value Theme
			                             {"Available_Values","Verfügbare Werte:"},
			                             {"Include_In_Theme","In Thema einschließen:"},


			                             //Possible Errors Fetching Column Statistics and Getting Unique Values
			                             {"Unable_to_fetch_statistics","Spaltenstatistik für die angegebene Spalte kann nicht abgerufen werden."},
			                             {"Error_Fetching_Statistics","Fehler beim Abrufen der Statistik."},

			                             {"Cant_compute_individual_values","Satz eindeutiger Werte für die angegebenen Daten kann nicht berechnet werden."},
			                             {"Error_Computing_Values","Fehler beim Berechnen der Werte"},

			                             //Select Theme Type
			                             {"Theme_Type","Thementyp:"},
			                             {"Ranged_Theme","Bereiche"},
			                             {"Individual_Values_Theme","Einzelne Werte"},
			                             {"Preview","Vorschau:"},
			                             {"Sample","Beispiel:"},
			                             {"Color_Scheme","Farbschema:"},
			                             {"Yellow-Blue","Gelb-Blau"},
			                             {"Red-Blue","Rot-Blau"},
			                             {"Yellow-Red","Gelb-Rot"},
			                             {"Default","Standard"},

			                             //Individual Value Theme Dialog
			                             {"spread_color","Verteilungsfarbe"},
			                             {"spread_font_size","Verteilungschriftgröße"},

			                             //Range Theme Dialog
			                             {"nnn_to_nnn"  , "nnn bis nnn"}  ,
									     {"Title","Titel"}               ,
									     {"cust_label","Anpassen:"}     ,
									     {"button_styles","Stile..."}   ,
									     {"cust_range_styles","Bereichsstile anpassen"},
									     {"auto_spread","Autom. Verteilung"},
									     {"border_title","Stil"},
									     {"button_edit","Bearbeiten..."},
									     {"cust_ind_styles", "Individuelle Stile anpassen"},
									     {"ind_value","Einzelner Wert:"}};

	/**
	 * Returns the same static array on every call. ListResourceBundle reads it once, on the first
	 * lookup made through this instance, and copies the pairs into its own map. After that it
	 * answers keys from that map, handing any key not found there to the parent bundle.
	 */
	public Object[][] getContents()
    {
        return contents;
    }

}
