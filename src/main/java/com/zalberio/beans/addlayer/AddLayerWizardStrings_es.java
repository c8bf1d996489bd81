/*
 * Supplies the Spanish text for the same add-layer wizard and chart-analysis labels, as a
 * ListResourceBundle whose getContents returns a static table of key/value string pairs.
 * ResourceBundle.getBundle selects this class for a Spanish locale by its _es suffix, and
 * getString(key) then returns the Spanish value. A key missing from this table falls through to
 * the parent bundle, if the loader has linked one, so a key added to another language's table
 * needs a matching row here before it is shown in Spanish.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * Lookups match the key exactly, case included, and every value is a String, so getString works
 * for any key listed. Some values keep the English word unchanged, such as thin, thick and kernel,
 * while db2se_thin and db2se_thick are given as ligero and pesado, so the same driver type reads
 * differently depending on which key a caller asks for. Spaces inside values are returned as they
 * stand, for example the two trailing spaces of please_select_one ("Seleccione uno de  ") and the
 * leading spaces of file_is_readonly.
 */
public class AddLayerWizardStrings_es 
  extends ListResourceBundle
{
  /**
   * Rows are loaded in order into the base class's hash map, so when a key repeats, the last row
   * wins. That changes the result here: oracle_host is listed twice with different Spanish text,
   * and getString("oracle_host") returns the second value, the one without "de"; oracle_port
   * likewise returns "Puerto del servidor ..." from its second row. The other repeats (colon,
   * No_File_Selected, "...", Category, Projection, Coordsys) carry identical text. Each key and
   * value must be non-null, or building the map throws NullPointerException.
   */
  static final Object[][] contents =
  {
    { "dialog_title",
      "Asistente de Agregar capa"
    },
    { "dialog_title_edit",
      "Asistente de Editar capa"
    },
    { "select_datasource_page",
      "Seleccionar un origen de datos"
    },
    { "specify_data_access",
      "Especificar cómo se accederá a los datos"
    },
    { "need_input_stream_or_properties",
      "Debe proporcionar un flujo de entrada o propiedades al creador de AddLayerWizard al utilizarlo desde un applet."
    },
    { "unable_to_locate_installation_files",
      "Imposible encontrar los archivos de instalación de MapXtreme Java. Puede que deba volver a instalar MapXtreme Java."
    },
    { "unable_to_locate",
      "Imposible encontrar:  "
    },
    { "using_file",
      "Utilizando el archivo:  "
    },
    { "invalid",
      "No válido "
    },
    { "value_in_properties_file",
      " valor en el archivo de propiedades: "
    },
    { "no_valid_data_sources_in_properties_file",
      "No hay ningún origen de datos en el archivo de propiedades que se pueda mostrar."
    },
    { "Unable_to_save_properties",
      "Imposible guardar propiedades en el archivo:  "
    },
    { "file_is_readonly",
      "  El archivo es de sólo lectura."
    },
    { "layer_to_analyze",
      "Capa para analizar:"
    },
    { "available_columns",
      "Columnas disponibles:"
    },
    { "columns_to_analyze",
      "Columnas para analizar:"
    },
    { "type_of_analysis",
      "Tipo de análisis:"
    },
    { "pie_charts",
      "Gráficos de tarta"
    },
    { "side_by_side_bar_charts",
      "Gráfico de barras paralelas"
    },
    { "stacked_bar_charts",
      "Gráfico de barras apiladas"
    },
    { "unknown_layer",
      "<desconocido>"
    },
    { "no_layers_title",
      "No hay ninguna capa"
    },
    { "no_layers_msg",
      "No hay ninguna capa para analizar."
    },
    { "no_columns_title",
      "No hay suficientes columnas"
    },
    { "no_columns_msg",
      "Debe especificar al menos dos columnas para analizar."
    },
    { "error_analyzing_title",
      "Error durante el análisis"
    },
    { "error_analyzing_msg",
      "Ha ocurrido un error intentando analizar la capa y las columnas seleccionadas."
    },
    { "use_default_settings",
      "Utilice los valores de propiedades predeterminados como predeterminados"
    },
    { "use_previous_settings",
      "Utilice las configuraciones anteriores como predeterminados"
    },
    { "available_data_sources",
      "Orígenes de datos disponibles"
    },
    { "no_datasource",
      "No hay ningún origen de datos"
    },
    { "please_select_one",
      "Seleccione uno de  "
    },
    { "No",
      "No"
    },
    { "Please_specify_a",
      "Especifique un/a"
    },
    { "single_quote",
      "'"
    },
    { "period",
      "."
    },
    { "colon",
      ":"
    },
    { "db2_host",
      "Servidor principal DB2"
    },
    { "db2_port",
      "Puerto del servidor DB2"
    },
    { "database_name",
      "Nombre de la base de datos"
    },
    { "user_name",
      "Nombre de usuario"
    },
    { "password",
      "Contraseña"
    },
    { "driver_type",
      "Tipo de controlador"
    },
    { "use_default",
      "Usar predeterminado"
    },
    { "thin",
      "thin"
    },
    { "thick",
      "thick"
    },
    { "thickbequeth",
      "Thick Bequeath"
    },
    { "kernel",
      "kernel"
    },
    { "GeoTIFF_File",
      "Archivo GeoTIFF"
    },
    { "GeoTIFF_Files_To_Add",
      "Archivo(s) GeoTIFF para agregar"
    },
    { "No_File_Selected",
      "No se ha seleccionado ningún archivo"
    },
    { "Please_specify_an_existing",
      "Especifique uno existente"
    },
    { "Please_specify_an_existing_tab",
      "Especifique una tabla de MapInfo existente."
    },
    { "Please_specify_an_existing_tif",
      "Especifique un archivo GeoTIFF existente."
    },
    { "Please_specify_an_existing_shp",
      "Especifique un archivo ESRI Shape existente."
    },
    { "...",
      "..."
    },
    { "add_tables",
      "Agregar..."
    },
    { "remove_tables",
      "Quitar"
    },
    { "GeoTIFF_files",
      "Archivos GeoTIFF"
    },
    { "Locate_GeoTIFF_File",
      "Ubicar archivo GeoTIFF"
    },
    { "ius_host",
      "Servidor principal IUS"
    },
    { "ius_port",
      "Puerto del servidor IUS"
    },
    { "server_name",
      "Nombre del servidor"
    },
    { "cant_init_dp",
      "No se puede conectar al origen de datos"
    },
    { "unable_to_init_dp",
      "Imposible conectar al origen de datos con la configuración proporcionada."
    },
    { "Table",
      "Tabla"
    },
    { "SQL_Query",
      "Consulta SQL"
    },
    { "ID_Column",
      "Columna ID"
    },
    { "fields_are_optional",
      "Los campos de texto en este color son opcionales."
    },
    { "asterisk",
      "*"
    },
    { "Owner_Name",
      "Nombre de propietario"
    },
    { "Use_Quotes",
      "Usar comillas"
    },
    { "use_querybuilder",
      "Utilizar QueryBuilder (clave)"
    },
    { "no_querybuilder_keys",
      "No hay claves disponibles"
    },
    { "Spatial_Column",
      "Columna espacial"
    },
    { "X_Column",
      "Columna X"
    },
    { "Y_Column",
      "Columna Y"
    },
    { "Query_MAPINFO_MAPCATALOG",
      "Consultar el MAPINFO_MAPCATALOG para otras configuraciones"
    },
    { "Use_the_following_settings",
      "Usar las siguientes configuraciones:"
    },
    { "Coordinate_System",
      "Sistema de coordenadas"
    },
    { "Geometry_Dimension",
      "Dimensión geométrica"
    },
    { "Per_Feature_Renditions",
      "Columna presentación de características"
    },
    { "Per_Feature_Label_Renditions",
      "Columna presentación de etiquetas"
    },
    { "or",
      "o"
    },
    { "Servlet_URL", 
      "URL"
    },
    { "Layer_Name",
      "Nombre de la capa"
    },
    { "Layer_name_required",
      "Se necesita el nombre de la capa."
    },
    { "Cant_Create_DataProviderRef",
      "No se puede crear DataProviderRef"
    },
    { "An_error_occurred",
      "Ha ocurrido un error intentando crear el objeto de referencia de proveedor de datos:"
    },
    { "Access_Data_Locally",
      "Acceso a los datos en modo local"
    },
    { "Access_Data_Remote",
      "Acceso a los datos mediante un servidor de MapXtremeServlet remoto"
    },
    { "Please_select_one_of_the",
      "Seleccione un"
    },
    { "named_connection",
      "Utilizar conexión a la base de datos nombrada"
    },
    { "no_resource",
      "No hay ninguna conexión"
    },
    { "named_resources",
      "Conexiones nombradas"
    },
    { "Cant_create_dphelper",
      "No se puede crear el sistema de ayuda"
    },
    { "Unable_to_create_dphelper",
      "Imposible instanciar el DataProviderHelper asignado:"
    },
    { "Please_specify_an",
      "Especifique un"
    },
    { "oracle_host",
      "Servidor principal de Oracle"
    },
    { "oracle_port",
      "Puerto de servidor de Oracle"
    },
    { "database_instance",
      "Ejemplo de base de datos (SID)"
    },
    { "rows_to_prefetch",
      "Número de filas a traer previamente:"
    },
    { "data_source",
      "Nombre del origen de datos (DSN)"
    },
    { "oracle_host",
      "Servidor principal Oracle"
    },
    { "oracle_port",
      "Puerto del servidor Oracle"
    },
    { "database_user_name",
      "Nombre del usuario de la base de datos"
    },
    { "database_password",
      "Contraseña de la base de datos"
    },
    { "host_user_name",
      "Nombre de usuario del servidor principal"
    },
    { "host_password",
      "Contraseña del servidor principal"
    },
    { "wedge_colors",
      "Colores de cuña"
    },
    { "orientation",
      "Orientación"
    },
    { "full_pies",
      "Tartas completas"
    },
    { "start_angle",
      "Ángulo de inicio (grados):"
    },
    { "half_pies",
      "Medias tartas"
    },
    { "wedges_drawn_clockwise",
      "Cuñas dibujadas en el sentido de las agujas del reloj"
    },
    { "wedges_drawn_counter_clockwise",
      "Cuñas dibujadas en el sentido contrario a las agujas del reloj"
    },
    { "invalid_angle_msg",
      "El ángulo de inicio debe estar entre 0 y 360."
    },
    { "bar_colors",
      "Colores de barra"
    },
    { "global_scale",
      "Usar escala global para todas las barras"
    },
    { "indep_scale",
      "Usar escala independente para cada barra"
    },
    { "bar_value",
      "Valor de barra:"
    },
    { "bar_height",
      "Altura de barra:"
    },
    { "shape_file",
      "Archivo ESRI Shape"
    },
    { "shape_files_to_add",
      "Archivo(s) ESRI Shape para agregar"
    },
    { "character_set_encoding",
      "Codificación del juego de caracteres"
    },
    { "ESRI_Shape_files",
      "Archivos ESRI Shape"
    },
    { "Locate_ESRI_Shape_File",
      "Ubicar archivo ESRI Shape"
    },
    { "featureRend",
      "Presentación de característica"
    },
    { "button_select_style",
      "Seleccionar estilo..."
    },
    { "MapInfo_Table",
      "Tabla de Mapinfo"
    },
    { "MapInfo_Tables_To_Add",
      "Tabla(s) de MapInfo para agregar"
    },
    { "MapInfo_TAB_files",
      "Archivos TAB de MapInfo"
    },
    { "Locate_MapInfo_TAB_File",
      "Ubicar archivo TAB de MapInfo"
    },
    { "driver_class",
      "Clase de controlador JDBC"
    },
    {
      "connection_url",
      "URL de la conexión JDBC"
    },
    {
      "geo_columns",
      "Columnas de capa Geográfica"
    },
    {
      "join_columns",
      "Columnas de capa Unión"
    },
    {
      "returnNonBound",
      "Devolver registros de tabla geográfica que no estaban vinculados a datos de capa de unión"
    },
    {
      "named_layer",
      "Capa nombrada"
    },
    {
      "provider_url",
      "URL de proveedor: "
    },
    {
      "path",
      "Ruta: "
    },
    {
      "name",
      "Nombre: "
    },
    {
      "choose_layer",
      "Elegir capa nombrada"
    },
    {
      "no_layer_title",
      "No hay ninguna capa nombrada"
    },
    {
      "no_layer_msg",
      "Elija una capa nombrada."
    },
    {
      "sqlsrv_driver_class",
      "Clase de controlador del servidor SQL"
    },
    {
      "sqlsrv_host",
      "Servidor principal SQL"
    },
    {
      "sqlsrv_port",
      "Puerto del servidor SQL"
    },
    {
      "sqlsrv_database_name",
      "Nombre de la base de datos"
    },
    { "colon",
      ":"
    },
    { "ECW_File",
      "Archivo ECW"
    },
    { "ECW_Files_To_Add",
      "Archivos ECW para agregar"
    },
    { "No_File_Selected",
      "No se ha seleccionado ningún archivo"
    },
    { "Please_specify_an_existing_ecw",
      "Especifique un archivo ECW existente.",
    },
    { "...",
      "..."
    },
    { "ECW_files",
      "Archivos ECW"
    },
    { "Locate_ECW_File",
      "Ubicar archivo ECW"
    },
    { "Category",
      "Categoría:"
    },
    { "Projection",
      "Proyección:"
    },
    { "Coordsys",
      "Sistema de coordenadas"
    },
    { "colon",
      ":"
    },
    { "MrSID_File",
      "Archivo MrSID"
    },
    { "MrSID_Files_To_Add",
      "Archivos MrSID para agregar"
    },
    { "No_File_Selected",
      "No se ha seleccionado ningún archivo"
    },
    { "Please_specify_an_existing_mrsid",
      "Especifique un archivo MrSID existente.",
    },
    { "...",
      "..."
    },
    { "MrSID_files",
      "Archivos MrSID"
    },
    { "Locate_MrSID_File",
      "Ubicar archivo MrSID"
    },
    { "Category",
      "Categoría:"
    },
    { "Projection",
      "Proyección:"
    },
    { "Coordsys",
      "Sistema de coordenadas"
    },
    { "db2se_No",
      "No"
    },
    { "db2se_Please_specify_an",
      "Especifique un/a"
    },
    { "db2se_Please_specify_a",
      "Especifique un/a"
    },
    { "db2se_single_quote",
      "'"
    },
    { "db2se_period",
      "."
    },
    { "db2se_colon",
      ":"
    },
    { "db2se_host",
      "Servidor host de Db2 Spatial Extender"
    },
    { "db2se_port",
      "Puerto del servidor de Db2 Spatial Extender"
    },
    { "db2se_database_name",
      "Nombre de la base de datos"
    },
    { "db2se_user_name",
      "Nombre de usuario"
    },
    { "db2se_password",
      "Contraseña"
    },
    { "db2se_driver_type",
      "Tipo de controlador"
    },
    { "db2se_use_default",
      "Usar predeterminado"
    },
    { "db2se_thin",
      "ligero"
    },
    { "db2se_thick",
      "pesado"
    },
    { "db2se_rows_to_prefetch",
      "Número de filas por recoger previamente:"
    },
  };
  
  /**
   * Hands the static table to ListResourceBundle, which calls this when it first needs its lookup
   * map rather than on each getString; the same array is returned every time. The trailing commas
   * after the ECW and MrSID message values and after the final row are allowed in Java array
   * initializers and add no element, so those rows still hold exactly one key and one value.
   */
  public Object[][] getContents()
  {
    // Separate keys allow separate wording even where the English is alike:
    // db2se_Please_specify_an and db2se_Please_specify_a both map to "Especifique un/a", while
    // Please_specify_an maps to "Especifique un" and Please_specify_a to "Especifique un/a". A
    // caller's choice of key therefore decides which of these texts appears.
    return contents;
  }
}
