/*
 * Supplies French text for the layer-adding wizard as a fixed table of key/value string pairs,
 * which the standard ResourceBundle machinery reads through getContents. The _fr suffix on the
 * class name lets ResourceBundle.getBundle choose this class for French locales. A key that is not
 * listed here is looked up in the parent bundle along the locale chain. The keys cover dialog and
 * page titles, data-source prompts for several databases and file formats, error messages, and
 * chart options. The class holds no logic and no state beyond the one static array.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

/**
 * Lookup itself is inherited from ListResourceBundle. On the first key request it reads every pair
 * returned by getContents into a map, and getString or getObject then answer from that map. In
 * each row, element 0 is the key and must be a String, while element 1 is the value returned to
 * the caller. If a key is found neither here nor in any parent bundle, the lookup throws
 * MissingResourceException rather than returning null.
 */
public class AddLayerWizardStrings_fr extends ListResourceBundle {
  final static Object[][] contents = {
    {"dialog_title","Assistant d'ajout de couche"},
    {"dialog_title_edit","Assistant d'édition de couche"},
    //page titles
    {"select_datasource_page","Sélectionnez une source de données"},
    {"specify_data_access","Spécifiez le mode d'accès aux données"},
    {"need_input_stream_or_properties","Vous devez fournir un flux d'entrée ou des propriétés au constructeur AddLayerWizard lorsque vous utilisez AddLayerWizard depuis un applet."},
    {"unable_to_locate_installation_files","Impossible de localiser les fichiers d'installation de MapXtreme Java.  Vous devrez peut-être réinstaller MapXtreme Java."},
    {"unable_to_locate","Impossible de localiser :  "},
    {"using_file","Utilisation du fichier :  "},
    {"invalid","Valeur incorrecte "},
    {"value_in_properties_file"," dans le fichier de propriétés : "},
    {"no_valid_data_sources_in_properties_file","Aucune des sources de données répertoriées dans le fichier de propriétés ne peut être affichée."},
    {"Unable_to_save_properties","Impossible d'enregistrer les propriétés dans le fichier :  "},
    {"file_is_readonly","  Le fichier est en lecture seule."},
// analysis info
    {"layer_to_analyze", "Couche à analyser :"},
    {"available_columns", "Colonnes disponibles :"},
    {"columns_to_analyze", "Colonnes à analyser :"},
    {"type_of_analysis", "Type d'analyse :"},
    {"pie_charts", "Graphiques circulaires"},
    {"side_by_side_bar_charts", "Graphiques à barres séparées"},
    {"stacked_bar_charts", "Graphiques à barres empilées"},
//messages
    {"unknown_layer","<inconnu>"},
    {"no_layers_title", "Aucune couche"},
    {"no_layers_msg", "Aucune couche à analyser"},
    {"no_columns_title", "Nombre de colonnes insuffisant"},
    {"no_columns_msg", "Vous devez spécifier au moins deux colonnes à analyser."},
    {"error_analyzing_title", "Erreur lors de l'analyse"},
    {"error_analyzing_msg", "Une erreur s'est produite lors de la tentative d'analyse de la couche ou des colonnes sélectionnées."},

    {"use_default_settings","Utiliser par défaut les valeurs des propriétés par défaut"},
    {"use_previous_settings","Utiliser par défaut les paramètres précédents"},
    //general data prompt
    {"available_data_sources", "Sources de données disponibles"},
    {"no_datasource", "Aucune source de données"},
    {"please_select_one","Veuillez sélectionner l'une des "},
    {"No", "Non"},
    
    {"Please_specify_a","Veuillez spécifier un"},
    {"single_quote","'"},
    {"period","."},
    {"colon",":"},
    //db2 credential prompt
    {"db2_host","Hôte DB2 Server"},
    {"db2_port","Port DB2 Server"},
    {"database_name","Nom de la base de données"},
    {"user_name","Nom d'utilisateur"},
    {"password","Mot de passe"},
    {"driver_type","Type de pilote"},
    {"use_default","utiliser valeur par défaut"},
    {"thin","faible"},
    {"thick","important"},
    {"thickbequeth","thickbequeth"},
    {"kernel","noyau"},
    // geotiff files prompt
    {"GeoTIFF_File","Fichier GeoTIFF"},
    {"GeoTIFF_Files_To_Add","Fichier(s) GeoTIFF à ajouter"},
    {"No_File_Selected","Aucun fichier sélectionné"},

    {"Please_specify_an_existing","Veuillez spécifier un"},
    {"Please_specify_an_existing_tab","Veuillez spécifier une table MapInfo existante."},
    {"Please_specify_an_existing_tif","Veuillez spécifier un fichier GeoTIFF existant."},
    {"Please_specify_an_existing_shp","Veuillez spécifier un fichier ESRI Shape existant."},
    {"...","..."},
    {"add_tables","Ajouter..."},
    {"remove_tables","Supprimer"},
    {"GeoTIFF_files","Fichiers GeoTIFF"},
    {"Locate_GeoTIFF_File","Localiser le fichier GeoTIFF"},
    //ius credential prompt
    {"ius_host","Hôte IUS Server"},
    {"ius_port","Port IUS Server"},
    {"server_name","Nom du serveur"},
    //invalid datasource prompt
    {"cant_init_dp","Impossible de se connecter à la source des données"},
    {"unable_to_init_dp","Impossible de se connecter à la source des données en utilisant les paramètres fournis."},
    //generic text
    {"Table","Table"},
    {"SQL_Query","Requête SQL"},
    {"ID_Column","Colonne ID"},
    {"fields_are_optional","Les zones de texte de cette couleur sont facultatives."},
    {"asterisk","*"},
    {"Owner_Name","Nom du propriétaire"},
    {"Use_Quotes", "Utiliser les guillemets"},
    {"use_querybuilder","Utilisez QueryBuilder (clé)"},
    {"no_querybuilder_keys","Aucune clé disponible"},
    {"Spatial_Column", "Colonne spatiale"},
    {"X_Column", "Colonne X"},
    {"Y_Column", "Colonne Y"},
    {"Query_MAPINFO_MAPCATALOG","Interroger MAPINFO_MAPCATALOG pour obtenir d'autres paramètres"},
    {"Use_the_following_settings","Utilisez les paramètres suivants :"},
    {"Coordinate_System","Système coordonné"},
    {"Geometry_Dimension","Dimension géométrique"},
    {"Per_Feature_Renditions","Colonne d'interprétation des fonctions"},
    {"Per_Feature_Label_Renditions","Colonne d'interprétation des étiquettes"},
    {"or","ou"},
    {"Servlet_URL","URL"},
    {"Layer_Name", "Nom de couche"},
    {"Layer_name_required", "Nom de couche requis"},

    {"Cant_Create_DataProviderRef","Impossible de créer DataProviderRef"},
    {"An_error_occurred","Une erreur s'est produite lors de la tentative de création de l'objet de référence du fournisseur de données :"},
    {"Access_Data_Locally","Accéder localement aux données"},
    {"Access_Data_Remote","Accéder aux données via un MapXtremeServlet distant"},
    {"Please_select_one_of_the","Veuillez sélectionner l'une des"},
    {"named_connection","Utilisez une connexion de base de données nommée"},
    {"no_resource","Aucune connexion"},
    {"named_resources","Connexions nommées"},

    {"Cant_create_dphelper", "Impossible de créer l'aide"},
    {"Unable_to_create_dphelper","Impossible d'instancier le DataProviderHelper assigné :"},
    {"Please_specify_an","Veuillez spécifier un"},




    {"oracle_host","Hôte Oracle Server"},
    {"oracle_port","Port Oracle Server"},
    {"database_instance","Instance de base de données (SID)"},
    {"rows_to_prefetch","Nombre de lignes à pré-lire :"},
    {"data_source","Nom de la source de données (DSN)"},
    {"oracle_host","Hôte Oracle Server"},
    {"oracle_port","Port Oracle Server"},
    {"database_user_name","Nom d'utilisateur de la base de données"},
    {"database_password","Mot de passe de la base de données"},
    {"host_user_name","Nom de connexion utilisateur de l'hôte"},
    {"host_password","Mot de passe de l'hôte"},

    // chart view panels
    {"wedge_colors","Couleurs des secteurs"},
    {"orientation","Orientation"},
    {"full_pies","Cercles complets"},
    {"start_angle","Angle de départ (degrés) :"},
    {"half_pies","Demi-cercles"},
    {"wedges_drawn_clockwise","Secteurs tracés vers la droite"},
    {"wedges_drawn_counter_clockwise","Secteurs tracés vers la gauche"},
    {"invalid_angle_msg","L'angle de départ doit être compris entre 0 et 360 degrés."},
    {"bar_colors","Couleurs des barres"},
    {"global_scale","Appliquer la même échelle à toutes les barres"},
    {"indep_scale","Appliquer une échelle distincte à chaque barre"},
    {"bar_value","Valeur des barres :"},
    {"bar_height","Hauteur des barres :"},

    {"shape_file","Fichier ESRI Shape"},
    {"shape_files_to_add","Fichier(s) ESRI Shape à ajouter"},
    {"character_set_encoding","Encodage du jeu de caractères"},
    {"ESRI_Shape_files","Fichiers ESRI Shape"},
    {"Locate_ESRI_Shape_File","Localiser le fichier ESRI Shape"},

    {"featureRend","Interprétation des fonctions"},
    {"button_select_style","Sélectionner un style..."},

    {"MapInfo_Table","Table MapInfo"},
    {"MapInfo_Tables_To_Add","Table(s) MapInfo à ajouter"},
    {"MapInfo_TAB_files","Fichiers TAB MapInfo"},
    {"Locate_MapInfo_TAB_File","Localiser le fichier TAB MapInfo"},
    {"driver_class","Classe du pilote JDBC"},
    {"connection_url","URL de connexion JDBC"},
    {"geo_columns","Colonnes géographiques de la couche"},
    {"join_columns","Colonnes de jointure de la couche"},
    {"returnNonBound","Renvoie les enregistrements de la table géographique qui n'ont pas été joints aux données de la couche de liaison"},

    {"named_layer","Couche nommée"},
    {"provider_url","URL du fournisseur : "},
    {"path","Chemin : "},
    {"name","Nom : "},
    {"choose_layer","Choisir une couche nommée"},
    {"no_layer_title","Aucune couche nommée"},
    {"no_layer_msg","Veuillez choisir une couche nommée."},

    // sql server parameters
    {"sqlsrv_driver_class","Classe de pilote SQL Server"},
    {"sqlsrv_host","Hôte SQL Server"},
    {"sqlsrv_port","Port SQL Server"},
    {"sqlsrv_database_name","Nom de la base de données"},
    {"colon",":"},

    {"ECW_File","Fichier ECW"},
    {"ECW_Files_To_Add","Fichier(s) ECW à ajouter"},
    {"No_File_Selected","Aucun fichier sélectionné"},
    {"Please_specify_an_existing_ecw","Veuillez indiquer un fichier ECW existant."},
    {"...","..."},
    {"ECW_files","Fichiers ECW"},
    {"Locate_ECW_File","Localiser le fichier ECW."}, {"Category", "Catégorie :"}, {"Projection", "Projection :"}, {"Coordsys", "Coordsys"},
    {"colon",":"},
    {"MrSID_File","Fichier MrSID."},
    {"MrSID_Files_To_Add","Fichier(s) MrSID à ajouter"},
    {"No_File_Selected","Aucun fichier sélectionné"},
    {"Please_specify_an_existing_mrsid","Veuillez spécifier un fichier MrSID existant."},
    {"...","..."},
    {"MrSID_files","Fichiers MrSID"},
    {"Locate_MrSID_File","Localiser le fichier MrSID"}, {"Category", "Catégorie :"}, {"Projection", "Projection :"}, {"Coordsys", "Coordsys"},
    {"db2se_No","Non"},
    {"db2se_Please_specify_an","Veuillez spécifier un"},
    {"db2se_Please_specify_a","Veuillez spécifier un(e)"},
    {"db2se_single_quote","'"},
    {"db2se_period","."},
    {"db2se_colon",":"},
    //db2 spatial extender credential prompt
    {"db2se_host","Hôte du serveur DB2 Spatial Extender"},
    {"db2se_port","Port du serveur DB2 Spatial Extender"},
    {"db2se_database_name","Nom de la base de données"},
    {"db2se_user_name","Nom d'utilisateur"},
    {"db2se_password","Mot de passe"},
    {"db2se_driver_type","Type de pilote"},
    {"db2se_use_default","Utiliser valeur par défaut."},
    {"db2se_thin","faible"},
    {"db2se_thick","important"},
    {"db2se_rows_to_prefetch","Nombre de lignes à pré-lire :"}
  };

  /**
   * Returns the shared static array itself on every call, without building a new one.
   * ListResourceBundle calls this method when it fills its lookup map, and afterwards answers
   * requests from that map. Any row added to or altered in contents must therefore be in place
   * before the first lookup on a bundle instance in order to be seen.
   */
  public Object[][] getContents() {
    return contents;
  }
}
