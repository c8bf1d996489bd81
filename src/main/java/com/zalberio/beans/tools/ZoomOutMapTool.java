package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

/** <p>Implementation supporting the <code>com.zalberio.beans.tools.ZoomMapTool</code> class. This tool zooms out when the user clicks on the <code>VisualMapJ</code>,
 * either recentering the map at the point where the user clicked or zooming in place, depending on the zoom mode.</p>
 */
public class ZoomOutMapTool extends ZoomMapTool implements LayersChangeListener
{

  private static final java.util.ResourceBundle m_rb = java.util.ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

  public ZoomOutMapTool()
  {
    // Load the original and selected tool icons
    m_originalIcon = IconHelper.create("/images/zoomout.gif", getClass());
    m_selectedIcon = IconHelper.create("/images/zoomouts.gif", getClass());
    // Initialize the tool icon
    putValue(javax.swing.Action.SMALL_ICON,m_originalIcon);
    // Initialize the action description
    putValue(javax.swing.Action.SHORT_DESCRIPTION,m_rb.getString("Zoom_Out"));
    // Create a cursor for the tool
    m_cursor = new Cursor(Cursor.DEFAULT_CURSOR);
    // Disable the tool by default
    setEnabled(false);
  }

  public void mouseClicked(MapMouseEvent e)
  {
    // Clicks with the meta (right) button are ignored by this tool.
    if (!e.isMetaDown())
    {
      Object o = e.getSource();
      if (!(o instanceof VisualMapJ))
        throw new IllegalArgumentException(m_rb.getString("Invalid_source_object") + "\t" + o.toString());
      VisualMapJ v = (VisualMapJ)o;
      // Stops any rendering in progress before the map's zoom changes.
      v.interruptRenderer();
      MapJ m = v.getMapJ();
      try
      {
        if (getZoomMode() == ZOOM_AND_RECENTER_MODE)
        {
          // Zoom is the map width, so multiplying by a factor above 1 zooms out; e.g. zoom 100
          // with factor 2.0 gives 200.
          double zoomFactor = m.getZoom() * getZoomFactor();
          // The click point is converted from screen to map coordinates to become the new center.
          m.setZoomAndCenter(zoomFactor, m.transformScreenToNumeric(e.getDoublePoint()));
        }
        else if (getZoomMode() == ZOOM_IN_PLACE_MODE)
        {
          // The reciprocal shrinks scale at the click point; factor 2.0 scales by 0.5, keeping the
          // clicked point fixed.
          m.scaleAtPoint(e.getX(), e.getY(), 1.0 / getZoomFactor());
        }
      }
      catch(java.lang.Exception f)
      {
        // A failed zoom is only printed; the map is still repainted with whatever state it has.
        f.printStackTrace();
      }
      v.repaint();
    }
  }
  
  /**
   * <code>keyReleased</code> is called by the event handler.
   * This method interrupts rendering and repaints the map if <code>KeyEvent.VK_ESCAPE</code> is received.
   *
   * @param e a <code>KeyEvent</code> value
   */
  public void keyReleased(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
    {
      Object o = e.getSource();
      if (!(o instanceof VisualMapJ))
      {
        throw new IllegalArgumentException();
      }
      VisualMapJ v = (VisualMapJ)o;
      v.interruptRenderer();
      // Passes false so no previous band is erased, since this tool draws none.
      boolean bEraseOldBand = false;
      v.repaint(bEraseOldBand);
    }
  }

  /**
   * Implements the <code>LayersChangeListener</code> interface. <code>ZoomOutMapTool</code> requires at least one 
   * <code>Layer</code> object in order to function properly, therefore it is enabled only if 
   * <code>com.zalberio.mapj.Layers.size() &gt; 0</code>
   * @param evt the <code>LayersChangeEvent</code>
   */
  public void layersChange(LayersChangeEvent evt)
  {
    MapJ src = (MapJ)evt.getSource();
    // Enabled only while the map has at least one layer; removing the last layer disables the
    // tool.
    setEnabled(src.getLayers().size() > 0);
  }

}
