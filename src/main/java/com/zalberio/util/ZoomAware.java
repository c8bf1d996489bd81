package com.zalberio.util;

/**
 * Indicates that an object has the behavior of changing its visibility
 * based on its distance from the viewpoint.
 */
public interface ZoomAware
{
  public ZoomConstraints getZoomConstraints();
  public void setZoomConstraints(ZoomConstraints zc);
}
