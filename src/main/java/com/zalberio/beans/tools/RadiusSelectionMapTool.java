package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.FeatureSet;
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
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

public class RadiusSelectionMapTool extends ConfiningSelectionMapTool implements LayersChangeListener {

  public RadiusSelectionMapTool () {
    m_originalIcon = IconHelper.create ("/images/circle.gif", getClass ());
		m_selectedIcon = IconHelper.create ("/images/circles.gif", getClass ());
		putValue (SMALL_ICON, m_originalIcon);
		putValue (SHORT_DESCRIPTION, m_rb.getString ("Radius_Selection"));
    // The tool stays disabled until layersChange reports at least one layer.
    setEnabled (false); // wait for layer event to enable tool
	}

  public void mousePressed (MapMouseEvent e) {
    if (e.isMetaDown ())
      return;

		//-----------------------
		// Initialize the radius points
		//-----------------------
    m_bAbort = false;
    // The drag radius is reset so the first PROP_RADIUS event of a new drag reports 0 as its old
    // value.
    m_radius = 0.0;

    Object source = e.getSource ();

    if (source instanceof VisualMapJ) {
      // Holding Shift adds to the existing selection; without it, earlier selections and
      // annotations are cleared.
      m_bClearFeatures = ! e.isShiftDown ();

			//-----------------------
			// Methods that we must call:
        //		Rubberband.initializePoints
			//-----------------------
      VisualMapJ vmj = (VisualMapJ)source;
      vmj.interruptRenderer ();
      m_rubberband.initializePoints (e.getDoublePoint ());
      vmj.requestFocus ();
    } else {
      // Only VisualMapJ sources are supported, because the rubberband and focus handling rely on
      // it.
      throw new IllegalArgumentException ("Invalid source object: " + source.toString ());
    }
  }


