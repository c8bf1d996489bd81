package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.util.DoublePoint;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class defines a boundary selection map tool.
 *
 * <p>This class handles the selection of a map boundary across all
 * feature layers in the specified VisualMapJ component.  This tool defines a
 * search boundary based on a point click on a region feature.  This bounds
 * the search for all feature layers.
 *
 * <p>If this tool is set to save its search to the annotation layer, this
 * tool will create a transparent region feature to place into the annotation
 * layer.
 */
public class BoundarySelectionMapTool extends ConfiningSelectionMapTool implements LayersChangeListener
{
  /**
   * simple constructor.
   */
  public BoundarySelectionMapTool()
  {
    m_originalIcon = IconHelper.create("/images/boundary.gif", getClass());
    m_selectedIcon = IconHelper.create("/images/boundarys.gif", getClass());
    putValue(SMALL_ICON, m_originalIcon);
    putValue(SHORT_DESCRIPTION, m_rb.getString("Boundary_Selection"));
    setEnabled(false);
  }

  Feature m_searchFeature = null;	///< the feature that stores the search boundary
  int m_searchLayerIndex = -1;

  /**
   * mouse event handler.
   *
   * <p>A click on a region feature selects within that region's boundary
   *
   * @param event the MapMouseEvent
   */
  public void mouseClicked(final MapMouseEvent event)
  {
    if (event.isMetaDown())
    {
      return;
    }
    // Holding Shift adds to the existing selection. Without Shift, older selections and
    // annotations are cleared.
    m_bClearFeatures = !event.isShiftDown();
    VisualMapJ vmap = (VisualMapJ) (event.getSource());
    MapJ mapj = vmap.getMapJ();
    DoublePoint p = event.getDoublePoint();
    try
    {
      // A failed search is logged and the click is ignored, so no selection is made.
      findSearchFeature(mapj, p);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    // A click that misses every visible region feature does nothing.
    if (m_searchFeature == null)
    {
      return;
    }
    performSelection(vmap);
    vmap.repaint();
  }


  /**
   * search for a suitable boundary feature
   *
   * @param mapj a reference to the map
   * @param p a point in the map
   */
  protected void findSearchFeature(MapJ mapj, DoublePoint p) throws Exception
  {
    // The results are reset first, so a miss or an exception leaves no boundary from an earlier
    // click.
    m_searchFeature = null;
    m_searchLayerIndex = -1;
    FeatureSet fs = null;
    try
    {
      DoublePoint dp = mapj.transformScreenToNumeric(p);
      Iterator iter = mapj.getLayers().iterator(LayerType.FEATURE);
      ArrayList list = new ArrayList();
      // i counts every feature layer, including skipped ones, so it indexes the same iterator that
      // performSelection walks.
      int i = 0;
      while(iter.hasNext())
      {
        FeatureLayer layer = (FeatureLayer) iter.next();
        // The annotation layer is skipped so that an earlier saved boundary cannot be picked as
        // the new search region.
        if (!layer.getName().equals(LAYER_NAME) && layer.isVisibleAtCurrentZoom())
        {
          fs = layer.searchAtPoint(list,dp,(QueryParams) null);
          if (fs != null)
          {
            // Only the first feature under the point is checked. If it is not a region, the search
            // moves on to the next layer.
            Feature f = fs.getNextFeature();
            if (f != null)
            {
              Geometry g = f.getGeometry();
              if (g != null && g.getType() == Geometry.TYPE_REGION)
              {
                FeatureImpl fi = new FeatureImpl(f);

                Rendition r = new RenditionImpl();
                // Zero fill opacity keeps the saved boundary from hiding the map under it in the
                // annotation layer.
                r.setValue(Rendition.FILL_OPACITY, new Float(0.0));
                fi.setRendition(r);

                // Each saved boundary gets a new random key, so repeated saves are told apart by a
                // key value and not by their source feature.
                Attribute[] keys = getSuitablePrimaryKey();
                fi.setAttributes(keys);

                PrimaryKey pk = new PrimaryKey(keys);
                fi.setPrimaryKey(pk);

                m_searchFeature = new FeatureImpl(fi);
                m_searchLayerIndex = i;
                // The break leaves fs undisposed, and the finally block disposes it.
                break;
              }
            }
            fs.dispose();
            fs = null;
          }

        }
        i++;
      }
    }
    finally
    {
      if (fs != null) { fs.dispose(); }
    }
  }

  /**
   * paintOnMap, no screen painting for this function
   *
   * @param g, a graphics context.
   */
  public void paintOnMap(Graphics g)
  {
  }

  /**
   * perform the actual selection process
   *
   * @param vmap a VisualMapJ in which to perform the search
   */
  protected void performSelection(VisualMapJ vmap)
  {
    m_modifiedLayers.removeAllElements();
    vmap.interruptRenderer();  // kill the renderer
    MapJ mapj = vmap.getMapJ();
    FeatureSet fs = null;
    try
    {
      Geometry searchRegion = m_searchFeature.getGeometry();
      Iterator iter = mapj.getLayers().iterator(LayerType.FEATURE);
      int firstreturn = -1;
      // Only layers before the boundary's own layer are searched. If the boundary came from layer
      // 0, no layer is searched.
      for (int x = 0; x < m_searchLayerIndex; x++)
      {
        FeatureLayer layer = (FeatureLayer) iter.next();
        if (layer.getName().equals(LAYER_NAME)) continue;
        if (!layer.isSelectable()) continue;
        if (isLayerSkippable(layer))
        {
          if (m_bClearFeatures)
          {
            if (cleanupLayerSelection(layer))
            {
              m_modifiedLayers.addElement(layer);
            }
          }
          continue;
        }
        // The search has to return a FeatureSet that can be used both to add the selection and to
        // test for emptiness.
        fs = layer.searchWithinRegion(new Vector(), searchRegion, new QueryParams(true,true,true,false,false, m_searchType));
        if (fs != null)
        {
          // theme type 2 leaves the selection theme untouched
          if (m_selectionThemeType != 2)
          {
            Rendition rendition;
            if (m_selectionThemeType == 0)
            {
              if (!fs.isRewindable())
              {
                // The default theme reads the features to compute its rendition. Wrapping them
                // makes fs rewindable, so they can be read again for the selection.
                fs = new RewindableFeatureSet(fs);
              }
              rendition = computeDefaultThemeRendition(fs);
            }
            else
            {
              rendition = computeOverrideThemeRendition();
            }
            updateSelectionTheme(layer,rendition);
          }
          SelectionTheme st = getSelectionTheme(layer);
          if (st != null)
          {
            boolean b = false;
            Selection sel = st.getSelection();
            if (m_bClearFeatures) b |= sel.clear();
            if (m_selectionMode == SelectionMode.FIRST)
            {
              if (!fs.isRewindable())
              {
                // In FIRST mode the set is read again after sel.add, so it must be rewindable.
                fs = new RewindableFeatureSet(fs);
              }
            }
            b |= sel.add(fs);
            if (b)
            {
              m_modifiedLayers.addElement(layer);
            }
          }
          if (m_selectionMode == SelectionMode.FIRST)
          {
            fs.rewind();
            if (!isFeatureSetEmpty(fs))
            {
              firstreturn = x;
            }
          }
          fs.dispose();
          fs = null;
          // In FIRST mode the search stops at the first layer that returned features.
          if (firstreturn >= 0) break;
        }
      }
      if (m_bClearFeatures)
      {
        if (firstreturn >= 0)
        {
          cleanupLayerSelectionsAfterLayer(mapj.getLayers(), firstreturn);
        }
        else
        {
          // With no hit, the selections from the boundary's own layer onward are cleared.
          cleanupLayerSelectionsAfterLayer(mapj.getLayers(), (m_searchLayerIndex - 1));
        }
      }
      if (m_bSaveAnnotation)
      {
        FeatureLayer f = prepAnnotationLayer(mapj);
        updateAnnotationLayer(m_searchFeature, f);
      }
      // Listeners are notified only after the selection and annotation updates have finished.
      m_support.fireSelectionEvent(m_modifiedLayers);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // fs is disposed here because an exception part way through the loop would otherwise leave
      // it open.
      if (fs != null) try { fs.dispose(); fs = null; } catch (Exception ex) {}
    }
    vmap.repaint();
  }

  /**
   * add feature to the annotation layer
   */
  private void updateAnnotationLayer(Feature f, FeatureLayer fl) throws Exception
  {
    if (fl == null) return;
    if (m_bClearFeatures)
    {
      clearAnnotationFeatures(fl);
    }
    // The key is kept so that clearAnnotationFeatures can later remove this boundary.
    PrimaryKey pk = fl.addFeature(f);
    m_annotationFeatures.addElement(pk);
  }

  /**
   * layersChange
   *
   * @param e, a LayersChangeEvent.
   */
  public void layersChange(LayersChangeEvent e)
  {
    MapJ mapj = (MapJ) e.getSource();
    Layers layers = mapj.getLayers();
    int c = layers.size();
    // The tool is enabled only while the map has at least one layer.
    setEnabled(c > 0);
  }
}
