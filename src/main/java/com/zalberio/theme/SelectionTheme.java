package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.SelectionThemeLegend;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.mapj.Selection;
import com.zalberio.util.ObjectUtils;

import java.util.Hashtable;

/**
 *
 * <p>A SelectionTheme applies a rendition to selected objects, which are identified
 * by primary keys.</p>
 *
 */
public class SelectionTheme extends ThemeImpl {
  protected Selection m_selection;
  protected Rendition m_rend;

  /**
   * Constructor for SelectionTheme.
   * @param name
   */
  public SelectionTheme(String name) {
     m_name = name;
  }

  /* (non-Javadoc)
   * @see com.zalberio.theme.Theme#clone()
   */
  public Object clone() {
     // The rendition is copied only when one has been set.
     SelectionTheme copy = new SelectionTheme(m_name);

     if (getRendition() != null) {
       copy.setRendition(getRendition().getCopy());
     }

     // Copying the primary keys into a fresh Selection keeps later changes to either selection
     // from reaching the other.
     if (m_selection != null) {
       PrimaryKey[] keys = m_selection.getPrimaryKeys();
       Selection newSelection = new Selection();
       for (int i = 0; i < keys.length; ++i) {
         newSelection.add(keys[i]);
       }
       copy.setSelection(newSelection);
     }

     applyVisibilitySettingsToClone(copy);

     if (m_legend != null) {
         // The legend is rebuilt around the copy so that it refers to the new theme.
         copy.setLegend(new SelectionThemeLegend(copy, m_legend.getInitParams()));
     }

     return copy;
  }

  /* (non-Javadoc)
   * @see com.zalberio.theme.Theme#lookup(Feature, TableInfo)
   */
  public Rendition lookup(Feature feature, TableInfo tabInfo) throws Exception {
    Rendition rend = null;
    PrimaryKey key = feature.getPrimaryKey();

    if (m_selection != null && m_selection.contains(key)) {
      rend = m_rend;
    }

    return rend;
  }


    /**
     * Create a new default legend for this theme.
     * This default legend can be different from the legend returned by getLegend().
     * @param context A Hashtable to pass to the legend.
     * @return A new SelectionThemeLegend for this theme.
     */
     public ThemeLegend createDefaultLegend(Hashtable context) {
         return new SelectionThemeLegend(this, context);
     }

  /**
   * Return the rendition
   */
  public Rendition getRendition() {
    return m_rend;
  }

  /**
   * Set the rendition for the selected objects
   */
  public void setRendition(Rendition rend) {
    m_rend = rend;
  }

  /**
   * Get the selection
   */
  public Selection getSelection() {
    return m_selection;
  }

  /**
   * Set the selection
   */
  public void setSelection(Selection s) {
    m_selection = s;
  }

  public boolean equals(Object obj) {
      if (!super.equals(obj)) {
          return false;
      }
      if (!(obj instanceof SelectionTheme)) {
          return false;
      }
      SelectionTheme theme = (SelectionTheme)obj;
      return ObjectUtils.equals(m_rend, theme.m_rend) &&
        ObjectUtils.equals(m_selection, theme.m_selection);
  }

  public int hashCode() {
      int hash = super.hashCode();
      if (m_rend != null) {
          hash = 37 * hash + m_rend.hashCode();
      }
      if (m_selection != null) {
          hash = 37 * hash + m_selection.hashCode();
      }
      return hash;
  }
}
