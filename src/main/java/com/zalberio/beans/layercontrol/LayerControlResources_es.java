package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * A localizable set of string table resources.
 * This is the es specific implementation of the string table.
 * See the javadoc documentation for java.util.ListResourceBundle.
 */
public class LayerControlResources_es extends ListResourceBundle {

    /**
     * The resource table.
     */
    static final Object[][] contents = {
                                    // General
                                    {"except_override_vmj", "No se puede anular directamente el Visual MapJ actual"},
                                    {"except_invalid_mapj", "Referencia MapJ no v\u00e1lida.\nEl MapJ pasado no puede anular el Visual MapJ." },
                                    {"text_default_title", "Control de capas"},
                                    {"text_layer", "Capa"},   {"text_theme", " / Tema"},
                                    {"text_apply", "Aplicar"}, {"text_label", "Etiquetar"}, {"text_display", "Visualizar"}, {"text_theme", "Tema"},
                                    {"text_add", "Agregar..."}, {"text_edit", "Editar..."}, {"text_remove", "Quitar"},
                                    {"text_up", "Subir"}, {"text_down", "Bajar"}, {"text_layers", "Capas" },
                                    {"text_reorder", "Reordenar"},
                                    {"text_label_options", "Opciones de etiquetado"}, {"text_display_options", "Opciones de visualizaci\u00f3n"},
                                    {"msg_addlyr_fail", "\u00A1El intento de agregar una capa ha fallado!\nConsulte la consola para obtener m\u00e1s informaci\u00f3n."},
                                    {"msg_addlyr_fail_partial", "No se han agregado algunas de las capas seleccionadas.\nConsulte la consola para obtener m\u00e1s informaci\u00f3n."},
                                    {"msg_editlyr_fail", "\u00A1El intento de modificar una capa ha fallado!\nConsulte la consola para obtener m\u00e1s informaci\u00f3n."},
                                    {"msg_insertlyr_fail", "La capa pasada para insertar es nula."},
                                    {"msg_state_chg", "Control de capas ha detectado que se han realizado cambios en \nel mapa desde fuera.\n\nHaga clic en S\u00ed para volver a cargar la informaci\u00f3n de las capas en Control de capas.\nHaga clic en No para descartarlos\n\nNOTA: Al seleccionar No podr\u00eda hacer que Control de capas no estuviera sincronizado con el mapa\n"},
                                    {"msg_title", "Mensaje de Control de capas"}, {"msg_state_chg_title", "Detectado cambio en el estado del mapa"},
                                    {"title_raster_coordsys_different", "\u00BFDesea actualizar el sistema de coordenadas del mapa?"},
                                    {"msg_raster_coordsys_different_1", "El sistema de coordenadas de la capa r\u00e1ster no coincide con el del mapa."},
                                    {"msg_raster_coordsys_different_2", "Para que la visualizaci\u00f3n de la capa r\u00e1ster sea correcta, el sistema de coordenadas del mapa:"},
                                    {"msg_raster_coordsys_different_3", "debe cambiar al sistema de coordenadas de la capa r\u00e1ster:"},
                                    {"msg_raster_coordsys_different_4", "\u00BFDesea cambiar el sistema de coordenadas del mapa por este otro?"},
                                    {"title_cant_change_coordsys", "No se puede volver a proyectar el mapa."},
                                    {"msg_cant_change_coordsys_1", "Imposible cambiar el sistema de coordenadas del mapa por el de la capa r\u00e1ster."},
                                    {"msg_cant_change_coordsys_2", "El sistema de coordenadas del mapa permanecer\u00e1 tal cual."},
                                    {"unknown_coordsys", "Desconocido"},
                                    {"lblopts_title", "Opciones de etiquetado"}, {"lblopts_Text", "Texto"}, {"lblopts_label_with", "Etiquetar con:"}, {"lblopts_dup_text", "Permitir texto duplicado"}, {"lblopts_overlap_text", "Permitir texto solapado"}, {"lblopts_priority_text", "Ignorar prioridad de etiqueta"}, {"lblopts_Priority", "Prioridad:"}, {"lblopts_visibility", "Visibilidad"}, {"lblopts_styles", "Estilos:"}, {"lblopts_fontbutton_caption", "Aa"}, {"lblopts_expression", "Expresi\u00f3n..."}, {"lblopts_off", "Desactivado"}, {"lblopts_on", "Activado"}, {"lblopts_compute", "Calcular"}, {"lblopts_intragrouppriority", "Prioridad intragrupo:"}, {"lblopts_multiline", "Modo de texto multi-l\u00ednea"},
                                    {"font_title", "Fuente"},
                                    {"expression_title", "Expresi\u00f3n"}, {"expression_directions", "Escribir una expresi\u00f3n"}, {"expression_verify", "Verificar"}, {"expression_syntax_title", "Verificaci\u00f3n de sintaxis"}, {"expression_syntax_error", "Error de sintaxis."}, {"expression_syntax_valid", "Sintaxis correcta."}, {"expression_invalid_column", "no es un nombre de columna v\u00e1lido."}, {"expression_fields_button_caption", "columnas"},
                                    {"displayopts_title", "Opciones de visualizaci\u00f3n"},
                                    {"displayopts_zoomlayer", "Zoom de capas"}, {"displayopts_style", "Estilo"}, {"displayopts_style_override", "Ignorar estilo"}, {"displayopts_button_select_style", "Seleccionar estilo..."}, {"displayopts_label_symbol", "S\u00edmbolo"}, {"displayopts_label_pen", "Pluma"}, {"displayopts_label_brush", "Pincel"},
                                    {"common_ok", "Aceptar"},
                                    {"common_cancel", "Cancelar"},
                                    {"validate_less_than_zero", "El valor no puede ser un n\u00famero negativo."},
                                    {"theme_by", "por"}, {"theme_generic", "Tema"}, {"label_theme_generic", "Tema de etiqueta"},
                                    {"theme_override", "Ignorar"}, {"theme_values", "Valores"}, {"theme_ranges", "Intervalos"}, {"theme_selection", "Selecci\u00f3n"},
                                    {"thmopts_title", "Opciones tem\u00e1ticas"}

    };

    /**
     * Returns the contents of this ResourceBundle.
     * <p>
     * This method is used to build the resource table
     *
     * @return the contents of this ResourceBundle.
     */

    public Object[][] getContents() {
        // Returns the shared static array directly rather than a copy. ListResourceBundle reads it
        // once, on this bundle's first lookup, and stores each pair in a map in array order, so a
        // key listed twice keeps its second value. For example, text_theme maps first to " / Tema"
        // and then to "Tema", so getString("text_theme") gives "Tema". Each value is a String, so
        // getString can return it without a ClassCastException. A null entry would throw
        // NullPointerException at load time. A key found neither here nor in the parent base
        // bundle makes getString throw MissingResourceException.
        return contents;
    }
}
