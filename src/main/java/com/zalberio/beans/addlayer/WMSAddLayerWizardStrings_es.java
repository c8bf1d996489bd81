/*
 * Provides the Spanish text for the WMS add-layer wizard, chosen by ResourceBundle.getBundle for
 * locales whose language is es. As a ListResourceBundle, it keeps a static table that pairs each
 * key with its translated string, and getContents hands that table to the base class, which
 * indexes it on first use. Its keys must match the ones in the other locale bundles of this
 * package, so the wizard can ask for the same key under any language and get the right text.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * A lookup of a key absent from this table falls back to the parent bundle chain. If no bundle has
 * the key, ResourceBundle.getString throws MissingResourceException rather than returning null.
 */
public class WMSAddLayerWizardStrings_es extends ListResourceBundle {

  /**
   * Only the values are translated; keys such as dialog_title or Test_URL... stay exactly as in
   * the English table, because code looks them up by that text. Values ending in one or two
   * spaces, like "Imposible encontrar:  ", keep that spacing so appended text stays separated.
   * Adjacent literals joined with + fold into one constant at compile time, so line breaks inside
   * a value add nothing. Each piece must therefore carry its own boundary space, as in "Imposible
   * guardar propiedades en el " + "archivo:  ".
   */
  static final Object[][] contents = {{"dialog_title", "Asistente de Agregar de capa"},
                                      {"dialog_title_edit", "Asistente de Editar capa"},
                                      {"select_datasource_page", "Seleccionar un origen de datos"},
                                      {"specify_data_access", "Especificar cómo se accederá a los datos"},
                                      {"need_input_stream_or_properties",
                                       "Debe proporcionar un flujo de entrada o propiedades al creador " +
                                       "de AddLayerWizard al utilizarlo desde un applet."},
                                      {"unable_to_locate_installation_files", "Imposible encontrar los archivos " +
                                                                              "de instalación de MapXtreme Java.  " +
                                                                              "Puede que deba volver a instalar " +
                                                                              "MapXtreme Java."},
                                      {"unable_to_locate", "Imposible encontrar:  "}, {"using_file", "Utilizando el " +
                                                                                                     "archivo:  "},
                                      {"invalid", "No válido "}, {"value_in_properties_file", " valor en el archivo " +
                                                                                              "de propiedades: "},
                                      {"no_valid_data_sources_in_properties_file",
                                       "No hay ningún origen de datos en el archivo de propiedades " +
                                       "que se pueda mostrar."},
                                      {"Unable_to_save_properties", "Imposible guardar propiedades en el " +
                                                                    "archivo:  "},
                                      {"file_is_readonly", "  El archivo es de sólo lectura."},
                                      {"Abstract_Description", "Extraer descripción"},
                                      {"Add", "Agregar"},
                                      {"can_not_be_retrieved", "no se puede recuperar desde el servidor WMS."},
                                      {"Can_not_find_MIWMSServers_XML", "No se puede encontrar MIWMSServers.xml."},
                                      {"Can_not_load_MIWMSServers_XML", "No se puede cargar MIWMSServers.xml."},
                                      {"Can_not_write_MIWMSServers_XML", "No se puede escribir información en " +
                                                                         "MIWMSServers.xml."},
                                      {"Cancel", "Cancelar"},
                                      {"Close", "Cerrar"},
                                      {"comma", ","},
                                      {"CoordSys_Is_Not_Matched", "No se puede agregar la capa WMS con la proyección " +
                                                                  "especificada."},
                                      {"DEFAULT_STYLE_NAME", "<default>"},
                                      {"Description_Column_Name", "Descripción"},
                                      {"Description_Label", "Descripción:"},
                                      {"Details...", "Detalles..."},
                                      {"Edit", "Editar"},
                                      {"Get_Description", "Obtener descripción"},
                                      {"Image_Format_Label", "Formato de imagen:"},
                                      {"Layer_Column_Name", "Capa"},
                                      {"no_wms_layer_msg", "Seleccione una capa de trama WMS."},
                                      {"no_wms_layer_title", "Ninguna capa seleccionada"},
                                      {"OK", "Aceptar"},
                                      {"Projection_Label", "Proyección:"},
                                      {"Remove", "Eliminar"},
                                      {"Select_Valid_Projection", "Seleccione una proyección válida"},
                                      {"Servers...", "Servidores..."},
                                      {"Server_Url_Column_Name", "URL del servidor"},
                                      {"Server_URL_Label", "URL del servidor:"},
                                      {"Set_Default", "Establecer como predeterminado"},
                                      {"Some_layers", "Algunas capas: "},
                                      {"Specify_WMS_Raster_Layer", "Especificar capa de trama WMS"},
                                      {"Style_Column_Name", "Estilo"},
                                      {"Test_URL...", "Probar URL..."},
                                      {"Unable_Connect_To_Server", "Imposible recuperar capacidades del servidor " +
                                                                   "WMS "},
                                      {"Unsupported_Projection", "Proyección incompatible"},
                                      {"Version_Label", "Versión:"},
                                      {"WMS_Layers", "Capas WMS"},
                                      {"WMS_Server_Label", "Servidor WMS:"},
                                      {"WMS_Servers_List", "Lista de servidores WMS:"},
                                      {"WMS_Server_Info", "Información del servidor WMS:"},
                                      {"WMS_Server_Information", "Información del servidor WMS:"},
                                      {"Use_projection_description", "Usar descripción de la proyección"},
                                      {"Currently_selected_layers_will_be_lost", "Se perderán las capas seleccionadas actualmente"}
                                     };

  /**
   * ListResourceBundle calls this when it first needs a value, builds a key-to-value map from the
   * result, and serves later lookups from that map.
   */
  public Object[][] getContents()
  {
    // Hands back the shared static array itself, not a copy, so all instances expose the same
    // entries.
    return contents;
  }

}
