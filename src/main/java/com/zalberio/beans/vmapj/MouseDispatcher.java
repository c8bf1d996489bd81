/*
 * Passes each mouse and mouse-motion event from a VisualMapJ to the listeners returned by
 * getSelectedMapMouseListeners, which are fetched again for every event. Every listener gets its
 * own new MapMouseEvent, whose coordinates have the component's insets subtracted. Each element of
 * the list is cast to MapMouseListener.
 */
package com.zalberio.beans.vmapj;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

/**
* Class to redispatch mouseEvents.
*/

public class MouseDispatcher implements MouseListener, MouseMotionListener
{
  /**
   * The map whose selected listeners receive the events; it must be non-null before any event
   * arrives.
   */
  private VisualMapJ m_vmapj = null;

  public MouseDispatcher (final VisualMapJ vmapj)
  {
    this.m_vmapj = vmapj;
  }

  public void mouseClicked (final MouseEvent e) 
  {

    // Only a click moves keyboard focus to the map, and it does so before any listener runs.
    m_vmapj.requestFocus();
    ArrayList list = m_vmapj.getSelectedMapMouseListeners();
    // Listeners are called in list order; an exception from one stops delivery to the rest.
    for (int i = 0; i < list.size(); i++)
    {
      ((MapMouseListener)list.get(i)).mouseClicked(new MapMouseEvent(e));
    }
  }

  public void mouseEntered (final MouseEvent e) 
  {
    ArrayList list = m_vmapj.getSelectedMapMouseListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((MapMouseListener)list.get(i)).mouseEntered(new MapMouseEvent(e));
    }
  }
  public void mouseExited (final MouseEvent e) 
  {
    ArrayList list = m_vmapj.getSelectedMapMouseListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((MapMouseListener)list.get(i)).mouseExited(new MapMouseEvent(e));
    }
  }
  public void mousePressed (final MouseEvent e) 
  {
    ArrayList list = m_vmapj.getSelectedMapMouseListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((MapMouseListener)list.get(i)).mousePressed(new MapMouseEvent(e));
    }
    
  }
  public void mouseReleased (final MouseEvent e) 
  {
    ArrayList list = m_vmapj.getSelectedMapMouseListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((MapMouseListener)list.get(i)).mouseReleased(new MapMouseEvent(e));
    }
  }

  public void mouseDragged (final MouseEvent e) 
  {
    ArrayList list = m_vmapj.getSelectedMapMouseListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((MapMouseListener)list.get(i)).mouseDragged(new MapMouseEvent(e));
    }

  }

  public void mouseMoved (final MouseEvent e) 
  {
    ArrayList list = m_vmapj.getSelectedMapMouseListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((MapMouseListener)list.get(i)).mouseMoved(new MapMouseEvent(e));
    }

  }
}
