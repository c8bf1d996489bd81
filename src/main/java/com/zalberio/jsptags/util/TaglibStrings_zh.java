/*
 * Supplies Chinese text for the tag library's buttons, color names, dialog labels, dropdown
 * options and tooltips as a ListResourceBundle, so ResourceBundle lookups under a Chinese locale
 * resolve these keys through the static table below. The bundle framework calls getContents to
 * read the table and then answers getString or getObject by key, so there is no other state and no
 * call order to keep.
 */
package com.zalberio.jsptags.util;

import java.util.ListResourceBundle;

/**
 * Chinese internationalized tag library strings
 */
public class TaglibStrings_zh extends ListResourceBundle {
    /**
     * Each row is a two-element pair of String key then display value, as ListResourceBundle
     * requires. A null key or value makes loading fail with a NullPointerException, and if a key
     * appeared twice the later row would win. Keys are grouped by prefix (button_, color_,
     * dialog_, option_, tooltip_), and several values repeat under different keys, such as
     * button_refresh and dialog_refresh. Values are returned exactly as written, so the trailing
     * space in the dialog_x and dialog_y entries reaches callers. The comma after the last row is
     * legal in a Java array initializer.
     */
    static final Object[][] contents = {
	    {"button_refresh", "刷新"},
	    {"button_cancel", "取消"},
	    {"color_other", "其它"},
	    {"color_black", "黑"},
	    {"color_blue", "兰"},
	    {"color_cyan", "青"},
	    {"color_darkgray", "黑灰"},
	    {"color_lightgray", "浅灰"},
	    {"color_gray", "灰"},
	    {"color_green", "绿"},
	    {"color_magenta", "洋红"},
	    {"color_orange", "橙色"},
	    {"color_pink", "粉红"},
	    {"color_red", "红"},
	    {"color_white", "白"},
	    {"color_yellow", "黄"},
            {"dialog_displayoptions", "显示选项"},
            {"dialog_zoomrange", "在缩放范围内显示"},
            {"dialog_labelzoomrange", "在缩放范围内标注"},
            {"dialog_minzoom", "最小视野范围"},
            {"dialog_maxzoom", "最大视野范围"},
            {"dialog_ok", "确定"},
            {"dialog_fontoptions", "字体选项"},
            {"dialog_font", "字体"},
            {"dialog_size", "大小"},
            {"dialog_color", "颜色"},
            {"dialog_halo", "光晕"},
            {"dialog_bold", "黑体"},
            {"dialog_italic", "斜体"},
            {"dialog_underline", "下划线"},
            {"dialog_infotool", "信息工具"},
            {"dialog_labeloptions", "标注选项"},
            {"dialog_labelwith", "标注"},
            {"dialog_duplicatetext", "允许文本重复"},
            {"dialog_overlappinglabels", "允许文本重叠"},
            {"dialog_layercontrol", "图层控制"},
            {"dialog_visible", "可视性"},
            {"dialog_label", "标注"},
            {"dialog_select", "选择"},
            {"dialog_name", "名称"},
            {"dialog_refresh", "刷新"},
            {"dialog_legend", "图例"},
            {"dialog_zoomnumeric", "视野值"},
            {"dialog_zoom", "视野"},
            {"dialog_center", "地图中心"},
            {"dialog_x", "X "},
            {"dialog_y", "Y "},
            {"dialog_open", "打开"},
            {"dialog_choosefile", "选择文件"},
            {"dialog_printpreview", "打印预览"},
            {"dialog_projections", "投影"},
            {"dialog_save", "保存"},
            {"dialog_filename", "文件名"},
            {"dialog_selectioninfo", "选择集信息"},
            {"dialog_tableinfo", "表信息"},
            {"dialog_themes", "专题图"},
            {"dialog_selecttable", "选择表"},
            {"dialog_selectcolumn", "选择列"},
            {"dialog_distributionmethod", "分散方法"},
            {"dialog_numofranges", "# 范围"},
            {"dialog_colors", "颜色"},
            {"dialog_hi", "高"},
            {"dialog_low", "低"},
            {"dialog_viewentirelayer", "查看整个图层"},
            {"option_viewalllayers", "所有层"},
            {"option_equalcount", "等记数"},
            {"option_equalranges", "等范围"},
            {"option_standarddeviation", "标准差"},
	    {"tooltip_theme", "创建专题图"},
	    {"tooltip_zoomin", "放大"},
	    {"tooltip_zoomout", "缩小"},
	    {"tooltip_recenter", "重定中心"},
	    {"tooltip_viewentirelayer", "查看整个图层"},
	    {"tooltip_unselect", "全部不选"},
	    {"tooltip_select", "选择"},
	    {"tooltip_selectioninfo", "选择集信息"},
	    {"tooltip_printpreview", "打印预览"},
	    {"tooltip_open", "打开"},
	    {"tooltip_zoomnumeric", "视野值"},
	    {"tooltip_legend", "图例"},
	    {"tooltip_layercontrol", "图层控制"},
	    {"tooltip_removelayer", "删除图层"},
	    {"tooltip_labeloptions", "标注选项"},
	    {"tooltip_fontoptions", "字体选项"},
	    {"tooltip_displayoptions", "显示选项"},
	    {"tooltip_info", "信息"},
	    {"tooltip_save", "保存"},
	    {"tooltip_projection", "改变投影"},
            {"button_mapcandidate", "候选地图"},
            {"dialog_geocode", "地理编码"},
            {"dialog_firm", "公司"},
            {"dialog_street", "街道"},
            {"dialog_city", "城市"},
            {"dialog_countrysubdivision", "州"},
            {"dialog_postalcode", "邮政编码"},
            {"tooltip_geocode", "地理编码"},
	    {"button_newroute", "新路径"},
	    {"dialog_routing", "航线规划"},
	    {"dialog_startingaddress", "起点地址"},
	    {"dialog_destinationaddress", "终点地址"},
	    {"dialog_findroute", "查找路径"},
	    {"dialog_startingcandidates", "起点候选"},
	    {"dialog_destinationcandidates", "终点候选"},
	    {"tooltip_routing", "航线规划"},
	};

    /**
     * Hands the static table to ListResourceBundle, which reads it to build its key lookup rather
     * than scanning the rows on each getString call. A key absent from this table is looked up in
     * any parent bundle, and if none has it the lookup throws MissingResourceException.
     */
    public Object[][] getContents() {
	return contents;
    }
} // TaglibStrings_zh
