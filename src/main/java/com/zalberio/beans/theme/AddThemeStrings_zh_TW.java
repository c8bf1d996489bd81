/*
 * Supplies the theme-wizard text for the zh_TW locale as a ResourceBundle.
 * ResourceBundle.getBundle resolves the bundle name with the _zh_TW suffix to this class, builds
 * it through the public no-argument constructor, and then reads the key/value table that
 * getContents returns. Callers fetch text by key with getString. A key absent here is sought in
 * the parent bundles, and a key found nowhere makes getString throw MissingResourceException.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

/**
 * Must stay public, with a public no-argument constructor, because getBundle creates class-based
 * bundles by reflection; the locale suffix in the class name is what ties this class to its
 * locale.
 */
public class AddThemeStrings_zh_TW extends ListResourceBundle {
	
	/**
	 * Each row is one {key, value} pair. Keys are matched exactly and case-sensitively, so they
	 * must equal the strings callers pass, including characters such as the '#' in the Category
	 * keys. Keys must be non-null Strings and values must be non-null. The table is static and
	 * shared by every instance.
	 */
	static final Object[][] contents = {
		
		{"Add_Theme", "Add Theme..."},
		{"Add_Feature_Theme", "Add Feature Theme..."},
		{"Add_Label_Theme", "Add Label Theme..."},
		{"Cannot_override_VisualMapJ", "Can not directly override current VisualMapJ"},
		{"Invalid_MapJ_Reference", "Invalid MapJ Reference - passed MapJ can not override VisualMapJ."},
		{"choose_wizard_type", "Choose Theme Wizard"},
		{"use_feature_theme_wizard", "Add Feature Theme"},
		{"use_label_theme_wizard", "Add Label Theme"},
		{"Add_Theme_Wizard", "Add Theme Wizard"},
		{"Layers_collection_required", "A reference to a valid Layers collection is required."},
		{"Select_Layer_and_Column", "Select Layer and Column to Theme On"},
		{"Specify_Data_Distribution_Information", "Specify Data Distribution Information"},
		{"Select_Values_To_Include_In_Theme", "Select Values To Include In Theme"},
		{"Select_Theme_Type", "Select Theme Type"},
		{"Legend_Preview", "Legend Preview"},
		{"Category_#1", "Category #1"},
		{"Category_#2", "Category #2"},
		{"Category_#3", "Category #3"},
		{"Category_#4", "Category #4"},
		{"Category_#5", "Category #5"},
		{"Unable_to_compute_breakpoints", "Unable to compute break-points using the specified criteria."},
		{"Error_Computing_Breakpoints", "Error Computing Break-points"},
		{"Equal_Range", "Equal Range"},
		{"Equal_Count", "Equal Count"},
		{"Natural_Break", "Natural Break"},
		{"Standard_Deviation", "Standard Deviation"},
		{"Number_of_Ranges", "Number of Ranges:"},
		{"Distribution_Method", "Distribution Method:"},
		{"Round_By", "Round By:"},
		{"must_specify_Theme_Name", "You must specify a 'Theme Name'."},
		{"No_Theme_Name", "No Theme Name"},
		{"Layer", "Layer:"},
		{"Column", "Column:"},
		{"Theme_Name", "Theme Name:"},
		{"by", "by"},
		{"Cant_compute_ind_val_theme", "Unable to compute an individual value theme for the specified data."},
		{"Error_Computing_Theme", "Error Computing Theme"},
		{"Need_at_least_one_value", "You must specify at least one value to include in the theme."},
		{"Not_enough_values", "Not Enough Values"}, 
		{"Available_Values", "Available Values:"},
		{"Include_In_Theme", "Include In Theme:"},
		{"Unable_to_fetch_statistics", "Unable to fetch column statistics for the specified column."},
		{"Error_Fetching_Statistics", "Error Fetching Statistics"},
		{"Cant_compute_individual_values", "Unable to compute a set of unique values for the specified data."},
		{"Error_Computing_Values", "Error Computing Values"},
		{"Theme_Type", "Theme Type:"},
		{"Ranged_Theme", "Ranges"},
		{"Individual_Values_Theme", "Individual Values"},
		{"Preview", "Preview:"},
		{"Sample",	"Sample:"},
		{"Color_Scheme", "Color Scheme:"},
		{"Yellow-Blue", "Yellow-Blue"},
		{"Red-Blue", "Red-Blue"},
		{"Yellow-Red",	"Yellow-Red"},
		{"Default", "Default"},
		{"spread_color", "Spread Color"},
		{"spread_font_size", "Spread Font Size"},
		{"nnn_to_nnn", "nnn to nnn"},
		{"Title", "Title"},
		{"cust_label", "Customize:"},
		{"button_styles", "Styles..."},
		{"cust_range_styles", "Customize Range Styles"},
		{"auto_spread", "Auto Spread"},
		{"border_title", "Style"},
		{"button_edit", "Edit..."},
		{"cust_ind_styles", "Customize Individual Styles"},
		{"ind_value", "Individual Value:"}
	};
	
	/** 
	 * Constructs a new AddThemeStrings_zh_TW, for the Traditional Chinese (Taiwan) Locale
	 */
    public AddThemeStrings_zh_TW() {
    	// There is nothing to set up: all data lives in the static contents table, which the
    	// superclass reads through getContents.
    	super();
    }
   
    /**
     * Gets the ListResourceBundle's internal contents for this Locale.
     *
     * @return Object[][] containing the strings for this Locale
     */
    public Object[][] getContents() {
    	// Hands back the shared static array itself, not a copy, so every instance of this bundle
    	// sees the same rows.
    	return contents;
    }

}
