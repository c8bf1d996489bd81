/*
 * Tree node for one label theme, whose displayed text is a name copied from the theme when the
 * node is built and can be replaced through setName, and whose icon is a fixed image loaded
 * through IconHelper.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.beans.tools.IconHelper;
import com.zalberio.labeltheme.LabelTheme;

import javax.swing.Icon;

/**
 * Node representing a label theme.
 */
public class LabelThemeNode extends LayerControlNode {

    String m_name;

    public LabelThemeNode(LabelTheme theme)
    {
        super(theme);
        // Copied once, so renaming the theme later does not change this node's text.
        m_name = theme.getName();
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String toString()
    {
        return getName();
    }

    /**
     * The label theme represented by this node.
     */
    public LabelTheme getLabelTheme()
    {
        return (LabelTheme)getUserObject();
    }

    protected Icon getIcon()
    {
        return IconHelper.create("/images/labeltheme.gif", getClass());
    }
}
