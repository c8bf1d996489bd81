/*
 * Supplies German text for the named-resources explorer and protocol messages, chosen by
 * ResourceBundle.getBundle when the requested locale's language is German. It uses the same keys
 * as the default bundle, so a lookup finds the German value here first. The default bundle is its
 * parent, so a key missing from this table still resolves, in English, instead of failing.
 * Accented letters are written as Unicode escapes, so the source file stays ASCII and does not
 * depend on the compiler's encoding.
 */
package com.zalberio.jndi.namedres;

import java.util.ListResourceBundle;

/**
 * The german language strings for the NamedResource package.
 */
public class NamedResourceStrings_de extends ListResourceBundle {
  /**
   * Placeholders such as {0} and the newline escapes appear where the English text has them, so
   * the same arguments and line breaks apply in German. Fragments keep the English spacing too:
   * the invalid-URL message opens with a space, and the error prefixes end with a colon and a
   * space, because other text is joined onto them. The request-type code, the point unit and the
   * last color-replacement choice keep the same text as in the default bundle.
   */
  static final Object[][] contents = {
      {"protocol.unsupported_request_type", "Nicht unterst\u00fctzte XML_PROTOCOL_REQUEST: "},
      {"explorer.named_resources_repository", "Repository-Speicherort f\u00fcr benannten Ressourcen"},
      {"explorer.url", "URL: "},
      {"explorer.set", "Festlegen"},
      {"explorer.msg.invalid_url", " ist keine g\u00fcltige URL."},
      {"explorer.title.invalid_url", "Ung\u00fcltige URL"},
      {"explorer.msg.invalid_repository", "Geben Sie einen g\u00fcltigen 'Repository-Speicherort f\u00fcr benannten Ressourcen' an."},
      {"explorer.title.invalid_repository", "Kein Repository."},
      {"explorer.msg.repository_empty", "Ihr Repository f\u00fcr benannten Ressourcen ist leer."},
      {"explorer.title.repository_empty", "Repository leer"},
      {"explorer.msg.no_contexts", "Sie m\u00fcssen einen Kontext erstellen, in den Sie die Ressourcen speichern."},
      {"explorer.title.no_contexts", "Keine Inhalte"},
      {"explorer.msg.no_context_selected.load", "W\u00e4hlen Sie einen Kontext f\u00fcr das Laden einer Ressource aus."},
      {"explorer.msg.no_context_selected.save", "W\u00e4hlen Sie einen Kontext f\u00fcr das Speichern einer Ressource aus."},
      {"explorer.title.no_context_selected", "Keine Inhalte ausgew\u00e4hlt"},
      {"explorer.msg.context_empty", "F\u00fcr den ausgew\u00e4hlten Inhalt sind keine Ressourcen zum Laden vorhanden."},
      {"explorer.title.context_empty", "Kontext leer"},
      {"explorer.msg.no_resource_selected", "W\u00e4hlen Sie eine Ressource zum Laden aus."},
      {"explorer.title.no_resource_selected", "Keine Ressource ausgew\u00e4hlt"},
      {"explorer.msg.no_map", "Geben Sie einen 'Namen' an."},
      {"explorer.title.no_map", "Kein Name"},
      {"explorer.label.contexts", "Inhalte:"},
      {"explorer.tooltip.new_context", "Neuen Kontext erstellen"},
      {"explorer.tooltip.delete_context", "Kontext l\u00f6schen"},
      {"explorer.msg.context_name", "Geben Sie einen Namen f\u00fcr den neuen Kontext ein:"},
      {"explorer.msg.context_exists", "Der Kontext ist bereits vorhanden.\nGeben Sie einen anderen Namen an."},
      {"explorer.title.context_exists", "Kontext vorhanden"},
      {"explorer.msg.cant_create_context", "Fehler beim Erstellen von Kontext: "},
      {"explorer.msg.cant_delete_context", "Fehler beim L\u00f6schen von Kontext: "},
      {"explorer.msg.confirm_delete_context", "Sind Sie sicher, dass Sie diesen Kontext mit seinem gesamten Inhalt l\u00f6schen m\u00f6chten?"},
      {"explorer.title.confirm_delete", "L\u00f6schen best\u00e4tigen"},
      {"explorer.title.error", "Fehler"},
      {"explorer.label.resources", "Ressourcen:"},
      {"explorer.tooltip.delete_resource", "Ressourcen l\u00f6schen"},
      {"explorer.tooltip.properties", "Eigenschaften..."},
      {"explorer.properties.title", "Ressourceneigenschaften"},
      {"explorer.msg.confirm_delete_resource", "Sind Sie sicher, dass Sie diese Ressource l\u00f6schen m\u00f6chten?"},
      {"explorer.msg.cant_delete_resource", "Fehler beim L\u00f6schen von Ressource: "},
      {"explorer.msg.error_update_resource", "Fehler beim Aktualisieren von Ressource: "},
      {"explorer.msg.error_retrieving_xml", "<Fehler beim XML-Abruf - Details siehe Konsole>"},
      {"explorer.resource.name", "Name"},
      {"explorer.resource.type", "Typ"},
      {"explorer.resource.version", "Version"},
      {"explorer.resource.readonly", "Schreibgesch\u00fctzt"},
      {"explorer.msg.yes", "Ja"},
      {"explorer.msg.no", "Nein"},
      {"explorer.button.load", "Laden"},
      {"explorer.button.save", "Speichern"},
      {"explorer.button.cancel", "Abbrechen"},
      {"explorer.label.name", "Name:"},
      {"explorer.tooltip.create_new_style", "Neuen Stil erstellen..."},
      {"explorer.title.style", "Stil ausw\u00e4hlen"},
      {"explorer.title.style.fill_mode", "F\u00fcllstil ausw\u00e4hlen"},
      {"explorer.label.style.custom_style", "Custom Style"},
      {"explorer.label.style.fill", "F\u00fcllung:"},
      {"explorer.label.style.color", "Farbe"},
      {"explorer.label.style.linear_gradient", "Lineare Abstufung"},
      {"explorer.label.style.radial_gradient", "Radiale Abstufung"},
      {"explorer.label.style.fill_color_background", "Hintergrund:"},
      {"explorer.label.style.line_thickness", "Dicke:"},
      {"explorer.label.style.stroke", "Strich:"},
      {"explorer.label.style.symbol_colorreplacementmode", "Farbersatzmodus"},
      {"explorer.label.style.symbol_color", "Symbolfarbe:"},
      {"explorer.label.style.symbol_size", "Gr\u00f6\u00dfe:"},
      {"explorer.label.style.symbol_height", "H\u00f6he:"},
      {"explorer.label.style.symbol_width", "Breite:"},
      {"explorer.label.style.opacity", "Transparenz:"},
      {"explorer.label.style.opacity_background", "Hintergrundtransparenz:"},
      {"explorer.label.style.tab.brush", "Pinsel"},
      {"explorer.label.style.tab.pen", "Stift"},
      {"explorer.label.style.tab.symbol", "Symbol"},
      {"explorer.label.style.preview", "Vorschau:"},
      {"explorer.label.style.not_specified", "(nicht festgelegt)"},
      {"explorer.label.style.image_url", "Bild-URL..."},
      {"explorer.title.style.image_url", "Bild-URL"},
      {"explorer.label.style.image_url_description", "Um ein Symbol auf der Basis einer Bilddatei zu definieren, geben Sie die Bild-URL ein. \nOder lassen Sie das Textfeld leer, um die vorhergehende URL zu l\u00f6schen.."},
      {"explorer.title.url_not_validated", "URL nicht validiert"},
      {"explorer.msg.url_not_validated", "Bild kann von dieser URL nicht geladen werden: \n {0} \n Soll die nicht validierte URL weiterhin verwendet werden?"},
      {"explorer.title.image_required", "Bild erforderlich"},
      {"explorer.msg.image_required", "Diese URL gibt kein Bild aus."},
      {"explorer.title.style_saved", "Stil gespeichert"},
      {"explorer.msg.style_saved", "Neue Stil-Ressource wurde gespeichert: \n  {0} "},
      {"explorer.title.style_not_saved", "Stil nicht gespeichert"},
      {"explorer.msg.style_not_saved", "Stil kann nicht unter dem angegebenen Namen gespeichert werden. Geben Sie einen anderen Namen an."},
      {"explorer.msg.specify_different_path", "Stil kann aufgrund eines Problems beim Erstellen des Pfads nicht gespeichert werden. \nGeben Sie einen anderen Pfad an."},
      {"explorer.title.confirm_replace", "Ersetzen best\u00e4tigen"},
      {"explorer.msg.confirm_replace", "Der angegebene Stilname wird verwendet. M\u00f6chten Sie den vorhandenen Stil ersetzen?"},
      {"explorer.label.style.unit_pt", "pt."},

      {"explorer.colorreplacementmode.choice.none", "Kein"},
      {"explorer.colorreplacementmode.choice.mapxtreme", "MAPXTREME"}
    };

  /**
   * Returns this class's own static table, not the default bundle's. ListResourceBundle builds its
   * lookup from it on the first request, and any key absent here is then searched for in the
   * parent bundle. getKeys on this bundle reports keys from both this table and the parent.
   */
  public Object[][] getContents() {
    return contents;
  }

}
