/*
 * Supplies Chinese text for the theme-adding keys as a ListResourceBundle, which
 * ResourceBundle.getBundle picks for Chinese locales by the _zh class-name suffix. Callers request
 * strings by key. On first use, the base class turns the rows returned by getContents into a
 * lookup map. For keys not found here, it consults a parent bundle if one is set.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; getString, getKeys and handleGetObject come from
 * ListResourceBundle. A lookup for a key found nowhere in the bundle chain ends in
 * MissingResourceException.
 */
public class AddThemeStrings_zh extends ListResourceBundle
{

   /**
    * A public no-argument constructor is required because getBundle instantiates the class
    * reflectively; it does nothing since all data lives in the static table.
    */
   public AddThemeStrings_zh()
   {
   }

   public Object[][] getContents()
   {
       // Returns the static table itself. The base class reads it once on the first lookup, and
       // each row must be a key/value pair with no null element or that load throws
       // NullPointerException.
       return contents;
   }

   //  contents[x][0] is a key
   //	contents[x][1] is the translated string

   static final Object contents[][] = {
	{ "Add_Theme",                   "增加专题图..." },
	{ "Add_Feature_Theme",           "增加图元专题图..." },
	{ "Add_Label_Theme",             "增加标注专题图..." },
	{ "Cannot_override_VisualMapJ",  "不能直接覆盖当前的 VisualMapJ" },
	{ "Invalid_MapJ_Reference",      "非法的 MapJ 引用 -  MapJ 不能覆盖 VisualMapJ。" },

   	{ "choose_wizard_type",          "选择专题图向导" },
   	{ "use_feature_theme_wizard",    "增加图元专题图" },
   	{ "use_label_theme_wizard",      "增加标注专题图" },
	{ "Add_Theme_Wizard",            "增加专题图向导" },

	{ "Layers_collection_required",  "需要合法的图层集合引用。" },

	{ "Select_Layer_and_Column",     "选择作专题图的图层和列" },
	{ "Specify_Data_Distribution_Information", "指定数据发布信息" },
	{ "Select_Values_To_Include_In_Theme", "选择加入专题图的值" },
	{ "Select_Theme_Type",           "选择专题图类型" },
	{ "Legend_Preview",              "图例预览" },

	{ "Category_#1",                 "分类_#1" },
	{ "Category_#2",                 "分类_#2" },
	{ "Category_#3",                 "分类_#3" },
	{ "Category_#4",                 "分类_#4" },
	{ "Category_#5",                 "分类_#5" },

	{ "Unable_to_compute_breakpoints", "使用指定的标准不能计算划分点值。" },
	{ "Error_Computing_Breakpoints", "计算划分点值时出错" },
	{ "Equal_Range",                 "等范围" },
	{ "Equal_Count",                 "等计数" },
	{ "Natural_Break",               "自然划分" },
	{ "Standard_Deviation",          "标准差" },
	{ "Number_of_Ranges",            "范围数:" },
	{ "Distribution_Method",         "范围划分方法:" },
	{ "Round_By",                    "舍入精度:" },

	{ "must_specify_Theme_Name",     "需要指定 '专题图名'。" },
	{ "No_Theme_Name",               "没有专题图名" },

	{ "Layer",                       "图层:" },
	{ "Column",                      "列:" },
	{ "Theme_Name",                  "专题图名:" },
	{ "by",                          "由" },

	{ "Cant_compute_ind_val_theme",  "不能为指定数据创建独立值专题图。" },
	{ "Error_Computing_Theme",       "创建专题图出错" },

	{ "Need_at_least_one_value",     "创建专题图时至少指定一个值。" },
	{ "Not_enough_values",           "没有足够的值" },
	{ "Available_Values",            "可用值:" },
	{ "Include_In_Theme",            "包含在专题图中:" },

	{ "Unable_to_fetch_statistics",  "不能获取指定列的统计数据。" },
	{ "Error_Fetching_Statistics",   "获取统计数据时出错" },

	{ "Cant_compute_individual_values", "不能为指定数据计算独立值。" },
	{ "Error_Computing_Values",      "计算数值错误" },
	{ "Theme_Type",                  "专题图类型:" },
	{ "Ranged_Theme",                "范围" },
	{ "Individual_Values_Theme",     "独立值" },

	{ "Preview",                     "预览:" },
	{ "Sample",                      "样本:" },

	{ "Color_Scheme",                "颜色方案:" },
	{ "Yellow-Blue",                 "黄-蓝" },
	{ "Red-Blue",                    "红-蓝" },
	{ "Yellow-Red",                  "黄-红" },
	{ "Default",                     "缺省" },

	{ "spread_color",                "扩展颜色" },
	{ "spread_font_size",            "扩展字体尺寸" },
	{ "nnn_to_nnn",                  "nnn 至 nnn" },
	{ "Title",                       "标题" },
	{ "cust_label",                  "自定义:" },
	{ "button_styles",               "样式..." },

	{ "cust_range_styles",           "自定义范围样式" },
	{ "auto_spread",                 "自动扩展" },
	{ "border_title",                "样式" },
	{ "button_edit",                 "编辑..." },

	{ "cust_ind_styles",             "自定义独立值样式" },
	{ "ind_value",                   "独立值:" }

  };
}
