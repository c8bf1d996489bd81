/*
 * Supplies French user-interface text for the application as a ListResourceBundle. A static table
 * of two-element rows pairs each dotted key with its translated value, and getContents hands that
 * table to the base class, which builds its key lookup from it. Most values are Strings, but the
 * four ".mnemonic" entries hold Integer virtual-key codes from KeyEvent, so callers must fetch
 * those with getObject, because getString would throw ClassCastException. Keys are grouped by
 * screen prefix (general, client, panel, mapchooser, dialog, wizard, tags), with a few flat keys
 * at the end.
 */
package com.zalberio.mjm;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * MapXtreme Java Manager French Strings Bundle.
 */

public class MJMStrings_fr extends ListResourceBundle {
    
    

    /**
     * The contents of this ResourceBundle.
     */
    static final Object[][] contents = {
            { "general.colon", ":" },
            { "general.button.cancel", "Annuler" },
            { "general.button.ok", "OK" },
            { "general.button.save", "Enregistrer" },
            
            { "client.title", "MapXtreme Java Manager Client" },
            { "client.title.about", "A propos de MapXtreme Java Manager" },
            
            { "client.prompt.servlet_url", "Veuillez saisir l'URL de la servlet MapXtreme Java Manager. Si vous ne saisissez rien, le client démarre en mode autonome." },
            { "client.msg.connected", "Connexion à la servlet MapXtreme Java Manager réussie : " },
            { "client.msg.started_locally", "Démarrage de MapXtreme Java Manager Client en mode autonome." },
            { "client.msg.cant_connect", "Echec de connexion à la servlet MapXtreme Java Manager :" },
            { "client.msg.no_panels", "Aucun panneau à ajouter à l'interface utilisateur du client." },
            { "client.msg.exiting", "Arrêt en cours..." },
            { "client.msg.requires_server_mode", "Cette fonction n'est disponible que si MapXtreme Java Manager Client est connecté à un serveur." },
            { "client.msg.not_available_if_remote", "Cette fonction n'est pas disponible si MapXtreme Java Manager Client est connecté à un serveur distant." },
            { "client.save_dialog.title", "Modifications non enregistrées" },
            
            { "panel.mapdefs.title", "Définitions de carte" },
            { "panel.mapdefs.title.mnemonic", new Integer(KeyEvent.VK_M)}, // Virtual key for 'M'
            { "panel.mapdefs.chooser.maps_files", "Fichiers de définition de cartes & fichiers geoset" },
            { "panel.mapdefs.chooser.mdf_files", "Fichiers de définition de cartes" },
            { "panel.mapdefs.chooser.gst_files", "Fichiers geoset" },
            { "panel.mapdefs.chooser.named_res_tab", "Nommé" },
            { "panel.mapdefs.new.description", "Nouveau" },
            { "panel.mapdefs.load_title", "Ouverture de définition de carte ou de geoset" },
            { "panel.mapdefs.load.description", "Ouvrir..." },
            { "panel.mapdefs.save_title", "Enregistrement de définition de carte ou de geoset" },
            { "panel.mapdefs.save.description", "Enregistrer..." },
            { "panel.mapdefs.save.error.namedres", "Erreur d'enregistrement de la couche nommée :" },
            { "panel.mapdefs.saveas.description", "Enregistrer sous..." },
            { "panel.mapdefs.save_named_layer.description", "Enregistrer la couche nommée..." },
            { "panel.mapdefs.print.description", "Imprimer..." },
            { "panel.mapdefs.map_options.description", "Options de carte..." },
            { "panel.mapdefs.statusbar.label.zoom", "Zoom :" },
            { "panel.mapdefs.statusbar.label.center", "Centrer :" },
            { "panel.mapdefs.preferences.title", "Préférences" },
            { "panel.mapdefs.preferences.description", "Préférences..." },
            { "panel.mapdefs.preferences.directory.title", "Sélection du répertoire des cartes par défaut" },
            { "panel.mapdefs.preferences.label.default_maps_directory", "Répertoire des cartes par défaut :" },
            { "panel.mapdefs.preferences.label.mime_type", "Type MIME pour l'interprétation à distance :" },
            { "panel.mapdefs.preferences.label.render_locally", "Interpréter les cartes localement" },
            { "panel.mapdefs.preferences.label.render_remotely", "Interpréter les cartes à distance" },
            
            { "panel.connmgr.title", "Gestionnaire de connexions" },
            { "panel.connmgr.title.mnemonic", new Integer(KeyEvent.VK_C)},      // Virtual key for 'C'
            
            { "mapchooser.tab.recent.title", "Récent" },
            { "mapchooser.tab.recent.label.recent_maps", "Cartes récentes :" },
            { "mapchooser.tab.recent.label.name", "Nom" }, 
            { "mapchooser.tab.recent.label.container", "Conteneur" },
            { "mapchooser.tab.recent.label.type", "Type" },
            { "mapchooser.tab.recent.type.file", "Fichier" },
            { "mapchooser.tab.recent.title.no_map_selected", "Aucune carte sélectionnée" },
            { "mapchooser.tab.recent.msg.no_map_selected", "Veuillez sélectionner une carte récente." },
            { "mapchooser.tab.recent.title.no_maps", "Aucune carte" },
            { "mapchooser.tab.recent.msg.no_maps", "Il n'existe pas de carte récente." },
            { "mapchooser.tab.recent.button.remove", "Supprimer" },
            
            { "dialog.map_options.title", "Options de carte" },
            { "dialog.map_options.label.units", "Unités de distance :" },
            { "dialog.map_options.label.coordsys", "Afficher CoordSys :" },
            
            { "dialog.save_named_layer.title", "Enregistrer la couche nommée" },
            { "dialog.save_named_layer.label.choose_layer", "Choisissez la couche à enregistrer :" },
            { "dialog.save_named_layer.button.next", "Suivant >" },
            
            { "wizard.addlayer.other_settings", "Indiquez les autres paramètres de couche" },
            { "wizard.addlayer.title", "Assistant d'ajout de couche distante" },
            
            { "panel.appbuilder.title", "Applications Web" },
            { "panel.appbuilder.title.mnemonic", new Integer(KeyEvent.VK_W) },      // Virtual key for 'W'
            { "panel.appbuilder.button.newapp", "Créer une nouvelle application Web..." },
            { "panel.appbuilder.button.delete", "Supprimer" },
            { "panel.appbuilder.button.launch", "Démarrer" },
            { "panel.appbuilder.label.confirm_deletion", "Souhaitez-vous vraiment supprimer cette application Web ?" },
            { "panel.appbuilder.label.deleted_war", "Le fichier WAR a été supprimé." },
            { "panel.appbuilder.label.deleted_context", "Le contexte d'application a été supprimé." },
            { "panel.appbuilder.label.deleted_war_and_context", "Le fichier WAR et le contexte d'application ont été supprimés." },
            
            { "wizard.appbuilder.title", "Assistant d'application Web" },
            { "wizard.appbuilder.label.deployment_directory", "Répertoire de déploiement :" },
            { "wizard.appbuilder.label.existing_web_applications", "Applications Web existantes" },    
            { "wizard.appbuilder.step1.title", "Informations générales sur l'application" },
            { "wizard.appbuilder.error.title", "Erreur" },
            { "wizard.appbuilder.error.could_not_create_war", "Erreur sur le serveur : Impossible de créer le fichier WAR." },
            { "wizard.appbuilder.step1.label.setting_required", "Paramètre requis" },
            { "wizard.appbuilder.step1.label.no_title", "Veuillez indiquer le titre de l'application." },
            { "wizard.appbuilder.step1.label.fields_optional", "Les zones de texte de cette couleur sont facultatives." },
            { "wizard.appbuilder.step1.label.title", "Titre :" },
            { "wizard.appbuilder.step1.label.description", "Description :" },
            { "wizard.appbuilder.step2.label.no_widgets", "Aucun widget" },
            { "wizard.appbuilder.step2.label.need_widget", "Vous devez ajouter au moins un widget à votre application." },
            { "wizard.appbuilder.step2.title", "Présentation de l'application" },
            { "wizard.appbuilder.step2.panel.templates", "Modèles de l'application" },
            { "wizard.appbuilder.step2.label.template", "Modèle :" },
            { "wizard.appbuilder.step2.template.custom", "Personnalisé" },
            { "wizard.appbuilder.step2.button.save_template", "Enregistrer le modèle sous..." },
            { "wizard.appbuilder.step2.label.widgets", "Widgets :" },
            { "wizard.appbuilder.step2.button.add", "Ajouter widget" },
            { "wizard.appbuilder.step2.button.edit", "Modifier widget..." },
            { "wizard.appbuilder.step2.button.remove", "Supprimer widget" },
            { "wizard.appbuilder.step2.button.split", "Scinder cellule..." },
            { "wizard.appbuilder.step2.button.undo_split", "Annuler Scinder" },
            { "wizard.appbuilder.step2.panel.layout", "Présentation" },
            { "wizard.appbuilder.step2.panel.jsp", "JSP" },
            { "wizard.appbuilder.step2.template_name.default", "Mon modèle" },
            { "wizard.appbuilder.step2.template_name.title", "Indication de nom de modèle" },
            { "wizard.appbuilder.step2.template_name.msg", "Nom de modèle : " },
            { "wizard.appbuilder.step2.template_exists.title", "Le modèle existe déjà" },
            { "wizard.appbuilder.step2.template_exists.msg_1", "Ce nom de modèle est déjà utilisé." },
            { "wizard.appbuilder.step2.template_exists.msg_2", "Souhaitez-vous remplacer le modèle existant ?" },
            { "wizard.appbuilder.step2.reserved_name.title", "Nom réservé" },
            { "wizard.appbuilder.step2.reserved_name.msg_1", "Le nom de modèle indiqué est un nom réservé." },
            { "wizard.appbuilder.step2.reserved_name.msg_2", "Veuillez indiquer un nom de modèle différent." },
            { "wizard.appbuilder.step3.title", "Déploiement de l'application" },
            { "wizard.appbuilder.step3.label.name_of_war", "Fichier d'archive Web à créer :" },
            { "wizard.appbuilder.step3.label.name_of_jsp", "Page JavaServer principale à créer :" },
            { "wizard.appbuilder.step3.label.name_of_map", "Carte par défaut :" },
            { "wizard.appbuilder.step3.label.deployment_location", "Emplacement du déploiement :" },
            { "wizard.appbuilder.step3.label.url_of_final_app", "URL de l'application terminée :" },
            { "wizard.appbuilder.step3.session_timeout", "Délai d'inactivité de la session (minutes) :" },
            { "wizard.appbuilder.step3.label.mapxtreme_alias", "Alias MapXtreme pour le transfert de servlet :" },
            { "wizard.appbuilder.step3.checkbox.use_forwarding", "Utiliser le transfert de servlet pour l'interprétation des cartes en cours" },
            { "wizard.appbuilder.step3.button.deploy_standard", "Déployer sur le même serveur que MapXtreme Java Manager" },
            { "wizard.appbuilder.step3.button.deploy_custom", "Choisir un emplacement de déploiement personnalisé :" },
            { "wizard.appbuilder.step3.title.choose_directory", "Choisir un répertoire personnalisé" },
            { "wizard.appbuilder.step3.title.choose_map", "Choisir une carte" },
            { "wizard.appbuilder.step3.label.url_is_undefined", "URL non définie lors du déploiement à l'emplacement personnalisé." },
            { "wizard.appbuilder.step3.msg.no_war", "Veuillez spécifier un nom de fichier d'archive Web (WAR)" },
            { "wizard.appbuilder.step3.msg.no_jsp", "Veuillez indiquer un nom de fichier pour le JSP principal." },
            { "wizard.appbuilder.step3.msg.no_map", "Veuillez choisir une définition de carte ou un fichier geoset." },
            { "wizard.appbuilder.step3.msg.bad_timeout", "Veuillez indiquer un délai d'inactivité supérieur à zéro." },
            { "wizard.appbuilder.step3.msg.bad_alias", "Alias de servlet non valide. Veuillez indiquer un alias valide ou désactiver le transfert de servlet." },
            { "wizard.appbuilder.step3.msg.war_has_been_created", "Le fichier d'archive Web a été créé sur le serveur :" },
            { "wizard.appbuilder.step3.msg.restart_server", "Le déploiement du fichier peut impliquer d'autres actions, comme le redémarrage du serveur." },
            { "wizard.appbuilder.step3.msg.once_application_is_deployed", "Une fois l'application déployée, elle est disponible à une adresse URL du type suivant :" },
            { "wizard.appbuilder.step3.title.war_exists", "Le fichier WAR existe déjà" },
            { "wizard.appbuilder.step3.msg.war_already_exists", "Le nom de fichier .WAR que vous avez indiqué est déjà utilisé. " },
            { "wizard.appbuilder.step3.title.directory_exists", "Le répertoire existe déjà" },
            { "wizard.appbuilder.step3.msg.directory_exists", "Le nom de fichier .WAR que vous avez indiqué a déjà été attribué à un répertoire. Si vous déployez ce fichier WAR, le contenu du répertoire existant risque d'être écrasé." },
            { "wizard.appbuilder.step3.msg.want_to_proceed", "Voulez-vous continuer et créer le fichier WAR en utilisant ce nom de fichier ?" },
            { "wizard.appbuilder.step3.title.reserved_name", "Nom réservé" },
            { "wizard.appbuilder.step3.msg.reserved_name", "Le nom de fichier WAR que vous avez indiqué est réservé ; veuillez en sélectionner un autre." },
            { "wizard.appbuilder.step3.title.application_deployed", "Application déployée" },
            { "wizard.appbuilder.step3.msg.selected_jdbc_map", "Définition de carte JDBC sélectionnée" },
            { "wizard.appbuilder.step3.msg.selected_named_map", "Définition de carte nommée sélectionnée" },
            
            { "panel.namedres.title", "Ressources nommées" },
            { "panel.namedres.title.mnemonic", new Integer(KeyEvent.VK_N) },        // Virtual key for 'N'
            { "panel.namedres.button.edit_resource", "Modification de la ressource..." },
            
            { "dialog.edit_resource.title", "Modification de la ressource" },
            { "dialog.edit_resource.tab.general", "Général" },
            { "dialog.edit_resource.tab.xml", "XML" },
            { "dialog.edit_resource.tab.metadata", "Métadonnées" },

            { "dialog.container_splitter.title", "Scinder la cellule" },
            { "dialog.container_splitter.button.horizontal", "Horizontalement" },
            { "dialog.container_splitter.button.vertical", "Verticalement" },
            
            { "tags.no_editor.title", "Aucun éditeur" },
            { "tags.no_editor.msg", "Echec de chargement de l'éditeur personnalisé pour ce widget." },

            { "tags.editor.title", " Editeur de balises" },
            { "tags.editor.attributes_caption", "Attributs de balise" },
            
            { "tags.editor.toolbar.title", "Editeur de balises de barre d'outils" },
            { "tags.editor.toolbar.available_tools.caption", "Outils disponibles :" },
            { "tags.editor.toolbar.include_tools.caption", "Outils à inclure :" },
            { "tags.editor.toolbar.radio.horizontal", "Aligner les outils horizontalement"},
            { "tags.editor.toolbar.radio.vertical", "Aligner les outils verticalement"},
            { "tags.editor.toolbar.label.spacing", "Espacement des outils : " },
            { "tags.editor.toolbar.label.pixels", "(pixels)" },
            
            { "tags.editor.layercontrol.title", "Editeur de balises de contrôle des couches" },

            { "tags.editor.layercontrollayerlist.title", "Editeur de balises de liste de couches de contrôle des couches" },

            { "tags.editor.legendlist.title", "Editeur de balises LegendList" },

            { "tags.nestedpanel.editbutton.title", "Modifier attributs..." },
            
            { "tags.editor.numerictext.title", "Editeur de balises numérique" },
            { "tags.editor.numerictext.caption", "Options d'affichage numérique" },
            { "tags.editor.numerictext.label.round_to_nearest", "Arrondir le chiffre :" }, 
            { "tags.editor.numerictext.label.no_rounding", "Ne pas arrondir" },
            
            { "map_definition_contains_unsaved_changes", "La définition de carte actuelle contient des modifications non enregistrées." },
            { "save_it_now", "Voulez-vous les enregistrer ?" },

            { "OK", "OK" },
            { "Version", "Version :  " }, 
            { "Copyright_MapInfo", "Copyright 2008 Acme Corp.. Tous droits réservés." },
            { "About", "A propos de..." },
            { "Map_Options", "Options de carte" },
            { "Distance_Units", "Unités de distance :" },
            { "Display_Coordsys",  "Afficher CoordSys :" },
            { "Center", "Centrer : " },
            { "left_parand", "(" },
            { "right_parand", ")" }
    };
    
    /**
     * {@inheritDoc}
     */
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so any change to its rows
        // changes what the bundle serves. ListResourceBundle reads this array once, on the first
        // lookup, and loads every row into a map. A later row with the same key replaces the
        // earlier one, and a null key or value makes that load throw NullPointerException. For
        // example, getObject("panel.mapdefs.title.mnemonic") returns the Integer built from
        // KeyEvent.VK_M, while getString("general.button.cancel") returns "Annuler".
        return contents;
    }
}
