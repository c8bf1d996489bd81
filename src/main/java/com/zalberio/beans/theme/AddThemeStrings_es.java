/*
 * Gives Spanish text for the theme wizard keys as a ListResourceBundle. getBundle picks this class
 * by its _es suffix for a Spanish locale, or when Spanish is the default locale tried before the
 * base bundle. Its parent is the unsuffixed default bundle, so a key missing here falls back to
 * the English default rather than raising MissingResourceException. Values are read through the
 * inherited getString or getObject, the same way as every other bundle in this package.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

/**
 * The class name must be exactly the base name plus _es, because getBundle finds it by name. It
 * must also keep the implicit public no-argument constructor, because getBundle creates it
 * reflectively. It adds no logic and inherits all lookup behaviour from ListResourceBundle.
 */
public class AddThemeStrings_es extends ListResourceBundle
{
	/**
	 * Element 0 of each pair is the lookup key, copied unchanged from the default bundle. Element
	 * 1 is the Spanish text shown to the user. Translating or retyping a key would stop it from
	 * overriding the default, and the English value would appear instead. Accented letters, ñ and
	 * the º in the category labels are written directly in the literals, so the compiler's source
	 * encoding must match the file for them to load intact. A null key or value makes
	 * ListResourceBundle throw NullPointerException when it builds its table.
	 */
	static final Object[][] contents = { {"Add_Theme","Agregar tema..."},
		                                 {"Add_Feature_Theme","Agregar tema de característica..."},
			                             {"Add_Label_Theme","Agregar tema de etiqueta..."},
		                                 {"Cannot_override_VisualMapJ","No se puede anular directamente el Visual MapJ actual"},
		                                 {"Invalid_MapJ_Reference","Referencia MapJ no válida: El MapJ pasado no puede anular el Visual MapJ."},

		                                 //Wizard Type Strings
		                                 {"choose_wizard_type","Asistente de Seleccionar tema"},
			                             {"use_feature_theme_wizard","Agregar tema de característica"},
			                             {"use_label_theme_wizard","Agregar tema de etiqueta"},

			                             //Theme Wizard Dialog
			                             {"Add_Theme_Wizard","Asistente de Agregar tema"},

			                             //Errors
			                             {"Layers_collection_required","Se necesita una referencia a una recopilación de capas válida."},

			                             {"Select_Layer_and_Column","Seleccionar capa y columna para tema"},
			                             {"Specify_Data_Distribution_Information","Especificar información de distribución de datos"},
			                             {"Select_Values_To_Include_In_Theme","Seleccionar valores para incluir en tema"},
			                             {"Select_Theme_Type","Seleccionar tipo de tema"},
			                             {"Legend_Preview","Vista preliminar de leyenda"},

			                             //Default values for Theme Categories
			                             {"Category_#1","Categoría nº 1"},
			                             {"Category_#2","Categoría nº 2"},
			                             {"Category_#3","Categoría nº 3"},
			                             {"Category_#4","Categoría nº 4"},
			                             {"Category_#5","Categoría nº 5"},

			                             {"Unable_to_compute_breakpoints","Imposible calcular los puntos de interrupción con los criterios especificados."},
			                             {"Error_Computing_Breakpoints","Error al calcular los puntos de interrupción"},

			                             //Distribution Methods
			                             {"Equal_Range","Intervalo igual"},
			                             {"Equal_Count","Recuento igual"},
			                             {"Natural_Break","Interrupción natural"},
			                             {"Standard_Deviation","Desviación estándar"},

			                             //Distribution Info Strings
			                             {"Number_of_Ranges","Número de intervalos:"},
			                             {"Distribution_Method","Método de distribución:"},
			                             {"Round_By","Redondear en:"},

			                             //Select Names and Columns to 'Theme On'
			                             {"must_specify_Theme_Name","Debe especificar un nombre de tema."},
			                             {"No_Theme_Name","No hay ningún nombre de tema"},
			                             {"Layer","Capa:"},
			                             {"Column","Columna:"},
			                             {"Theme_Name","Nombre de tema:"},
			                             {"by","por"},

			                             //Errors Computing Individual Value Theme
			                             {"Cant_compute_ind_val_theme","Imposible calcular un tema de valor individual para los datos especificados."},
			                             {"Error_Computing_Theme","Error al calcular el tema"},


			                             {"Need_at_least_one_value","Debe especificar al menos un valor para incluirlo en el tema."},
			                             {"Not_enough_values","No hay suficientes valores"},

			                             //Select Available Values to Include in Individual Value Theme
			                             {"Available_Values","Valores disponibles:"},
			                             {"Include_In_Theme","Incluir en tema:"},


			                             //Possible Errors Fetching Column Statistics and Getting Unique Values
			                             {"Unable_to_fetch_statistics","Imposible buscar estadísticas de columna para la columna especificada."},
			                             {"Error_Fetching_Statistics","Error al buscar estadísticas"},

			                             {"Cant_compute_individual_values","Imposible calcular un conjunto de valores únicos para los datos especificados."},
			                             {"Error_Computing_Values","Error al calcular los valores"},

			                             //Select Theme Type
			                             {"Theme_Type","Tipo de tema:"},
			                             {"Ranged_Theme","Intervalos"},
			                             {"Individual_Values_Theme","Valores individuales"},
			                             {"Preview","Vista preliminar:"},
			                             {"Sample","Ejemplo:"},
			                             {"Color_Scheme","Esquema de colores:"},
			                             {"Yellow-Blue","Amarillo-Azul"},
			                             {"Red-Blue","Rojo-Azul"},
			                             {"Yellow-Red","Amarillo-Rojo"},
			                             {"Default","Predeterminado"},

			                             //Individual Value Theme Dialog
			                             {"spread_color","Propagar color"},
			                             {"spread_font_size","Propagar tamaño de fuente"},

			                             //Range Theme Dialog
			                             {"nnn_to_nnn"  , "nnn a nnn"}  ,
									     {"Title","Título"}               ,
									     {"cust_label","Personalizar:"}     ,
									     {"button_styles","Estilos..."}   ,
									     {"cust_range_styles","Personalizar estilos de rangos"},
									     {"auto_spread","Propagar automáticamente"},
									     {"border_title","Estilo"},
									     {"button_edit","Editar..."},
									     {"cust_ind_styles", "Personalizar estilos individuales"},
									     {"ind_value","Valor individual:"}};

	/**
	 * Returns the shared static array itself. ListResourceBundle calls this on the first lookup
	 * made through this instance and copies the pairs into its internal map. From then on it
	 * answers keys from that map, and sends any key it does not hold to the parent bundle.
	 */
	public Object[][] getContents()
    {
        return contents;
    }

}
