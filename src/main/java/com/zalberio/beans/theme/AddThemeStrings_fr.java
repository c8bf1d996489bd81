/*
 * Gives French text for the theme wizard keys as a ListResourceBundle. getBundle picks this class
 * by its _fr suffix for a French locale, or when French is the default locale tried before the
 * base bundle. Its parent is the unsuffixed bundle, so a key missing here resolves to the English
 * default instead of failing. Values are read through the inherited getString or getObject, the
 * same way as every other bundle in this package.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

/**
 * The class name must be the base name plus _fr for getBundle to find it. It must keep the
 * implicit public no-argument constructor, because getBundle creates it reflectively. It has no
 * fields or logic beyond the contents table and the inherited lookup.
 */
public class AddThemeStrings_fr extends ListResourceBundle
{
	/**
	 * Each pair keeps the key from the default bundle unchanged and gives French text as its
	 * value. A changed key would stop the entry from overriding the default, and the English value
	 * would show instead. Spaces before colons, as in "Couche :", are part of the stored text and
	 * are shown as written. Accented letters and the ° sign sit directly in the literals, so the
	 * file must be compiled with a matching source encoding.
	 */
	static final Object[][] contents = { {"Add_Theme","Ajouter thème..."},
		                             {"Add_Feature_Theme","Ajouter thème de fonction..."},
			                         {"Add_Label_Theme","Ajouter thème d'étiquette..."},
		                             {"Cannot_override_VisualMapJ","Impossible d'écraser le VisualMapJ actuel"},
		                             {"Invalid_MapJ_Reference","Référence MapJ non valide. Le MapJ transmis ne peut pas écraser le VisualMapJ"},

		                             //Wizard Type Strings
		                             {"choose_wizard_type","Sélection de l'assistant de thème"},
			                         {"use_feature_theme_wizard","Ajouter thème de fonction"},
			                         {"use_label_theme_wizard","Ajouter thème d'étiquette"},

			                         //Theme Wizard Dialog
			                         {"Add_Theme_Wizard","Assistant d'ajout de thème"},

			                         //Errors
			                         {"Layers_collection_required","Vous devez indiquer une référence à une collection de couches valide."},

			                         {"Select_Layer_and_Column","Sélectionnez la couche et la colonne pour le thème"},
			                         {"Specify_Data_Distribution_Information","Indiquez les informations de distribution des données"},
			                         {"Select_Values_To_Include_In_Theme","Sélectionnez les valeurs à inclure dans le thème"},
			                         {"Select_Theme_Type","Sélectionnez le type de thème"},
			                         {"Legend_Preview","Aperçu de la légende"},

			                         //Default values for Theme Categories
			                         {"Category_#1","Catégorie n°1"},
			                         {"Category_#2","Catégorie n°2"},
			                         {"Category_#3","Catégorie n°3"},
			                         {"Category_#4","Catégorie n°4"},
			                         {"Category_#5","Catégorie n°5"},


			                         {"Unable_to_compute_breakpoints","Impossible de calculer les points de rupture avec les critères spécifiés."},
			                         {"Error_Computing_Breakpoints","Erreur de calcul des points de rupture"},

			                         //Distribution Methods
			                         {"Equal_Range","Plage égale"},
			                         {"Equal_Count","Nombre égal"},
			                         {"Natural_Break","Rupture naturelle"},
			                         {"Standard_Deviation","Ecart-type"},

			                         //Distribution Info Strings
			                         {"Number_of_Ranges","Nombre de plages :"},
			                         {"Distribution_Method","Méthode de distribution :"},
			                         {"Round_By","Arrondir à :"},

			                         //Select Names and Columns to 'Theme On'
			                         {"must_specify_Theme_Name","Vous devez indiquer un nom de thème"},
			                         {"No_Theme_Name","Aucun nom de thème"},
			                         {"Layer","Couche :"},
			                         {"Column","Colonne :"},
			                         {"Theme_Name","Nom du thème :"},
			                         {"by","par"},

			                         //Errors Computing Individual Value Theme
			                         {"Cant_compute_ind_val_theme","Impossible de calculer un thème de valeur individuelle pour les données spécifiées."},
			                         {"Error_Computing_Theme","Erreur de calcul du thème"},


			                         {"Need_at_least_one_value","Vous devez indiquer au moins une valeur à inclure dans le thème."},
			                         {"Not_enough_values","Nombre de valeurs insuffisant"},

			                         //Select Available Values to Include in Individual Value Theme
			                         {"Available_Values","Valeurs disponibles :"},
			                         {"Include_In_Theme","Inclure dans le thème :"},


			                         //Possible Errors Fetching Column Statistics and Getting Unique Values
			                         {"Unable_to_fetch_statistics","Impossible de lire les statistiques de la colonne spécifiée."},
			                         {"Error_Fetching_Statistics","Erreur de lecture des statistiques"},

			                         {"Cant_compute_individual_values","Impossible de calculer un ensemble de valeurs uniques pour les données spécifiées."},
			                         {"Error_Computing_Values","Erreur de calcul des valeurs"},

			                         //Select Theme Type
			                         {"Theme_Type","Type de thème :"},
			                         {"Ranged_Theme","Plages"},
			                         {"Individual_Values_Theme","Valeurs individuelles"},
			                         {"Preview","Aperçu :"},
			                         {"Sample","Exemple :"},
			                         {"Color_Scheme","Définition des couleurs :"},
			                         {"Yellow-Blue","Jaune-bleu"},
			                         {"Red-Blue","Rouge-bleu"},
			                         {"Yellow-Red","Jaune-rouge"},
			                         {"Default","Par défaut"},

			                         //Individual Value Theme Dialog
			                         {"spread_color","Couleur de l'étendue"},
			                         {"spread_font_size","Taille de la police de l'étendue"},

			                         //Range Theme Dialog
			                         {"nnn_to_nnn"  , "nnn à nnn"}  ,
									 {"Title","Titre"}               ,
									 {"cust_label","Personnaliser:"}     ,
									 {"button_styles","Styles..."}   ,
									 {"cust_range_styles","Personnaliser les styles de plage"},
									 {"auto_spread","Auto diffusion"},
									 {"border_title","Style"},
									 {"button_edit","Edition..."},
									 {"cust_ind_styles", "Personnaliser les styles individuels"},
									 {"ind_value","Valeur individuelle:"}};

	/**
	 * Returns the shared static array directly. ListResourceBundle reads it once, on the first
	 * lookup made through this instance, and builds its own map from the pairs. Later lookups use
	 * that map and send any key it lacks to the parent bundle.
	 */
	public Object[][] getContents()
    {
        return contents;
    }

}
