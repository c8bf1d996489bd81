/*
 * French-language table of user-interface text for a set of Swing dialogs and panels, served
 * through the standard ResourceBundle lookup. ResourceBundle.getBundle, called with this package's
 * base name BeansUtilStrings and a French locale, finds this class by its _fr suffix and
 * instantiates it reflectively. The bundle then answers key lookups from the key/value pairs that
 * getContents hands back. Keys it lacks are looked up in whatever parent bundle getBundle chains
 * behind it. Nothing here holds per-instance state: every instance reads the one static table.
 */
package com.zalberio.beans.util;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means only getContents has to be written, since the superclass
 * turns the returned pairs into its key lookup. The class must stay public and keep its implicit
 * public no-argument constructor. ResourceBundle creates bundle classes reflectively, so a private
 * class or a constructor that takes arguments would make the French bundle fail to load. The _fr
 * suffix is what ties it to the French locale. If the class is renamed or moved, French lookups
 * stop finding it.
 */
public class BeansUtilStrings_fr extends ListResourceBundle
{
    
    static final Object[][] contents = {
        /* IconSizeSettingsDialog */
        { "chart_size", "Taille du graphique" },
        { "graduated", "Gradu\u00e9" },
        { "fixed", "Fixe" },
        { "sum_of_pie", "Somme des cercles" },
        { "pie_diameter", "Diam\u00e8tre des cercles" },
        { "pixels", "pixels" },
        { "has_height", "a une hauteur de (pixels) :" },
        { "method", "M\u00e9thode :" },
        { "square_root", "Racine carr\u00e9e" },
        { "constant", "Constante" },
        { "logarithm_base10", "Logarithme" },
        { "fixed_size", "Taille du graphique (pixels) :" },
        { "fixed_height", "Hauteur du graphique (pixels) :" },
        { "invalid_size_msg", "La taille doit \u00eatre comprise entre 5 et 500 pixels." },
        { "chart_width", "Largeur du graphique :" },
        { "sum_of_bars", "Somme des barres :" },
        { "chart_height", "Hauteur du graphique :" },
        { "bar_value", "Valeur des barres :" },
        { "bar_height", "Hauteur des barres :" },

        /* JDocColorChooser */
        { "Select_A_Color", "S\u00e9lectionner une couleur" },

        /* MapLayerSupportPanel */
        { "check_save_relativePath_caption", "Enregistrer mdf avec le chemin relatif" },

        /* JdbcConnectionForm */
        { "general_tab_caption", "G\u00e9n\u00e9ral" },
        { "custom_tab_caption", "Personnalis\u00e9" },
        { "pool_tab_caption", "Groupe" },
        { "new_connection_title", "Nouvelle connexion" },
        { "edit_connection_title", "Modifier la connexion" },
        { "colon", ":" },
        { "no", "Non " },
        { "please_specify_a", "Veuillez sp\u00e9cifier un(e) " },
        { "single_quote", "'" },
        { "period", "." },
        { "name_label_caption", "Nom de la connexion" },
        { "driver_label_caption", "Classe du pilote JDBC" },
        { "url_label_caption", "URL de la source de donn\u00e9es" },
        { "user_label_caption", "Nom d'utilisateur" },
        { "password_label_caption", "Mot de passe" },
        { "prestart_label_caption", "Connexions de pr\u00e9-d\u00e9marrage" },
        { "max_label_caption", "Nombre maximum de connexions" },
        { "timeout_label_caption", "D\u00e9lai d'inactivit\u00e9 (secondes)" },
        { "test_button_caption", "Connexion test" },
        { "xy_check_caption", "La source de donn\u00e9es utilise les valeurs X/Y" },
        { "new_prop_button_caption", "Nouveau" },
        { "ok_button_caption", "OK" },
        { "cancel_button_caption", "Annuler" },
        { "connection_ok_title", "Connexion \u00e9tablie" },
        { "connection_ok_msg", "ETABLIE :  La connexion a \u00e9t\u00e9 \u00e9tablie" },
        { "connection_failed_title", "Echec de connexion" },
        { "connection_failed_msg", "ECHEC :  La connexion n'a pas pu \u00eatre \u00e9tablie" },
        { "failed_to_connect_msg_1", "Echec de connexion \u00e0 la source de donn\u00e9es sp\u00e9cifi\u00e9e." },
        { "failed_to_connect_msg_2", "Souhaitez-vous enregistrer cette connexion ?" },
        { "name_exists", "Ce nom existe d\u00e9j\u00e0" },
        { "connection_with_name_exists_1", "Ce nom de connexion est d\u00e9j\u00e0 utilis\u00e9." },
        { "connection_with_name_exists_2", "Veuillez indiquer un nom de connexion diff\u00e9rent." },
        { "property_col_header", "Propri\u00e9t\u00e9s" },
        { "value_col_header", "Valeur" },
        { "predefined_key", "Cl\u00e9 pr\u00e9d\u00e9finie" },
        { "the", "La cl\u00e9 " },
        { "key_is_predefined", " a un nom pr\u00e9d\u00e9fini." },
        { "please_choose_another_name", "Veuillez choisir un nom de cl\u00e9 diff\u00e9rent." },
        { "bad_value", "Valeurs non valides" },
        { "bad_property_value_pair", "Combinaison propri\u00e9t\u00e9-valeur non valide." },
        { "invalid_value", "Valeur non valide" },
        { "cant_prestart_more_than_max_1", "Impossible de pr\u00e9-d\u00e9marrer plus de connexions" },
        { "cant_prestart_more_than_max_2", "que le nombre maximum autoris\u00e9." },
        { "cant_prestart_more_than_max_3", "Veuillez r\u00e9duire votre " },
        { "cant_prestart_more_than_max_4", "ou augmenter votre " },
        { "an", "Une " },
        { "timeout_not_recommended_1", " inf\u00e9rieure \u00e0 60 secondes est d\u00e9conseill\u00e9e." },
        { "timeout_not_recommended_2", "Souhaitez-vous vraiment utiliser cette valeur ?" },
        { "connections_manager_caption", "Gestionnaire de connexions" },
        { "save_connections_button_caption", "Enregistrer les connexions" },

        /* ConnectionUtil */
        { "decimal_separator", "." },
        { "minus_sign", "-" },
        { "back_slash", "\\" },
        { "Type_Unknown", "Type inconnu" },
        { "Hidden_File", "Fichier cach\u00e9" },
        { "left_parand", "(" },
        { "comma", "," },
        { "right_parand", ")" },
        { "Cant_Open", "Impossible d'ouvrir" },
        { "File_Exists", "Le fichier existe d\u00e9j\u00e0" },
        { "file_already_exists","Le fichier indiqu\u00e9 existe d\u00e9j\u00e0.\nVoulez-vous \u00e9craser ce fichier ?" },

        /* Text Style Panel */
        { "font_label", "Police : " },
        { "font_label_mnemonic", "F" },
        { "text_color_label", "Couleur du texte : " },
        { "text_color_label_mnemonic", "T" },
        { "halo_color_label", "Couleur du halo : " },
        { "halo_color_label_mnemonic", "H" },
        { "background", "Arri\u00e8re-plan" },
        { "no_background_button", "Aucun" },
        { "halo_background_button", "Halo" },
        { "box_background_button", "Zone" },
        { "outline_background_button", "Contour" },
        { "no_background_mnemonic", "n" },
        { "halo_background_mnemonic", "a" },
        { "box_background_mnemonic", "x" },
        { "outline_background_mnemonic", "o" },
        { "bold_label", "Gras" },
        { "bold_label_mnemonic", "G" },
        { "underline_label", "Soulign\u00e9" },
        { "underline_label_mnemonic", "S" },
        { "italic_label", "Italique" },
        { "italic_label_mnemonic", "I" },
        { "effects", "Effets" },

        /* TextSampler */
        { "Sample_Text_String", "Servez \u00e0 ce monsieur une bi\u00e8re et des kiwis." },
        
        /* Text Style Dialog */
        { "sample_text_title", "Texte d'exemple" },
        { "default_text", "PAR DEFAUT"},
        { "baseline_text", "LIGNE DE BASE"},
        { "top_text", "HAUT"},
        { "bottom_text", "BAS"},
        { "center_text", "CENTRE"},
        { "left_text", "GAUCHE"},
        { "right_text", "DROITE"},
        { "position_panel_caption", "Position" },
        { "sample_label_text", "MapXtreme Java" },
        { "vertical_text_caption", "Vert. :" },
        { "horizontal_text_caption", "Horiz. :" },
        { "alignment_panel_caption", "Alignement" },
        { "rotate_label_caption", "Faire pivoter l'\u00e9tiquette sur la ligne" },
        { "label_along_path_caption", "Etiquette sur le chemin" },
        { "offsets_panel_caption", "D\u00e9calages" },
        { "x_text_caption", "X :" },
        { "y_text_caption", "Y :" },
        { "reset_defaults", "R\u00e9initialiser" },
        { "geometry_calc_mode", "Mode de calcul g\u00e9om\u00e9trique" },
        { "lblpos_default", "PAR DEFAUT" },
        { "lblpos_static", "STATIQUE" },
        { "lblpos_computed", "CALCUL" },
        
        /* Map Definition Panel */
        { "no_layers", "<aucune couche>" },
        { "load_title", "Charger une d\u00e9finition de carte" },
        { "save_title", "Enregistrer la d\u00e9finition de carte" },
        { "load_button_caption", "Charger" },
        { "save_button_caption", "Enregistrer" },
        { "load_button_accelerator", "C" },
        { "save_button_accelerator", "E" },
        { "prompt_save_connections_title", "Enregistrer les connexions ?" },
        { "prompt_save_connections_msg_1", "La liste des connexions de bases de donn\u00e9es a \u00e9t\u00e9 modifi\u00e9e." },
        { "prompt_save_connections_msg_2", "Souhaitez-vous enregistrer ces modifications ?" },
        { "no_connection_title", "Aucune connexion" },
        { "no_connection_msg_1", "Veuillez s\u00e9lectionner une connexion de base de donn\u00e9es dans la liste." },
        { "no_connection_msg_2", "Il est possible que vous deviez tout d'abord cr\u00e9er une nouvelle connexion." },
        { "no_table_title", "Aucune table" },
        { "no_table_msg", "Veuillez indiquer une table de d\u00e9finitions de carte \u00e0 utiliser." },
        { "no_name_col_title", "Aucune colonne de nom" },
        { "no_name_col_msg", "Veuillez indiquer une colonne de nom \u00e0 utiliser." },
        { "no_mapdef_col_title", "Aucune colonne de d\u00e9f. de carte" },
        { "no_mapdef_col_msg", "Veuillez indiquer une colonne de d\u00e9finition de carte \u00e0 utiliser." },
        { "no_sql_title", "Aucun SQL" },
        { "no_load_sql_msg", "Veuillez indiquer le SQL que vous souhaitez utiliser pour charger la d\u00e9finition de carte." },
        { "no_save_sql_msg", "Veuillez indiquer le SQL que vous souhaitez utiliser pour enregistrer la d\u00e9finition de carte." },
        { "no_mapdef_title", "Aucune d\u00e9finition de carte" },
        { "no_mapdef_msg_1", "Veuillez s\u00e9lectionner une d\u00e9finition de carte dans la liste." },
        { "no_mapdef_msg_2", "Il est possible que vous deviez tout d'abord actualiser la liste des d\u00e9finitions de carte." },
        { "no_map_name_title", "Aucun nom de carte" },
        { "no_map_name_msg", "Veuillez sp\u00e9cifier le nom de la d\u00e9finition de carte que vous souhaitez enregistrer." },
        { "file_tab_caption", "Fichier" },
        { "database_tab_caption", "Base de donn\u00e9es" },
        { "connection_panel_caption", "Connexion" },
        { "connection_info_panel_caption", "Informations de connexion" },
        { "new_button_caption", "Nouveau..." },
        { "edit_button_caption", "Edition..." },
        { "delete_button_caption", "Supprimer" },
        { "driver_caption", "Pilote :" },
        { "url_caption", "URL :" },
        { "user_caption", "Utilisateur :" },
        { "password_caption", "Mot de passe :" },
        { "table_panel_caption", "Table ou requ\u00eate" },
        { "mi_map_defs_radio_caption", "Utiliser la table MAPINFO.MAPDEFINITIONS" },
        { "name_col_caption", "Colonne de nom :" },
        { "map_def_col_caption", "Colonne de d\u00e9f. de carte :" },
        { "table_radio_caption", "Utiliser la table :" },
        { "sql_radio_caption", "Utiliser SQL :" },
        { "map_def_panel_caption", "D\u00e9finition de carte" },
        { "map_name_label_caption", "Nom de carte :" },
        { "existing_label_caption", "Cartes existantes :" },
        { "refresh_button_caption", "Actualiser" },
        { "map_def_files_description", "Fichiers de d\u00e9finition de cartes" },
        { "mapdef_exists", "Le fichier existe d\u00e9j\u00e0" },
        { "mapdef_already_exists", "Le fichier indiqu\u00e9 existe d\u00e9j\u00e0.\nVoulez-vous \u00e9craser ce fichier ?" },
        { "Need_load_sql_title", "Indiquer la requ\u00eate ?" },
        { "Need_load_sql_msg_1","Pour enregistrer une d\u00e9finition de carte dans une table de base de donn\u00e9es Oracle," },
        { "Need_load_sql_msg_2", "vous devez indiquer la requ\u00eate qui permettra de lire cette d\u00e9finition de carte." },
        { "Need_load_sql_msg_3", "Souhaitez-vous indiquer cette requ\u00eate ?" },
        { "Specify_load_sql_title", "Indiquer la requ\u00eate" },
        { "Specify_load_sql_msg", "Requ\u00eate permettant de lire la d\u00e9finition de carte que vous souhaitez enregistrer :" },
        { "bad_table_title", "La table n'existe pas" },
        { "bad_table_msg_1", "La table '" },
        { "bad_table_msg_2", "' existe pas dans la base de donn\u00e9es pour l'utilisateur '" },
        { "end_msg", "'." },
        { "name_col_no_exist_title", "La colonne de nom n'existe pas" },
        { "bad_name_col_msg", "La colonne de nom '" },
        { "col_no_exist_msg", "' existe pas dans la table '" },
        { "name_col_bad_type_title", "Type de colonne de nom erron\u00e9" },
        { "name_col_bad_type_msg", "' est pas de type CHAR ou VARCHAR." },
        { "mapdef_col_no_exist_title", "La colonne de d\u00e9f. de carte n'existe pas" },
        { "bad_mapdef_col_msg", "La colonne de d\u00e9f. de carte '" },
        { "mapdef_col_bad_type_title", "Type de colonne de d\u00e9f. de carte erron\u00e9" },
        { "mapdef_col_bad_type_msg", "' est pas de type CLOB." },

        /* Choose Coordsys Dialog */
        {"not_available","Non disponible"},
        {"choose_coordsys","Choisir le syst\u00e8me coordonn\u00e9"},
        {"categories","Cat\u00e9gories :"},
        {"members","Membres :"},
        
        /* Column Picker Button */
        { "button_text_none", "<Aucun>" },
        { "button_text_discover", "<D\u00e9couvrir>" },
        { "default_tooltip_text", "Cliquez pour d\u00e9finir la colonne d'interpr\u00e9tation" },
        { "not_available","Non disponible"},

        /* Choose Column Dialog constants */
        { "rendition_type_None","Aucun"},
        { "rendition_type_MapBasic_Format","Format MapInfo MapBasic"},
        { "rendition_type_MapXtreme_Java_Format","Format MapXtreme Java"},
        { "rendition_type_Discover","D\u00e9couvrir"},

        { "Choose_Rendition_Column","Choisir la colonne d'interpr\u00e9tation"},
        { "rendition_type","Type d'interpr\u00e9tation"},
        { "column_label","Colonne d'interpr\u00e9tation"},
        { "Rendition_Column","Colonne d'interpr\u00e9tation"},
        { "Need","Contrainte"},
        { "You_must_specify_a","Vous devez indiquer un(e)"},
        { "when", "quand"},
        { "or","ou"},
        { "is_specified","est indiqu\u00e9(e)"},

        /* PropertiesForm button labels */
        { "move_from_left_to_right_arrow",">"},
        { "double_move_from_left_to_right_arrow",">>"},
        { "move_from_right_to_left_arrow","<"},
        { "double_move_from_right_to_left_arrow","<<"},
        { "move_up_arrow","^"},
        { "move_down_arrow","v"},

        /* LayerPropertiesForm common constants */
        { "common_display_zoom","Affichage dans la plage de zoom :"},
        { "common_min","Zoom min."},
        { "common_max","Zoom max."},
        
        /* ColorTheme constants */
        { "Couleurs","Couleurs :"},
        { "Sizes", "Tailles :"},
        { "From", "De :"},
        { "to", "A :"},
        { "enter_column", "Saisissez le nom de la colonne"},
        { "add", "Ajouter"},
        { "remove", "Supprimer"},

        /* RangeSpinner constants */
        { "validate_min_greater_max","La valeur Minimum ne peut pas \u00eatre sup\u00e9rieure \u00e0 la valeur Maximum." },
        { "validate_invalid_formatting", "Formatage num\u00e9rique non valide."},
        { "validate_value_out_of_range", "La valeur doit \u00eatre comprise dans la plage :  "},
        { "validate_range_divider", " \u00e0 "},
        { "validate_value_too_small", "La valeur doit \u00eatre sup\u00e9rieure ou \u00e9gale \u00e0 :  "},
        { "validate_value_too_big", "La valeur doit \u00eatre inf\u00e9rieure ou \u00e9gale \u00e0 :  "},
        { "validate_title", "Message de validation"},
        { "validate_blank","le champ ne doit pas \u00eatre vide."},

        /* UnitListModel and UnitConverter constants */
        {"mile","mile"},
        {"kilometer","kilom\u00e8tre"},
        {"inch","pouce"},
        {"foot","pied"},
        {"yard","yard"},
        {"millimeter","millim\u00e8tre"},
        {"centimeter","centim\u00e8tre"},
        {"meter","m\u00e8tre"},
        {"US Survey foot","pied (US Survey)"},
        {"nautical mile", "mille marin"},
        
        {"twip", "twip"},
        {"point", "point"},
        {"pica", "pica"},
        {"link", "lien"},
        {"chain", "cha\u00eene"},
        {"rod", "perche"},
        
        {"mi","ml"}, // mile
        {"km","km"}, // kilometer
        {"in","po"}, // inch
        {"ft","pi"}, // foot
        {"yd","yd"}, // yard
        {"mm","mm"}, // millimeter
        {"cm","cm"}, // centimeter
        {"m","m"}, // meter
        {"survey ft","pi (Survey)"}, // US Survey foot
        {"nmi","nm"}, // nautical mile
        {"twip","twip"}, // twip
        {"pt","pt"}, // point
        {"pica","pica"}, // pica
        {"li","li"}, // link
        {"ch","ch"}, // chain
        {"rd","pch"}, // rod
        {"rad","rad"}, // radian
        {"deg","deg"}, // degree
        {"min","min"}, // minute
        {"sec","sec"}, // second
        {"gr","gr"}, // grad
        {"g","g"}, // gon

        {"zoom","Zoom :"},
        {"zoom.mnemonic",new Integer(KeyEvent.VK_Z)},		
                
        /* LinearGradientPanel constants */
        {"linear_gradient_dialog","Sp\u00e9cifier un gradient lin\u00e9aire"},
        {"radial_gradient_dialog","Sp\u00e9cifier un gradient radial"},
    	{"origin_point","(0, 0)"},
    	{"point_x1_y1","(1, 1)"},
    	{"direction","Direction"},
    	{"center_and_radius","Centre & rayon"},
    	{"center_x","Centre X :",},
    	{"center_y","Y :"},
        {"radius","Rayon :",},
        {"color_stops","Arr\u00eats de couleur"},
    	{"color","Couleur"},
    	{"offset","D\u00e9calage"},
    	{"spread_method","M\u00e9thode de diffusion :"},
    	{"pad","Point"},
    	{"reflect","Reflet"},
    	{"repeat","R\u00e9p\u00e9tition"},
    	{"color_stop","Arr\u00eat de couleur"},
    	{"color_value","Couleur :"},
    	{"offset_value","D\u00e9calage :"},
    	{"up_button_caption","Haut"},
    	{"down_button_caption","Bas"},
    };

    /**
     * ListResourceBundle calls this to get the pairs it loads into its lookup. It returns the one
     * static array rather than building a new one. Every instance, and every call, therefore sees
     * the same array object. Any change written into its rows would show in every instance, not
     * just the caller's.
     */
    public Object[][] getContents() {
        // As a worked lookup, getString("pixels") yields "pixels" and
        // getString("pool_tab_caption") yields "Groupe". getObject("zoom.mnemonic") yields the
        // Integer whose intValue equals KeyEvent.VK_Z. Calling getString on that key throws
        // ClassCastException, because getString casts the stored value to String. A key absent
        // here and in any parent bundle makes the lookup throw MissingResourceException.
        return contents;
    }

}
