/*
 * Supplies the French text for the explorer's repository, context, resource and style dialogs and
 * for the protocol error. ResourceBundle.getBundle loads it by class name when the requested
 * locale's language is French, for example fr_FR or fr_CA, unless a class with a more specific
 * suffix exists. Each value is reached by the same dotted key used in the other locale classes,
 * through getString. This table also defines symbol_height and symbol_width, which the Spanish
 * table has and the English one lacks. Nothing runs here beyond returning the constant table.
 */
package com.zalberio.jndi.namedres;

import java.util.ListResourceBundle;

/**
 * getBundle creates the bundle reflectively through its public no-argument constructor, which this
 * class gets by default because it declares no constructor. The class itself must also stay public
 * so the reflective load can reach it. If a constructor with parameters were the only one
 * declared, the class could no longer be loaded this way.
 */
public class NamedResourceStrings_fr extends ListResourceBundle
{
	/**
	 * French punctuation puts a space before ':' and '?', and that space is part of the stored
	 * value. For example, explorer.url is "URL : " rather than "URL: ", so text appended to it
	 * keeps the French spacing. Apostrophes such as those in d'y and n'est are plain characters
	 * when read with getString. Under java.text.MessageFormat, however, a lone apostrophe starts a
	 * quoted section. The only values here that contain {0}, url_not_validated and style_saved,
	 * have no apostrophe, so formatting them inserts the argument as expected.
	 */
	static final Object[][] contents =
		{
		{"protocol.unsupported_request_type",				"XML_PROTOCOL_REQUEST non prise en charge : "},

		{"explorer.named_resources_repository",				"Emplacement du r\u00e9f\u00e9rentiel des ressources nomm\u00e9es"},
		{"explorer.url",									"URL : "},
		{"explorer.set",									"D\u00e9finition"},
		{"explorer.msg.invalid_url",						" n'est pas une URL valide."},
		{"explorer.title.invalid_url",						"URL non valide"},
		{"explorer.msg.invalid_repository",					"Veuillez sp\u00e9cifier un emplacement du r\u00e9f\u00e9rentiel des ressources nomm\u00e9es valide."},
		{"explorer.title.invalid_repository",				"Aucun r\u00e9f\u00e9rentiel"},

		{"explorer.msg.repository_empty",					"Le r\u00e9f\u00e9rentiel de ressources nomm\u00e9es est vide."},
		{"explorer.title.repository_empty",					"R\u00e9f\u00e9rentiel vide"},

		{"explorer.msg.no_contexts",						"Vous devez cr\u00e9er un contexte afin d'y enregistrer la ressource."},
		{"explorer.title.no_contexts",						"Aucun contexte"},

		{"explorer.msg.no_context_selected.load",			"Veuillez s\u00e9lectionner le contexte depuis lequel vous voulez charger une ressource."},
		{"explorer.msg.no_context_selected.save",			"Veuillez s\u00e9lectionner le contexte dans lequel vous voulez enregistrer une ressource."},
		{"explorer.title.no_context_selected",				"Aucun contexte s\u00e9lectionn\u00e9"},

		{"explorer.msg.context_empty",						"Le contexte s\u00e9lectionn\u00e9 ne contient pas de ressource."},
		{"explorer.title.context_empty",					"Contexte vide"},

		{"explorer.msg.no_resource_selected",				"Veuillez s\u00e9lectionner la ressource \u00e0 charger."},
		{"explorer.title.no_resource_selected",				"Aucune ressource s\u00e9lectionn\u00e9e"},

		{"explorer.msg.no_map",								"Veuillez sp\u00e9cifier un nom"},
		{"explorer.title.no_map",							"Aucun nom"},

		{"explorer.label.contexts",							"Contextes :"},
		{"explorer.tooltip.new_context",					"Cr\u00e9er un nouveau contexte"},
		{"explorer.tooltip.delete_context",					"Supprimer un contexte"},
		{"explorer.msg.context_name",						"Veuillez saisir le nom du nouveau contexte :"},
		{"explorer.msg.context_exists",						"Ce nom de contexte est d\u00e9j\u00e0 utilis\u00e9.\nVeuillez choisir un nom diff\u00e9rent."},
		{"explorer.title.context_exists",					"Le contexte existe d\u00e9j\u00e0"},
		{"explorer.msg.cant_create_context",				"Erreur de cr\u00e9ation de contexte : "},
		{"explorer.msg.cant_delete_context",				"Erreur de suppression de contexte : "},
		{"explorer.msg.confirm_delete_context",				"Souhaitez-vous vraiment supprimer le contexte s\u00e9lectionn\u00e9 ainsi que tout ce qu'il contient ?"},
		{"explorer.title.confirm_delete",					"Confirmation de suppression"},
		{"explorer.title.error",							"Erreur"},

		{"explorer.label.resources",						"Ressources :"},
		{"explorer.tooltip.delete_resource",				"Supprimer une ressource"},
		{"explorer.tooltip.properties",						"Propri\u00e9t\u00e9s..."},
		{"explorer.properties.title",						"Propri\u00e9t\u00e9s de la ressource"},
		{"explorer.msg.confirm_delete_resource",			"Souhaitez-vous vraiment supprimer cette ressource ?"},
		{"explorer.msg.cant_delete_resource",				"Erreur de suppression de ressource : "},
		{"explorer.msg.error_update_resource",				"Erreur de mise \u00e0 jour de ressource : "},
		{"explorer.msg.error_retrieving_xml",				"<Erreur de r\u00e9cup\u00e9ration XML - Consultez la console pour plus de d\u00e9tails>"},
		{"explorer.resource.name",							"Nom"},
		{"explorer.resource.type",							"Type"},
		{"explorer.resource.version",						"Version"},
		{"explorer.resource.readonly",						"Lecture seule"},
		{"explorer.msg.yes",								"Oui"},
		{"explorer.msg.no",									"Non"},

		{"explorer.button.load",							"Charger"},
		{"explorer.button.save",							"Enregistrer"},
		{"explorer.button.cancel",							"Annuler"},
		{"explorer.label.name",								"Nom :"},

		{"explorer.tooltip.create_new_style",				"Cr\u00e9er un nouveau style..."},
		{"explorer.title.style",							"S\u00e9lection d'un style"},
		{"explorer.title.style.fill_mode",					"S\u00e9lection d'un style de remplissage"},
		{"explorer.label.style.custom_style",				"Custom Style"},
		{"explorer.label.style.fill",						"Remplissage :"},
		{"explorer.label.style.color",						"Couleur"},
		{"explorer.label.style.linear_gradient",			"Gradient lin\u00e9aire"},
		{"explorer.label.style.radial_gradient",			"Gradient radial"},
		{"explorer.label.style.fill_color_background",		"Arri\u00e8re-plan :"},
		{"explorer.label.style.line_thickness",				"Epaisseur :"},
		{"explorer.label.style.stroke",						"Trait :"},
		{"explorer.label.style.symbol_colorreplacementmode","Mode Remplacement de couleur"},
		{"explorer.label.style.symbol_color",				"Couleur du symbole :"},
		{"explorer.label.style.symbol_size",				"Taille :"},
		{"explorer.label.style.symbol_height",				"Hauteur:"},
		{"explorer.label.style.symbol_width",				"Largeur:"},
		{"explorer.label.style.opacity",					"Opacit\u00e9 :"},
		{"explorer.label.style.opacity_background",			"Opacit\u00e9 de l'arri\u00e8re-plan :"},
		{"explorer.label.style.tab.brush",					"Pinceau"},
		{"explorer.label.style.tab.pen",					"Crayon"},
		{"explorer.label.style.tab.symbol",					"Symbole"},
		{"explorer.label.style.preview",					"Aper\u00e7u :"},
		{"explorer.label.style.not_specified",				"(non d\u00e9fini)"},

		{"explorer.label.style.image_url",					"URL de l'image..."},
		{"explorer.title.style.image_url",					"URL de l'image"},
		{"explorer.label.style.image_url_description",		"Pour d\u00e9finir un symbole en fonction d'un fichier image, indiquez l'URL de cette image. \nSi vous ne saisissez rien, l'URL pr\u00e9c\u00e9dente est effac\u00e9e."},
		{"explorer.title.url_not_validated",				"URL non valid\u00e9e"},
		{"explorer.msg.url_not_validated",					"Impossible de charger une image depuis cette URL : \n{0}\n Voulez-vous vraiment appliquer cette URL ?"},
		{"explorer.title.image_required",					"Image requise"},
		{"explorer.msg.image_required",						"L'URL indiqu\u00e9e ne comporte pas d'image."},
		{"explorer.title.style_saved",						"Style enregistr\u00e9"},
		{"explorer.msg.style_saved",						"Une nouvelle ressource de style a \u00e9t\u00e9 enregistr\u00e9e :\n {0}"},
		{"explorer.title.style_not_saved",					"Style non enregistr\u00e9"},
		{"explorer.msg.style_not_saved",					"Impossible d'enregistrer le style avec le nom indiqu\u00e9. Veuillez sp\u00e9cifier un nom diff\u00e9rent."},
		{"explorer.msg.specify_different_path",				"Impossible d'enregistrer le style en raison d'un probl\u00e8me de cr\u00e9ation du chemin. \nVeuillez indiquer un chemin diff\u00e9rent."},
		{"explorer.title.confirm_replace",					"Confirmation de remplacement"},
		{"explorer.msg.confirm_replace",					"Le nom de style indiqu\u00e9 est d\u00e9j\u00e0 utilis\u00e9. Souhaitez-vous remplacer le style existant ?"},
		{"explorer.label.style.unit_pt",					"pt"},
		
		{"explorer.colorreplacementmode.choice.none",		"Aucun"},
		{"explorer.colorreplacementmode.choice.mapxtreme",	"MAPXTREME"},
		};

	/**
	 * handleGetObject in the base class searches only this table and returns null for a key that
	 * is not in it. getObject then moves on to the parent bundle, so a key that is absent here
	 * fails only when no bundle in the chain defines it.
	 */
	public Object[][] getContents() { return contents; }
}
