/*
 * Supplies Italian text for the theme-adding user interface as a ListResourceBundle, where each
 * row of the contents table pairs a string key with its translation. ResourceBundle.getBundle
 * selects this class for Italian locales by the _it suffix on the class name. Callers look text up
 * by key through the inherited getString or getObject, which read a map the base class builds from
 * getContents. A key absent here is sought in the parent bundle when the loader has set one.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

public class AddThemeStrings_it extends ListResourceBundle
{

   /**
    * ResourceBundle.getBundle creates bundle classes reflectively, so this public no-argument
    * constructor must stay; its body is empty because all data lives in the static table.
    */
   public AddThemeStrings_it()
   {
   }

   /**
    * Returns the shared static array itself rather than a copy. ListResourceBundle calls this when
    * it first needs a lookup and builds its key map from the rows. Every row must therefore be a
    * two-element key/value pair with neither element null, or that load throws
    * NullPointerException.
    */
   public Object[][] getContents()
   {
       return contents;
   }

   static final Object contents[][] = {
	{ "Add_Theme",                 "Aggiungi tema..."},
	{ "Add_Feature_Theme",         "Aggiungi tema funzione..."},
	{ "Add_Label_Theme",           "Aggiungi tema etichetta..."}, 
	{ "Cannot_override_VisualMapJ","Impossibile sovrascrivere direttamente VisualMapJ in uso" }, 				
	{ "Invalid_MapJ_Reference",    "Riferimento MapJ non valido - impossibile sostituire VisualMapJ con MapJ." },
   	{ "choose_wizard_type", "Scegli autocomposizione tema"},
   	{ "use_feature_theme_wizard", "Aggiungi tema funzione"}, 
   	{ "use_label_theme_wizard", "Aggiungi tema etichetta"},
	{ "Add_Theme_Wizard", "Aggiungi autocomposizione tema" },
	{ "Layers_collection_required", "\u00C8 necessario specificare un riferimento a una raccolta di livelli valida." },
	{ "Select_Layer_and_Column", "Selezionare Livello e Colonna su Tema attivo" },
	{ "Specify_Data_Distribution_Information", "Specifica informazioni su distribuzione dati" },
	{ "Select_Values_To_Include_In_Theme", "Seleziona valori da includere nel tema" },
	{ "Select_Theme_Type", "Seleziona tipo tema" },
	{ "Legend_Preview", "Anteprima legenda" },
	{ "Category_#1", "Categoria #1" },
	{ "Category_#2", "Categoria #2" },
	{ "Category_#3", "Categoria #3" },
	{ "Category_#4", "Categoria #4" },
	{ "Category_#5", "Categoria #5" },
	{ "Unable_to_compute_breakpoints", "Impossibile calcolare i punti di interruzione utilizzando i criteri specificati." },
	{ "Error_Computing_Breakpoints", "Errore durante il calcolo dei punti di interruzione" },
	{ "Equal_Range", "Intervallo uguale" },
	{ "Equal_Count", "Numero uguale" },
	{ "Natural_Break", "Interruzione naturale" },
	{ "Standard_Deviation", "Deviazione standard" },
	{ "Number_of_Ranges", "Numero di intervalli:" },
	{ "Distribution_Method", "Metodo di distribuzione:" },
	{ "Round_By", "Arrotondato per:" },
	{ "must_specify_Theme_Name", "\u00C8 necessario specificare un 'Nome tema'." },
	{ "No_Theme_Name", "Nessun nome tema" },
	{ "Layer", "Livello:" },
	{ "Column", "Colonna:" },
	{ "Theme_Name", "Nome tema:" },
	{ "by", "per" },
	{ "Cant_compute_ind_val_theme", "Impossibile calcolare il tema di un singolo valore per i dati specificati." },
	{ "Error_Computing_Theme", "Errore calcolo tema" },
	{ "Need_at_least_one_value", "\u00C8 necessario specificare almeno un valore da includere nel tema." },
	{ "Not_enough_values", "Valori insufficienti" },
	{ "Available_Values", "Valori disponibili:" },
	{ "Include_In_Theme", "Includi nel tema:" },
	{ "Unable_to_fetch_statistics", "Impossibile caricare le statistiche delle colonne per la colonna specificata." },
	{ "Error_Fetching_Statistics", "Errore di caricamento delle statistiche" },
	{ "Cant_compute_individual_values", "Impossibile calcolare una set di valori univoci per i dati specificati." },
	{ "Error_Computing_Values", "Errore calcolo valori" },
	{ "Theme_Type", "Tipo tema:" },
	{ "Ranged_Theme", "Intervalli" },
	{ "Individual_Values_Theme", "Valori singoli" },
	{ "Preview", "Anteprima:" },
	{ "Sample", "Esempio:" },
	{ "Color_Scheme", "Schema colori:" },
	{ "Yellow-Blue", "Giallo-Blu" },
	{ "Red-Blue", "Rosso-Blu" },
	{ "Yellow-Red", "Giallo-Rosso" },
	{ "Default", "Predefinito" },
	{ "spread_color", "Estendi colore" },
	{ "spread_font_size", "Estendi dimensioni font" },
	{ "nnn_to_nnn", "da nnn a nnn" },
	{ "Title", "Titolo" },
	{ "cust_label", "Personalizza:" },
	{ "button_styles", "Stili..." },
	{ "cust_range_styles", "Personalizza stili intervallo" },
	{ "auto_spread", "Estensione automatica" },
	{ "border_title", "Stile" },
	{ "button_edit", "Modifica..." },
	{ "cust_ind_styles", "Personalizza stili singoli" },
	{ "ind_value", "Valore singolo:" }

  };

}