  public void mouseReleased (MapMouseEvent e) {
    if (e.isMetaDown ())
      return;

    // A click without a drag selects nothing, and it leaves m_bDragged unchanged.
    if (! m_bDragged)
      return;
    m_bDragged = false;
    VisualMapJ vmj = (VisualMapJ)e.getSource ();
    // Escape during the drag cancels the operation: no search runs and no selection event fires.
    if (m_bAbort) {
      //-----------------------
      // Fire a property change event
      // to identify a change in the state
      //-----------------------
      firePropertyChange(PROP_RADIUS_CANCELED, null,null);
      vmj.repaint (false);
      return;
    }

    // This list collects the layers whose selection changed, and it is reported once at the end.
    m_modifiedLayers.removeAllElements ();

    //-----------------------
    // Interrupt the renderer 
    // current activity
    //-----------------------
    vmj.interruptRenderer ();
    //-----------------------
    // Set the last coordinate
    // of the rubberband
    //-----------------------
    m_rubberband.updatePointsOnStretch (e.getDoublePoint ());

    MapJ map = vmj.getMapJ ();
    FeatureSet fs = null;
    try {
      //-----------------------
      // Convert the anchor point
      // to numeric point
      //-----------------------
      DoublePoint anchor = map.transformScreenToNumeric (m_rubberband.getAnchorPt ());

      //-----------------------
      // Get the radius of the circle 
      // in cartesian distance units
      //-----------------------
      DoublePoint endpt = map.transformScreenToNumeric (m_rubberband.getStretchedPt ());
      // The radius is measured in map numeric coordinates, not pixels, so it does not depend on
      // the zoom level.
      double radius = map.cartesianDistance (anchor, endpt);
      firePropertyChange(PROP_RADIUS_FINISHED, null, new Double(radius));
      //-----------------------
      // Iterate over the feature layers
      //-----------------------
      Iterator li = map.getLayers ().iterator (LayerType.FEATURE);
      FeatureLayer fl;
      // These indexes count every feature layer, skipped ones included, so selectedIndex matches
      // the position in map.getLayers().
      int layerIndex = -1;
      int selectedIndex = -1;
      while (li.hasNext ()) {
        fl = (FeatureLayer)li.next ();
        layerIndex++;
        //-----------------------
        // Bypass these layers
        //-----------------------
        if (fl.getName ().equals (LAYER_NAME) ||
            ! fl.isSelectable ()) {
          continue;
        }

        if (isLayerSkippable (fl)) {
          //-----------------------
          // Cleanup the selection
          // if layer is skippable
          //-----------------------
          if (m_bClearFeatures) {
            if (cleanupLayerSelection (fl))
              m_modifiedLayers.addElement (fl);
          }
          continue;
        }
	      
        Vector columnList = new Vector ();
        // m_searchType decides which features inside the circle count as matches.
        QueryParams qp = new QueryParams (true, true, true, false, false, m_searchType);

        //-----------------------
        // Search within the circle
        //-----------------------
        fs = fl.searchWithinRadius (columnList, anchor, radius, map.getDistanceUnits (), qp);
        if (fs != null) {
          //-----------------------
          // Update the selection theme
          //-----------------------
          if (m_selectionThemeType != 2) {
            Rendition rendition = null;
            // Theme type 0 derives the rendition from the found features, which reads the set
            // once, so it is wrapped to be rewindable before it is read again by the selection.
            // Type 2 leaves the theme unchanged.
            if (m_selectionThemeType == 0) {
              //-----------------------
              // Compute the attributes
              // passing in the feature set
              //-----------------------
              if (! fs.isRewindable ()) {
                fs = new RewindableFeatureSet (fs);
              }
              rendition = computeDefaultThemeRendition (fs);
            }
            else {
              //-----------------------
              // Compute the attributes
              // not passing in the feature set
              //-----------------------
              rendition = computeOverrideThemeRendition ();
            }
            updateSelectionTheme (fl, rendition);
          }

          //-----------------------
          // Get the selection theme
          // so that we can change
          // the selection on the layer
          //-----------------------
          SelectionTheme th = getSelectionTheme (fl);
          if (th != null) {
            Selection sel = th.getSelection ();
            boolean selectionChanged = false;
            if (m_bClearFeatures) {
              selectionChanged |= sel.clear ();
            }
            // FIRST mode has to reread the features after sel.add has consumed them, so the set
            // must be rewindable first.
            if (m_selectionMode == SelectionMode.FIRST &&
                ! fs.isRewindable ()) {
              fs = new RewindableFeatureSet (fs);
            }
            selectionChanged |= sel.add (fs);
            if (selectionChanged) {
              m_modifiedLayers.addElement (fl);
            }
          }
          // In FIRST mode the first layer with any match ends the search, and with clearing on,
          // selections on the later layers are removed.
          if (m_selectionMode == SelectionMode.FIRST) {
            fs.rewind ();
            boolean empty = isFeatureSetEmpty (fs);
            if (! empty) {
              selectedIndex = layerIndex;
            }
          }
          // The feature set is disposed on every pass, so fs is non-null in the catch block only
          // when an exception interrupted a pass.
          fs.dispose ();
          fs = null;
          if (selectedIndex >= 0) {
            if (m_bClearFeatures) {
              cleanupLayerSelectionsAfterLayer (map.getLayers (), selectedIndex);
            }
            break;
          }
        }
      }


      //-----------------------
      // Save the annotation
      // i.e. add a new region
      //-----------------------
      if (m_bSaveAnnotation) {
        FeatureFactory ff = map.getFeatureFactory ();
        FeatureLayer annotLayer = prepAnnotationLayer (map);
        updateAnnotationLayer (anchor, radius, map.getDistanceUnits (), ff, annotLayer);
      }

      m_support.fireSelectionEvent (m_modifiedLayers);
    } catch (Exception exp) {
      exp.printStackTrace ();
      if (fs != null) {
        try {
          fs.dispose ();
          fs = null;
        } catch (Exception ex) {
        }
      }
    }

    vmj.repaint ();
  }

