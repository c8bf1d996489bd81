package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapMouseListener;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * <p><CODE>PanMapTool</CODE> is a <CODE>MapTool</CODE> and <CODE>Action</CODE>
 * that allows for panning of the map by dragging the mouse.</p>
 *
 * <p><CODE>PanMapTool</CODE> is a bound and constrained property Bean.</p>
 *
 */

public class PanMapTool extends AbstractConstrainedAction implements LayersChangeListener,
                                                              MapTool, MapMouseListener,
                                                              Serializable
{
   /**
    * The icons and the bundle are static, shared by all instances, and loaded when the class
    * initializes.
    */
   private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
   protected final static Icon m_originalIcon = IconHelper.create("/images/pan.gif", PanMapTool.class);
   protected final static Icon m_selectedIcon = IconHelper.create("/images/pans.gif", PanMapTool.class);

   protected Cursor m_cursor = new Cursor(Cursor.MOVE_CURSOR);

   protected boolean m_bSelected;
   /**
    * Drag state is transient, so a deserialized tool starts with no drag in progress.
    */
   protected transient boolean m_bDragged;
   protected transient double m_curPtX;
   protected transient double m_curPtY;
   protected transient double m_prevPtX;
   protected transient double m_prevPtY;

   /**
    * Constructs a <CODE>PanMapTool</CODE> object.
    */
   public PanMapTool()
   {
      putValue(Action.SMALL_ICON, m_originalIcon);
      putValue(Action.SHORT_DESCRIPTION, m_rb.getString("Pan"));

      // make it disabled to begin with
      this.setEnabled(false);
   }

   //--------------------------------------------------------------------------
   //  Selected property
   //--------------------------------------------------------------------------

   /**
    * Sets the constrained property "Selected".
    *
    * @param bSelected The value of the "Selected" property.  True means selected,
    * false means not selected.
    */
   public void setSelected( boolean bSelected ) throws PropertyVetoException
   {
      // fire off a vetoable change event
      this.fireVetoableChange("Selected", m_bSelected, bSelected);
      // The value is assigned only if no listener vetoed, because a veto throws
      // PropertyVetoException above.
      m_bSelected = bSelected;

      if( bSelected ) {
         putValue(Action.SMALL_ICON, m_selectedIcon);
      } else {
         putValue(Action.SMALL_ICON, m_originalIcon);
      }

      // fire off the corresponding property change
      this.firePropertyChange("Selected", new Boolean(!bSelected), new Boolean(bSelected));
   }

   /**
    * Returns the current value of the "Selected" property.
    *
    * @return The value of the "Selected" property.  True means selected, false
    * means not selected.
    */
   public boolean isSelected() {
      return( m_bSelected );
   }

   //--------------------------------------------------------------------------
   //  Cursor property
   //--------------------------------------------------------------------------

   /**
    * Sets the "Cursor" property.  This sets the cursor to be displayed
    * when the mouse is over the <CODE>VisualMapJ</CODE> component.
    *
    * @param cursor The new cursor to be displayed.
    */
   public void setCursor( Cursor cursor ) {
      m_cursor = cursor;
   }

   /**
    * Returns the current "Cursor" property.
    *
    * @return The current "Cursor" property.
    */
   public Cursor getCursor() {
      return( m_cursor );
   }

   //--------------------------------------------------------------------------
   //  ActionEvent event handler
   //--------------------------------------------------------------------------

    /**
     * Invoked when an action occurs.
     *
     * @param evt The action event.
     */
   public void actionPerformed( ActionEvent evt )
   {
      try {
         // Toggles selection; a veto is swallowed and the state stays as it was.
         setSelected( !isSelected() );
      }
      catch( Exception e ) {
      }
   }

   //--------------------------------------------------------------------------
   //  MapMouseEvent event handler -- BEGIN
   //--------------------------------------------------------------------------

   /**
    * Invoked when the mouse has been clicked on the <CODE>VisualMapJ</CODE>
    * object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseClicked( MapMouseEvent evt ) {
   }

   /**
    * Invoked when the mouse enters the <CODE>VisualMapJ</CODE> object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseEntered( MapMouseEvent evt ) {
   }

   /**
    * Invoked when the mouse exits the <CODE>VisualMapJ</CODE> object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseExited( MapMouseEvent evt ) {
   }

   /**
    * Invoked when a mouse button has been pressed on the <CODE>VisualMapJ</CODE>
    * object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mousePressed( MapMouseEvent evt )
   {
      // The press point is the origin for every offset until the release.
      m_prevPtX = evt.getDoubleX();
      m_prevPtY = evt.getDoubleY();
   }

   /**
    * Invoked when a mouse button has been released on the <CODE>VisualMapJ</CODE>
    * object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseReleased( MapMouseEvent evt )
   {
      // A click without a drag leaves the map extent unchanged.
      if (m_bDragged){
         m_bDragged = false;

         Object o = evt.getSource();
         if ( !(o instanceof VisualMapJ) )
            throw new IllegalArgumentException();

         VisualMapJ mapJ = (VisualMapJ)o;

         // Reset the pixel offsets in the VisualMapJ object
         mapJ.setOffsets(0, 0);

         MapJ map = mapJ.getMapJ();
         // The offsets are truncated to whole pixels. For example, a drag from (10.0, 20.0) to
         // (35.7, 12.2) gives offsets of 25 and -7.
         int x_offset = (int)(m_curPtX - m_prevPtX);
         int y_offset = (int)(m_curPtY - m_prevPtY);

         // Call offset in MapJ to update map view bounds
         try {
            // A failure here is only printed, and the map keeps its old bounds.
            map.offset(x_offset, y_offset);
         }
         catch (Exception e){
            e.printStackTrace();
         }
         mapJ.repaint();
      }
   }

   /**
    * Invoked when a mouse button is pressed on the <CODE>VisualMapJ</CODE>
    * object and then dragged.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
    public void mouseDragged( MapMouseEvent evt )
    {
		// do nothing if it's not a left-click
		if (evt.isMetaDown())
			return;						// it's a right-click

      // The flag is set before the source check, so a bad source still leaves a pending release
      // pan.
      m_bDragged = true;

      Object o = evt.getSource();
      if ( !(o instanceof VisualMapJ) )
         throw new IllegalArgumentException();

      VisualMapJ mapJ = (VisualMapJ)o;
      mapJ.interruptRenderer();

      m_curPtX = evt.getDoubleX();
      m_curPtY = evt.getDoubleY();

      // While dragging, only the rendered image is shifted, and the map is not re-queried until
      // release.
      mapJ.setOffsets((int)(m_curPtX - m_prevPtX), (int)(m_curPtY - m_prevPtY));
      mapJ.repaint(false);
   }

   /**
    * Invoked when the mouse is moved.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseMoved( MapMouseEvent evt )
   {
   }

   // LayersChangeListener interface event handler

   /**
	 * Indicates that the layer list has changed.
	 * @param event a <CODE>LayerChangeEvent</CODE> representing this event.
     */
   public void layersChange(LayersChangeEvent layersChangeEvent) {
      MapJ mapJ = (MapJ)layersChangeEvent.getSource();
      // The tool is enabled only while the map has at least one layer.
      this.setEnabled(mapJ.getLayers().size() > 0);
   }

}
