package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapMouseListener;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.util.DoublePoint;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

/**
 * <p><CODE>ObjectSelectionMapTool<CODE> is a <CODE>MapTool</CODE> that
 * selects the Feature object at the user's mouse location upon clicking the
 * mouse. Modifier key (Shift key) allows for multiple selection of objects.
 */

public class ObjectSelectionMapTool extends SelectionMapTool
                                 implements LayersChangeListener, MapMouseListener, Serializable
{
   /**
    * Construct an <CODE>ObjectSelectionMapTool<CODE> object.
    */
   public ObjectSelectionMapTool()
   {
      // These icons are per instance, unlike the static icons in PanMapTool.
      m_originalIcon = IconHelper.create("/images/select.gif", this.getClass() );
      m_selectedIcon = IconHelper.create("/images/selects.gif", this.getClass());
      putValue(Action.SMALL_ICON, m_originalIcon);
      putValue(Action.SHORT_DESCRIPTION, m_rb.getString("Selection"));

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

      // select the objects
      m_bClearFeatures = !evt.isShiftDown();

      // Cleanup any previously modified layers from previous selection attempt
      m_modifiedLayers.removeAllElements();

      // The source is assumed to be a VisualMapJ; any other source throws ClassCastException here,
      // before the try block.
      VisualMapJ mapJ = (VisualMapJ)evt.getSource();
      // Rendering is interrupted first so a redraw in progress does not run against the selection
      // being changed.
      mapJ.interruptRenderer();

      MapJ map = mapJ.getMapJ();
      FeatureSet fs = null;
      try{
         // Convert screen point to numeric
         DoublePoint pt = map.transformScreenToNumeric(evt.getDoublePoint());

         // Loop through all the feature layer
         int idxLastSelLayer = -1;
         // idxLayer counts every feature layer, skipped ones too, so it stays a true position in
         // the layer list for cleanupLayerSelectionsAfterLayer.
         int idxLayer = 0;
        Iterator iter = map.getLayers().iterator(LayerType.FEATURE);
        while (iter.hasNext()) {
            FeatureLayer lyr = (FeatureLayer)iter.next();

            if (lyr.getName().equals(LAYER_NAME)){
               idxLayer++;
               continue;	// Skip the annotation layer
            }

            // Filter feature layer selectability.  This filter should perhaps
            // incorporate other interface-level constraints in the future
            // (e.g. - layer zoom scale constraints for searching)
            if (!lyr.isSelectable()){
               idxLayer++;
               continue;
            }


            // Check to see if we should skip layer (do this before createSelectionTheme call)
            if (isLayerSkippable(lyr)){
               // A skipped layer still loses its old selection when the click replaces rather than
               // extends it.
               if (m_bClearFeatures)
                  if (cleanupLayerSelection(lyr))
                     m_modifiedLayers.addElement(lyr);

               idxLayer++;
               continue;
            }

            // Query search for the point
            fs = lyr.searchAtPoint(new Vector(), pt, new QueryParams(true, true, true, false, false, SearchType.entire));
            // A null result just moves on to the next layer.
            if (fs != null){
               // The set is made rewindable because it may be read twice, once for the theme
               // rendition and again by sel.add or the FIRST-mode rewind.
               if (!fs.isRewindable())
                  fs = new RewindableFeatureSet(fs);

               // With a user theme the rendition is left alone and only the selection contents
               // change.
               if (m_selectionThemeType != SelectionMapTool.SELECTIONTHEME_NONE) {
                  // If the selection theme needs or can be computed, create it if necessary
                  Rendition rd = null;
                  // An empty result in AUTO mode falls back to the override rendition.
                  if ((m_selectionThemeType == SelectionMapTool.SELECTIONTHEME_DEFAULT) &&
                      !isFeatureSetEmpty(fs)){
                     rd = computeDefaultThemeRendition(fs);
                  }
                  else {
                     rd = computeOverrideThemeRendition();
                  }

                  if (rd != null)
                     updateSelectionTheme(lyr, rd);
               }

               // Add the results of the search to the selection theme
               SelectionTheme st = getSelectionTheme(lyr);
               if (st != null){
                  Selection sel = st.getSelection();

                  boolean bModified = false;

                  // Clear the selection if being deselected or complex selection
                  if (m_bClearFeatures)
                     bModified |= sel.clear();

                  // add the features
                  bModified |= sel.add(fs);
                  if (bModified)
                     m_modifiedLayers.addElement(lyr);
               }

               // If we're in first object mode, we're done as soon as we've found one.
               if (m_selectionMode == SelectionMode.FIRST){
                  // The set is rewound after sel.add has consumed it, so the emptiness test sees
                  // it from the start.
                  fs.rewind();
                  if (!isFeatureSetEmpty(fs))
                     idxLastSelLayer = idxLayer;
               }

               // Cleanup feature set for the layer
               fs.dispose();
               // The field is nulled so the catch block does not dispose the same set twice.
               fs = null;

               // In FIRST mode the first layer with a hit ends the scan, and with Shift up the
               // selections in later layers are cleared.
               if (idxLastSelLayer >= 0){
                  // Get rid of all selected features in layers further "up" the map
                  if (m_bClearFeatures)
                     cleanupLayerSelectionsAfterLayer(map.getLayers(), idxLastSelLayer);
                  break;
               }
            }
            idxLayer++;
         }

         // Cleanup the annotation layer
         updateAnnotationLayer((FeatureLayer)map.getLayers().get(LAYER_NAME));
         // The event is fired even when no layer changed, carrying an empty list.
         m_support.fireSelectionEvent(m_modifiedLayers);
      }
      catch (Exception e){
         // Errors are only printed. The repaint below still runs, and the layers modified so far
         // keep their changes.
         e.printStackTrace();

         try {
            if (fs != null)
               fs.dispose();

            fs = null;
         }
         catch (Exception dispEx){
         }
      }

      // The full repaint runs on success and on failure.
      mapJ.repaint();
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
    * Invoked when a mouse button is pressed on the <CODE>VisualMapJ</CODE>
    * object and then dragged.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseDragged(MapMouseEvent evt) {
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
    * Invoked when the mouse is moved.
    *
    * @param evt The MapMouseEvent object that represents the mouse event.
    */
   public void mouseMoved(MapMouseEvent evt) {
   }


   /*
    * Internal routine to update the annotation layer upon selecting a single
    * object.
    *
    * @param layer The annotation layer.
    */
   private void updateAnnotationLayer(FeatureLayer layer)
   throws Exception
   {
      // This runs when no annotation layer exists, since get(LAYER_NAME) then yields null.
      if (layer == null)
         return;

      // Don't keep adding to the annotation layer if we're replacing
      // previous selection
      if (m_bClearFeatures)
         clearAnnotationFeatures(layer);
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