  public void mouseDragged (MapMouseEvent e) {
    if (e.isMetaDown ())
      return;

    if (m_bAbort) {
      if (m_bDragged) {
        //-----------------------
        // Fire a property change event
        // to identify a change in the state
        //-----------------------
        firePropertyChange(PROP_RADIUS_CANCELED, null, null);
      }
      m_bDragged = false;
    }
    else {
      m_bDragged = true;
      m_rubberband.updatePointsOnStretch (e.getDoublePoint ());
    }

    VisualMapJ vmj = (VisualMapJ)e.getSource ();
    // A fast repaint keeps the drawings behind, so the rubberband is painted over the map without
    // a full render.
    vmj.repaint (false); // fast repaint, leave drawings behind

    if (m_bDragged) {
      MapJ map = vmj.getMapJ ();
      try {
        //-----------------------
        // Convert the anchor point
        // to numeric point
        //-----------------------
        DoublePoint anchor = map.transformScreenToNumeric (m_rubberband.getAnchorPt ());
        DoublePoint endpt = map.transformScreenToNumeric (m_rubberband.getStretchedPt ());
        double oldRadius = m_radius;
        // The live radius is sent out as a PROP_RADIUS property change on every drag step.
        m_radius = map.cartesianDistance (anchor,endpt);
        firePropertyChange(PROP_RADIUS, new Double(oldRadius), new Double(m_radius));        
      } catch (Exception exp) {
        exp.printStackTrace ();
      }
    }
  }

  //-----------------------
  // Call the rubberband
  //-----------------------
  public void paintOnMap (Graphics g) {
    if (m_bDragged)
      m_rubberband.drawCurrent (g);
  }

  //-----------------------
  // If the abort key was pressed, then
  // let the dragging stop on mouse up
  //-----------------------
  public void keyReleased (KeyEvent e) {
    // Escape only sets the flag here; the drag itself ends on mouse release.
    if (e.getKeyCode () == KeyEvent.VK_ESCAPE) {
      m_bAbort = true;
    }
  }

  //-----------------------
  // Set and get the coordinate type
  //-----------------------
  public void setCoordinateType (int coordType) {
    // Any value other than 0 is stored as 1, so the coordinate type is always 0 or 1.
    if (coordType == 0) {
      m_coordinateType = coordType;
    }
    else {
      m_coordinateType = 1;
    }
  }

  public int getCoordinateType () {
    return m_coordinateType;
  }

  //-----------------------
  // Protected data members
  //-----------------------
  protected boolean m_bDragged = false;
  protected boolean m_bAbort = false;
  //-----------------------
  // The coordinate type used for
  // the annotation circle (0 or 1)
  //-----------------------
  protected int m_coordinateType = 0;
  
  protected RadiusRubberband m_rubberband = new RadiusRubberband ();
  protected double m_radius = 0.0;
  public static final String PROP_RADIUS = "Radius";
  public static final String PROP_RADIUS_FINISHED = "RadiusFinished";
  public static final String PROP_RADIUS_CANCELED = "RadiusCanceled";
  /**
   * Number of nodes used to approximate the annotation circle as a region.
   */
  static final int DEFAULT_NODES = 24;

  //-----------------------
  // Handles a callout
  //	when a layer is added,
  //	moved, deleted, enabled/disabled
  //-----------------------
  public void layersChange (LayersChangeEvent event) {
    MapJ map = (MapJ)event.getSource ();
    // Any layer count, including non-feature layers, enables the tool.
    setEnabled (map.getLayers ().size () > 0); // only active if layers exist
  }

  private void updateAnnotationLayer (DoublePoint center, double radius, LinearUnit radUnit, FeatureFactory ff, FeatureLayer annotLayer) throws Exception {
    if (annotLayer == null)
      return; // no annotLayer to on which to draw

    //-----------------------
    // If clear the features
    // from the annotation layer
    // if the annotation layer is set
    // to not accumulate the shapes
    //-----------------------
    if (m_bClearFeatures) {
      clearAnnotationFeatures (annotLayer);
    }

    Rendition rendition = new RenditionImpl ();
    // Opacity 0 leaves the circle's fill transparent, so the features under it stay visible.
    rendition.setValue (Rendition.FILL_OPACITY, new Float (0.0f));
    Attribute[] attrs = getSuitablePrimaryKey ();
    PrimaryKey pk = new PrimaryKey (attrs);
    PrimaryKey featureKey = annotLayer.addFeature (ff.createCircularRegion (m_coordinateType, center, radius, radUnit, 360 / DEFAULT_NODES, rendition, null, attrs, pk));
    // Keys are kept so that a later clear can remove this tool's annotation shapes.
    m_annotationFeatures.addElement (featureKey);
  }

}
