package com.zalberio.beans.vmapj;

import java.awt.Graphics;

/**
 * A map tool that draws over the map (a rubberband, a ruler line) while it is
 * selected. <code>VisualMapJ</code> calls it after drawing the map image, with
 * the graphics translated and clipped to the area inside the insets.
 */
public interface MapPainter
{
  /**
   * Draws the tool's marks over the map.
   * @param g the graphics of the map component.
   */
  public void paintOnMap(Graphics g);
}
