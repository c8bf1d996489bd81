/*
 * Supplies Chinese-language text for the explorer screens and for the protocol error message. It
 * is a ListResourceBundle, so ResourceBundle.getBundle picks it for the zh locale from the
 * class-name suffix. The static table holds key/value rows, and getContents hands it to the base
 * class. The base class turns it into a lookup map on the first key request and answers each later
 * getString from that map. The keys are shared with the zh_TW bundle, which lists most but not all
 * of them.
 */
package com.zalberio.jndi.namedres;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle creates this class reflectively, so it has to stay public and keep its
 * implicit public no-argument constructor. Renaming the class or moving its package would stop the
 * zh locale from resolving to it.
 */
public class NamedResourceStrings_zh extends ListResourceBundle {
    /**
     * Each row must hold exactly two elements, a String key followed by its value, because the
     * base class reads index 0 as the key and index 1 as the value. A null in either place makes
     * loading throw NullPointerException, and a repeated key silently overwrites the earlier row
     * in the lookup map. Values ending in ": " or a space are built to have text appended. Values
     * containing {0} mark where one argument is substituted, for example the URL in
     * explorer.msg.url_not_validated.
     */
    static final Object[][] contents = {
        {"protocol.unsupported_request_type", "不支持 XML_PROTOCOL_REQUEST: "},
        {"explorer.named_resources_repository", "命名资源库位置"},
        {"explorer.url", "URL: "},
        {"explorer.set", "设置"},
        {"explorer.msg.invalid_url", "无效的 URL."},
        {"explorer.title.invalid_url", "无效 URL"},
        {"explorer.msg.invalid_repository", "请指定有效的'命名资源库位置'."},
        {"explorer.title.invalid_repository", "没有库"},
        {"explorer.msg.repository_empty", "命名资源库为空."},
        {"explorer.title.repository_empty", "空库"},
        {"explorer.msg.no_contexts", "需要创建上下文来存贮资源至."},
        {"explorer.title.no_contexts", "无上下文"},
        {"explorer.msg.no_context_selected.load", "请选择用来加载资源的上下文."},
        {"explorer.msg.no_context_selected.save", "请选择用来存贮资源的上下文."},
        {"explorer.title.no_context_selected", "无选中的上下文"},
        {"explorer.msg.context_empty", "选中的上下文没有任何可加载的资源."},
        {"explorer.title.context_empty", "空的上下文"},
        {"explorer.msg.no_resource_selected", "请选择要加载的资源."},
        {"explorer.title.no_resource_selected", "无选中的资源"},
        {"explorer.msg.no_map", "请指定 '地图名'."},
        {"explorer.title.no_map", "没有地图名"},
        {"explorer.label.contexts", "上下文:"},
        {"explorer.tooltip.new_context", "创建新的上下文"},
        {"explorer.tooltip.delete_context", "删除上下文"},
        {"explorer.msg.context_name", "请输入新建上下文的名字:"},
        {"explorer.msg.context_exists", "上下文已经存在.\n请指定不同的名字."},
        {"explorer.title.context_exists", "上下文已存在"},
        {"explorer.msg.cant_create_context", "创建上下文错误: "},
        {"explorer.msg.cant_delete_context", "删除上下文错误: "},
        {"explorer.msg.confirm_delete_context", "确定要删除此上下文以及其中的所有内容吗?"},
        {"explorer.title.confirm_delete", "确定删除"},
        {"explorer.title.error", "错误"},
        {"explorer.label.resources", "资源:"},
        {"explorer.tooltip.delete_resource", "删除资源"},
        {"explorer.tooltip.properties", "属性..."},
        {"explorer.properties.title", "资源属性"},
        {"explorer.msg.confirm_delete_resource", "确定删除此资源吗"},
        {"explorer.msg.cant_delete_resource", "删除资源错误: "},
        {"explorer.msg.error_update_resource", "刷新资源错误:"},
        {"explorer.msg.error_retrieving_xml", "<在获取XML文件时出错 - 详情请看控制台>"},
        {"explorer.resource.name", "名字"},
        {"explorer.resource.type", "类型"},
        {"explorer.resource.version", "版本"},
        {"explorer.resource.readonly", "只读"},
        {"explorer.msg.yes", "是"},
        {"explorer.msg.no", "否"},
        {"explorer.button.load", "加载"},
        {"explorer.button.save", "保存"},
        {"explorer.button.cancel", "取消"},
        {"explorer.label.name", "名字:"},
        {"explorer.tooltip.create_new_style", "新建样式..."},
        {"explorer.title.style", "选择样式"},
        {"explorer.title.style.fill_mode", "选择填充样式"},
        {"explorer.label.style.custom_style", "自定义样式"},
        {"explorer.label.style.fill", "填充:"},
        {"explorer.label.style.color", "颜色"},
        {"explorer.label.style.linear_gradient", "线性颜色渐变 "},
        {"explorer.label.style.radial_gradient", "半径颜色渐变"},
        {"explorer.label.style.fill_color_background", "背景:"},
        {"explorer.label.style.line_thickness", "宽度:"},
        {"explorer.label.style.stroke", "线样式:"},
        {"explorer.label.style.symbol_colorreplacementmode", "颜色替换模式"},
        {"explorer.label.style.symbol_color", "符号颜色:"},
        {"explorer.label.style.symbol_size", "尺寸:"},
        {"explorer.label.style.symbol_height", "高度:"},
        {"explorer.label.style.symbol_width", "宽度:"},
        {"explorer.label.style.opacity", "透明性:"},
        {"explorer.label.style.opacity_background", "背景透明性:"},
        {"explorer.label.style.tab.brush", "画刷"},
        {"explorer.label.style.tab.pen", "画笔"},
        {"explorer.label.style.tab.symbol", "符号"},
        {"explorer.label.style.preview", "预览:"},
        {"explorer.label.style.not_specified", "(无设定)"},
        {"explorer.label.style.image_url", "图象的 URL..."},
        {"explorer.title.style.image_url", "图象的 URL"},
        {"explorer.label.style.image_url_description", "如要根据图象文件来定义符号,请输入该图象文件的 URL. \n否则,请保持此字符域空白来消除以前的URL."},
        {"explorer.title.url_not_validated", "未验证 URL"},
        {"explorer.msg.url_not_validated", "不能从这个 URL 加载图象文件: \n{0}\n仍然想使用这个未经验证的URL吗?"},
        {"explorer.title.image_required", "需要图象"},
        {"explorer.msg.image_required", "URL 不能返回图象."},
        {"explorer.title.style_saved", "样式已被保存"},
        {"explorer.msg.style_saved", "新建的样式资源已被保存:\n  {0}"},
        {"explorer.title.style_not_saved", "样式未被保存"},
        {"explorer.msg.style_not_saved", "不能用指定的名字来保存样式.请指定不同名字."},
        {"explorer.msg.specify_different_path", "由于创建路径时出现问题,不能保存样式. \n请指定一个不同的路径."},
        {"explorer.title.confirm_replace", "确定替换"},
        {"explorer.msg.confirm_replace", "指定的样式名字正在使用中,要替换已存的样式吗?"},
        {"explorer.label.style.unit_pt", "pt."},
        {"explorer.colorreplacementmode.choice.none", "无"},
        {"explorer.colorreplacementmode.choice.mapxtreme", "MAPXTREME"}
    };
    /**
     * ListResourceBundle calls this when it first builds its lookup map, not on every lookup, so
     * the rows are read once per bundle instance.
     */
    public Object[][] getContents() {
        // Returns the static array itself, so every instance of this bundle reads the same rows.
        return contents;
    }
}
