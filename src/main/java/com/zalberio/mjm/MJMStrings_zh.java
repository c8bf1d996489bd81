/*
 * Supplies the Chinese UI text for the manager client as one table of key/value rows, grouped by
 * dotted key prefixes such as panel, wizard, dialog and tags. getContents hands that table to
 * ListResourceBundle, which reads it on the first lookup and answers later lookups by key. Most
 * values are strings, some ending in a colon or trailing spaces that callers join to other text.
 * Four values are Integer key codes for panel mnemonics rather than text.
 */
package com.zalberio.mjm;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * Chinese (zh) strings for the manager client, found by ResourceBundle under the base name
 * com.zalberio.mjm.MJMStrings for any zh locale. A key missing here is looked up in the parent
 * bundle for the same base name, so this class may leave out a key and the caller still gets the
 * parent's text; only when no bundle in the chain has it does lookup throw
 * MissingResourceException.
 */
public class MJMStrings_zh extends ListResourceBundle {
	/**
	 * Each row is a two-element pair: a String key first, then its value. ListResourceBundle loads
	 * the rows into a map the first time the bundle is used, so a null key or value fails that
	 * load with NullPointerException, and a key listed twice keeps only its later row. Keys ending
	 * in .mnemonic hold an Integer, not a String, so they must be read with getObject and cast;
	 * getString on them throws ClassCastException. VK_M, for example, is the key code of the M
	 * key, which equals 77, the same number as 'M'. Trailing spaces in values such as the Version
	 * and Center entries are returned exactly as written.
	 */
	static final Object[][] contents = { 
	{ "general.colon", "：" }, 
	{ "general.button.cancel", "取消" },
	{ "general.button.ok", "确定" }, 
	{ "general.button.save", "保存" },
	
	/** Client */
	{ "client.title",            "MapXtreme Java Manager 客户端" },
	{ "client.title.about",        "关于 MapXtreme Java Manager" },
	{ "client.prompt.servlet_url", "请在字符域中输入 MapXtreme Java Manager servlet 的 URL, 或保持此字符域空白在独立模式下运行客户端:" },
	{ "client.msg.connected",      "成功连接 MapXtreme Java Manager servlet: " },
	{ "client.msg.started_locally", "在独立模式下启动 MapXtreme Java Manager 客户端." },
	{ "client.msg.cant_connect",   "连接 MapXtreme Java Manager servlet 失败:" },
	{ "client.msg.no_panels",      "没有增加到用户界面的面板。" },
	{ "client.msg.exiting",        "退出..." },
	{ "client.msg.requires_server_mode", "只有在 MapXtreme Java Manager 客户端与服务器连接时,此特征才是可用的." },
	{ "client.msg.not_available_if_remote", "当在MapXtreme Java Manager客户端与远程服务器连接时,此特征是不可用的." },
	{ "client.save_dialog.title", "修改尚未保存" },

	/** Map Definitions panel */
	{ "panel.mapdefs.title", "地图定义" },
	{ "panel.mapdefs.title.mnemonic", Integer.valueOf(KeyEvent.VK_M) },
    { "panel.mapdefs.chooser.maps_files","地图定义文件和 Geoset 文件" },
	{ "panel.mapdefs.chooser.mdf_files", "地图定义文件" },
	{ "panel.mapdefs.chooser.gst_files", "Geoset 文件" },
	{ "panel.mapdefs.chooser.named_res_tab", "命名" },
    { "panel.mapdefs.new.description", "新建" },
	{ "panel.mapdefs.load_title", "打开地图定义或 Geoset" },
    { "panel.mapdefs.load.description", "打开..." },
    { "panel.mapdefs.save_title", "保存地图定义文件和 Geoset" },
    { "panel.mapdefs.save.description", "保存..." },
    { "panel.mapdefs.save.error.namedres",            "在保存命名图层时出错:" },
	{ "panel.mapdefs.saveas.description", "另存为..." },
	{ "panel.mapdefs.save_named_layer.description", "保存命名图层..." },
	
	{ "panel.mapdefs.print.description",        "打印..." },
    { "panel.mapdefs.map_options.description",  "地图选项..." },
	{ "panel.mapdefs.statusbar.label.zoom",        "缩放至：" },
	{ "panel.mapdefs.statusbar.label.center",      "中心：" },

    { "panel.mapdefs.preferences.title", "首选项" },
    { "panel.mapdefs.preferences.description", "首选项..." },
	{ "panel.mapdefs.preferences.directory.title", "选择缺省的地图目录" },
	{ "panel.mapdefs.preferences.label.default_maps_directory", "缺省地图目录：" },
	{ "panel.mapdefs.preferences.label.mime_type", "远程渲染的 MIME 类型：" },
	{ "panel.mapdefs.preferences.label.render_locally", "本地渲染地图" },
	{ "panel.mapdefs.preferences.label.render_remotely", "远程渲染地图" },
	
    /** Connection Manager panel */
    { "panel.connmgr.title", "连接管理器" },
    { "panel.connmgr.title.mnemonic", Integer.valueOf(KeyEvent.VK_C) },

	/** Map chooser: recent maps tab */
    { "mapchooser.tab.recent.title", "最近使用的" },
	{ "mapchooser.tab.recent.label.recent_maps", "最近使用的地图：" },
	{ "mapchooser.tab.recent.label.name", "名称" },
	{ "mapchooser.tab.recent.label.container", "容器" },
	{ "mapchooser.tab.recent.label.type", "类型" },
	{ "mapchooser.tab.recent.type.file", "文件" },
	{ "mapchooser.tab.recent.title.no_map_selected", "没有地图被选择" },
	{ "mapchooser.tab.recent.msg.no_map_selected", "请选择一个最近使用的地图。" },
	{ "mapchooser.tab.recent.title.no_maps", "没有地图" },
	{ "mapchooser.tab.recent.msg.no_maps", "没有最近使用的地图。" },
	{ "mapchooser.tab.recent.button.remove", "删除" },
	
	/** Map Options dialog */
	{ "dialog.map_options.title",       "地图选项" },
	{ "dialog.map_options.label.units", "距离单位：" },
	{ "dialog.map_options.label.coordsys", "显示坐标系：" },
	
	/** Save named layer dialog */
	{ "dialog.save_named_layer.title",  "保存命名图层" },
	{ "dialog.save_named_layer.label.choose_layer", "选择一个图层保存为：" },
	{ "dialog.save_named_layer.button.next",        "下一步 >" },
	
	/** Wizard: Add remote layer */
	{ "wizard.addlayer.other_settings",        "指定其他图层设置" },
	{ "wizard.addlayer.title",      "增加远程图层向导" },
	
	/** Web Applications panel */
	{ "panel.appbuilder.title", "Web 应用程序" },
	{ "panel.appbuilder.title.mnemonic", Integer.valueOf(KeyEvent.VK_W) },
	{ "panel.appbuilder.button.newapp",         "新建 Web 应用程序..." },
	{ "panel.appbuilder.button.delete",         "删除" },
	{ "panel.appbuilder.button.launch",         "启动" },
	{ "panel.appbuilder.label.confirm_deletion","你确定要删除这个 Web 应用程序吗？" },
	{ "panel.appbuilder.label.deleted_war",     "WAR 文件已经被删除。" },
	{ "panel.appbuilder.label.deleted_context", "应用程序的上下文已经被删除。" },
	{ "panel.appbuilder.label.deleted_war_and_context", "WAR 文件和应用程序的上下文已经被删除。" },
	
	/** Wizard: Build a New Web Application */
	{ "wizard.appbuilder.title", "Web 应用程序向导" },
	{ "wizard.appbuilder.label.deployment_directory", "部署目录：" },
	{ "wizard.appbuilder.label.existing_web_applications", "已有的 Web 应用程序" },
	
	/* -> Step 1 */
	{ "wizard.appbuilder.step1.title", "一般的应用程序信息" },
	{ "wizard.appbuilder.error.title", "错误" },
	{ "wizard.appbuilder.error.could_not_create_war", "服务器端错误：无法建立 WAR 文件。" },
	{ "wizard.appbuilder.step1.label.setting_required", "设置需求" },
	{ "wizard.appbuilder.step1.label.no_title", "请指定一个应用程序标题。" },
	{ "wizard.appbuilder.step1.label.fields_optional", "这种颜色的文本域是可选的。" },
	{ "wizard.appbuilder.step1.label.title", "标题：" },
	{ "wizard.appbuilder.step1.label.description", "描述：" },
	
	/* -> Step 2 */
	{ "wizard.appbuilder.step2.label.no_widgets", "没有窗口部件" },
	{ "wizard.appbuilder.step2.label.need_widget",
                                                "你必须至少增加一个窗口部件到你的应用程序中。" },
	{ "wizard.appbuilder.step2.title", "应用程序的布局" },
	{ "wizard.appbuilder.step2.panel.templates", "应用程序的模板" },
	{ "wizard.appbuilder.step2.label.template", "模板：" },
	{ "wizard.appbuilder.step2.template.custom", "自定义" },
	{ "wizard.appbuilder.step2.button.save_template", "另存模板为..." },
	{ "wizard.appbuilder.step2.label.widgets",     "窗口部件：" },
	{ "wizard.appbuilder.step2.button.add",        "增加窗口部件" },
	{ "wizard.appbuilder.step2.button.edit",       "编辑窗口部件..." },
	{ "wizard.appbuilder.step2.button.remove",     "删除窗口部件" },
	{ "wizard.appbuilder.step2.button.split",      "单元分割..." },
	{ "wizard.appbuilder.step2.button.undo_split", "撤销单元分割" },
	{ "wizard.appbuilder.step2.panel.layout", "布局" },
	{ "wizard.appbuilder.step2.panel.jsp", "JSP" },
	{ "wizard.appbuilder.step2.template_name.default", "我的模板" },
	{ "wizard.appbuilder.step2.template_name.title", "指定的模板名" },
	{ "wizard.appbuilder.step2.template_name.msg", "模板名：" },
	{ "wizard.appbuilder.step2.template_exists.title", "模板已经存在" },
	{ "wizard.appbuilder.step2.template_exists.msg_1", "这个模板名已经存在。" },
	{ "wizard.appbuilder.step2.template_exists.msg_2",                    
                                                    "想覆盖吗？" },
	{ "wizard.appbuilder.step2.reserved_name.title", "保留字" },
	{ "wizard.appbuilder.step2.reserved_name.msg_1",   
                                                   "指定的模板名是一个保留字。" },
	{ "wizard.appbuilder.step2.reserved_name.msg_2",               
                                                 "请为模板选择一个其他的名字。" },

	/* -> Step 3 */
	{ "wizard.appbuilder.step3.title", "应用程序部署" },
	{ "wizard.appbuilder.step3.label.name_of_war", "Web 存档文件建立到：" },
	{ "wizard.appbuilder.step3.label.name_of_jsp", "主 JavaServer 页建立到：" },
	{ "wizard.appbuilder.step3.label.name_of_map", "默认地图：" },
	{ "wizard.appbuilder.step3.label.deployment_location", "部署位置：" },
	{ "wizard.appbuilder.step3.label.url_of_final_app", 
                                                     "完成的应用程序的 URL：" },
	{ "wizard.appbuilder.step3.session_timeout", "会话超时时间(分钟)：" },
	{ "wizard.appbuilder.step3.label.mapxtreme_alias", 
                                                 "用于 Servlet 转发的 MapXtreme 别名：" },
	{ "wizard.appbuilder.step3.checkbox.use_forwarding", 
                                                         "在进程内用 Servlet 转发来渲染地图" },
	{ "wizard.appbuilder.step3.button.deploy_standard", 
                                                        "部署到与 MapXtreme Java Manager 相同的服务器上" },
	{ "wizard.appbuilder.step3.button.deploy_custom", 
                                                      "选择自定义部署位置：" },
	{ "wizard.appbuilder.step3.title.choose_directory", "选择自定义目录" },
	{ "wizard.appbuilder.step3.title.choose_map", "选择地图" },
	{ "wizard.appbuilder.step3.label.url_is_undefined",
                                                   "部署到自定义位置时的 URL 是未定义的. " },
	{ "wizard.appbuilder.step3.msg.no_war", 
                                            "请指定一个 Web 存档文件（.WAR）名。" },
	{ "wizard.appbuilder.step3.msg.no_jsp", "请给主 JSP 文件指定一个文件名。" },
	{ "wizard.appbuilder.step3.msg.no_map", 
                                            "请选择地图定义或 geoset 文件" },
	{ "wizard.appbuilder.step3.msg.bad_timeout", 
                                                 "请指定一个非零的值作为超时时间。" },
	{ "wizard.appbuilder.step3.msg.bad_alias",
                                              "无效的 servlet 别名：请指定一个有效的别名或选择不使用 Servlet 转发。" },
	{ "wizard.appbuilder.step3.msg.war_has_been_created",
                                                         "Web 存档文件在服务器端已经被建立：" },
	{ "wizard.appbuilder.step3.msg.restart_server", 
                                                    "文件部署可能需要其他的步骤，例如重新启动服务器。" },
	{ "wizard.appbuilder.step3.msg.once_application_is_deployed",
                                                                 "如果部署了应用程序,它就可用在 URL 上, 如：" },
	{ "wizard.appbuilder.step3.title.war_exists", "WAR 文件已存在" },
	{ "wizard.appbuilder.step3.msg.war_already_exists",
                                                       "你选择的.WAR 文件名已存在。" },
	{ "wizard.appbuilder.step3.title.directory_exists", "目录已经存在" },
	{ "wizard.appbuilder.step3.msg.directory_exists",
                                                     "你用来指定 War 文件的目录名已存在,用这个目录名来部署 WAR 文件可能会重写该目录中的内容。" },
	{ "wizard.appbuilder.step3.msg.want_to_proceed",
                                                    "你想继续并用指定名字来创建这个 WAR 文件吗？" },
	{ "wizard.appbuilder.step3.title.reserved_name", "保留字" },
	{ "wizard.appbuilder.step3.msg.reserved_name",
                                              "你指定的 WAR 文件名是保留字，请选择一个其他的名字。" },
	{ "wizard.appbuilder.step3.title.application_deployed", "应用程序部署" },
    { "wizard.appbuilder.step3.msg.selected_jdbc_map", "选中 JDBC 地图定义" },
	{ "wizard.appbuilder.step3.msg.selected_named_map", 
                                                        "选中命名的地图定义" },
	
	/** Named Resources panel */
	{ "panel.namedres.title",         "命名资源" },
    { "panel.namedres.title.mnemonic", Integer.valueOf(KeyEvent.VK_N) },
	{ "panel.namedres.button.edit_resource", "编辑资源..." },
  
	/** Edit resource dialog */
	{ "dialog.edit_resource.title", "编辑资源" },
	{ "dialog.edit_resource.tab.general", "通用" },
	{ "dialog.edit_resource.tab.xml", "XML" },
	{ "dialog.edit_resource.tab.metadata", "元数据" },
	
	/** Container Splitter dialog */
	{ "dialog.container_splitter.title",         "单元分割" },
	{ "dialog.container_splitter.button.horizontal", "水平" },
	{ "dialog.container_splitter.button.vertical", "垂直" },
    
	/** No editor dialog */
	{ "tags.no_editor.title", "没有编辑器" },
	{ "tags.no_editor.msg",   "为这个窗口部件中加载自定义编辑器失败。" },
	
	/** Standard Tag Editor */
	{ "tags.editor.title", "标记编辑器" },
	{ "tags.editor.attributes_caption", "标记属性" },
	
	/** ToolbarTag Editor */
	{ "tags.editor.toolbar.title", "工具栏标记编辑器" },
	{ "tags.editor.toolbar.available_tools.caption", "可用工具：" },
	{ "tags.editor.toolbar.include_tools.caption", "工具包括：" },
	{ "tags.editor.toolbar.radio.horizontal",   "水平布置工具" },
	{ "tags.editor.toolbar.radio.vertical",   "垂直布置工具" },
	{ "tags.editor.toolbar.label.spacing", "工具间隔：" },
	{ "tags.editor.toolbar.label.pixels", "（像素）" },
	
	/** LayerControlTag Editor */
	{ "tags.editor.layercontrol.title", "图层控制标记编辑器" },
	
	/** Layer control layer list tag editor */
	{ "tags.editor.layercontrollayerlist.title", "图层控制图层列表标记编辑器" },
	
	/** LegendTag Editor */
	{ "tags.editor.legendlist.title", "图例标记编辑器" },
	
	/** Nested Panel */
	{ "tags.nestedpanel.editbutton.title", "编辑属性..." },
	
	/** Numeric Text Tag Editor */
	{ "tags.editor.numerictext.title", "数值标记编辑器" },
	{ "tags.editor.numerictext.caption", "数值显示选项" },
	{ "tags.editor.numerictext.label.round_to_nearest", "四舍五入至最近整数：" },
	{ "tags.editor.numerictext.label.no_rounding", "没有四舍五入" },
    
    /** Uncategorized */
    { "map_definition_contains_unsaved_changes", "当前的地图定义中包含有未保存的修改." },
    { "save_it_now", "想保存文件吗?" },
    { "OK", "确定" },
    { "Version", "版本:  " },
    { "Copyright_MapInfo", "Copyright 2008 Acme Widgets Ltd.. All rights reserved." },
    { "About", "关于..." },
    { "Map_Options", "地图选项" },
    { "Distance_Units", "距离单位:" },
    { "Display_Coordsys", "显示坐标系:" },
    { "Center", "中心: " },
    { "left_parand", "(" },
    { "right_parand", ")" }
	};
	
	/**
	 * ResourceBundle calls this while loading the bundle, and lookups then use the map built from
	 * the rows rather than this array.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, not a copy. Once the bundle has been loaded,
		// rows changed through this array after that point do not show up in lookups, because the
		// loaded map is what answers them.
		return contents;
	}
}
