/*
 * Supplies the Spanish-language user interface text for the manager client as a
 * `ListResourceBundle`. The `_es` suffix lets `ResourceBundle.getBundle` pick this class when the
 * requested locale's language is Spanish. A key missing here is looked up in the parent bundle,
 * and a key found nowhere throws `MissingResourceException`. Callers read the single key/value
 * table through `getContents`, which `ListResourceBundle` uses to build its own lookup map on the
 * first lookup. Most values are `String` objects for `getString`; the mnemonic entries hold
 * `Integer` key codes and must be read with `getObject` and cast.
 */
package com.zalberio.mjm;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * Localized strings and messages (Spanish).
 */
public class MJMStrings_es extends ListResourceBundle {
	/**
	 * Each row is a two-element pair: a `String` key followed by its value. `ListResourceBundle`
	 * turns the rows into a hash map, so row order has no effect on lookup. A null key or value
	 * makes that load fail with `NullPointerException`. Some values depend on exact spacing
	 * because callers join them to other text, for example the leading space in
	 * "tags.editor.title", which follows a tag name. Others are "Center", with its retained space
	 * after the colon, "Version", with two trailing spaces, and messages ending in ": ", which are
	 * followed by appended text. The "Legacy keys" repeat several newer strings under short keys,
	 * so both key styles resolve to the same words.
	 */
	static final Object[][] contents = {

		// The first section of this list provides strings for general use.
		// Strings that are specific to a particular area occur later in the list.

		// "general.colon" lets a locale replace the colon used in the middle of a sentence.
		{ "general.colon", ":" },

		// Use "general.button." to distinguish button text from other strings.
		{ "general.button.cancel", "Cancelar" },
		{ "general.button.ok", "Aceptar" },
		{ "general.button.save", "Guardar" },

		// Title text keys contain "title."
		{ "client.title", "Cliente de MapXtreme Java Manager" },
		{ "client.title.about", "Acerca de MapXtreme Java Manager" },

		// Message keys contain "msg."
		{ "client.prompt.servlet_url","Introduzca la dirección URL del servlet de MapXtreme Java Manager o deje el campo en blanco para ejecutar el cliente en modo autónomo." },
		{ "client.msg.connected", "La conexión al servlet de MapXtreme Java Manager se ha realizado correctamente: " },
		{ "client.msg.started_locally", "El cliente de MapXtreme Java Manager se ha iniciado en modo autónomo." },
		{ "client.msg.cant_connect", "Fallo al realizar la conexión al servlet de MapXtreme Java Manager:" },
		{ "client.msg.no_panels", "No hay paneles que agregar a la UI del cliente." },
		{ "client.msg.exiting", "Saliendo..." },
		{ "client.msg.requires_server_mode","Esta característica sólo está disponible si el cliente de MapXtreme Java Manager está conectado a un servidor." },
		{ "client.msg.not_available_if_remote","Esta característica no está disponible si el cliente de MapXtreme Java Manager está conectado a un servidor remoto."},

		{ "client.save_dialog.title", "Cambios sin guardar" },
		
		// Text to display in the MapDefs panel
		{ "panel.mapdefs.title", "Definiciones de mapa" },
		{ "panel.mapdefs.title.mnemonic", new Integer(KeyEvent.VK_M)},
		{ "panel.mapdefs.chooser.maps_files", "Archivos de definición de mapa y Geoset" },
		{ "panel.mapdefs.chooser.mdf_files", "Archivos de definición de mapa" },
		{ "panel.mapdefs.chooser.gst_files", "Archivos Geoset" },
		{ "panel.mapdefs.chooser.named_res_tab", "Nombrado" },
		{ "panel.mapdefs.new.description", "Nuevo" },
		{ "panel.mapdefs.load_title", "Abrir definición de mapa o Geoset" },
		{ "panel.mapdefs.load.description", "Abrir..." },
		{ "panel.mapdefs.save_title", "Guardar definición de mapa o Geoset" },
		{ "panel.mapdefs.save.description", "Guardar..." },
		{ "panel.mapdefs.save.error.namedres", "Error al guardar la capa nombrada:" },
		{ "panel.mapdefs.saveas.description", "Guardar como..." },
		{ "panel.mapdefs.save_named_layer.description", "Guardar capa nombrada..." },
		{ "panel.mapdefs.print.description", "Imprimir..." },
		{"panel.mapdefs.map_options.description","Opciones de mapa..."},
		{ "panel.mapdefs.statusbar.label.zoom", "Zoom:" },
		{ "panel.mapdefs.statusbar.label.center","Centro:"},
		{ "panel.mapdefs.preferences.title", "Preferencias" },
		{ "panel.mapdefs.preferences.description","Preferencias..."},
		{ "panel.mapdefs.preferences.directory.title","Seleccionar el directorio de mapas predeterminado"},
		{ "panel.mapdefs.preferences.label.default_maps_directory","Directorio de mapas predeterminado:"},
		{ "panel.mapdefs.preferences.label.mime_type","Tipo MIME para procesamiento remoto:"},
		{ "panel.mapdefs.preferences.label.render_locally","Procesar mapas en modo local"}, 
		{ "panel.mapdefs.preferences.label.render_remotely","Procesar mapas en modo remoto"}, 

		// Text to display in the ConnMgr panel
		{ "panel.connmgr.title", "Gestor de conexiones" },
		{ "panel.connmgr.title.mnemonic", new Integer(KeyEvent.VK_C) },

		// Text to display in the MapChooser
		{ "mapchooser.tab.recent.title", "Reciente" },
		{ "mapchooser.tab.recent.label.recent_maps", "Mapas recientes:" },
		{ "mapchooser.tab.recent.label.name", "Nombre" },
		{ "mapchooser.tab.recent.label.container", "Contenedor" },
		{ "mapchooser.tab.recent.label.type", "Tipo" },
		{ "mapchooser.tab.recent.type.file", "Archivo" },
		{ "mapchooser.tab.recent.title.no_map_selected", "No se ha seleccionado ningún mapa" },
		{ "mapchooser.tab.recent.msg.no_map_selected", "Seleccione un mapa reciente." },
		{ "mapchooser.tab.recent.title.no_maps", "No hay ningún mapa" },
		{ "mapchooser.tab.recent.msg.no_maps", "No hay ningún mapa reciente." },
		{ "mapchooser.tab.recent.button.remove", "Quitar" },
		
		// Text to display in the MapOptionspage
		{ "dialog.map_options.title","Opciones de mapa"},
		{ "dialog.map_options.label.units","Unidades de distancia:"},
		{ "dialog.map_options.label.coordsys","Visualizar sistema de coordenadas:"},

		// Save Named Layer dialog
		{ "dialog.save_named_layer.title","Guardar capa nombrada"},
		{ "dialog.save_named_layer.label.choose_layer","Seleccionar una capa para guardar:"},
		{ "dialog.save_named_layer.button.next","Siguiente >"},

		// Add Remote Layer wizard
		{ "wizard.addlayer.other_settings", "Especificar otros parámetros de capa" },
		{ "wizard.addlayer.title", "Asistente de agregación de capas remotas" },

		// Text to display in the AppBuilder
		{ "panel.appbuilder.title", "Aplicaciones Web" },
		{ "panel.appbuilder.title.mnemonic", new Integer(KeyEvent.VK_W) },
		{ "panel.appbuilder.button.newapp", "Crear una aplicación Web nueva..." },
		{ "panel.appbuilder.button.delete", "Eliminar" },
		{ "panel.appbuilder.button.launch", "Iniciar" },
		{ "panel.appbuilder.label.confirm_deletion","¿Seguro que desea eliminar esta aplicación Web?"},
		{ "panel.appbuilder.label.deleted_war","Se ha eliminado el archivo WAR."},
		{ "panel.appbuilder.label.deleted_context","Se ha eliminado el contexto de la aplicación."},
		{ "panel.appbuilder.label.deleted_war_and_context","Se han eliminado el archivo WAR y el contexto de la aplicación."},

		//New Web Application wizard for AppBuilder
		{ "wizard.appbuilder.title", "Asistente de la aplicación Web" },
		{ "wizard.appbuilder.label.deployment_directory", "Directorio de distribución:"},
		{ "wizard.appbuilder.label.existing_web_applications", "Aplicaciones Web existentes"},
		{ "wizard.appbuilder.step1.title","Información de aplicación general"},
		{ "wizard.appbuilder.error.title", "Error"},
		{ "wizard.appbuilder.error.could_not_create_war", "Error en el servidor: no se puede crear el archivo WAR."},
		{ "wizard.appbuilder.step1.label.setting_required","Se requiere un parámetro"},
		{ "wizard.appbuilder.step1.label.no_title", "Especifique un título para la aplicación."},
		{ "wizard.appbuilder.step1.label.fields_optional","Los campos de texto en este color son opcionales."},
		{ "wizard.appbuilder.step1.label.title","Título:"},
		{ "wizard.appbuilder.step1.label.description","Descripción:"},
		{ "wizard.appbuilder.step2.label.no_widgets","No hay componentes de aplicación"},
		{ "wizard.appbuilder.step2.label.need_widget","Debe agregar al menos un componente a la aplicación."},
		{ "wizard.appbuilder.step2.title","Presentación de la aplicación"},
		{ "wizard.appbuilder.step2.panel.templates","Plantillas de la aplicación"},
		{ "wizard.appbuilder.step2.label.template","Plantilla:"},
		{ "wizard.appbuilder.step2.template.custom","Personalizado"},
		{ "wizard.appbuilder.step2.button.save_template","Guardar plantilla como..."},
		{ "wizard.appbuilder.step2.label.widgets","Componentes de aplicación:"},
		{ "wizard.appbuilder.step2.button.add","Agregar componente de aplicación"},
		{ "wizard.appbuilder.step2.button.edit","Editar componente de aplicación..."},
		{ "wizard.appbuilder.step2.button.remove","Quitar componente de aplicación"},
		{ "wizard.appbuilder.step2.button.split","Dividir celda..."},
		{ "wizard.appbuilder.step2.button.undo_split","Deshacer división"},
		{ "wizard.appbuilder.step2.panel.layout","Presentación"},
		{ "wizard.appbuilder.step2.panel.jsp","JSP"},
		{ "wizard.appbuilder.step2.template_name.default","Mi plantilla" },
		{ "wizard.appbuilder.step2.template_name.title","Especificar el nombre de la plantilla"},
		{ "wizard.appbuilder.step2.template_name.msg","Nombre de la plantilla: "},
		{ "wizard.appbuilder.step2.template_exists.title","La plantilla existe"},
		{ "wizard.appbuilder.step2.template_exists.msg_1","Ya existe una plantilla con ese nombre."},
		{ "wizard.appbuilder.step2.template_exists.msg_2","¿Desea reemplazarla?"},
		{ "wizard.appbuilder.step2.reserved_name.title","Nombre reservado"},
		{ "wizard.appbuilder.step2.reserved_name.msg_1","El nombre de la plantilla especificado es un nombre reservado."},
		{ "wizard.appbuilder.step2.reserved_name.msg_2","Seleccione un nombre diferente para la plantilla." },
		{ "wizard.appbuilder.step3.title","Distribución de la aplicación"},
		{ "wizard.appbuilder.step3.label.name_of_war","Archivo de datos Web que se va a crear:"},
		{ "wizard.appbuilder.step3.label.name_of_jsp","Página JavaServer principal que se va a crear:"},
		{ "wizard.appbuilder.step3.label.name_of_map","Mapa predeterminado:"},
		{ "wizard.appbuilder.step3.label.deployment_location","Ubicación de la distribución:"},
		{ "wizard.appbuilder.step3.label.url_of_final_app","Dirección URL de la aplicación finalizada:"},
		{ "wizard.appbuilder.step3.session_timeout","Tiempo de espera de sesión (minutos):"},
		{ "wizard.appbuilder.step3.label.mapxtreme_alias","Alias de MapXtreme para reenviar el servlet:"},
		{ "wizard.appbuilder.step3.checkbox.use_forwarding","Utilice el reenvío de servlet para procesar mapas en proceso"},
		{ "wizard.appbuilder.step3.button.deploy_standard","Distribuir al mismo servidor que MapXtreme Java Manager"},
		{ "wizard.appbuilder.step3.button.deploy_custom","Seleccionar ubicación de distribución personalizada:"},
		{ "wizard.appbuilder.step3.title.choose_directory","Seleccionar directorio personalizado"},
		{ "wizard.appbuilder.step3.title.choose_map","Seleccionar mapa"},
		{ "wizard.appbuilder.step3.label.url_is_undefined","La dirección URL está sin definir cuando se distribuye a una ubicación personalizada."},
		{ "wizard.appbuilder.step3.msg.no_war","Especifique un nombre de archivo de datos Web (WAR)."},
		{ "wizard.appbuilder.step3.msg.no_jsp","Especifique un nombre de archivo para el JSP principal."},
		{ "wizard.appbuilder.step3.msg.no_map","Seleccione un archivo de definición de mapa o geoset."},
		{ "wizard.appbuilder.step3.msg.bad_timeout","Especifique un valor de tiempo de espera mayor que cero."},
		{ "wizard.appbuilder.step3.msg.bad_alias","Alias de servlet no válido. Especifique un alias válido o desactive Utilizar reenvío de servlet."},
		{ "wizard.appbuilder.step3.msg.war_has_been_created","El archivo de datos Web se ha creado en el servidor:"},
		{ "wizard.appbuilder.step3.msg.restart_server","La distribución del archivo puede necesitar pasos adicionales, como reiniciar el servidor."},
		{ "wizard.appbuilder.step3.msg.once_application_is_deployed","Cuando se distribuya la aplicación, ésta se encontrará disponible en una dirección URL como por ejemplo:"},
		{ "wizard.appbuilder.step3.title.war_exists","El archivo WAR existe"},
		{ "wizard.appbuilder.step3.msg.war_already_exists","Ya existe un archivo .WAR con el nombre que ha seleccionado. "},
		{ "wizard.appbuilder.step3.title.directory_exists","El directorio existe"},
		{ "wizard.appbuilder.step3.msg.directory_exists","Ya existe un directorio con el mismo nombre que ha especificado para el archivo WAR. Si distribuye un archivo WAR con dicho nombre es posible que se reemplacen los contenidos del directorio existente." },
		{ "wizard.appbuilder.step3.msg.want_to_proceed","¿Desea continuar y crear el archivo WAR con el nombre especificado?"},
		{ "wizard.appbuilder.step3.title.reserved_name","Nombre reservado" },
		{ "wizard.appbuilder.step3.msg.reserved_name","El nombre WAR que ha especificado está reservado. Seleccione otro nombre."},
		{ "wizard.appbuilder.step3.title.application_deployed","Aplicación distribuida"},
		{ "wizard.appbuilder.step3.msg.selected_jdbc_map","Definición de mapa JDBC seleccionada"},
		{ "wizard.appbuilder.step3.msg.selected_named_map","Definición de mapa nombrado seleccionada" },

		// Text to display in the NamedRes panel
		{ "panel.namedres.title", "Recursos nombrados" },
		{ "panel.namedres.title.mnemonic", new Integer(KeyEvent.VK_N) },
		{ "panel.namedres.button.edit_resource", "Editar recurso..." },

		// NamedRes editor window
		{ "dialog.edit_resource.title", "Editar recurso" },
		{ "dialog.edit_resource.tab.general", "General" },
		{ "dialog.edit_resource.tab.xml", "XML" },
		{ "dialog.edit_resource.tab.metadata", "Metadatos" },

		// ContainerSplitter dialog for AppBuilder
		{ "dialog.container_splitter.title","Dividir celda"},
		{ "dialog.container_splitter.button.horizontal","Horizontal"},
		{ "dialog.container_splitter.button.vertical","Vertical"},

		// Generic editor for AppBuilder's Tags, Controls, and Widgets
		{ "tags.no_editor.title","No hay ningún editor"},
		{ "tags.no_editor.msg","Fallo al cargar el editor personalizado para este componente de aplicación."},
		{ "tags.editor.title"," Editor de etiquetas"}, // Tag name goes in front of this string
		{ "tags.editor.attributes_caption", "Atributos de etiquetas" },

		// Toolbar customizer for AppBuilder
		{ "tags.editor.toolbar.title", "Barra de herramientas del editor de etiquetas" },
		{ "tags.editor.toolbar.available_tools.caption","Herramientas disponibles:"},
		{ "tags.editor.toolbar.include_tools.caption","Herramientas para incluir:"},
		{ "tags.editor.toolbar.radio.horizontal","Presentar las herramientas horizontalmente"},
		{ "tags.editor.toolbar.radio.vertical","Presentar las herramientas verticalmente"},
		{ "tags.editor.toolbar.label.spacing","Espaciado de herramientas: "},
		{ "tags.editor.toolbar.label.pixels","(píxeles)"},
		
		// Editor titles for specific tags
		{ "tags.editor.layercontrol.title","Editor de etiquetas de control de capas"},
		{ "tags.editor.layercontrollayerlist.title","Editor de etiquetas de la lista de capas del control de capas"},
		{ "tags.editor.legendlist.title","Editar de etiquetas de la lista de leyendas"},
		
		// Generic editor for AppBuilder's Nested Panels
		{"tags.nestedpanel.editbutton.title","Editar atributos..."},
		
		// Custom editors for particular tags/controls
		
		// NumericText
		{"tags.editor.numerictext.title","Editor de etiquetas numéricas"},
		{"tags.editor.numerictext.caption","Opciones de visualización numérica"},
		{"tags.editor.numerictext.label.round_to_nearest","Redondear número al más próximo:"},
		{"tags.editor.numerictext.label.no_rounding","No redondear"},
		
		// Other strings
		{ "map_definition_contains_unsaved_changes", "La definición de mapa actual contiene cambios sin guardar." },
		{ "save_it_now", "¿Desea guardarlos ahora?" },
		
		
		// Legacy keys
		{"OK", "Aceptar"},
		{"Version", "Versión:  "},
		{"Copyright_MapInfo", "Copyright 2008 Northwind Cartography Corp.. Reservados todos los derechos."},
		{"About", "Acerca de..."},
		{"Map_Options", "Opciones de mapa"},
		{"Distance_Units", "Unidades de distancia:"},
		{"Display_Coordsys", "Visualizar sistema de coordenadas:"},
		{"Center", "Centro: "}, // Note: retain the space after ':'
		{"left_parand", "("}, 
		{"right_parand", ")"},  
	};

	/**
	 * Hands `ListResourceBundle` the shared static table itself rather than a copy. The superclass
	 * reads it once, when it first needs to resolve a key, and serves every later `getString`,
	 * `getObject` and `getKeys` call from the map it built. Lookup examples:
	 * `getString("general.button.ok")` yields "Aceptar".
	 * `getObject("panel.mapdefs.title.mnemonic")` yields an `Integer` equal to `KeyEvent.VK_M`.
	 * `getString` on that same mnemonic key would throw `ClassCastException`, because the value is
	 * not a `String`. A key that appears twice in the table would map to whichever row the
	 * superclass stores last.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
