/*
 * Combines an on/off flag with a ZoomConstraints object. isVisible is true only when the flag is
 * set and the zoom constraints accept the map width. The zoom getters and setters all delegate to
 * the held ZoomConstraints.
 */
package com.zalberio.util;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.io.Serializable;

public final class VisibilityConstraints implements Serializable {
  private boolean m_bEnabled;
  private ZoomConstraints m_zc;

  public VisibilityConstraints() {
    m_bEnabled = true;
    m_zc = new ZoomConstraints();
  }

  /**
   * Copies the zoom constraints through their copy constructor, so changes to the copy do not
   * reach the source.
   */
  public VisibilityConstraints(VisibilityConstraints zc) {
    m_bEnabled = zc.m_bEnabled;
    m_zc = new ZoomConstraints(zc.m_zc);
  }

  public boolean isEnabled() {
    return m_bEnabled;
  }

  public void setEnabled(boolean bEnabled) {
    m_bEnabled = bEnabled;
  }

  public ZoomConstraints getZoomConstraints() {
    return m_zc;
  }

  /**
   * Stores the given reference as is, so later changes to it show up here. A null would make the
   * delegating methods throw NullPointerException.
   */
  public void setZoomConstraints(ZoomConstraints zc)
  {
    m_zc = zc;
  }

  public boolean isZoomAware() {
    return m_zc.isZoomAware();
  }

  public void setZoomAware(boolean bZoomAware) {
    m_zc.setZoomAware(bZoomAware);
  }

  public Distance getMinZoom() {
    return m_zc.getMinZoom();
  }

  public void setMinZoom(Distance minZoomDistance) {
    m_zc.setMinZoom(minZoomDistance);
  }

  public Distance getMaxZoom() {
    return m_zc.getMaxZoom();
  }

  public void setMaxZoom(Distance maxZoomDistance) {
    m_zc.setMaxZoom(maxZoomDistance);
  }

  public boolean isVisible(double dMapWidth, LinearUnit mapUnit) {
    return m_bEnabled && m_zc.isVisible(dMapWidth, mapUnit);
  }

  public boolean isVisible(Distance mapWidth) {
    // Unpacks the Distance into its scalar and unit and applies the same check.
    return isVisible(mapWidth.getScalarValue(), mapWidth.getLinearUnit());
  }

  public int hashCode() {
    // Uses the same two fields as equals, so equal instances hash alike.
    return ObjectUtils.hashCode(m_bEnabled)*3 + m_zc.hashCode();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof VisibilityConstraints)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    VisibilityConstraints zc = (VisibilityConstraints) obj;
    return m_bEnabled == zc.m_bEnabled && m_zc.equals(zc.m_zc);
  }
}
