/*
 * Supplies the Simplified Chinese text for the WMS add-layer wizard under the same keys as the
 * Japanese bundle, for ResourceBundle.getBundle to pick for a zh locale. It is also the parent
 * that getBundle links under the zh_TW bundle, so any key that bundle does not define is looked up
 * here.
 */
package com.zalberio.beans.addlayer;

import java.util.ListResourceBundle;

public class WMSAddLayerWizardStrings_zh extends ListResourceBundle {

    /**
     * The rows are {key, value} pairs that ListResourceBundle reads once, on the first lookup. If
     * a key appeared twice, the later row would replace the earlier one in the lookup map. Values
     * must be Strings for getString to return them, because getString throws ClassCastException on
     * any other type.
     */
    static final Object[][] contents = {
	{"dialog_title","添加图层向导"},
	{"dialog_title_edit","编辑图层向导"},
	{"select_datasource_page","选择数据源"},
	{"specify_data_access","指定访问数据的方式"},
	{"need_input_stream_or_properties","从应用程序内使用 AddLayerWizard 时，必须为 AddLayerWizard 构造程序提供 InputStream 或属性。"},
	{"unable_to_locate_installation_files","找不到 MapXtreme Java 安装文件。  可能需要重装 MapXtreme Java。"},
	{"unable_to_locate","找不到:  "},
	{"using_file","使用文件:  "},
	{"invalid","无效 "},
	{"value_in_properties_file"," 属性文件中的值: "},
	{"no_valid_data_sources_in_properties_file","属性文件中没有可显示的列示数据源。"},
	{"Unable_to_save_properties","属性无法保存至文件:  "},
	{"file_is_readonly","  文件只读。"},
	{"Abstract_Description","摘要描述"},
	{"Add","添加"},
	{"can_not_be_retrieved","无法从 WMS 服务器检索。"},
	{"Can_not_find_MIWMSServers_XML","找不到 MIWMSServers.xml。"},
	{"Can_not_load_MIWMSServers_XML","无法加载 MIWMSServers.xml。"},
	{"Can_not_write_MIWMSServers_XML","无法将信息写入到 MIWMSServers.xml。"},
	{"Cancel","取消"},
	{"Close","关闭"},
	{"comma",","},
	{"CoordSys_Is_Not_Matched","无法使用指定的投影添加 WMS 图层。"},
	{"DEFAULT_STYLE_NAME","<默认>"},
	{"Description_Column_Name","说明"},
	{"Description_Label","说明:"},
	{"Details...","详细信息..."},
	{"Edit","编辑"},
	{"Get_Description","显示说明"},
	{"Image_Format_Label","图像格式:"},
	{"Layer_Column_Name","图层"},
	{"no_wms_layer_msg","请选择 WMS 栅格图层。"},
	{"no_wms_layer_title","没有选中的图层"},
	{"OK","确定"},
	{"Projection_Label","投影:"},
	{"Remove","删除"},
	{"Select_Valid_Projection","请选择有效的投影。"},
	{"Servers...","服务器..."},
	{"Server_Url_Column_Name","服务器 URL"},
	{"Server_URL_Label","服务器 URL:"},
	{"Set_Default","设置默认值"},
	{"Some_layers","某些图层: "},
	{"Specify_WMS_Raster_Layer","指定 WMS 栅格图层"},
	{"Style_Column_Name","样式"},
	{"Test_URL...","测试 URL..."},
	{"Unable_Connect_To_Server","WMS 服务器上的检索功能不可用 "},
	{"Unsupported_Projection","不支持的投影"},
	{"Version_Label","版本:"},
	{"WMS_Layers","WMS 图层"},
	{"WMS_Server_Label","WMS 服务器"},
	{"WMS_Servers_List","WMS 服务器列表"},
	{"WMS_Server_Info","WMS 服务器信息"},
	{"WMS_Server_Information","WMS 服务器信息" },
	{"Use_projection_description","使用投影说明"},
	{"Currently_selected_layers_will_be_lost","当前选中的图层将丢失"},
    };

    /**
     * Hands back the static array without copying it, so any edit made to it before the first
     * lookup would change what the bundle serves.
     */
    public Object[][] getContents(){
	return contents;
    }

}
