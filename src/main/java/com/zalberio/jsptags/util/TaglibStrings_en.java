package com.zalberio.jsptags.util;

import java.util.ListResourceBundle;

/**
 * English strings for the tag library, looked up by ResourceBundle under the _en suffix of the
 * TaglibStrings base name. Every key here is a lookup name used by callers, so renaming one here
 * alone breaks that lookup for English. A key absent from this array is looked up in the parent
 * bundle of the locale chain; if no bundle has it, getString throws MissingResourceException. Each
 * row must be a two-element {key, value} pair with a String key and a non-null value, because
 * ListResourceBundle rejects a null key or value with NullPointerException. When a key appears
 * twice, the later row replaces the earlier one. Sections are grouped by key prefix (button_,
 * color_, dialog_, option_, tooltip_); the prefix is part of the key itself, so dialog_refresh and
 * button_refresh are separate entries even when their text matches.
 */
public class TaglibStrings_en extends ListResourceBundle {
	
	/**
	 * Contents
	 */
	static final Object contents[][] = {
			{"button_refresh", "Refresh"}, // common button label
			{"button_cancel", "Cancel"}, // common button label
			
			{"color_other", "Other"}, // color names
			{"color_black", "Black"}, // color names
			{"color_blue", "Blue"}, // color names
			{"color_cyan", "Cyan"}, // color names
			{"color_darkgray","Dark Gray"}, // color names
			{"color_lightgray","Light Gray"}, // color names
			{"color_gray","Gray"}, // color names
			{"color_green","Green"}, // color names
			{"color_magenta","Magenta"}, // color names
			{"color_orange","Orange"}, // color names
			{"color_pink","Pink"}, // color names
			{"color_red","Red"}, // color names
			{"color_white","White"}, // color names
			{"color_yellow","Yellow"}, // color names
			
			{"dialog_displayoptions", "Display Options"}, // dialog text
			{"dialog_zoomrange", "Display within Zoom Range"}, // dialog text
			{"dialog_labelzoomrange", "Label within Zoom Range"}, // dialog text
			{"dialog_minzoom", "Min Zoom"}, // dialog text
			{"dialog_maxzoom", "Max Zoom"}, // dialog text
			{"dialog_ok", "OK"}, // dialog text
			{"dialog_fontoptions", "Font Options"}, // dialog text
			{"dialog_font", "Font"}, // dialog text
			{"dialog_size", "Size"}, // dialog text
			{"dialog_color", "Color"}, // dialog text
			{"dialog_halo", "Halo"}, // dialog text
			{"dialog_bold", "Bold"}, // dialog text
			{"dialog_italic", "Italic"}, // dialog text
			{"dialog_underline", "Underline"}, // dialog text
			{"dialog_infotool", "Info Tool"}, // dialog text
			{"dialog_labeloptions", "Label Options"}, // dialog text
			{"dialog_labelwith", "Label With"}, // dialog text
			{"dialog_duplicatetext", "Allow Duplicate Text"}, // dialog text
			{"dialog_overlappinglabels", "Allow Overlapping Text"}, // dialog text
			{"dialog_layercontrol", "Layer Control"}, // dialog text
			{"dialog_visible", "Visible"}, // dialog text
			{"dialog_label", "Label"}, // dialog text
			{"dialog_select", "Select"}, // dialog text
			{"dialog_name", "Name"}, // dialog text
			{"dialog_refresh", "Refresh"}, // dialog text
			{"dialog_legend", "Legend"}, // dialog text
			{"dialog_zoomnumeric", "Zoom Numeric"}, // dialog text
			{"dialog_zoom", "Zoom"}, // dialog text
			{"dialog_center", "Center of Map"}, // dialog text
			{"dialog_x", "X"}, // dialog text
			{"dialog_y", "Y"}, // dialog text
			{"dialog_open", "Open"}, // dialog text
			{"dialog_choosefile", "Choose a File"}, // dialog text
			{"dialog_printpreview", "Print Preview"}, // dialog text
			{"dialog_projections", "Projections"}, // dialog text
			{"dialog_save", "Save"}, // dialog text
			{"dialog_filename", "Filename"}, // dialog text
			{"dialog_selectioninfo", "Selection Info"}, // dialog text
			{"dialog_tableinfo", "Tableinfo"}, // dialog text
			{"dialog_themes", "Themes"}, // dialog text
			{"dialog_selecttable", "Select a Table"}, // dialog text
			{"dialog_selectcolumn", "Select a Column"}, // dialog text
			{"dialog_distributionmethod", "Distribution Method"}, // dialog text
			{"dialog_numofranges", "# of Ranges"}, // dialog text
			{"dialog_colors", "Colors"}, // dialog text
			{"dialog_hi", "Hi"}, // dialog text
			{"dialog_low", "Low"}, // dialog text
			{"dialog_viewentirelayer", "View Entire Layer"}, // dialog text
	
			{"option_viewalllayers", "All Layers"}, // dialog option
			{"option_equalcount", "Equal Count"}, // dialog option
			{"option_equalranges", "Equal Ranges"}, // dialog option
			{"option_standarddeviation", "Stardard Deviation"}, // dialog option

			{"tooltip_theme", "Create Thematic Map"}, // tooltip
			{"tooltip_zoomin", "Zoom In"},            // tooltip
			{"tooltip_zoomout", "Zoom Out"},          // tooltip
			{"tooltip_recenter", "Recenter"},          // tooltip
			{"tooltip_viewentirelayer", "View Entire Layer"}, // tooltip
			{"tooltip_unselect", "Unselect All"},       // tooltip
			{"tooltip_select", "Select"},             // tooltip
			{"tooltip_selectioninfo", "Selection Info"}, // tooltip
			{"tooltip_printpreview", "Print Preview"},    // tooltip
			{"tooltip_open", "Open"},                    // tooltip
			{"tooltip_zoomnumeric", "Zoom Numeric"},      // tooltip
			{"tooltip_legend", "Legend"},                 // tooltip
			{"tooltip_layercontrol", "Layer Control"},    // tooltip
			{"tooltip_removelayer", "Remove Layer"},              // tooltip
			{"tooltip_labeloptions", "Label Options"},              // tooltip
			{"tooltip_fontoptions", "Font Options"},              // tooltip
			{"tooltip_displayoptions", "Display Options"},              // tooltip
			{"tooltip_info", "Info"},              // tooltip
			{"tooltip_save", "Save"},					// tooltip
			{"tooltip_projection", "Change Projection"},              // tooltip
			
			{"button_mapcandidate", "Map Candidate"},				// common button label	
			
			{"dialog_geocode", "Geocode"},
			{"dialog_firm", "Firm"},
			{"dialog_street", "Street"},
			{"dialog_city", "City"},
			{"dialog_countrysubdivision", "State"},
			{"dialog_postalcode", "Postal Code"},
			
			{"tooltip_geocode", "Geocode"},
			
			{"button_newroute", "New Route"},
			{"dialog_routing", "Routing"},
			{"dialog_startingaddress", "Starting Address"},
			{"dialog_destinationaddress", "Destination Address"},
			{"dialog_findroute", "Find Route"},
			{"dialog_startingcandidates", "Starting Candidates"},
			{"dialog_destinationcandidates", "Destination Candidates"},
			
			{"tooltip_routing", "Routing"}
	};
	
	
	/**
	 * Returns contents array
	 */
	public Object[][] getContents() {
		// Hands back the shared static array itself, not a copy. ListResourceBundle reads it once
		// to build its own lookup table, so edits made to the array after the bundle has loaded
		// are not seen through getString.
		return contents;
	}
}
