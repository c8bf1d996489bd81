/*
 * Supplies the default text for the theme wizard and its dialogs as a ListResourceBundle.
 * ResourceBundle.getBundle loads it by its class name when no language-suffixed class matches the
 * requested or default locale. It is also the parent of every suffixed bundle in this package, so
 * a key that a localized bundle lacks is answered from here. Callers read values through the
 * inherited getString or getObject, which search the table built from the contents array.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

/**
 * Holds no state of its own beyond the inherited lookup table. It needs a public no-argument
 * constructor, which here is the implicit one, because getBundle creates the class reflectively
 * from its name. A lookup for a key that is missing here and in every bundle below it on the chain
 * throws MissingResourceException rather than returning null.
 */
public class AddThemeStrings extends ListResourceBundle
{
	/**
	 * Each inner array is one pair: element 0 is the lookup key and element 1 is the String shown
	 * to the user. Keys match exactly and are case-sensitive, so a localized bundle overrides an
	 * entry only when it spells the key the same way, hash included, as in Category_#1. A null key
	 * or value makes ListResourceBundle throw NullPointerException when it builds its table. If a
	 * key were repeated, the later pair would win. Trailing colons and ellipses are part of the
	 * text and are shown as written. The field has package access, so code in this package can
	 * also read it directly.
	 */
	static final Object[][] contents = { {"Add_Theme","Add Theme..."},
		                             {"Add_Feature_Theme","Add Feature Theme..."},
			                         {"Add_Label_Theme","Add Label Theme..."},
		                             {"Cannot_override_VisualMapJ","Can not directly override current VisualMapJ"},
		                             {"Invalid_MapJ_Reference","Invalid MapJ Reference - passed MapJ can not override VisualMapJ."},

		                             //Wizard Type Strings
		                             {"choose_wizard_type","Choose Theme Wizard"},
		                             {"use_feature_theme_wizard","Add Feature Theme"},
		                             {"use_label_theme_wizard","Add Label Theme"},

		                             //Theme Wizard Dialog
		                             {"Add_Theme_Wizard","Add Theme Wizard"},

			                         //Errors
			                         {"Layers_collection_required","A reference to a valid Layers collection is required."},

			                         {"Select_Layer_and_Column","Select Layer and Column to Theme On"},
			                         {"Specify_Data_Distribution_Information","Specify Data Distribution Information"},
			                         {"Select_Values_To_Include_In_Theme","Select Values To Include In Theme"},
			                         {"Select_Theme_Type","Select Theme Type"},
			                         {"Legend_Preview","Legend Preview"},

			                         //Default values for Theme Categories
			                         {"Category_#1","Category #1"},
			                         {"Category_#2","Category #2"},
			                         {"Category_#3","Category #3"},
			                         {"Category_#4","Category #4"},
			                         {"Category_#5","Category #5"},


			                         {"Unable_to_compute_breakpoints","Unable to compute break-points using the specified criteria."},
			                         {"Error_Computing_Breakpoints","Error Computing Break-points"},

			                         //Distribution Methods
			                         {"Equal_Range","Equal Range"},
			                         {"Equal_Count","Equal Count"},
			                         {"Natural_Break","Natural Break"},
			                         {"Standard_Deviation","Standard Deviation"},

			                         //Distribution Info Strings
			                         {"Number_of_Ranges","Number of Ranges:"},
			                         {"Distribution_Method","Distribution Method:"},
			                         {"Round_By","Round By:"},

			                         //Select Names and Columns to 'Theme On'
			                         {"must_specify_Theme_Name","You must specify a 'Theme Name'."},
			                         {"No_Theme_Name","No Theme Name"},
			                         {"Layer","Layer:"},
			                         {"Column","Column:"},
			                         {"Theme_Name","Theme Name:"},
			                         {"by","by"},

			                         //Errors Computing Individual Value Theme
			                         {"Cant_compute_ind_val_theme","Unable to compute an individual value theme for the specified data."},
			                         {"Error_Computing_Theme","Error Computing Theme"},


			                         {"Need_at_least_one_value","You must specify at least one value to include in the theme."},
			                         {"Not_enough_values","Not Enough Values"},

			                         //Select Available Values to Include in Individual Value Theme
			                         {"Available_Values","Available Values:"},
			                         {"Include_In_Theme","Include In Theme:"},


			                         //Possible Errors Fetching Column Statistics and Getting Unique Values
			                         {"Unable_to_fetch_statistics","Unable to fetch column statistics for the specified column."},
			                         {"Error_Fetching_Statistics","Error Fetching Statistics"},

			                         {"Cant_compute_individual_values","Unable to compute a set of unique values for the specified data."},
			                         {"Error_Computing_Values","Error Computing Values"},

			                         //Select Theme Type
			                         {"Theme_Type","Theme Type:"},
			                         {"Ranged_Theme","Ranges"},
			                         {"Individual_Values_Theme","Individual Values"},
			                         {"Preview","Preview:"},
			                         {"Sample","Sample:"},
			                         {"Color_Scheme","Color Scheme:"},
			                         {"Yellow-Blue","Yellow-Blue"},
			                         {"Red-Blue","Red-Blue"},
			                         {"Yellow-Red","Yellow-Red"},
			                         {"Default","Default"},

			                         //Individual Value Theme Dialog
			                         {"spread_color","Spread Color"},
			                         {"spread_font_size","Spread Font Size"},

			                         //Range Theme Dialog
			                         {"nnn_to_nnn"  , "nnn to nnn"}  ,
									 {"Title","Title"}               ,
									 {"cust_label","Customize:"}     ,
									 {"button_styles","Styles..."}   ,
									 {"cust_range_styles","Customize Range Styles"},
									 {"auto_spread","Auto Spread"},
									 {"border_title","Style"},
									 {"button_edit","Edit..."},
									 {"cust_ind_styles", "Customize Individual Styles"},
									 {"ind_value","Individual Value:"}};

	/**
	 * Returns the shared static array itself, not a copy. ListResourceBundle calls this on the
	 * first lookup made through a bundle instance and copies the pairs into its own map. Later
	 * lookups use that map and do not call this method again.
	 */
	public Object[][] getContents()
    {
        return contents;
    }

}
