package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureFactory;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.util.DoublePoint;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

/**
 * <p><CODE>PolygonSelectionMapTool</CODE> is a <CODE>MapTool</CODE> that
 * selects all objects at the user-defined polygon region upon completing said
 * polygon. Modifier keys (Shift key) allow for multiple polygon selections.
 * Multiple layers are supported.</p>
 */
public class PolygonSelectionMapTool extends ConfiningSelectionMapTool
                                  implements LayersChangeListener
{
   protected boolean m_bDragged = false;
   /**
    * The first click of a new polygon fixes the Shift mode and starts the first segment.
    */
   protected boolean m_bFirstRubberband = true;
   protected boolean m_bAbort = false;
   protected LineRubberband m_rubberband = null;
   protected Vector m_rubberbands = new Vector();

   /**
    * This is compared with the squared distance, so the close radius is about 3.7 pixels, the
    * square root of 14.
    */
   private static final double CLOSE_PATH_TOLERANCE = 14;                  // pixels^2

   /**
    * Construct a <CODE>PolygonSelectionMapTool</CODE> object.
    */
   public PolygonSelectionMapTool()
   {
      m_originalIcon = IconHelper.create("/images/polygon.gif", this.getClass());
      m_selectedIcon = IconHelper.create("/images/polygons.gif", this.getClass());
      putValue(Action.SMALL_ICON, m_originalIcon);
      putValue(Action.SHORT_DESCRIPTION, m_rb.getString("Polygon_Selection"));

      // make it disabled to begin with
      setEnabled(false);
   }

   /**
    * Invoked when the mouse has been clicked on the <CODE>VisualMapJ</CODE>
    * object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseClicked(MapMouseEvent evt)
   {
		// do nothing if it's not a left-click
		if (evt.isMetaDown())
			return;						// it's a right-click

      // The Shift state is read only on the first click, so it governs the whole polygon.
      if (m_bFirstRubberband){
         m_bClearFeatures = !evt.isShiftDown();
         m_bFirstRubberband = false;
         m_rubberband = new LineRubberband();
      }
      else
       {
		    // Each later click pins the current segment's end at the click and stores the segment
		    // in the list.
		    this.handleStretch(evt);
          // make sure the last click is added correctly
          m_rubberbands.addElement(m_rubberband);
       }
      // A single click closes the polygon only when it lands near the first vertex; otherwise it
      // starts a new segment from the click.
      if (evt.getClickCount() == 1){
         if (isPathClosed()){
            performSelection((VisualMapJ)evt.getSource());
            resetRubberbands();
         }
         else
          {
             m_rubberband = new LineRubberband();
             m_rubberband.initializePoints(evt.getDoublePoint());
          }
      }
      else{
         // Can't create a polygon with two points
         if (m_rubberbands.size() > 2){
            performSelection((VisualMapJ)evt.getSource());
            resetRubberbands();
         }
         else
          {
             m_rubberband = new LineRubberband();
             m_rubberband.initializePoints(evt.getDoublePoint());
          }
      }
   }
   /**
	 * Invoked when the mouse enters the <CODE>VisualMapJ</CODE> object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseEntered(MapMouseEvent evt) {
   }

   /**
	 * Invoked when the mouse exits the <CODE>VisualMapJ</CODE> object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseExited(MapMouseEvent evt) {
   }

   /**
    * Invoked when a mouse button has been pressed on the <CODE>VisualMapJ</CODE>
    * object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mousePressed(MapMouseEvent evt) {
   }

   /**
	 * Invoked when a mouse button has been released on the <CODE>VisualMapJ</CODE>
    * object.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseReleased(MapMouseEvent evt) {
   }

   /**
	 * Invoked when a mouse button is pressed on the <CODE>VisualMapJ</CODE>.
    * object and then dragged.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
    public void mouseDragged( MapMouseEvent evt )
    {
		// do nothing if it's not a left-click
		if (evt.isMetaDown())
			return;						// it's a right-click

       // Before the first click no segment exists, so stretching is skipped.
       if (m_rubberband != null)
          this.handleStretch(evt);
   }

   /**
    * Invoked when the mouse is moved.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseMoved( MapMouseEvent evt )
   {
		// do nothing if it's not a left-click
		if (evt.isMetaDown())
			return;						// it's a right-click

      if (m_rubberband != null)
         this.handleStretch(evt);
   }

  /**
    * Implements paintOnMap base class method to display active rubber band
    * elements on the underlying map view.
    *
    * @param g The graphics context.
    */
   public void paintOnMap(Graphics g)
   {
      // Finished segments are drawn first, then the active segment on top.
      int rubberbandCount = m_rubberbands.size();
      for (int i = 0; i < rubberbandCount; i++){
         LineRubberband rb = (LineRubberband)m_rubberbands.elementAt(i);
         if (rb != null)
            rb.drawCurrent(g);
      }
      if (m_rubberband != null)
       {
			m_rubberband.drawCurrent(g);
       }
   }

   /**
    * Implements keyTyped base class method to handle keyTyped events.
    *
    * @param evt The key event.
    */
   public void keyTyped(KeyEvent evt){
   }

   /**
   * Implements keyPressed base class method to handle keyPressed events.
    *
    * @param evt The key event.
    */
   public void keyPressed(KeyEvent evt){
   }

   /**
	 * Implements keyReleased base class method to handle keyReleased events.
    *
    * @param evt The key event.
    */
   public void keyReleased(KeyEvent evt){
      // abort polygon construction
      if (evt.getKeyCode() == 27){
         Object o = evt.getSource();
         // The source must be a VisualMapJ so it can be repainted.
         if ( !(o instanceof VisualMapJ) )
            throw new IllegalArgumentException();

         resetRubberbands();
         VisualMapJ mapJ = (VisualMapJ)o;
         mapJ.repaint(false);
      }
   }

   /*
    * Internal method for rubberbanding operation -- interactively
    * "stretches" rubberband to mouse pointer.
    *
    * @param evt Current mouse position to drive stretch.
    */
   protected void handleStretch(MapMouseEvent evt)
   {
      Object o = evt.getSource();
      // The source is cast without a check; a non-VisualMapJ source throws ClassCastException.
      m_rubberband.updatePointsOnStretch(evt.getDoublePoint());
      VisualMapJ mapJ = (VisualMapJ)o;
      mapJ.interruptRenderer();

      mapJ.repaint(false);
   }

   /*
    * Internal method to determine whether we've closed the polygon or not.
    *
    * @return true if polygon is closed, false otherwise.
    */
   protected boolean isPathClosed()
   {
      // Fewer than three segments cannot enclose an area.
      int rbCount = m_rubberbands.size();

      // Can't create a path with < 3 points
      if (rbCount < 3)
         return false;

      // Get the first and last rubberbands
      LineRubberband first = (LineRubberband)m_rubberbands.firstElement();
      LineRubberband last = (LineRubberband)m_rubberbands.lastElement();

      boolean bClose = false;

      // Get the first anchor point and last stretch point
      DoublePoint fp = first.getAnchorPt();
      DoublePoint lp = last.getStretchedPt();

      // Check the Euclidean distance to see if we're "close enough"
      if ((((fp.x-lp.x)*(fp.x-lp.x)) + ((fp.y-lp.y)*(fp.y-lp.y))) < CLOSE_PATH_TOLERANCE)
         bClose = true;

      if (bClose){

      }

      return bClose;
   }

   /*
    * Internal method to perform selection upon polygon completion.
    *
    * @param mapJ <CODE>VisualMapJ</CODE> object.
    */
   protected void performSelection(VisualMapJ mapJ)
   {
      // Cleanup any previously modified layers from previous selection attempt
      m_modifiedLayers.removeAllElements();

      mapJ.interruptRenderer();

		MapJ map = mapJ.getMapJ();
      FeatureFactory ff = map.getFeatureFactory();
      FeatureSet fs = null;
      try{
         // Convert the ordered rubberbands to a double array, which
         // forms the basis for a new polygon Region object
         double[] pointArray = convertRubberbandsToNumericArray(map);
         Rendition rd = new RenditionImpl();
         // The region is drawn with zero fill opacity so the annotation polygon does not hide the
         // map.
         rd.setValue(Rendition.FILL_OPACITY, new Float(0.0));
         Attribute[] kHints = getSuitablePrimaryKey();
         Feature fSel = ff.createRegion(pointArray,
                                        rd, 
                                        kHints,
                                        new PrimaryKey(kHints));

			Geometry geom = fSel.getGeometry();

			// Loop through all the feature layer
         int idxLastSelLayer = -1;
         int idxLayer = 0;
         // idxLayer advances on every iteration, including skipped layers, so it stays a true list
         // position.
         for (Iterator iter = map.getLayers().iterator(LayerType.FEATURE); iter.hasNext(); idxLayer++) {
            FeatureLayer lyr = (FeatureLayer)iter.next();

            if (lyr.getName().equals(LAYER_NAME))
               continue;	// Skip the annotation layer

            // Filter feature layer selectability.  This filter should perhaps
            // incorporate other interface-level constraints in the future
            // (e.g. - layer zoom scale constraints for searching)
            if (!lyr.isSelectable())
               continue;

            // Check to see if we should skip layer (do this before createSelectionTheme call)
            if (isLayerSkippable(lyr)){
               if (m_bClearFeatures)
                  if (cleanupLayerSelection(lyr))
                     m_modifiedLayers.addElement(lyr);
               continue;
            }

            // Do the spatial query
            Vector columns = new Vector();

            QueryParams qp = new QueryParams(true, true, true, false, false, m_searchType);
			   // The geometry is rewound before each layer's search because it is reused across
			   // layers.
			   geom.rewind();
				fs = lyr.searchWithinRegion(columns, geom, qp);
            if (fs != null){
               if (m_selectionThemeType != SelectionMapTool.SELECTIONTHEME_NONE) {
                  // If the selection theme needs or can be computed, create it if necessary
                  Rendition rd0 = null;
                  if (m_selectionThemeType == SelectionMapTool.SELECTIONTHEME_DEFAULT) {
                     // In AUTO mode the set is read once for the rendition and again by sel.add,
                     // so it must be rewindable.
                     if (!fs.isRewindable())
                        fs = new RewindableFeatureSet(fs);

                     rd0 = computeDefaultThemeRendition(fs);
                  }
                  else
                     rd0 = computeOverrideThemeRendition();

                  // rd0 may be null here, unlike the click tool's check.
                  updateSelectionTheme(lyr, rd0);
               }

               // Add the results of the search to the selection theme
               SelectionTheme st = getSelectionTheme(lyr);

               if (st != null){
                  Selection sel = st.getSelection();

                  boolean bModified = false;

                  // Clear the selection if being deselected
                  if (m_bClearFeatures)
                     bModified |= sel.clear();

                  // In order to use the Selection.add(FeatureSet), we need to make sure that the
                  // FeatureSet is rewindable first
                  if (m_selectionMode == SelectionMode.FIRST) {
                     // In FIRST mode the set is rewound after sel.add, so it must be rewindable.
                     if (!fs.isRewindable())
                        fs = new RewindableFeatureSet(fs);
                  }

                  // add the features
                  bModified |= sel.add(fs);
                  if (bModified)
                     m_modifiedLayers.addElement(lyr);
               }

               // If we're in first object mode, we're done as soon as we've found one.
               if (m_selectionMode == SelectionMode.FIRST){
                  fs.rewind();
                  if (!isFeatureSetEmpty(fs))
                     idxLastSelLayer = idxLayer;
               }

               // Cleanup feature set for the layer
               fs.dispose();
               // The field is nulled so the catch block does not dispose the same set twice.
               fs = null;

               if (idxLastSelLayer >= 0){
                  // Get rid of all selected features in layers further "up" the map
                  if (m_bClearFeatures)
                     cleanupLayerSelectionsAfterLayer(map.getLayers(), idxLastSelLayer);
                  break;
               }
            }
         }

         // Cleanup the annotation layer
         if (m_bSaveAnnotation){
            // The drawn polygon is kept as an annotation only when m_bSaveAnnotation is set.
            FeatureLayer layer = prepAnnotationLayer(map);
            updateAnnotationLayer(fSel, layer);
         }
         m_support.fireSelectionEvent(m_modifiedLayers);
      }
      catch (Exception e){
         e.printStackTrace();

         try {
            if (fs != null)
               fs.dispose();

            fs = null;
         }
         catch (Exception dispEx){
            // Do nothing.
         }
      }
      // The full repaint runs on success and on failure.
      mapJ.repaint();
   }

   /*
    * Internal routine to reset the objects necessary for active polygon
    * construction.
    */
   private void resetRubberbands()
   {
      // The next click then starts a fresh polygon and reads Shift again.
      m_bFirstRubberband = true;
      m_rubberbands.removeAllElements();
      m_rubberband = null;
   }

   /*
    * Internal routine to convert rubberband collection to an array of double
    * values.
    *
    * @return Returns a double array representing all of the rubberband points.
    */
   private double[] convertRubberbandsToNumericArray(MapJ map)
   throws Exception
   {
      int rbCount = m_rubberbands.size();
      // The array holds x,y pairs; for example, 3 segments give 6 doubles.
      double[] pointArray = new double[rbCount * 2];
      for (int i = 0; i < rbCount; i++){
         DoublePoint pt = map.transformScreenToNumeric(((Rubberband)m_rubberbands.elementAt(i)).getAnchorPt());
         pointArray[2*i] = pt.x;
         pointArray[2*i+1] = pt.y;
      }
      return pointArray;
   }

   /*
    * Internal routine to update the annotation layer upon polygon feature
    * construction.
    *
    * @param layer The annotation layer.
    */
   private void updateAnnotationLayer(Feature fSel, FeatureLayer layer)
   throws Exception
   {
      if (layer == null)
         return;

      // Don't keep adding to the annotation layer if we're replacing
      // previous selection
      if (m_bClearFeatures)
         clearAnnotationFeatures(layer);

      // Add the polygon Feature to the annotation layer
      PrimaryKey pk = layer.addFeature(fSel);
      // The key is recorded so clearAnnotationFeatures can later remove this polygon.
      m_annotationFeatures.addElement(pk);
   }

   //---------------------------------------------------------------------
   //  LayersChangedListener
   //---------------------------------------------------------------------
   public void layersChange(LayersChangeEvent layersChangeEvent) {
      MapJ mapJ = (MapJ)layersChangeEvent.getSource();
      // The tool is enabled only while the map has at least one layer.
      setEnabled(mapJ.getLayers().size() > 0);
   }
}
