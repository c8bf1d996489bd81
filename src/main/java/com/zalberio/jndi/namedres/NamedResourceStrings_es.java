/*
 * Provides the Spanish text for the same explorer screens and protocol error, using the same key
 * names. ResourceBundle.getBundle selects it through the _es suffix for any locale whose language
 * is Spanish. Callers fetch values by key with getString. As in the other locale classes, the code
 * only hands the fixed table to the ListResourceBundle machinery and keeps no other state. This
 * table has two more rows than the English one, symbol_height and symbol_width. Under English,
 * those keys can resolve only through the parent chain.
 */
package com.zalberio.jndi.namedres;

import java.util.ListResourceBundle;

/**
 * getBundle builds a list of candidate bundle names from the requested locale, from most to least
 * specific. For es_MX, it first tries a class with the _es_MX suffix. If that class does not
 * exist, it uses this one, and whatever is not found here is then looked up in the bundle with no
 * suffix.
 */
public class NamedResourceStrings_es extends ListResourceBundle
{
	/**
	 * Accented letters and the inverted question mark are written as Unicode escapes, such as the
	 * one for ó in Ubicación. The compiler turns each escape into its character before parsing, so
	 * the text comes out the same whatever encoding the source file is read with. A \n inside a
	 * value breaks the text into separate lines. For example, context_exists gives one line
	 * stating that the context exists and a second line asking for a different name. The {0} in
	 * url_not_validated and style_saved marks where one argument is inserted, after a line break
	 * or a leading space.
	 */
	static final Object[][] contents =
		{
		{"protocol.unsupported_request_type",				"XML_PROTOCOL_REQUEST no soportado: "},

		{"explorer.named_resources_repository",				"Ubicaci\u00f3n del repositorio de recursos nombrados"},
		{"explorer.url",									"URL: "},
		{"explorer.set",									"Conjunto"},
		{"explorer.msg.invalid_url",						" no es una direcci\u00f3n URL v\u00e1lida."},
		{"explorer.title.invalid_url",						"Direcci\u00f3n URL no v\u00e1lida"},
		{"explorer.msg.invalid_repository",					"Especifique una ubicaci\u00f3n del repositorio de recursos nombrados v\u00e1lida."},
		{"explorer.title.invalid_repository",				"No hay ning\u00fan repositorio"},

		{"explorer.msg.repository_empty",					"El repositorio de recursos nombrados est\u00e1 vac\u00edo."},
		{"explorer.title.repository_empty",					"Repositorio vac\u00edo"},

		{"explorer.msg.no_contexts",						"Es necesario crear un contexto en el que guardar el recurso."},
		{"explorer.title.no_contexts",						"No hay ning\u00fan contexto"},

		{"explorer.msg.no_context_selected.load",			"Seleccione un contexto desde el que cargar un recurso."},
		{"explorer.msg.no_context_selected.save",			"Seleccione un contexto en el que guardar el recurso."},
		{"explorer.title.no_context_selected",				"No se ha seleccionado ning\u00fan contexto"},

		{"explorer.msg.context_empty",						"El contexto seleccionado no tiene ning\u00fan recurso para cargar."},
		{"explorer.title.context_empty",					"Contexto vac\u00edo"},

		{"explorer.msg.no_resource_selected",				"Seleccione un recurso para cargar."},
		{"explorer.title.no_resource_selected",				"No se ha seleccionado ning\u00fan recurso"},

		{"explorer.msg.no_map",								"Especifique un nombre."},
		{"explorer.title.no_map",							"No hay ning\u00fan nombre"},

		{"explorer.label.contexts",							"Contextos:"},
		{"explorer.tooltip.new_context",					"Crear contexto nuevo"},
		{"explorer.tooltip.delete_context",					"Eliminar contexto"},
		{"explorer.msg.context_name",						"Introduzca un nombre para el nuevo contexto:"},
		{"explorer.msg.context_exists",						"El contexto ya existe.\nEspecifique un nombre diferente."},
		{"explorer.title.context_exists",					"El contexto existe"},
		{"explorer.msg.cant_create_context",				"Error al crear el contexto: "},
		{"explorer.msg.cant_delete_context",				"Error al eliminar el contexto: "},
		{"explorer.msg.confirm_delete_context",				"\u00bfSeguro que desea eliminar este contexto y todos sus contenidos?"},
		{"explorer.title.confirm_delete",					"Confirmar eliminaci\u00f3n"},
		{"explorer.title.error",							"Error"},

		{"explorer.label.resources",						"Recursos:"},
		{"explorer.tooltip.delete_resource",				"Eliminar recursos"},
		{"explorer.tooltip.properties",						"Propiedades..."},
		{"explorer.properties.title",						"Propiedades del recurso"},
		{"explorer.msg.confirm_delete_resource",			"\u00bfSeguro que desea eliminar este recurso?"},
		{"explorer.msg.cant_delete_resource",				"Error al eliminar el recurso: "},
		{"explorer.msg.error_update_resource",				"Error al actualizar el recurso: "},
		{"explorer.msg.error_retrieving_xml",				"<Error al recuperar XML: consulte la consola para obtener m\u00e1s informaci\u00f3n>"},
		{"explorer.resource.name",							"Nombre"},
		{"explorer.resource.type",							"Tipo"},
		{"explorer.resource.version",						"Versi\u00f3n"},
		{"explorer.resource.readonly",						"S\u00f3lo lectura"},
		{"explorer.msg.yes",								"S\u00ed"},
		{"explorer.msg.no",									"No"},

		{"explorer.button.load",							"Cargar"},
		{"explorer.button.save",							"Guardar"},
		{"explorer.button.cancel",							"Cancelar"},
		{"explorer.label.name",								"Nombre:"},

		{"explorer.tooltip.create_new_style",				"Crear un estilo nuevo..."},
		{"explorer.title.style",							"Seleccionar un estilo"},
		{"explorer.title.style.fill_mode",					"Seleccionar estilo de relleno"},
		{"explorer.label.style.custom_style",				"Custom Style"},
		{"explorer.label.style.fill",						"Relleno:"},
		{"explorer.label.style.color",						"Color"},
		{"explorer.label.style.linear_gradient",			"Degradado lineal"},
		{"explorer.label.style.radial_gradient",			"Degradado radial"},
		{"explorer.label.style.fill_color_background",		"Fondo:"},
		{"explorer.label.style.line_thickness",				"Espesor:"},
		{"explorer.label.style.stroke",						"Trazo:"},
		{"explorer.label.style.symbol_colorreplacementmode","Modo de sustituci\u00f3n de color"},
		{"explorer.label.style.symbol_color",				"Color de s\u00edmbolo:"},
		{"explorer.label.style.symbol_size",				"Tama\u00f1o:"},
		{"explorer.label.style.symbol_height",				"Alto:"},
		{"explorer.label.style.symbol_width",				"Ancho:"},
		{"explorer.label.style.opacity",					"Opacidad:"},
		{"explorer.label.style.opacity_background",			"Opacidad de fondo:"},
		{"explorer.label.style.tab.brush",					"Pincel"},
		{"explorer.label.style.tab.pen",					"Pluma"},
		{"explorer.label.style.tab.symbol",					"S\u00edmbolo"},
		{"explorer.label.style.preview",					"Vista preliminar:"},
		{"explorer.label.style.not_specified",				"(no establecido)"},

		{"explorer.label.style.image_url",					"URL de imagen..."},
		{"explorer.title.style.image_url",					"URL de imagen"},
		{"explorer.label.style.image_url_description",		"Para definir un s\u00edmbolo basado en un archivo de imagen, introduzca la direcci\u00f3n URL de la imagen. \nO bien, deje el campo de texto en blanco para borrar la direcci\u00f3n URL anterior."},
		{"explorer.title.url_not_validated",				"URL no validada"},
		{"explorer.msg.url_not_validated",					"Imposible cargar una imagen desde esta direcci\u00f3n URL: \n {0} \n\u00bfA\u00fan desea aplicar la direcci\u00f3n URL no validada?"},
		{"explorer.title.image_required",					"Imagen necesaria"},
		{"explorer.msg.image_required",						"Esa direcci\u00f3n URL no devuelve una imagen."},
		{"explorer.title.style_saved",						"Estilo guardado"},
		{"explorer.msg.style_saved",						"Se ha guardado el recurso de estilo nuevo:\n {0}"},
		{"explorer.title.style_not_saved",					"Estilo no guardado"},
		{"explorer.msg.style_not_saved",					"Imposible guardar el estilo con el nombre especificado. Especifique un nombre diferente."},
		{"explorer.msg.specify_different_path",				"Imposible guardar el estilo debido a un problema al crear la ruta. \nEspecifique una ruta diferente."},
		{"explorer.title.confirm_replace",					"Confirmar reemplazo"},
		{"explorer.msg.confirm_replace",					"El nombre de estilo especificado est\u00e1 en uso. \u00bfDesea reemplazar el estilo existente?"},
		{"explorer.label.style.unit_pt",					"pt."},
		
		{"explorer.colorreplacementmode.choice.none",		"Ninguno"},
		{"explorer.colorreplacementmode.choice.mapxtreme",	"MAPXTREME"},
		};

	/**
	 * Hands ListResourceBundle the same array the field holds. getKeys on this bundle reports the
	 * keys of this table together with those of any parent bundle, so a key defined only in a
	 * parent still appears when iterating this one.
	 */
	public Object[][] getContents() { return contents; }
}
