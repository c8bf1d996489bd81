/*
 * Supplies the English text for the named-resource explorer's repository, context, resource and
 * style screens, plus one protocol error, as a java.util.ListResourceBundle.
 * ResourceBundle.getBundle picks this class for English locales by matching the _en suffix on the
 * class name. Callers then read each value with getString, using the dotted key written beside it.
 * The class holds nothing but the fixed table and runs no code of its own. The _es and _fr classes
 * key their text the same way, so changing the locale changes the language without changing any
 * key.
 */
package com.zalberio.jndi.namedres;

import java.util.ListResourceBundle;

/**
 * By extending ListResourceBundle, the class only has to supply getContents. The base class builds
 * its key lookup from that array and answers getString, getObject and getKeys from it. A key that
 * is missing here is looked up in the bundle's parent chain, and getString throws
 * MissingResourceException when no bundle has it. Renaming a key therefore means renaming it in
 * every locale class and at every place that reads it.
 */
public class NamedResourceStrings_en extends ListResourceBundle
{
	/**
	 * Each inner array is one pair: element 0 is the lookup key and element 1 is the text returned
	 * for it. ListResourceBundle throws NullPointerException on a null key or value when it loads
	 * the table, and when a key appears twice the later row wins. Values that end in ': ' or start
	 * with a space carry their own spacing because other text is joined to them. The {0} marks in
	 * url_not_validated and style_saved use java.text.MessageFormat syntax, where a lone
	 * apostrophe quotes text, so an apostrophe added to those values must be doubled if they are
	 * formatted that way.
	 */
	static final Object[][] contents =
		{
		{"protocol.unsupported_request_type",				"Unsupported XML_PROTOCOL_REQUEST: "},

		{"explorer.named_resources_repository",				"Named Resources Repository Location"},
		{"explorer.url",									"URL: "},
		{"explorer.set",									"Set"},
		{"explorer.msg.invalid_url",						" is not a valid URL."},
		{"explorer.title.invalid_url",						"Invalid URL"},
		{"explorer.msg.invalid_repository",					"Please specify a valid 'Named Resources Repository Location'."},
		{"explorer.title.invalid_repository",				"No Repository"},

		{"explorer.msg.repository_empty",					"Your named resources repository is empty."},
		{"explorer.title.repository_empty",					"Repository Empty"},

		{"explorer.msg.no_contexts",						"You need to create a context to save the resource into."},
		{"explorer.title.no_contexts",						"No Contexts"},

		{"explorer.msg.no_context_selected.load",			"Please select a context to load a resource from."},
		{"explorer.msg.no_context_selected.save",			"Please select a context to save the resource to."},
		{"explorer.title.no_context_selected",				"No Context Selected"},

		{"explorer.msg.context_empty",						"The selected context does not have any resources to load."},
		{"explorer.title.context_empty",					"Context Empty"},

		{"explorer.msg.no_resource_selected",				"Please select a resource to load."},
		{"explorer.title.no_resource_selected",				"No Resource Selected"},

		{"explorer.msg.no_map",								"Please specify a 'Name'."},
		{"explorer.title.no_map",							"No Name"},

		{"explorer.label.contexts",							"Contexts:"},
		{"explorer.tooltip.new_context",					"Create New Context"},
		{"explorer.tooltip.delete_context",					"Delete Context"},
		{"explorer.msg.context_name",						"Please enter a name for the new context:"},
		{"explorer.msg.context_exists",						"The context already exists.\nPlease specify a different name."},
		{"explorer.title.context_exists",					"Context Exists"},
		{"explorer.msg.cant_create_context",				"Error creating context: "},
		{"explorer.msg.cant_delete_context",				"Error deleting context: "},
		{"explorer.msg.confirm_delete_context",				"Are you sure you want to delete this context, and everything in it?"},
		{"explorer.title.confirm_delete",					"Confirm Deletion"},
		{"explorer.title.error",							"Error"},

		{"explorer.label.resources",						"Resources:"},
		{"explorer.tooltip.delete_resource",				"Delete Resource"},
		{"explorer.tooltip.properties",						"Properties..."},
		{"explorer.properties.title",						"Resource Properties"},
		{"explorer.msg.confirm_delete_resource",			"Are you sure you want to delete this resource?"},
		{"explorer.msg.cant_delete_resource",				"Error deleting resource: "},
		{"explorer.msg.error_update_resource",				"Error updating resource: "},
		{"explorer.msg.error_retrieving_xml",				"<Error retrieving XML - see console for details>"},
		{"explorer.resource.name",							"Name"},
		{"explorer.resource.type",							"Type"},
		{"explorer.resource.version",						"Version"},
		{"explorer.resource.readonly",						"Read-Only"},
		{"explorer.msg.yes",								"Yes"},
		{"explorer.msg.no",									"No"},

		{"explorer.button.load",							"Load"},
		{"explorer.button.save",							"Save"},
		{"explorer.button.cancel",							"Cancel"},
		{"explorer.label.name",								"Name:"},

		{"explorer.tooltip.create_new_style",				"Create a New Style..."},
		{"explorer.title.style",							"Select a Style"},
		{"explorer.title.style.fill_mode",					"Select Fill Style"},
		{"explorer.label.style.custom_style",				"Custom Style"},
		{"explorer.label.style.fill",						"Fill:"},
		{"explorer.label.style.color",						"Color"},
		{"explorer.label.style.linear_gradient",			"Linear Gradient"},
		{"explorer.label.style.radial_gradient",			"Radial Gradient"},
		{"explorer.label.style.fill_color_background",		"Background:"},
		{"explorer.label.style.line_thickness",				"Thickness:"},
		{"explorer.label.style.stroke",						"Stroke:"},
		{"explorer.label.style.symbol_colorreplacementmode","Color Replacement Mode"},
		{"explorer.label.style.symbol_color",				"Symbol Color:"},
		{"explorer.label.style.symbol_size",				"Size:"},
		{"explorer.label.style.opacity",					"Opacity:"},
		{"explorer.label.style.opacity_background",			"Background Opacity:"},
		{"explorer.label.style.tab.brush",					"Brush"},
		{"explorer.label.style.tab.pen",					"Pen"},
		{"explorer.label.style.tab.symbol",					"Symbol"},
		{"explorer.label.style.preview",					"Preview:"},
		{"explorer.label.style.not_specified",				"(not set)"},

		{"explorer.label.style.image_url",					"Image URL..."},
		{"explorer.title.style.image_url",					"Image URL"},
		{"explorer.label.style.image_url_description",		"To define a symbol based on an image file, enter the image URL. \nOr, leave text field blank to clear the previous URL."},
		{"explorer.title.url_not_validated",				"URL Not Validated"},
		{"explorer.msg.url_not_validated",					"Unable to load an image from this URL: \n {0} \nDo you still want to apply the unvalidated URL?"},
		{"explorer.title.image_required",					"Image Required"},
		{"explorer.msg.image_required",						"That URL does not return an image."},
		{"explorer.title.style_saved",						"Style Saved"},
		{"explorer.msg.style_saved",						"New style resource has been saved:\n  {0}"},
		{"explorer.title.style_not_saved",					"Style Not Saved"},
		{"explorer.msg.style_not_saved",					"Unable to save style using the specified name. Please specify a different name."},
		{"explorer.msg.specify_different_path",				"Unable to save style because of a problem creating the path. \nPlease specify a different path."},
		{"explorer.title.confirm_replace",					"Confirm Replacement"},
		{"explorer.msg.confirm_replace",					"The style name you specified is in use. Do you want to replace the existing style?"},
		{"explorer.label.style.unit_pt",					"pt."},
		
		{"explorer.colorreplacementmode.choice.none",		"None"},
		{"explorer.colorreplacementmode.choice.mapxtreme",	"MAPXTREME"},
		};

	/**
	 * Returns the table itself, not a copy. ListResourceBundle calls this when it first needs the
	 * lookup and keeps its own map of the pairs after that, so a lookup never reads the array
	 * again.
	 */
	public Object[][] getContents() { return contents; }
}
