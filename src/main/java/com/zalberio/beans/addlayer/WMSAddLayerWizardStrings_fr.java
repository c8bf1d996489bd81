/*
 * Holds the French text for the WMS add-layer wizard as a ListResourceBundle, which
 * ResourceBundle.getBundle selects for fr locales. A single static table maps each lookup key to
 * its French string, and getContents passes the table to the base class, which indexes it by key
 * on the first request. The keys mirror those of the other language bundles in this package; only
 * the values differ. Because lookups are by key, adding an entry here without adding it to the
 * other bundles leaves those locales to fall back or fail for that key.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * When a requested key is not in this table, the lookup moves on to the parent bundle. A key found
 * in no bundle makes getString throw MissingResourceException instead of yielding a default
 * string.
 */
public class WMSAddLayerWizardStrings_fr extends ListResourceBundle {

  static final Object[][] contents = {{"dialog_title", "Assistant d'ajout de couche"},
                                      {"dialog_title_edit", "Assistant d'édition de couche"},
                                      {"select_datasource_page", "Sélectionnez une source de données"},
                                      {"specify_data_access", "Spécifiez le mode d'accès aux données"},
                                      {"need_input_stream_or_properties",
                                       "Vous devez fournir un flux d'entrée ou des propriétés au constructeur " +
                                       "AddLayerWizard lorsque vous utilisez AddLayerWizard depuis un applet."},
                                      {"unable_to_locate_installation_files", "Impossible de localiser les fichiers " +
                                                                              "d'installation de MapXtreme\u00a0Java.  " +
                                                                              "Vous devrez peut-être réinstaller " +
                                                                              "MapXtreme\u00a0Java."},
                                      {"unable_to_locate", "Impossible de localiser\u00a0:  "}, {"using_file",
                                                                                            "Utilisation du " +
                                                                                            "fichier\u00a0:  "},
                                      {"invalid", "Valeur incorrecte "}, {"value_in_properties_file", " dans le " +
                                                                                                      "fichier de " +
                                                                                                      "propriétés\u00a0:" +
                                                                                                      " "},
                                      {"no_valid_data_sources_in_properties_file",
                                       "Aucune des sources de données répertoriées dans le fichier de propriétés " +
                                       "ne peut être affichée."},
                                      {"Unable_to_save_properties", "Impossible d'enregistrer les propriétés " +
                                                                    "dans le fichier\u00a0:  "},
                                      {"file_is_readonly", "  Le fichier est en lecture seule."},
                                      {"Abstract_Description", "Description abstraite"},
                                      {"Add", "Ajouter"},
                                      {"can_not_be_retrieved", "Impossible d'effectuer une extraction à partir du serveur\u00a0WMS."},
                                      {"Can_not_find_MIWMSServers_XML", "MIWMSServers.xml introuvable."},
                                      {"Can_not_load_MIWMSServers_XML", "Impossible de charger MIWMSServers.xml."},
                                      {"Can_not_write_MIWMSServers_XML", "Impossible d'écrire des informations dans " +
                                                                         "MIWMSServers.xml."},
                                      {"Cancel", "Annuler"},
                                      {"Close", "Fermer"},
                                      {"comma", ","},
                                      {"CoordSys_Is_Not_Matched", "Impossible d'ajouter la couche\u00a0WMS avec la " +
                                                                  "projection indiquée."},
                                      {"DEFAULT_STYLE_NAME", "<par défaut>"},
                                      {"Description_Column_Name", "Description"},
                                      {"Description_Label", "Description\u00a0:"},
                                      {"Details...", "Détails..."},
                                      {"Edit", "Modifier"},
                                      {"Get_Description", "Description"},
                                      {"Image_Format_Label", "Format de l'image\u00a0:"},
                                      {"Layer_Column_Name", "Couche"},
                                      {"no_wms_layer_msg", "Choisissez une couche raster\u00a0WMS."},
                                      {"no_wms_layer_title", "Aucune couche sélectionnée"},
                                      {"OK", "OK"},
                                      {"Projection_Label", "Projection\u00a0:"},
                                      {"Remove", "Supprimer"},
                                      {"Select_Valid_Projection", "Sélectionnez une projection valide."},
                                      {"Servers...", "Serveurs..."},
                                      {"Server_Url_Column_Name", "URL\u00a0du serveur"},
                                      {"Server_URL_Label", "URL\u00a0du serveur\u00a0:"},
                                      {"Set_Default", "Valeur par défaut"},
                                      {"Some_layers", "Certaines couches\u00a0: "},
                                      {"Specify_WMS_Raster_Layer", "Indiquez une couche raster\u00a0WMS"},
                                      {"Style_Column_Name", "Style"},
                                      {"Test_URL...", "Test\u00a0URL..."},
                                      {"Unable_Connect_To_Server", "Impossible de récupérer les fonctionnalités à " +
                                                                   "partir du serveur\u00a0WMS. "},
                                      {"Unsupported_Projection", "Projection non prise en charge"},
                                      {"Version_Label", "Version\u00a0:"},
                                      {"WMS_Layers", "Couches\u00a0WMS"},
                                      {"WMS_Server_Label", "Serveur\u00a0WMS\u00a0:"},
                                      {"WMS_Servers_List", "Liste des serveurs\u00a0WMS"},
                                      {"WMS_Server_Info", "Informations sur le serveur\u00a0WMS"},
                                      {"WMS_Server_Information", "Informations sur le serveur\u00a0WMS"},                                      
                                      {"Use_projection_description", "Utiliser la description de la projection"},                                                                                                                                                        
                                      {"Currently_selected_layers_will_be_lost", "Les couches sélectionnées vont être perdues"}                                                                           
                                     };

  /**
   * The wizard does not call this; ResourceBundle uses it when it first loads this bundle's
   * entries. Since lookups go through the resulting map, reordering entries changes nothing. A
   * value split across concatenated literals must still keep its boundary spaces, as in " dans le
   * " + "fichier de ", or the joined words run together.
   */
  public Object[][] getContents()
  {
    // Returns the static array shared by all instances of this class, with no copy made.
    return contents;
  }

}
