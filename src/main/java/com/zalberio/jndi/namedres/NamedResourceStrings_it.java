/*
 * Supplies the Italian text for the explorer and style dialogs, whose keys start with "explorer.",
 * plus one protocol error message, in the form of a ListResourceBundle. ResourceBundle.getBundle
 * picks this class by its _it suffix when it is asked for an Italian locale. The static table is
 * the only store of key/value pairs. getContents hands that table to ListResourceBundle, which
 * reads it on the first lookup and then answers getString by key. A key that is missing here is
 * looked up in the parent bundle that the base name's fallback chain selects.
 */
package com.zalberio.jndi.namedres;

import java.util.ListResourceBundle;

/**
 * The class name is made of the base name plus _it, and getBundle finds the class through that
 * name, so renaming the class or moving it out of this package stops Italian lookups from reaching
 * it.
 */
public class NamedResourceStrings_it extends ListResourceBundle {
	/**
	 * Each row is a {key, value} pair, and ListResourceBundle throws NullPointerException when it
	 * builds its lookup if any key or value is null. Keys come mostly in msg./title. pairs that
	 * give a dialog's body and its caption, for example invalid_url and context_empty. A value
	 * with {0}, such as url_not_validated, is written in MessageFormat pattern syntax, where ''
	 * prints one apostrophe. In the values, \n splits a message across lines, and a leading or
	 * trailing space keeps a fragment apart from the text placed beside it.
	 */
	static final Object[][] contents =
	{
		{ "protocol.unsupported_request_type","XML_PROTOCOL_REQUEST non supportato: " },
		{ "explorer.named_resources_repository","Posizione repository risorse nominate" },
		{ "explorer.url","URL: " },
		{ "explorer.set","Set" },
		{ "explorer.msg.invalid_url"," non è un URL valido." },
		{ "explorer.title.invalid_url","URL non valido" },
		{ "explorer.msg.invalid_repository","Specificare una 'Posizione repository risorse nominate' valida." },
		{ "explorer.title.invalid_repository","Nessun repository" },
		{ "explorer.msg.repository_empty","Il repository delle risorse nominate è vuoto." },
		{ "explorer.title.repository_empty","Repository vuoto" },
		{ "explorer.msg.no_contexts","È necessario creare un contesto in cui salvare le risorse." },
		{ "explorer.title.no_contexts","Nessun contesto" },
		{ "explorer.msg.no_context_selected.load","Selezionare un contesto da cui caricare una risorsa." },
		{ "explorer.msg.no_context_selected.save","Selezionare un contesto in cui salvare la risorsa." },
		{ "explorer.title.no_context_selected","Nessun contesto selezionato" },
		{ "explorer.msg.context_empty","Il contesto selezionato non dispone di risorse da caricare." },
		{ "explorer.title.context_empty","Contesto vuoto" },
		{ "explorer.msg.no_resource_selected","Selezionare una risorsa da caricare." },
		{ "explorer.title.no_resource_selected","Nessuna risorsa selezionata" },
		{ "explorer.msg.no_map","Specificare un 'Nome'." },
		{ "explorer.title.no_map","Nessun nome" },
		{ "explorer.label.contexts","Contesti:" },
		{ "explorer.tooltip.new_context","Crea nuovo contesto" },
		{ "explorer.tooltip.delete_context","Elimina contesto" },
		{ "explorer.msg.context_name","Immettere un nome per il nuovo contesto:" },
		{ "explorer.msg.context_exists","Il contesto già esiste.\nSpecificare un altro nome." },
		{ "explorer.title.context_exists","Il contesto esiste" },
		{ "explorer.msg.cant_create_context","Errore durante la creazione del contesto: " },
		{ "explorer.msg.cant_delete_context","Errore durante l'eliminazione del contesto: " },
		{ "explorer.msg.confirm_delete_context","Eliminare il contesto e tutto il relativo contenuto?" },
		{ "explorer.title.confirm_delete","Conferma eliminazione" },
		{ "explorer.title.error","Errore" },
		{ "explorer.label.resources","Risorse:" },
		{ "explorer.tooltip.delete_resource","Elimina risorsa" },
		{ "explorer.tooltip.properties","Proprietà..." },
		{ "explorer.properties.title","Proprietà risorsa" },
		{ "explorer.msg.confirm_delete_resource","Eliminare questa risorsa?" },
		{ "explorer.msg.cant_delete_resource","Errore durante l'eliminazione della risorsa: " },
		{ "explorer.msg.error_update_resource","Errore durante l'aggiornamento della risorsa: " },
		{ "explorer.msg.error_retrieving_xml","<Errore durante il recupero di XML - vedere la console per dettagli>" },
		{ "explorer.resource.name","Nome" },
		{ "explorer.resource.type","Tipo" },
		{ "explorer.resource.version","Versione" },
		{ "explorer.resource.readonly","Sola lettura" },
		{ "explorer.msg.yes","Sì" },
		{ "explorer.msg.no","No" },
		{ "explorer.button.load","Carica" },
		{ "explorer.button.save","Salva" },
		{ "explorer.button.cancel","Annulla" },
		{ "explorer.label.name","Nome:" },
		{ "explorer.tooltip.create_new_style","Crea un nuovo stile..." },
		{ "explorer.title.style","Selezionare uno stile" },
		{ "explorer.title.style.fill_mode","Seleziona stile riempimento" },
		{ "explorer.label.style.custom_style","Custom Style" },
		{ "explorer.label.style.fill","Riempimento:" },
		{ "explorer.label.style.color","Colore" },
		{ "explorer.label.style.linear_gradient","Gradiente lineare" },
		{ "explorer.label.style.radial_gradient","Gradiente radiale" },
		{ "explorer.label.style.fill_color_background","Sfondo:" },
		{ "explorer.label.style.line_thickness","Spessore:" },
		{ "explorer.label.style.stroke","Tratto:" },
		{ "explorer.label.style.symbol_colorreplacementmode","Modalità sostituzione colore" },
		{ "explorer.label.style.symbol_color","Colore simbolo:" },
		{ "explorer.label.style.symbol_size","Dimensioni:" },
		{ "explorer.label.style.symbol_height","Altezza:" },
		{ "explorer.label.style.symbol_width","Larghezza:" },
		{ "explorer.label.style.opacity","Opacità:" },
		{ "explorer.label.style.opacity_background","Opacità sfondo:" },
		{ "explorer.label.style.tab.brush","Pennello" },
		{ "explorer.label.style.tab.pen","Penna" },
		{ "explorer.label.style.tab.symbol","Simbolo" },
		{ "explorer.label.style.preview","Anteprima:" },
		{ "explorer.label.style.not_specified","(non specificato)" },
		{ "explorer.label.style.image_url","URL immagine..." },
		{ "explorer.title.style.image_url","URL immagine" },
		{ "explorer.label.style.image_url_description","Per definire un simbolo basato su un file di immagine, immettere l'URL dell'immagine. \nIn alternativa, lasciare il campo di testo vuoto per cancellare l'URL precedente." },
		{ "explorer.title.url_not_validated","URL non convalidato" },
		{ "explorer.msg.url_not_validated","Impossibile caricare un''immagine da questo URL: \n {0}\n Applicare l''URL non convalidato?" },
		{ "explorer.title.image_required","Immagine richiesta" },
		{ "explorer.msg.image_required","L'URL non restituisce un'immagine." },
		{ "explorer.title.style_saved","Stile salvato" },
		{ "explorer.msg.style_saved","E stata salvata una nuova risorsa di stile:\n  {0}" },
		{ "explorer.title.style_not_saved","Stile non salvato" },
		{ "explorer.msg.style_not_saved","Impossibile salvare lo stile con il nome specificato. Scegliere un altro nome." },
		{ "explorer.msg.specify_different_path","Impossibile salvare lo stile per un problema di creazione del percorso. \nSpecificare un percorso diverso." },
		{ "explorer.title.confirm_replace","Conferma sostituzione" },
		{ "explorer.msg.confirm_replace","Il nome dello stile specificato è già in uso. Sostituire lo stile esistente?" },
		{ "explorer.label.style.unit_pt","pt." },
		{ "explorer.colorreplacementmode.choice.none","Nessuno" },
		{ "explorer.colorreplacementmode.choice.mapxtreme","MAPXTREME" }
	};
	
	/**
	 * Returns the static table itself, not a copy. ListResourceBundle calls this lazily on the
	 * first key lookup and builds its own key map from the rows, so every key here must be a
	 * String.
	 */
	public Object[][] getContents() {
		return contents;
	}

}
