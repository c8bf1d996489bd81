package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapPainter;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;

/**
 *  Implements Zoom In map tool (zooms in on the map by a zoom factor)
 */
public class ZoomInMapTool extends ZoomMapTool implements MapPainter
{
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
  /**
   * Drag rectangles smaller than 5 pixels on both sides are treated as clicks.
   */
  private static final int MIN_SIZE = 5;
  protected boolean m_bFirstStretch = true;
  protected boolean m_bDragged = false;
  private boolean m_bCancelled = false;
  protected RectangleRubberband m_rubberband = new RectangleRubberband();

  /**
   * Zoom in Map Tool constructor
   */
  public ZoomInMapTool()
  {
    m_originalIcon = IconHelper.create( "/images/zoomin.gif", getClass() );
    m_selectedIcon = IconHelper.create( "/images/zoomins.gif", getClass() );
    putValue( Action.SMALL_ICON, m_originalIcon );
    putValue( Action.SHORT_DESCRIPTION, m_rb.getString( "Zoom_In" ) );
    this.m_cursor = new Cursor(Cursor.DEFAULT_CURSOR);
  }
  /**
   * Implement MapMouseListener.  Is called when the mouse is clicked.  Perform ZoomIn operation
   * at current mouse click position.
   * @param mme
   */
  public void mouseClicked( MapMouseEvent mme )
  {
    // Meta-modified (right) clicks are ignored by every mouse handler.
    if ( mme.isMetaDown() )
      return;
    Object source = mme.getSource();
    if ( source instanceof VisualMapJ )
    {
      VisualMapJ vMapJ = (VisualMapJ) source;
      // Rendering is interrupted before the view changes so a stale draw does not finish first.
      vMapJ.interruptRenderer();
      MapJ mapj = vMapJ.getMapJ();
      try
      {
        updateSettingsOnZoom( mapj, mme.getDoublePoint() );
      }
      catch ( Exception oze )
      {
        // A failed zoom is only printed; the map still repaints in its previous state.
        oze.printStackTrace();
      }
      vMapJ.repaint();
    }
    else
    {
      throw new IllegalArgumentException( m_rb.getString( "Invalid_source_object" ) + "\t" + source.toString() );
    }
  }
  /**
   * Implement MapMouseListener.  Is called when the mouse is pressed.  Creates a rectangle at the
   * position of the mousePressed until the mouseReleased is called.
   * @param mme
   */
  public void mousePressed( MapMouseEvent mme )
  {
    if ( mme.isMetaDown() )
      return;
    Object source = mme.getSource();
    if ( source instanceof VisualMapJ )
    {
      ((VisualMapJ) source).interruptRenderer();
      m_bCancelled = false;
      // Anchors the rubberband where the drag starts.
      m_rubberband.initializePoints( mme.getDoublePoint() );
    }
    else
    {
      throw new IllegalArgumentException( m_rb.getString( "Invalid_source_object" ) + "\t" + source.toString() );
    }
  }
  /**
   * Implement MapMouseListener.  Is called when the mouse is released.  Perform ZoomIn operation at the current
   * position of the mouse.
   * @param mme
   */
  public void mouseReleased( MapMouseEvent mme )
  {
    if ( mme.isMetaDown() )
      return;
    // A release without a drag is handled by mouseClicked, so it must not zoom twice.
    if ( !m_bDragged )
      return;
    m_bDragged = false;
    Object source = mme.getSource();
    if ( source instanceof VisualMapJ )
    {
      VisualMapJ vMapJ = (VisualMapJ) source;
      vMapJ.interruptRenderer();
      m_rubberband.updatePointsOnStretch( mme.getDoublePoint() );
      MapJ mapj = vMapJ.getMapJ();
      try
      {
        // Get Rectangle Area of the Mouse Event
        DoubleRect mmdr = new DoubleRect( m_rubberband.getAnchorPt(), m_rubberband.getStretchedPt() );
        // Both sides must be small; a long thin rectangle still zooms to the box, e.g. 100 by 3
        // zooms to the box while 4 by 3 zooms by the factor.
        if ( mmdr.width() < MIN_SIZE && mmdr.height() < MIN_SIZE )
        {
          // Size is too small... Use Default Zooming
          updateSettingsOnZoom( mapj, m_rubberband.getAnchorPt() );
        }
        else
        {
          // Translate Rectangle to Numeric Coords
          // Set New View to to Selected Rectangle Area
          DoubleRect nmdr = mapj.transformScreenToNumeric( mmdr );
          mapj.setBounds( nmdr );
        }
      }
      catch ( Exception oze )
      {
        oze.printStackTrace();
      }
      vMapJ.repaint();
    }
    else
    {
      throw new IllegalArgumentException( m_rb.getString( "Invalid_source_object" ) + "\t" + source.toString() );
    }
  }
  /**
   * Implement MapMouseListener.  Is called when the mouse is dragged.  Stretch the rectangle created
   * by the mousePressed to the current position of the mouse.
   * @param mme
   */
  public void mouseDragged( MapMouseEvent mme )
  {
    if ( mme.isMetaDown() || m_bCancelled )
      return;
    m_bDragged = true;
    m_rubberband.updatePointsOnStretch( mme.getDoublePoint() );
    ((VisualMapJ)mme.getSource()).repaint( false );
  }

  // KeyListener implementation

  /**
   * Implements KeyListener.  Called when the Key is released.  Cancel the zooming operation when
   * the ESC key is pressed.
   * @param ke
   */
  public void keyReleased( KeyEvent ke )
  {
    if ( ke.getKeyCode() == KeyEvent.VK_ESCAPE )
    {
      Object source = ke.getSource();
      if ( !(source instanceof VisualMapJ) )
        throw new IllegalArgumentException();
      VisualMapJ vMapJ = (VisualMapJ) source;
      vMapJ.interruptRenderer();
      m_bDragged = false;
      m_bCancelled = true;
      // Repainting without a map redraw removes the rubberband left on screen.
      vMapJ.repaint( false );
    }
  }

  /**
  * MapPainter interface implementation.Paints the currently dragged rectangle on the map.
  * @param g
  */
  public void paintOnMap( Graphics g )
  {
    // The rubberband is drawn only while a drag is in progress.
    if ( m_bDragged )
      m_rubberband.drawCurrent( g );
  }

  private void updateSettingsOnZoom( MapJ mapj, DoublePoint screenPoint )
          throws Exception
  {
    int zoomMode = getZoomMode();

    if ( zoomMode == 0 )
    {
      // Mode 0 divides the zoom width by the factor and centers on the click; a zoom of 1000 with
      // factor 2 becomes 500.
      mapj.setZoomAndCenter( mapj.getZoom() / getZoomFactor(), mapj.transformScreenToNumeric( screenPoint ) );
    }
    else if ( zoomMode == 1 )
    {
      // Mode 1 scales around the clicked point, which stays in place on screen; other modes do
      // nothing.
      mapj.scaleAtPoint( screenPoint.x, screenPoint.y, getZoomFactor() );
    }
  }
}
