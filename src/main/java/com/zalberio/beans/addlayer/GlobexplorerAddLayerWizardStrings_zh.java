/*
 * Gives the Simplified Chinese text for the GlobeXplorer add-layer wizard, returned by
 * ResourceBundle for a zh locale. It is also the fallback parent of the zh_TW bundle for any key
 * that bundle lacks. ListResourceBundle loads the pairs from getContents into its own map on first
 * lookup.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

public class GlobexplorerAddLayerWizardStrings_zh extends ListResourceBundle {
	// add layer wizard
	static final Object[][] contents = { 
        { "dialog_title"	        , "添加图层向导"},  
        { "dialog_title_edit"	    , "编辑图层向导"},  
        { "select_datasource_page"	    , "选择数据源"},
        { "specify_data_access"  , "指定访问数据的方式"},
        { "need_input_stream_or_properties"  , "从应用程序内使用 AddLayerWizard 时，必须为 AddLayerWizard 构建程序提供 InputStream 或属性。"},
        { "unable_to_locate_installation_files"  , "找不到 MapXtreme Java 安装文件。  可能需要重装 MapXtreme Java。"},
        { "unable_to_locate"  , "找不到:  "},
        { "using_file"  , "使用文件:  "},
        { "invalid"  , "无效 "},
        { "value_in_properties_file"  , " 属性文件中的值: "},
        { "no_valid_data_sources_in_properties_file"  , "属性文件中没有可显示的列示数据源。"},
        { "Unable_to_save_properties"  , "属性无法保存至文件:  "},
        { "file_is_readonly"  , "  文件只读。"},
  		// globeXplorer service info

  		{ "ImageUrl_Label"  , "图像 URL:"},
  		{ "MetadataUrl_Label"  , "Metadata URL:"},
  		{ "ClientID_Label"  , "客户端 ID:"},
  		{ "AppID_Label"  , "应用程序 ID:"},
  		{ "UserID_Label"  , "用户 ID:"},
  		{ "IsMetadataUrl_Enabled"  , "会使用 metadata url 来检查图像可用性吗？"},
  		{ "LayerStack_Label"  , "图层堆叠:"},
  		{ "TableName_Label"  , "表名:"},
  		{ "Gex_Only_UserId_Is_Not_Required"  , "只有用户 id 不是必须的。"},
  		{ "Gex_LayerStack_Must_Be_Integer"  , "图层堆叠必须为整数。"},
  		{ "Gex_Need_Valid_SRS"  , "需要有效的 srs 名称。"},
  		{ "SRS_Name_Label"  , "SRS 名称:"},

  		{ "URL_Is_Invalid"  , " URL 无效。"},
  		{ "GlobeXplorer_Urls"  , "GlobeXplorer Urls"},
        { "GlobeXplorer_Service_Info"  , "GlobeXplorer 服务信息"},
  		{ "TableName_Title"  , "表名"}
	};

	/**
	 * Every instance receives this same static array. ListResourceBundle copies the pairs into a
	 * map, and a null key or value among them causes a NullPointerException there.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
