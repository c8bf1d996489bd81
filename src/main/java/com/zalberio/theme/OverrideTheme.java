/*
 * Gives features a fixed rendition instead of one derived from attribute values: either one common
 * rendition for every feature, or separate renditions chosen by the feature's geometry type.
 * lookup checks the common rendition first, so once it is set it overrides the per-type ones, and
 * setCommonRendition(null) makes lookup use them again. clone copies each rendition with getCopy
 * and builds a new legend for the new theme.
 */
package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.legend.OverrideThemeLegend;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.util.ObjectUtils;

import java.util.Hashtable;

public class OverrideTheme
  extends ThemeImpl
{
  public static final String COMMON_RENDITION = "commonrendition";

  public static final String REGION_RENDITION = "regionrendition";

  public static final String LINE_RENDITION = "linerendition";

  public static final String POINT_RENDITION = "pointrendition";

  /**
   * The public constructors fill either m_commonRend or the three per-type fields, never both;
   * only setCommonRendition can put a common rendition next to per-type ones.
   */
  protected Rendition m_commonRend;
  protected Rendition m_regionRend;
  protected Rendition m_lineRend;
  protected Rendition m_pointRend;

  protected OverrideTheme()
  {
  }

  public OverrideTheme(Rendition commonRend,
                       String    name)
  {
    m_commonRend = commonRend;
    m_name = name;
  }

  public OverrideTheme(Rendition regionRend,
                       Rendition lineRend,
                       Rendition pointRend,
                       String    name)
  {
    m_regionRend = regionRend;
    m_lineRend = lineRend;
    m_pointRend = pointRend;
    m_name = name;
  }

  public Object clone()
  {
    // Each rendition is copied, so the clone shares none with this theme; a null stays null.
    Rendition commonRend = (m_commonRend == null) ? null : m_commonRend.getCopy();
    Rendition lineRend   = (m_lineRend   == null) ? null : m_lineRend.getCopy();
    Rendition pointRend  = (m_pointRend  == null) ? null : m_pointRend.getCopy();
    Rendition regionRend = (m_regionRend == null) ? null : m_regionRend.getCopy();

    OverrideTheme rtn = null;

    // When a common rendition exists the clone gets only that one, so any per-type renditions
    // alongside it are left out; lookup ignores them anyway while the common one is set.
    if (commonRend != null) {
      rtn = new OverrideTheme(commonRend, m_name);
    }
    else {
      rtn = new OverrideTheme(regionRend, lineRend, pointRend, m_name);
    }

    applyVisibilitySettingsToClone(rtn);

    if (m_legend != null) {
      rtn.setLegend(new OverrideThemeLegend(rtn, m_legend.getInitParams()));
    }
    
    return rtn;
  }

  /**
   * Returns the common rendition if set, otherwise the rendition for the
   * feature's geometry type.
   */
  public Rendition lookup(Feature feature,
                          TableInfo tableInfo) throws Exception
  {
    Rendition rend = null;

    if (m_commonRend != null)
    {
      rend = m_commonRend;
    }
    else 
    {
      int type = feature.getGeometry().getType();

      // A point, line or region gets its per-type rendition, which is null when that type was not
      // given; any other geometry type falls back to RenditionImpl's default.
      switch (type)
      {
        case Geometry.TYPE_POINT: // point
          rend = m_pointRend;
          break;
        
        case Geometry.TYPE_LINE: // line
          rend = m_lineRend;
          break;

        case Geometry.TYPE_REGION: // region
          rend = m_regionRend;
          break;
        
        default:
          rend = RenditionImpl.getDefaultRendition();
          break;
      }
    }
    return rend;
  }

  /**
   * Implements ThemeImpl abstract method. Create a default legend for
   * this theme.
   */
  public ThemeLegend createDefaultLegend(Hashtable langPkg)
  {
    return new OverrideThemeLegend(this, langPkg);
  }

  public Rendition getCommonRendition()
  {
    return m_commonRend;
  }

  public void setCommonRendition(Rendition rend)
  {
    m_commonRend = rend;
  }

  public Rendition getPointRendition()
  {
    return m_pointRend;
  }
  
  public Rendition getLineRendition()
  {
    return m_lineRend;
  }
  
  public Rendition getRegionRendition()
  {
    return m_regionRend;
  }

  public boolean equals(Object obj)
  {
    if (!super.equals(obj))
    {
      return false;
    }
    else if (!(obj instanceof OverrideTheme))
    {
      return false;
    }
    else
    {
      OverrideTheme other = (OverrideTheme)obj;

      return ObjectUtils.equals(m_commonRend, other.m_commonRend) &&
             ObjectUtils.equals(m_pointRend, other.m_pointRend) &&
             ObjectUtils.equals(m_lineRend, other.m_lineRend) &&
             ObjectUtils.equals(m_regionRend, other.m_regionRend);
    }
  }

  public int hashCode()
  {
    // The hash covers only the four renditions, not the superclass state that equals also checks;
    // since that is a subset, equal themes still hash alike.
    int result = 23;

    if (m_commonRend != null)
    {
      result = 37 * result + m_commonRend.hashCode();
    }
    if (m_pointRend != null)
    {
      result = 37 * result + m_pointRend.hashCode();
    }
    if (m_lineRend != null)
    {
      result = 37 * result + m_lineRend.hashCode();
    }
    if (m_regionRend != null)
    {
      result = 37 * result + m_regionRend.hashCode();
    }
    return result;
  }
}
