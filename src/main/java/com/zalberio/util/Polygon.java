/*
 * Represents a polygon as an outer LinearRing plus a mutable list of inner rings. Bounds and
 * coordinate system come only from the outer ring. The bounds are computed on the first getBounds
 * call and cached, and calls to add do not change them.
 */
package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;

import java.util.ArrayList;
import java.util.List;

public class Polygon
{
  private LinearRing m_outerRing;
  private List m_innerRings;
  private DoubleRect  m_bounds;

  public Polygon(LinearRing outer)
  {
    m_outerRing = outer;
    m_innerRings = new ArrayList();
    m_bounds = null;
  }
  public void add(LinearRing inner)
  {
    m_innerRings.add(inner);
  }

  public LinearRing getOuterRing()
  {
    return m_outerRing;
  }

  public DoubleRect getBounds() throws Exception
  {
    if (m_bounds==null)
    {
      m_bounds = m_outerRing.getBounds();
    }
    return m_bounds;
  }

  public CoordSys getCoordSys()
  {
    return m_outerRing.getCoordsys();
  }

  public List getInnerRings()
  {
    return m_innerRings;
  }
}
