package com.zalberio.beans.vmapj;

import java.util.EventListener;

/**
 * Listener for mouse events on a <code>VisualMapJ</code>. The map passes each
 * mouse event to its selected tools that implement this interface, as a
 * <code>MapMouseEvent</code> whose points are offset by the map's insets.
 */
public interface MapMouseListener extends EventListener
{
  /** The mouse was clicked on the map. */
  public void mouseClicked(MapMouseEvent e);

  /** The mouse entered the map. */
  public void mouseEntered(MapMouseEvent e);

  /** The mouse left the map. */
  public void mouseExited(MapMouseEvent e);

  /** A mouse button was pressed on the map. */
  public void mousePressed(MapMouseEvent e);

  /** A mouse button was released on the map. */
  public void mouseReleased(MapMouseEvent e);

  /** The mouse was dragged on the map. */
  public void mouseDragged(MapMouseEvent e);

  /** The mouse was moved on the map with no button down. */
  public void mouseMoved(MapMouseEvent e);
}
