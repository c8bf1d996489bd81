/*
 * Supplies Japanese text for the same theme-adding keys through ListResourceBundle.
 * ResourceBundle.getBundle chooses this class for Japanese locales from the _ja class-name suffix.
 * Callers look strings up by key, and the base class serves them from a map it builds out of
 * getContents.
 */
package com.zalberio.beans.theme;

import java.util.ListResourceBundle;

/**
 * This class provides localized strings used by the AddTheme bean
 *
 */
public class AddThemeStrings_ja extends ListResourceBundle
{

   /**
    * Kept public and argument-free because getBundle creates the bundle reflectively and needs
    * such a constructor to instantiate it.
    */
   public AddThemeStrings_ja()
   {
   }

   public Object[][] getContents()
   {
       // Hands back the static array directly. The base class reads it on the first lookup, and a
       // row with a null key or value would make that load throw NullPointerException.
       return contents;
   }

   /**
    * Japanese text is written as literal characters, so the source must be compiled with an
    * encoding that can represent them, such as UTF-8. The nnn_to_nnn entry instead uses a Unicode
    * escape, which does not depend on that encoding. Keys are compared exactly and
    * case-sensitively against what callers request.
    */
   static final Object contents[][] = {
    { "Add_Theme", "主題図の追加..." },
	{ "Add_Feature_Theme", "フィーチャ主題図の追加..." },
	{ "Add_Label_Theme", "ラベル主題図の追加..." },
	{ "Cannot_override_VisualMapJ", "現在の VisualMapJ は直接上書きできません。" },
	{ "Invalid_MapJ_Reference", "無効な MapJ レファレンス- 渡された MapJ は VisualMapJ に上書きできません。" },
   	{ "choose_wizard_type", "主題図の選択ウィザード" },
   	{ "use_feature_theme_wizard", "フィーチャ主題図の追加" },
   	{ "use_label_theme_wizard", "ラベル主題図の追加" },
	{ "Add_Theme_Wizard", "主題図の追加ウィザード" },
	{ "Layers_collection_required", "有効なレイヤコレクションへの参照が必要です。" },
	{ "Select_Layer_and_Column", "主題図に使用するレイヤと列を選択" },
	{ "Specify_Data_Distribution_Information", "データ配布情報を指定" },
	{ "Select_Values_To_Include_In_Theme", "主題図に含める値を選択" },
	{ "Select_Theme_Type", "主題図の種類を選択" },
	{ "Legend_Preview", "凡例のプレビュー" },
	{ "Category_#1", "カテゴリ #1" },
	{ "Category_#2", "カテゴリ #2" },
	{ "Category_#3", "カテゴリ #3" },
	{ "Category_#4", "カテゴリ #4" },
	{ "Category_#5", "カテゴリ #5" },
	{ "Unable_to_compute_breakpoints", "指定した基準で変化点が計算できません。" },
	{ "Error_Computing_Breakpoints", "変化点の計算エラー" },
	{ "Equal_Range", "レンジ幅均等" },
	{ "Equal_Count", "レコード数均等" },
	{ "Natural_Break", "自然分布" },
	{ "Standard_Deviation", "標準偏差" },
	{ "Number_of_Ranges", "レンジ数:" },
	{ "Distribution_Method", "分布方法:" },
	{ "Round_By", "四捨五入:" },
	{ "must_specify_Theme_Name", "'主題図名'の指定が必要です。" },
	{ "No_Theme_Name", "主題図名なし" },
	{ "Layer", "レイヤ:" },
	{ "Column", "列:" },
	{ "Theme_Name", "主題図名:" },
	{ "by", "" },
	{ "Cant_compute_ind_val_theme", "指定したデータで個別値主題図を計算できません。" },
	{ "Error_Computing_Theme", "主題図の計算エラー" },
	{ "Need_at_least_one_value", "主題図には少なくとも 1つの値が必要です。" },
	{ "Not_enough_values", "不十分な値" },
	{ "Available_Values", "使用可能な値:" },
	{ "Include_In_Theme", "主題図に含める:" },
	{ "Unable_to_fetch_statistics", "指定した列の列統計をフェッチできません。" },
	{ "Error_Fetching_Statistics", "統計フェッチ エラー" },
	{ "Cant_compute_individual_values", "指定したデータのユニークな値セットが計算できません。" },
	{ "Error_Computing_Values", "値計算エラー" },
	{ "Theme_Type", "主題図の種類:" },
	{ "Ranged_Theme", "レンジ" },
	{ "Individual_Values_Theme", "個別値" },
	{ "Preview", "プレビュー:" },
    { "Sample", "サンプル:" },
	{ "Color_Scheme", "カラー スキーム:" },
	{ "Yellow-Blue", "黄ー青" },
	{ "Red-Blue", "赤ー青" },
	{ "Yellow-Red", "黄ー赤ﾞ" },
	{ "Default", "デフォルト" },
	{ "spread_color", "色を塗る" },
	{ "spread_font_size", "フォント サイズの拡大" },
	{ "nnn_to_nnn", "nnn \u301c nnn" },
	{ "Title", "タイトル" },
	{ "cust_label", "カスタマイズ:" },
	{ "button_styles", "スタイル..." },
	{ "cust_range_styles", "レンジ スタイルのカスタマイズ" },
	{ "auto_spread", "自動散布" },
	{ "border_title", "スタイル" },
	{ "button_edit", "編集..." },
	{ "cust_ind_styles", "個別スタイルのカスタマイズ" },
	{ "ind_value", "個別値:" }
  };

}
