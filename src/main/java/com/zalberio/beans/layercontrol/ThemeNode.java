/*
 * Tree node that wraps a Theme as its user object and shows a name copied from the theme when
 * built, which setName can replace, for example when the theme's own name is null.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.beans.tools.IconHelper;
import com.zalberio.theme.Theme;

import javax.swing.Icon;

public class ThemeNode extends LayerControlNode
{
  String m_name;

  public ThemeNode ( Theme theme )
  {
    super(theme);
    m_name = theme.getName();
  }

  public String getName ()
  {
    return m_name;
  }

  public void setName ( String name )
  {
    m_name = name;
  }

  /**
   * Returns null if the theme had no name and setName was never called.
   */
  public String toString ()
  {
    return getName();
  }

  public Theme getTheme ()
  {
    return (Theme) getUserObject();
  }

  protected Icon getIcon ()
  {
    return IconHelper.create("/images/featuretheme.gif", this.getClass()); //$NON-NLS-1$

  }

}
