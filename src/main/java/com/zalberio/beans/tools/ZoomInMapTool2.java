package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 *  Implements Zoom In map tool (zooms in on the map by a zoom factor)
 */
public class ZoomInMapTool2 extends ZoomMapTool implements LayersChangeListener
{
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
  private static final int MIN_SIZE = 5;
  protected boolean m_bFirstStretch = true;
  protected boolean m_bDragged = false;
  private boolean m_bCancelled = false;
  protected RectangleRubberband m_rubberband = new RectangleRubberband();
  protected JPanel m_zoomPanel = new JPanel();
  /**
   * Records whether the zoom panel is currently a child of the map, so it is added only once per
   * drag.
   */
  protected boolean m_bPanelAdded = false;
  protected boolean m_bGrayable = false;
  
  /**
   * Zoom in Map Tool constructor
   */
  public ZoomInMapTool2()
  {
    m_originalIcon = IconHelper.create( "/images/zoomin.gif", getClass() );
    m_selectedIcon = IconHelper.create( "/images/zoomins.gif", getClass() );
    putValue( Action.SMALL_ICON, m_originalIcon );
    putValue( Action.SHORT_DESCRIPTION, m_rb.getString( "Zoom_In" ) );
    m_zoomPanel.setOpaque(false);
    m_zoomPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    // Disabled until layersChange reports that the map has layers.
    this.m_cursor = new Cursor(Cursor.DEFAULT_CURSOR);

    // By default this tool is disabled.  Once the MapJ has layers the listener will
    // enable this tool.
    this.setEnabled(false);
  }
  /**
   * Implement MapMouseListener.  Is called when the mouse is clicked.  Perform ZoomIn operation
   * at current mouse click position.
   * @param mme
   */
  public void mouseClicked( MapMouseEvent mme )
  {
    if ( mme.isMetaDown() )
      return;
    Object source = mme.getSource();
    if ( source instanceof VisualMapJ )
    {
      VisualMapJ vMapJ = (VisualMapJ) source;
      vMapJ.interruptRenderer();
      MapJ mapj = vMapJ.getMapJ();
      try
      {
        updateSettingsOnZoom( mapj, mme.getDoublePoint() );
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
   * Implement MapMouseListener.  Is called when the mouse is pressed.  Creates a rectangle at the
   * position of the mousePressed until the mouseReleased is called.
   * @param mme
   */
  public void mousePressed( MapMouseEvent mme )
  {
    if ( mme.isMetaDown() )
      return;
    // Unlike ZoomInMapTool, the source is neither checked nor interrupted here.
    m_bCancelled = false;
    m_rubberband.initializePoints( mme.getDoublePoint() );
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
    // A press and release without a drag is left to mouseClicked.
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
        // Both sides must be under 5 pixels to fall back to a zoom by the factor.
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
      // Make the zoom panel disappear
      this.m_zoomPanel.setVisible(false);
      // The panel is removed after every completed drag so the next drag adds it again.
      vMapJ.remove(this.m_zoomPanel);
      m_bPanelAdded = false;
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
    
    // Assumes the source is a VisualMapJ; any other source throws ClassCastException.
    VisualMapJ vmapj = (VisualMapJ)mme.getSource();
    if (!m_bPanelAdded)
    {
      vmapj.add(m_zoomPanel);
      m_bPanelAdded = true;
    }

    m_bDragged = true;
    m_rubberband.updatePointsOnStretch( mme.getDoublePoint() );
      
    Point p = new Point();
    p.x = (int)m_rubberband.getAnchorPt().x;
    p.y = (int)m_rubberband.getAnchorPt().y;
    // The map component must use a FlowLayout; the panel is positioned through its gaps.
    FlowLayout layout=(FlowLayout)vmapj.getLayout();
    
    Point p2 = new Point();
    p2.x = (int)m_rubberband.getStretchedPt().x;
    p2.y = (int)m_rubberband.getStretchedPt().y;
    
    // The signed differences show the drag direction; their absolute values give the panel size.
    int differenceX = p2.x - p.x;
    int differenceY = p2.y - p.y;

    // Position the zoom panel at the rectangle's top-left corner through the layout gaps
    if( differenceX > 0)
      layout.setHgap(p.x);
    else
      layout.setHgap(p2.x);

    // The smaller y becomes the vertical gap, so a drag from y 200 up to y 50 places the top at
    // 50.
    if( differenceY > 0)
      layout.setVgap(p.y);
    else
      layout.setVgap(p2.y);

    Dimension d=new Dimension();
    // A drag from (10,20) to (60,5) gives a panel 50 wide and 15 tall.
    d.setSize(Math.abs(differenceX),Math.abs(differenceY));
    this.m_zoomPanel.setPreferredSize(d);
    this.m_zoomPanel.setVisible(true);
    // Revalidating makes the layout apply the new gaps and preferred size.
    this.m_zoomPanel.revalidate();
    vmapj.repaint( false );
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
      // Escape hides the zoom panel and ends the drag, so the release does not zoom.
      m_bDragged = false;
      m_bCancelled = true;
      this.m_zoomPanel.setVisible(false);
      vMapJ.remove(this.m_zoomPanel);
      m_bPanelAdded = false;
      vMapJ.repaint( false );
    }
  }

  private void updateSettingsOnZoom( MapJ mapj, DoublePoint screenPoint )
          throws Exception
  {
    int zoomMode = getZoomMode();

    if ( zoomMode == 0 )
    {
      // Zoom width is divided by the factor, so a larger factor zooms in further.
      mapj.setZoomAndCenter( mapj.getZoom() / getZoomFactor(), mapj.transformScreenToNumeric( screenPoint ) );
    }
    else if ( zoomMode == 1 )
    {
      // Scales around the screen point; modes other than 0 and 1 leave the map unchanged.
      mapj.scaleAtPoint( screenPoint.x, screenPoint.y, getZoomFactor() );
    }
  }
  /**
   * Implement the Layers Listener for MapJ
   * @param lce Layer Change Event
   */
  public void layersChange(LayersChangeEvent lce)
  {
    // Get the MapJ Object
    // Check to see if there are anys layers in the Map
    // if there are layers in the MapJ, Enable the ZoomIn Tool!
    // else disable the tool
    MapJ mapj = (MapJ)lce.getSource();
    boolean bEnabled;
    // Any layer enables the tool, including layers that are not data layers.
    bEnabled = (mapj.getLayers().size() > 0);
    this.setEnabled(bEnabled);
  }
}
