package com.zalberio.graphics.analysis;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.util.DoublePoint;

/**
 * What an analysis layer draws for one feature: the values of the
 * layer's columns, their sum, the size the layer gives the object, and
 * where it goes. The feature centroid is in the coordinate system of the
 * feature's geometry; the anchor point is the centroid moved into image
 * coordinates, set on a copy by ViewableAnalysisInfosIterator just before
 * drawing.
 */
public class AnalysisObjectInfo implements Cloneable
{
  private final double[] m_values;
  private final double m_sum;
  private final boolean m_bHasGeometry;
  private final CoordSys m_coordSys;
  private float m_size;
  private DoublePoint m_featureCentroid;
  private DoublePoint m_anchorPoint;

  /**
   * Reads the values of the layer's columns from the feature. The column
   * indexes come from the properties, so setupForComputing must have run.
   * Null and non-numeric values count as 0.
   *
   * @param feature the feature
   * @param props the analysis layer properties
   * @throws Exception if an attribute or the geometry cannot be read
   */
  public AnalysisObjectInfo(Feature feature, AnalysisLayerProperties props) throws Exception
  {
    int[] indexes = props.getColumnIndexes();
    if (indexes == null)
    {
      throw new IllegalStateException("setupForComputing has not been called");
    }
    m_values = new double[indexes.length];
    double sum = 0.0;
    for (int i = 0; i < indexes.length; i++)
    {
      Attribute att = feature.getAttribute(indexes[i]);
      // A missing or unreadable column still keeps its slot, so the values stay aligned with the
      // column order.
      double v = (att == null || att.isNull() || !att.isNumeric()) ? 0.0 : att.getDouble();
      // NaN would spoil the sum and every size computed from it
      if (Double.isNaN(v))
      {
        v = 0.0;
      }
      m_values[i] = v;
      sum += v;
    }
    m_sum = sum;

    Geometry g = feature.getGeometry();
    // An empty geometry counts as none, so isDrawable is false for it.
    m_bHasGeometry = g != null && g.getType() != Geometry.TYPE_EMPTY;
    m_coordSys = g != null ? g.getCoordSys() : null;
    // The size starts at the maximum, so an info whose size is never set is drawn at full size.
    m_size = props.getMaxSize();
  }

  /**
   * @return the column values, in column order
   */
  public double[] getValues()
  {
    // This is the array itself, not a copy; subclasses read it in their constructors, and copies
    // made by copyAt share it.
    return m_values;
  }

  /**
   * @return the sum of the column values
   */
  public double getSum()
  {
    return m_sum;
  }

  /**
   * @return true if the feature has a geometry to place the object on
   */
  public boolean isDrawable()
  {
    return m_bHasGeometry;
  }

  /**
   * @return the graduated size in pixels, set by updateAllInfos
   */
  public float getSize()
  {
    return m_size;
  }

  public void setSize(float size)
  {
    m_size = size;
  }

  /**
   * @return the largest distance in pixels the drawn object reaches from
   *         its bounds at the anchor; used to tell whether it shows
   */
  public float getExtent()
  {
    // Subclasses whose drawing reaches beyond the size widen this.
    return m_size;
  }

  /**
   * @return the feature's centroid in the coordinate system of its geometry
   */
  public DoublePoint getFeatureCentroid()
  {
    return m_featureCentroid;
  }

  public void setFeatureCentroid(DoublePoint centroid)
  {
    // Copied so that a later change to the caller's point does not move the centroid.
    m_featureCentroid = centroid != null ? new DoublePoint(centroid) : null;
  }

  /**
   * @return the coordinate system of the feature centroid
   */
  public CoordSys getCoordSys()
  {
    return m_coordSys;
  }

  /**
   * @return the point in image coordinates the object is drawn at
   */
  public DoublePoint getAnchorPoint()
  {
    return m_anchorPoint;
  }

  public void setAnchorPoint(DoublePoint anchor)
  {
    m_anchorPoint = anchor;
  }

  /**
   * @return a shallow copy of this info, placed at <code>anchor</code>;
   *         cached infos are shared between renders, so each render places
   *         its own copy
   */
  public AnalysisObjectInfo copyAt(DoublePoint anchor)
  {
    try
    {
      // The clone is shallow: the values array and the centroid are shared with the original, and
      // only the anchor differs.
      AnalysisObjectInfo copy = (AnalysisObjectInfo) super.clone();
      copy.m_anchorPoint = anchor;
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      // The class implements Cloneable, so clone does not throw here.
      throw new InternalError(e.toString());
    }
  }
}
