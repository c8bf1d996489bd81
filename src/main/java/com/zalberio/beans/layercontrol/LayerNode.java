package com.zalberio.beans.layercontrol;

import com.zalberio.labeltheme.IndividualValueLabelTheme;
import com.zalberio.labeltheme.LabelTheme;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.labeltheme.OverrideLabelTheme;
import com.zalberio.labeltheme.RangedLabelTheme;
import com.zalberio.mapj.Layer;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Tree node for one map layer; its children are theme and label theme nodes, built lazily by
 * explore.
 */
public class LayerNode extends LayerControlNode
{

  private static final ResourceBundle m_rb = ResourceBundle
      .getBundle("com.zalberio.beans.layercontrol.LayerControlResources"); //$NON-NLS-1$

  private Rectangle m_rectAutoLabel, m_rectSelectable;
  private boolean m_bExplored = false;

  public LayerNode ( Layer layer )
  {
    super(layer);
  }

  public String getName ()
  {
    // get this off the userObject
    return getLayer().getName();
  }

  /**
   ** Overridden to return the name of the layer.
   **/
  public String toString ()
  {
    return getName();
  }

  public Layer getLayer ()
  {
    return (Layer) getUserObject();
  }

  public boolean isExplored ()
  {
    return m_bExplored;
  }

  public void explore ()
  {
    explore(false);
  }

  /**
   * Adds one child per theme, then per label theme, skipping any named "override" in any case;
   * themes with a null name get a name built from the layer name. Without force, a second call
   * adds nothing, so children are not duplicated.
   */
  public void explore ( boolean force )
  {
    // if we've already explored it, don't do it again
    // unless we're forced
    if (!getAllowsChildren() || (isExplored() && !force))
    {
      return;
    }

    // get the theme list for this layer
    ThemeList themeList = getLayer().getThemeList();
    // for each theme, create a node to represent it
    for (int i = 0; i < themeList.size(); i++)
    {
      Theme theme = themeList.elementAt(i);
      String themeName = theme.getName();
      boolean setName = false;
      // Only themes with no name get an explicit node name; named themes keep the name their node
      // read from the theme.
      if (themeName == null) // if null, use a default
      {
        String themeColumn = theme.getThemeColumn();
        // we use the layer name to build a default theme name
        String layerName = getLayerName();
        if (themeColumn == null)
        {
          // With no theme column the name is the layer name plus the theme type, e.g. "States" and
          // a ranged theme give "States" + " " + the "theme_ranges" resource string.
          themeName = new StringBuffer().append(layerName).append(" ").append(getThemeTypeAsString(theme)).toString(); //$NON-NLS-1$

        } else
        {
          themeName = new StringBuffer().append(layerName).append(" ").append(m_rb.getString("theme_by")).append(" ").append(themeColumn).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        }
        setName = true;
      } else if (themeName.equalsIgnoreCase("override")) { //$NON-NLS-1$
        continue; // don't show override themes
      }
      ThemeNode themeNode = new ThemeNode(theme);
      // set the name explicitly, otherwise it uses the name from
      // the theme object, which is null in some cases
      if (setName)
      {
        themeNode.setName(themeName);
      }
      add(themeNode);

    }
    LabelThemeList labelThemeList = getLayer().getLabelThemeList();
    for (int i = 0; i < labelThemeList.size(); i++)
    {
      LabelTheme labelTheme = labelThemeList.elementAt(i);
      String themeName = labelTheme.getName();
      boolean setName = false;
      if (themeName == null) // if null, use a default
      {
        // Only the first column name is used; next() throws if the label theme has no columns.
        Iterator columnNames = labelTheme.getColumnNames();
        String themeColumn = (String) columnNames.next();
        // we use the layer name to build a default theme name
        String layerName = getLayerName();
        if (themeColumn == null)
        {
          themeName = new StringBuffer().append(layerName).append(" ").append(getLabelThemeTypeAsString(labelTheme)).toString(); //$NON-NLS-1$

        } else
        {
          themeName = new StringBuffer().append(layerName).append(" ").append(m_rb.getString("theme_by")).append(" ").append(themeColumn).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        }
        setName = true;
      } else if (themeName.equalsIgnoreCase("override")) { //$NON-NLS-1$
        continue; // don't show override themes
      }
      LabelThemeNode labelThemeNode = new LabelThemeNode(labelTheme);
      // set the name explicitly, otherwise it uses the name from
      // the theme object, which is null in some cases
      if (setName)
      {
        labelThemeNode.setName(themeName);
      }
      add(labelThemeNode);

    }
    // Set only after both lists have been walked, so an exception part way leaves the node
    // unexplored and a later call adds the earlier children again.
    m_bExplored = true;
  }

