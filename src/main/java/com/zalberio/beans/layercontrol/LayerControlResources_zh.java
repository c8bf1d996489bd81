/*
 * Supplies the Chinese (zh) text for the layer control's dialogs, buttons, labels and error
 * messages as a ListResourceBundle. ResourceBundle.getBundle selects this class by its name for a
 * zh locale, and callers then fetch each string by key through getString. The key set is the same
 * one used by LayerControlResources_zh_TW.
 */
package com.zalberio.beans.layercontrol;

import java.util.ListResourceBundle;

/**
 * Must stay public with a public no-argument constructor (here the implicit one), because
 * ResourceBundle.getBundle creates the bundle reflectively from its class name.
 */
public class LayerControlResources_zh extends ListResourceBundle 
{

	/**
	 * Each row is a two-element pair: a String key followed by its display text. Keys are shared
	 * across the locale bundles, so renaming a key means renaming it in every bundle and in every
	 * caller. Entries containing \n break into several lines when they are shown in a multi-line
	 * message.
	 */
	static final Object[][] contents =
  {
    {"except_override_vmj", "不能直接重写当前的 VisualMapJ"},
    {"except_invalid_mapj", "非法的 MapJ 参数。\n传递的 MapJ 无法重写 VisualMapJ. "},
    {"text_default_title", "图层控制"},
    {"text_layer", "图层"},
    {"text_theme", " / 专题"},
    {"text_apply","应用"},
	{"text_label", "标注"},
	{"text_display","显示"},
	{"text_theme","专题"},
	{"text_add", "增加..."},
	{"text_edit", "编辑..."},
	{"text_remove","移除"},
	{"text_up", "上"},
	{"text_down", "下"},
	{"text_layers", "图层"},
	{"text_reorder","重排顺序"},
	{"text_label_options", "标注选项"},
	{"text_display_options","显示选项"},
	{"msg_addlyr_fail", "增加图层失败!\n请参考控制台查看详细信息。"},
	{"msg_addlyr_fail_partial", "未能增加部分选择的图层! \n请参考控制台查看详细信息."},
	{"msg_editlyr_fail", "修改图层失败！\n请参考控制台查看详细信息。"},
	{"msg_insertlyr_fail", "传递的要被插入的图层为空。"},
	{"msg_state_chg", "图层控制检测到地图发生变化。\n\n\n单击“是” 重新将图层信息调入图层控制。\n单击“否”放弃此项操作\n\n注意选择“否”将会导致图层控制与地图不同步\n"},
	{"msg_title", "图层控制信息"},
	{"msg_state_chg_title", "检测到地图状态已改变"},
	{"title_raster_coordsys_different", "更新地图坐标吗？"},
	{"msg_raster_coordsys_different_1", "栅格图层的坐标与地图坐标不一致."},
	{"msg_raster_coordsys_different_2", "为使栅格图层正常显示， 地图图层的坐标："},
	{"msg_raster_coordsys_different_3", "必须改变成与光栅图层的坐标一致"},
	{"msg_raster_coordsys_different_4", "你想将地图的坐标改变成这个坐标吗?"},
	{"title_cant_change_coordsys", "无法改变地图的投影！"},
	{"msg_cant_change_coordsys_1", "无法将地图图层的坐标改成与光栅图层一致。"},
	{"msg_cant_change_coordsys_2", "地图坐标将保持不变。"},
	{"unknown_coordsys", "未知"},
	
	//label Options Panel
	{"lblopts_title","标注选项"},
	{"lblopts_Text","文本"},
	{"lblopts_label_with", "标注:"},
	{"lblopts_dup_text", "允许文本重复"},
	{"lblopts_overlap_text", "允许文本重叠"},
	{"lblopts_priority_text", "覆盖标注优先"},
	{"lblopts_Priority", "优先权:"},
	{"lblopts_visibility", "可视性"},
	{"lblopts_styles", "样式："},
	{"lblopts_fontbutton_caption", "Aa"},
	{"lblopts_expression", "表达式..."},
	{"lblopts_off", "关"},
	{"lblopts_on", "开"},
	{"lblopts_compute", "计算"},
	{"lblopts_intragrouppriority", "组间优先:"},
	{"lblopts_multiline", "多行文本模式"},

	//font Panel
	{"font_title", "字体"},

	//expressionPanel - for labeloptions panels
	{"expression_title","表达式"},
	{"expression_directions", "输入表达式: "},
	{"expression_verify", "校验"},
	{"expression_syntax_title","语法校验"},
	{"expression_syntax_error", "语法错误。"},
	{"expression_syntax_valid", "语法正确。"},
	{"expression_invalid_column", "非法列名。"},
	
	{"expression_fields_button_caption","列"},

	//displayoptions Panel
	{"displayopts_title","显示选项"},
	{"displayopts_zoomlayer","图层缩放"},
	{"displayopts_style", "样式"},
	{"displayopts_style_override", "样式覆盖"},
	{"displayopts_button_select_style", "选择样式..."},
	{"displayopts_label_symbol", "符号"},
	{"displayopts_label_pen", "画笔"},
	{"displayopts_label_brush", "画刷"},

	//common panels
	{"common_ok","确定"},
    {"common_cancel","取消"},

	//theme options 
	{"validate_less_than_zero", "值不能为负。"},
	{"theme_by", "通过"},
	{"theme_generic","专题图"},
	{"label_theme_generic","标注专题图"},
	{"theme_override","样式覆盖"},
	{"theme_values","值"},
	{"theme_ranges","范围"},
	{"theme_selection","选择集"},
	{"thmopts_title","专题图选项"},
	
	
  };

	/**
	 * ListResourceBundle calls this once, on the first key lookup, and copies the pairs into its
	 * own lookup table. Later getString calls read that table rather than this array.
	 */
	public Object[][] getContents() 
	{
    	return contents;
  	}
}
