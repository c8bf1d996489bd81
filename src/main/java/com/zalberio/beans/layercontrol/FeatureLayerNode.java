/*
 * Tree node wrapping a FeatureLayer whose children, built lazily by explore, are one ThemeNode per
 * theme and then one LabelThemeNode per label theme, in list order. An unnamed theme gets a
 * generated display name from the tidied layer name plus either its column or a localized type
 * word, and any theme whose name equals "override", ignoring case, is left out. The node also
 * stores the row-relative rectangles of its auto label and selectable check boxes, which the
 * change listener tests clicks against to toggle those layer properties.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.labeltheme.IndividualValueLabelTheme;
import com.zalberio.labeltheme.LabelTheme;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.labeltheme.OverrideLabelTheme;
import com.zalberio.labeltheme.RangedLabelTheme;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ResourceBundle;

/**
 * Node that holds feature layers.
 */
public class FeatureLayerNode extends LayerControlNode
{
   private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.layercontrol.LayerControlResources");
    /**
     * Lets explore run its loops only once; explore(true) runs them again regardless of this flag.
     */
    private boolean m_bExplored;
    /**
     * Both rectangles stay null until the matching set method runs, and the click tests need them
     * set; points passed in are already relative to the node's row.
     */
    private Rectangle m_rectAutoLabel;
    private Rectangle m_rectSelectable;

    public FeatureLayerNode(FeatureLayer layer)
    {
        super(layer);

        m_bExplored = false;
    }

    /*
    * Returns the name of the layer being represented by this node.
    */
    public String getName()
    {
        return getLayer().getName();
    }

   public String toString() {
      return getName();
   }

    public FeatureLayer getLayer()
    {
        return (FeatureLayer)getUserObject();
    }

    public boolean isExplored()
    {
        return m_bExplored;
    }

    /**
     * If the layer is unexplored, populate the node with the layer's themes
     */

    public void explore()
    {
        explore(false);
    }

    public void explore(boolean bForce)
    {
        // Nodes that disallow children are never populated.
        if (!getAllowsChildren())
            return;

        if (!isExplored() || bForce)
        {
           ThemeList themeList = getLayer().getThemeList();
           Theme theme;
           String name;
           for(int i = 0; i < themeList.size(); ++i)
           {
                theme = themeList.elementAt(i);
                name = theme.getName();
                boolean isDefaultName = false;
                if(name == null)
                {
                    // Example: an unnamed theme on column POP in layer "STATES.TAB" is named
                    // "States", the theme_by resource text, then "POP"; with no column, the type
                    // word from getThemeTypeAsString replaces the last two parts.
                    isDefaultName = true;
                    String columnName = theme.getThemeColumn();
                    String layerName = getLayerName();
                    if(columnName == null)
                        name = new StringBuffer().append(layerName).append(" ").append(getThemeTypeAsString(theme)).toString();
                    else
                        name = new StringBuffer().append(layerName).append(" ").append(m_rb.getString("theme_by")).append(" ").append(columnName).toString();
                }
                // Themes named override, in any case, get no node.
                if(name.equalsIgnoreCase("override"))
                    continue;
                ThemeNode node = new ThemeNode(theme);
                if(isDefaultName)
                    node.setName(name);
                // Add the theme as a leaf node to this node.
                add(node);
            }

           LabelThemeList themelist = getLayer().getLabelThemeList();
           LabelTheme th;
           for(int i = 0; i < themelist.size(); ++i)
           {
                th = themelist.elementAt(i);
                name = th.getName();
                boolean isDefaultName = false;
                if(name == null)
                {
                    isDefaultName = true;
                    // Only the first column name from the iterator goes into the generated name.
                    String columnName = (String)th.getColumnNames().next();
                    String layerName = getLayerName();
                    if(columnName == null)
                        name = new StringBuffer().append(layerName).append(" ").append(getLabelThemeTypeAsString(th)).toString();
                    else
                        name = new StringBuffer().append(layerName).append(" ").append(m_rb.getString("theme_by")).append(" ").append(columnName).toString();
                }
                if(name.equalsIgnoreCase("override"))
                    continue;
                LabelThemeNode node = new LabelThemeNode(th);
                // LabelThemeNode already copies the theme's own name in its constructor, so only a
                // generated name needs setting here.
                if(isDefaultName)
                    node.setName(name);
                // Add the theme as a leaf node to this node.
                add(node);
            }
            m_bExplored = true;
        }
    }
    private String getLabelThemeTypeAsString(LabelTheme theme) {
        String type;
        if(theme instanceof IndividualValueLabelTheme)
            type = m_rb.getString("theme_values");
        else
        if(theme instanceof OverrideLabelTheme)
             type = m_rb.getString("theme_override");
        else
        if(theme instanceof RangedLabelTheme)
            type = m_rb.getString("theme_ranges");
        else
            type = m_rb.getString("label_theme_generic");
        return type;
    }
    /**
     * Tests the subclasses in a fixed order and falls back to the generic resource text when none
     * match; unlike the label version it also recognizes selection themes.
     */
    private String getThemeTypeAsString(Theme theme) {
        String type;
        if(theme instanceof IndividualValueTheme)
            type = m_rb.getString("theme_values");
        else
        if(theme instanceof OverrideTheme)
             type = m_rb.getString("theme_override");
        else
        if(theme instanceof RangedTheme)
            type = m_rb.getString("theme_ranges");
        else
        if(theme instanceof SelectionTheme)
            type = m_rb.getString("theme_selection");
        else
            type = m_rb.getString("theme_generic");
        return type;
    }


    /**
     * Drops a trailing ".tab" in any case and capitalizes only the first letter, so "STATES.TAB"
     * becomes "STATES" and then "States".
     */
    private String getLayerName() {
      String name = getName();
      if(name.toLowerCase().endsWith(".tab"))
          name = name.substring(0, name.length() - 4);
      return name.substring(0, 1).toUpperCase().concat(name.substring(1).toLowerCase());
    }

    /**
     * Returns true if the specified point was clicked within this layer's
     * auto label check box.
     */

    public boolean isClickInAutoLabel(Point p)
    {
        return m_rectAutoLabel.contains(p);
    }

    public boolean isClickInSelectable(Point p)
    {
        return m_rectSelectable.contains(p);
    }

    /**
     * Sets the boundaries of this layer's auto label check box.
     * Only the first bounds set are kept.
     */

    public void setAutoLabelBounds(Rectangle bounds)
    {
        if (m_rectAutoLabel == null)
            m_rectAutoLabel = bounds;
    }

    public void setSelectableBounds(Rectangle bounds)
    {
        // Same first-wins rule as the auto label bounds, so later calls for this node are ignored.
        if (m_rectSelectable == null)
            m_rectSelectable = bounds;
    }

    /**
     * The value of this layer's AutoLabel property.
     */

    protected boolean isAutoLabel()
    {
        // Reads the live layer property, replacing the base node's constant false.
        return getLayer().isAutoLabel();
    }

    protected boolean isSelectable()
    {
        return getLayer().isSelectable();
    }
}