  private String getLabelThemeTypeAsString ( LabelTheme labelTheme )
  {
    String themeType = null;
    if (labelTheme instanceof IndividualValueLabelTheme)
    {
      themeType = m_rb.getString("theme_values"); //$NON-NLS-1$

    } else if (labelTheme instanceof OverrideLabelTheme)
    {
      themeType = m_rb.getString("theme_override"); //$NON-NLS-1$

    } else if (labelTheme instanceof RangedLabelTheme)
    {
      themeType = m_rb.getString("theme_ranges"); //$NON-NLS-1$

    } else
    {
      // generic theme, default
      themeType = m_rb.getString("label_theme_generic"); //$NON-NLS-1$

    }
    return themeType;

  }

  private String getThemeTypeAsString ( Theme theme )
  {
    String themeType = null;
    if (theme instanceof IndividualValueTheme)
    {
      themeType = m_rb.getString("theme_values"); //$NON-NLS-1$

    } else if (theme instanceof OverrideTheme)
    {
      themeType = m_rb.getString("theme_override"); //$NON-NLS-1$

    } else if (theme instanceof RangedTheme)
    {
      themeType = m_rb.getString("theme_ranges"); //$NON-NLS-1$

    } else if (theme instanceof SelectionTheme)
    {
      themeType = m_rb.getString("theme_selection"); //$NON-NLS-1$

    } else
    {
      // generic theme, default
      themeType = m_rb.getString("theme_generic"); //$NON-NLS-1$

    }
    return themeType;

  }

  /**
   * Strips a trailing ".tab" in any case, then capitalises the first letter and lowercases the
   * rest, e.g. "STATES.TAB" becomes "States". An empty name, or a name of exactly ".tab", makes
   * substring(0, 1) throw.
   */
  private String getLayerName ()
  {
    String layerName = getName();
    if (layerName.toLowerCase().endsWith(".tab")) //$NON-NLS-1$
    {
      layerName = layerName.substring(0, layerName.length() - 4);
    }

    return layerName.substring(0, 1)
        .toUpperCase()
        .concat(layerName.substring(1).toLowerCase());
  }

  /**
   * Throws NullPointerException until setAutoLabelBounds has stored a rectangle.
   */
  public boolean isClickInAutoLabel ( Point p )
  {
    return m_rectAutoLabel.contains(p);
  }

  /**
   * Throws NullPointerException until setSelectableBounds has stored a rectangle.
   */
  public boolean isClickInSelectable ( Point p )
  {
    return m_rectSelectable.contains(p);
  }

  /**
   * Only the first non-null rectangle is kept; later calls are ignored, so the hit area cannot
   * move once set.
   */
  public void setAutoLabelBounds ( Rectangle r )
  {
    // if null, set it, if not don't
    if (m_rectAutoLabel == null)
    {
      m_rectAutoLabel = r;
    }
  }

  /**
   * Only the first non-null rectangle is kept; later calls are ignored.
   */
  public void setSelectableBounds ( Rectangle r )
  {
    // if null, set it, if not don't
    if (m_rectSelectable == null)
    {
      m_rectSelectable = r;
    }
  }

}
