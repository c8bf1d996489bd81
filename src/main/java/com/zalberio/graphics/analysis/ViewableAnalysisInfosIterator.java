package com.zalberio.graphics.analysis;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Goes over a layer's AnalysisObjectInfos and returns those that show in
 * an image, each as a copy placed at its anchor point: the feature
 * centroid moved into the image coordinate system, plus the layer's offset
 * (in pixels). Infos that are not drawable, have no centroid, or whose
 * object lies wholly outside the image rectangle are skipped.
 */
public class ViewableAnalysisInfosIterator implements Iterator
{
  private final Iterator m_infos;
  private final AnalysisLayerProperties m_props;
  private final CoordSys m_imageCoordSys;
  private final DoubleRect m_imageRect;

  // the last transform used, kept since all infos of a layer share one coordinate system
  private CoordSys m_lastCoordSys;
  private CoordTransform m_lastTransform;

  private AnalysisObjectInfo m_next;

  /**
   * @param infos the AnalysisObjectInfos of the layer
   * @param props the layer's properties
   * @param imageCoordSys the image coordinate system
   * @param imageRect the image rectangle, in image coordinates
   */
  public ViewableAnalysisInfosIterator(Iterator infos, AnalysisLayerProperties props,
                                       CoordSys imageCoordSys, DoubleRect imageRect)
  {
    m_infos = infos;
    m_props = props;
    m_imageCoordSys = imageCoordSys;
    m_imageRect = imageRect;
  }

  public boolean hasNext()
  {
    // Skips the infos that do not show. m_next holds the one found, so repeated calls to hasNext
    // do not use up further infos.
    while (m_next == null && m_infos.hasNext())
    {
      m_next = place((AnalysisObjectInfo) m_infos.next());
    }
    return m_next != null;
  }

  public Object next()
  {
    if (!hasNext())
    {
      throw new NoSuchElementException();
    }
    Object result = m_next;
    // Cleared so that the next hasNext looks for the following info.
    m_next = null;
    return result;
  }

  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return a copy of the info at its anchor, or null if it does not show
   */
  private AnalysisObjectInfo place(AnalysisObjectInfo info)
  {
    DoublePoint centroid = info.getFeatureCentroid();
    if (!info.isDrawable() || centroid == null)
    {
      return null;
    }

    DoublePoint anchor = new DoublePoint();
    try
    {
      CoordTransform ct = transformFrom(info.getCoordSys());
      if (ct != null)
      {
        // The transform gets a copy, so the centroid shared by cached infos is not handed to it.
        ct.forward(new DoublePoint(centroid), anchor);
      }
      else
      {
        // With no coordinate system, or the image's own, the centroid is already in image
        // coordinates.
        anchor.set(centroid);
      }
    }
    catch (Exception e)
    {
      // a centroid that cannot be projected into the image does not show
      return null;
    }
    // A projection that yields NaN or infinity is treated like one that failed.
    if (Double.isNaN(anchor.x) || Double.isNaN(anchor.y) ||
        Double.isInfinite(anchor.x) || Double.isInfinite(anchor.y))
    {
      return null;
    }

    DoublePoint offset = m_props.getOffset();
    if (offset != null)
    {
      anchor.offset(offset.x, offset.y);
    }

    // The object's bounds are a square of its size, moved by the position
    // by up to half a size; the drawn shape may reach a little further.
    float size = m_props.isGraduated() ? info.getSize() : m_props.getMaxSize();
    // The reach is twice the largest of size, extent and maximum size. For example, size 8, extent
    // 12 and maximum 10 give 24 on each side.
    double reach = 2.0 * Math.max(Math.max(size, info.getExtent()), m_props.getMaxSize());
    DoubleRect bounds = new DoubleRect(anchor.x - reach, anchor.y - reach,
                                       anchor.x + reach, anchor.y + reach);
    // With no image rectangle every placed info shows.
    if (m_imageRect != null && !m_imageRect.intersects(bounds))
    {
      return null;
    }
    // A copy, so the cached info shared between renders is not changed.
    return info.copyAt(anchor);
  }

  private CoordTransform transformFrom(CoordSys cs) throws Exception
  {
    // Null means no projection: either system is unknown, or both are the same.
    if (cs == null || m_imageCoordSys == null || cs == m_imageCoordSys)
    {
      return null;
    }
    // Compared by identity; consecutive infos in the same system reuse the transform.
    if (cs != m_lastCoordSys)
    {
      m_lastTransform = new CoordTransform(cs, m_imageCoordSys);
      m_lastCoordSys = cs;
    }
    return m_lastTransform;
  }
}
