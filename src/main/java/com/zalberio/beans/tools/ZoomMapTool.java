package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapMouseListener;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;

import javax.swing.Icon;

/** <p>Abstract implementation supporting the <code>com.zalberio.beans.tools.MapTool</code>, <code>com.zalberio.beans.vmapj.MapMouseListener</code>
 * and <code>javax.swing.Action</code> interfaces.</p>
 */
public abstract class ZoomMapTool extends AbstractConstrainedAction implements MapTool, MapMouseListener, KeyListener, Serializable
{

  /**
   * Loaded when the class initializes; a missing MapToolsStrings bundle makes class loading fail
   * with MissingResourceException.
   */
  private static final java.util.ResourceBundle m_rb = java.util.ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

  /** Flag specifying the zoom and center zoom mode. */
  public final static int ZOOM_AND_RECENTER_MODE = 0;
  /** Flag specifying the zoom in place zoom mode. */
  public final static int ZOOM_IN_PLACE_MODE = 1;

  /** Tool selection state. */
  protected boolean m_bSelected = false;
  /** Tool cursor. */
  protected Cursor m_cursor = null;
  /** Original tool icon. */
  protected Icon m_originalIcon = null;
  /** Tool icon used when tool is active. */
  protected Icon m_selectedIcon = null;
  /** Zoom mode flag. */
  protected int m_zoomMode = ZOOM_AND_RECENTER_MODE;
  /** Zoom factor. */
  protected double m_zoomFactor = 2.0;

  /** Sets the tool selection state.
   * @param b The new selection state of the tool.
   * @throws java.beans.PropertyVetoException 
   */
  public void setSelected(boolean b) throws java.beans.PropertyVetoException {
    // Fire the vetoable change event
    fireVetoableChange("Selected",m_bSelected,b);
    // Set the property value.
    m_bSelected = b;
    // Set the icon based on the selection state of the tool.
    if (m_bSelected)
      putValue(javax.swing.Action.SMALL_ICON,m_selectedIcon);
    else
      putValue(javax.swing.Action.SMALL_ICON,m_originalIcon);
    // Fire the property change event
    firePropertyChange("Selected",new Boolean(!m_bSelected),new Boolean(m_bSelected));
  }

  /** Returns the selection state of the tool.
   * @return The selection state of the tool.
   */
  public boolean isSelected() {
    // Toggled by actionPerformed; subclasses use it together with the selected and original icons.
    return m_bSelected;
  }

  /** Sets the tool cursor.
   * @param c The new tool cursor.
   */
  public void setCursor(java.awt.Cursor c) {
    m_cursor = c;
  }

  public java.awt.Cursor getCursor() {
    return m_cursor;
  }

  /**
   * Only ZOOM_AND_RECENTER_MODE (0) and ZOOM_IN_PLACE_MODE (1) are accepted; anything else is
   * vetoed before any state changes, and setting the current value fires no event.
   */
  public void setZoomMode(int theVal) throws PropertyVetoException
  {
    if (theVal < ZOOM_AND_RECENTER_MODE || theVal > ZOOM_IN_PLACE_MODE)
    {
      // Builds the veto event by hand, so registered vetoable listeners are not consulted for an
      // out-of-range value.
      throw new PropertyVetoException(m_rb.getString("zoom_mode_not_valid"), new PropertyChangeEvent(this, "ZoomMode", new Integer(m_zoomMode), new Integer(theVal)));
    }
    else
    {
      if (m_zoomMode != theVal)
      {
        int    oldVal  = m_zoomMode;
        m_zoomMode = theVal;
        firePropertyChange("ZoomMode", new Integer(oldVal), new Integer(m_zoomMode));
      }
    }
  }

  public int getZoomMode()
  {
    return m_zoomMode;
  }

  /**
   * Order matters: the range check and listener veto both run before the field changes, so a veto
   * leaves the old factor intact. Unlike setZoomMode, an unchanged value still goes through both
   * fire calls.
   */
  public void setZoomFactor(double theVal) throws PropertyVetoException
  {
    // The zoom factor must be greater that 1.0
    if (theVal <= 1.0)
      throw new PropertyVetoException(m_rb.getString("zoom_factor_must_be_greater"),
        new PropertyChangeEvent(this, "ZoomFactor", new Double(m_zoomFactor), new Double(theVal)));
    // Fire the vetoable change event
    fireVetoableChange("ZoomFactor", m_zoomFactor, theVal);
    // Fire the property change event
    Double oldVal = new Double(m_zoomFactor);
    // A factor of 2.0 doubles the zoom width on zoom out and halves the scale in place; values at
    // or below 1.0 would reverse or cancel the zoom, hence the check above.
    m_zoomFactor = theVal;
    firePropertyChange("ZoomFactor", oldVal, new Double(theVal));
  }

  public double getZoomFactor()
  {
    return m_zoomFactor;
  }

  /**
   * Each action event flips the selection; a veto from a listener is swallowed, leaving the tool
   * in its prior state without notice to the caller.
   */
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      boolean bNewSetting = !isSelected();
      setSelected(bNewSetting);
    }
    catch(Exception f) {}
  }

  /**
   * Empty handlers so subclasses override only the mouse events they need.
   */
  public void mouseClicked(MapMouseEvent e)
  {
  }

  public void mouseEntered(MapMouseEvent e)
  {
  }

  public void mouseExited(MapMouseEvent e)
  {
  }

  public void mousePressed(MapMouseEvent e)
  {
  }

  public void mouseReleased(MapMouseEvent e)
  {
  }

  public void mouseDragged(MapMouseEvent e)
  {
  }

  public void mouseMoved(MapMouseEvent e)
  {
  }

  /**
   * <code>keyTyped</code> is called by the event handler.
   * This method does nothing in this implementation.
   *
   * @param e a <code>KeyEvent</code> value
   */
  public void keyTyped(KeyEvent e)
  {
    // do nothing
  }

  /**
   * <code>keyPressed</code> is called by the event handler.
   * This method does nothing in this implementation.
   *
   * @param e a <code>KeyEvent</code> value
   */
  public void keyPressed(KeyEvent e)
  {
    // do nothing
  }

  /**
   * <code>keyReleased</code> is called by the event handler.
   * This method does nothing in this implementation.
   *
   * @param e a <code>KeyEvent</code> value
   */
  public void keyReleased(KeyEvent e)
  {
    // do nothing
  }

}
