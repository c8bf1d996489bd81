/*
 * Draws a map image request, given as an XML element, onto a MapGraphics that the subclass
 * supplies. render resolves the request's maps and layers and draws the layers from lowest to
 * highest priority. Analysis layers draw charts from cached or freshly computed per-feature infos;
 * other layers query a DataProvider and pass each feature to renderFeatureSet. Label candidates go
 * to a LabelProcessor2D, either queued to a background thread or processed inline, and are drawn
 * over the features only after every layer is done. The label processor, the LabelInfo pool and
 * the overlay image list are instance state, so within one render the order startLabeling,
 * processLabel, stopLabeling, drawLabels, disposeLabeling must hold.
 */
package com.zalberio.graphics;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.TextGeometry;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.graphics.analysis.AnalysisInfoCache;
import com.zalberio.graphics.analysis.AnalysisObjectInfo;
import com.zalberio.graphics.analysis.ViewableAnalysisInfosIterator;
import com.zalberio.graphics.text.LabelGeometryInfo;
import com.zalberio.graphics.text.LabelProcessor2D;
import com.zalberio.graphics.text.MultiLineText;
import com.zalberio.graphics.text.RenderLabelInfo2D;
import com.zalberio.graphics.text.TextPathLayout;
import com.zalberio.iterators.ReversedListIterator;
import com.zalberio.labeltheme.LabelInfo;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.labeltheme.SimpleLabelTheme;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.mapj.AnalysisLayerType;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.ChartProperties;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.mapj.MXJLog;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeoUtilities;
import com.zalberio.util.LabelInfoFactory;
import com.zalberio.util.SystemUtil;
import com.zalberio.xmlprot.mxtj.MapDefLayer;
import com.zalberio.xmlprot.mxtj.MapImageRequest;
import com.zalberio.xmlprot.mxtj.Utils;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.jdom.Element;

/**
 * An abstract implementation of the Renderer interface that does the work of the actual rendering to a
 * MapGraphics instance, but does not generate any images.
 */
public abstract class AbstractLocalRenderer extends AbstractRenderer
{
  /**
   * Logs layer errors that are swallowed when fail-on-error is off.
   */
  private static final Log LOG = MXJLog.getLog("com.zalberio.graphics.AbstractLocalRenderer");

  /**
   * A single instance shared by every region label whose offset lookup defaults to zero.
   */
  private static final DoublePoint ORIGIN = new DoublePoint();

  /**
   * System property, read once at class load into USE_LABEL_THREAD, that chooses between a
   * background label thread and labelling inline on the rendering thread.
   */
  private static final String USE_LABEL_THREAD_SYSTEM_PROPERTY = "com.zalberio.uselabelthread";
  private static final boolean DEFAULT_USE_LABEL_THREAD = true;

  /**
   * Group for all label threads started by any renderer instance.
   */
  private static final ThreadGroup LABEL_THREAD_GROUP = new ThreadGroup("labels");

  static
  {
    // A daemon thread group is destroyed when its last thread ends, and later threads could not be
    // created in it; non-daemon keeps it usable for later renders.
    LABEL_THREAD_GROUP.setDaemon(false);
  }

  /**
   * Fixed for the life of the class, so setting the property after class load has no effect.
   */
  private static final boolean USE_LABEL_THREAD = SystemUtil.getSystemProperty(USE_LABEL_THREAD_SYSTEM_PROPERTY, DEFAULT_USE_LABEL_THREAD);

  /**
   * Shared by every whole-table query in computeAnalysisInfos.
   */
  private static final QueryParams ANALYSIS_QUERY_PARAMS = new QueryParams(null, true, false, false, true, false);
  /**
   * Pool of LabelInfo objects; each one taken with get must go back through put or be handed to
   * the label processor, which then owns it.
   */
  private LabelInfoFactory m_labelInfoFactory = new LabelInfoFactory();
  /**
   * Set by startLabeling only when USE_LABEL_THREAD is true and joined by stopLabeling.
   */
  private Thread m_labelThread = null;
  /**
   * Created anew by each startLabeling and cleared by disposeLabeling at the end of every render.
   */
  private LabelProcessor2D m_labelProcessor = null;
  /**
   * Scratch point reused for every single-point feature, so one instance must not run two renders
   * at once.
   */
  private DoublePoint m_point = new DoublePoint();
  /**
   * Replaced with the graphics' overlay images only when a render completes; a failed render
   * leaves the previous list.
   */
  private List m_overlayImages = new ArrayList(1);
  /**
   * Copied into the MapGraphics before any drawing so overlay images are held back rather than
   * drawn.
   */
  private boolean m_bDeferOverlayImages = false;

  /**
   * starts the labeling thread
   *
   * @param graphics
   * @param width
   * @param height
   */
  private void startLabeling(MapGraphics graphics, double width, double height)
  {
    // Sized to the image so placement can reject labels outside it; when no thread is used this
    // same object processes labels synchronously.
    m_labelProcessor = new LabelProcessor2D(width, height, graphics, m_labelInfoFactory);
    if(USE_LABEL_THREAD)
    {
      // The thread is named after the rendering thread, e.g. a caller named "main" starts "main
      // Labels".
      m_labelThread = new Thread(LABEL_THREAD_GROUP, m_labelProcessor, Thread.currentThread().getName() + " Labels");
      m_labelThread.start();
    }
  }

  /**
   * stop the labeling thread
   *
   * @param bAbort
   * @throws java.lang.InterruptedException
   */
  private void stopLabeling(boolean bAbort) throws InterruptedException
  {
    // The null check lets the failure path in render call this even when startLabeling never ran;
    // without a thread there is nothing to wait for.
    if(USE_LABEL_THREAD && m_labelProcessor != null)
    {
      m_labelProcessor.endProcessing(bAbort);
      // join blocks until the processor's run method returns, so getProcessedLabels read
      // afterwards holds every queued label.
      m_labelThread.join();
    }
  }

  /**
   * process a label
   *
   * @param labelGeom
   * @param info
   * @throws java.lang.Exception
   */
  private void processLabel(LabelGeometryInfo labelGeom, LabelInfo info) throws Exception
  {
    // With a thread, the label is queued and placed concurrently; otherwise it is placed
    // immediately on the rendering thread.
    if(USE_LABEL_THREAD)
    {
      m_labelProcessor.addToLabelQueue(labelGeom, info);
    }
    else
    {
      m_labelProcessor.processLabel(labelGeom, info);
    }
  }

  /**
   * dispose of labeling resources
   */
  private void disposeLabeling()
  {
    // A no-op when labelling was never started or was already disposed.
    if(m_labelProcessor != null)
    {
      m_labelProcessor.dispose();
      m_labelProcessor = null;
    }
  }

  /**
   * compute the label info using theme settings, feature settings, and the rendition override properties
   *
   * @param feature
   * @param tableInfo
   * @param theme
   * @param themes
   * @param graphics
   * @param locale
   * @param layerName
   * @return the label info
   * @throws Exception
   */
  private LabelInfo lookup(Feature feature, TableInfo tableInfo, SimpleLabelTheme theme,
                           LabelThemeList themes, MapGraphics graphics, Locale locale, String layerName) throws Exception
  {
    // Settings are merged in a fixed order: the layer's base theme, then the feature's own label
    // rendition, then the theme list, and last the per-geometry defaults, which fill only what is
    // still unset. The result comes from the pool and must be recycled by the caller.
    LabelInfo info = m_labelInfoFactory.get();

    if(theme != null)
    {
      // Temporary holder for the base theme's result, returned to the pool right after it is
      // merged.
      LabelInfo themeInfo = m_labelInfoFactory.get();
      theme.lookup(feature, tableInfo, themeInfo, locale);
      info.merge(themeInfo);
      m_labelInfoFactory.put(themeInfo);
    }

    Rendition fr = feature.getLabelRendition();
    if(fr != null)
    {
      // The feature's rendition is merged into the rendition already carried by info, not
      // substituted for it.
      Rendition ir = info.getRendition();
      ir.merge(fr);
    }

    if(themes != null)
    {
      // themes are applied in reverse order
      for(int i = themes.size() - 1; i >= 0; i--)
      {
        // A fresh pooled base for each theme; it is returned to the pool after the merge whether
        // or not the theme produced a result.
        LabelInfo baseInfo = m_labelInfoFactory.get();
        LabelInfo newInfo = themes.elementAt(i).lookup(feature, tableInfo, baseInfo, locale);
        if(newInfo != null)
        {
          info.merge(newInfo);
        }
        m_labelInfoFactory.put(baseInfo);
      }
    }

    // set defaults
    Geometry g = feature.getGeometry();
    if(g != null)
    {
      int gt = g.getType();
      // Default offsets by geometry type: a point with a 10-point font gets (7, -5), a line with
      // stroke width 4 gets (0, -2), and a region gets the shared origin. Other types keep no
      // offset.
      if(info.getOffset() == null)
      {
        double fontPoints;
        switch(gt)
        {
          case Geometry.TYPE_POINT: // point
            fontPoints = graphics.getCurrentFontSizeInPoints();
            info.setOffset(new DoublePoint(fontPoints / 2.0 + 2.0, -fontPoints / 2.0 + 0.0));
            break;
          case Geometry.TYPE_LINE: // line
            float sw = ((Number) graphics.getRenditionValue(Rendition.STROKE_WIDTH)).floatValue();
            info.setOffset(new DoublePoint(0.0, -sw / 2.0));
            break;
          case Geometry.TYPE_REGION: // region
            info.setOffset(ORIGIN);
            break;
        }
      }

      // Points default to left alignment so the text starts just right of the symbol; lines and
      // regions are centred.
      if(info.getHorizontalAlignment() == null)
      {
        switch(gt)
        {
          case Geometry.TYPE_POINT: // point
            info.setHorizontalAlignment(LabelProperties.HORIZ_ALIGN_LEFT);
            break;
          case Geometry.TYPE_LINE: // line
            info.setHorizontalAlignment(LabelProperties.HORIZ_ALIGN_CENTER);
            break;
          case Geometry.TYPE_REGION: // region
            info.setHorizontalAlignment(LabelProperties.HORIZ_ALIGN_CENTER);
            break;
        }
      }

      // Static calculation is the default when no theme set a mode.
      if(info.getGeometryCalculationMode() == null)
      {
        info.setGeometryCalculationMode(LabelProperties.GEOMETRY_STATIC);
      }

    }
    // The layer name travels with the label so drawLabels can pass it to the graphics.
    info.setLayerName(layerName);
    return info;
  }

  /**
   * create label geometry info
   *
   * @param info
   * @param geometry
   * @param shape
   * @param graphics
   * @return a new instance
   * @throws Exception
   */
  private LabelGeometryInfo getLabelGeometryInfo(LabelInfo info, Geometry geometry,
                                                 ClippedShape shape, MapGraphics graphics) throws Exception
  {
    // Returns null for an empty or missing label string, or a negative intra-layer priority (e.g.
    // -1), and for text geometry, which no case handles.
    LabelGeometryInfo labelGeom = null;
    int gt = geometry.getType();
    String s = info.getLabelString();
    double priority = info.getPriority().getIntraLayerPriority();
    boolean bDoLabeling = ((s != null && s.length() > 0) && priority >= 0);
    if(!bDoLabeling)
    {
      return labelGeom;
    }
    // A label point stored with the geometry is used only for a static label with no computed or
    // column-based label geometry.
    boolean useLabelPt = !info.isLabelFollowingPath() && !info.isLabelGeomComputed() && info.getLabelGeomCol() == null;
    switch(gt)
    {
      case Geometry.TYPE_POINT: // point
        PointGeometry pointGeometry = ((PointGeometry) geometry);
        DoublePoint pt = null;
        if(useLabelPt)
        {
          // Falls back to the geometry's own point when no stored label point exists.
          pt = pointGeometry.getLabelPoint(null);
        }

        if(pt == null)
        {
          pt = pointGeometry.getPoint(null);
        }

        // Same point defaults as lookup, applied here only if they are still unset.
        if(info.getOffset() == null)
        {
          double fontPoints = graphics.getCurrentFontSizeInPoints();
          info.setOffset(new DoublePoint(fontPoints / 2.0 + 2.0, -fontPoints / 2.0 + 0.0));
        }
        if(info.getHorizontalAlignment() == null)
        {
          info.setHorizontalAlignment(LabelProperties.HORIZ_ALIGN_LEFT);
        }

        labelGeom = new LabelGeometryInfo(pt);
        break;

      case Geometry.TYPE_LINE: // line
      case Geometry.TYPE_REGION: // region
        // Lines and regions are labelled only when something of their clipped shape lies in view;
        // otherwise the result stays null.
        if(shape != null && !shape.isEmpty())
        {
          // static label point based on clipped shape
          if(!info.isLabelFollowingPath())
          {
            DoublePoint p = null;
            if(useLabelPt)
            {
              p = geometry.getLabelPoint(null);
            }

            if(p == null)
            {
              // Without a stored label point, the point comes from the visible clipped shape, so
              // it lies inside the image.
              p = new DoublePoint(shape.getLabelPoint());
            }

            double angle = 0;
            // Horizontal labels keep angle 0; otherwise the angle follows the clipped shape.
            if(!info.isLineLabelHorizontal())
            {
              angle = shape.getLabelAngle();
            }

            labelGeom = new LabelGeometryInfo(p, angle);
          }
          else // label along path
          {
            // Path labels follow only the clipped points, so text is laid out along the visible
            // part of the line.
            PolyShape pathShape = new PolyShape(shape.getClippedPoints(), shape.isClosed());
            labelGeom = new LabelGeometryInfo(pathShape);
          }
        }
        break;
    }
    return labelGeom;
  }

  /**
   * return the LabelInfo instance to the factory for reuse
   *
   * @param info
   */
  private void put(LabelInfo info)
  {
    m_labelInfoFactory.put(info);
  }

  /**
   * render the map image request to the MapGraphics instance
   * blocks until the rendering operation is complete
   *
   * @param mapDef
   */
  public void render(Element mapDef) throws Exception
  {
    // Clears any earlier interrupt so a new render starts fresh, then notifies listeners.
    setInterrupted(false);
    fireBeginRenderEvent();
    // Set when a layer error is logged and skipped; reported to listeners in the end event.
    boolean bFail = false;  // did an error occur
    MapGraphics graphics = null;
    try
    {
      Element mapReq = mapDef.getChild("MapImageRequest");

      RendererUtils.resolveNamedMap(mapReq);

      Element layerListElement = mapReq.getChild("MapImageRequestLayerList");
      List layers = layerListElement.getChildren("MapImageRequestLayer");
      // The flag records whether resolving named layers added built-in symbols, and is passed to
      // MapImageRequest.
      boolean alteredAnyLayerBySpecifyingBuiltInSymbols = RendererUtils.resolveNamedLayers(layers);

      MapImageRequest mapImgReq = new MapImageRequest(mapReq, alteredAnyLayerBySpecifyingBuiltInSymbols);
      Distance zoom = mapImgReq.getZoom();
      // Without an explicit zoom, the zoom is the cartesian width of the map bounds along their
      // bottom edge, in miles.
      if(zoom == null)
      {
        // Compute a zoom if one wasn't set
        DoubleRect r = mapImgReq.getMapBounds();
        double zInMiles = mapImgReq.getMapCoordSys().cartesianDistance(r.xmin, r.ymin, r.xmax, r.ymin, LinearUnit.mile);
        zoom = new Distance(zInMiles, LinearUnit.mile);
      }

      // Layers are prepared against the zoom, so this must follow the zoom computation.
      RendererUtils.cookLayers(layers, zoom);

      // Pixel-space rectangle of the whole image, used for queries and for filtering chart infos.
      DoubleRect rect = new DoubleRect(0, 0, mapImgReq.getImageWidth(), mapImgReq.getImageHeight());
      Rectangle2D.Double imgBounds = new Rectangle2D.Double(rect.xmin, rect.ymin, rect.width(), rect.height());
      // expand a bit to deal with line styles and labels
      double expandBy = 6;
      Rectangle2D.Double imgBoundsWithBorder =
              new Rectangle2D.Double(rect.xmin - expandBy, rect.ymin - expandBy, rect.width() + 2 * expandBy, rect.height() + 2 * expandBy);

      Locale responseLocale = mapImgReq.getResponseLocale();
      graphics = getMapGraphics(mapImgReq.getImageWidth(), mapImgReq.getImageHeight());
      // Must precede any drawing so overlay images are collected rather than drawn.
      graphics.setDeferOverlayImages(getDeferOverlayImages());
      graphics.setMetersPerPixel(mapImgReq.getMetersPerPixel());
      graphics.setRendering(mapImgReq.getRendering());

      // set background color before anything else
      Color bgColor = mapImgReq.getBackgroundColor();
      if(bgColor != null)
      {
        // The request's transparency, expected in 0 to 1, is scaled to the alpha channel: 1.0
        // gives 255, 0.5 gives 127.
        double bgColorTransparency = mapImgReq.getTransparency();
        graphics.setBackground(new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(),
                                         (int) (bgColorTransparency * 255)), mapImgReq.getImageWidth(), mapImgReq.getImageHeight());
      }

      CoordSys coordSys = mapImgReq.getImageCoordSys();

      // start the labeling thread
      startLabeling(graphics, mapImgReq.getImageWidth(), mapImgReq.getImageHeight());

      FeatureSet fs;
      // Raised by 10 for each non-analysis layer whose query succeeds; layers drawn later get
      // higher numbers, e.g. 10, 20, 30.
      int intraLayerLabelPriority = 0;

      // returns layers in order from highest priority to lowest
      // reverse so drawn in order from lowest priority to highest
      List sortedLayers = Utils.sortListByLevel(layers);
      Iterator listIterator = new ReversedListIterator(sortedLayers);

      // outer loop on layers
      while(listIterator.hasNext() && !isInterrupted())
      {
        Element layerElem = (Element) listIterator.next();
        fs = null;
        DataProvider dp = null;
        MapDefLayer mapDefLayer = new MapDefLayer(layerElem);

        AnalysisLayerProperties analysisProperties = mapDefLayer.getAnalysisProperties();
        // Analysis layers are handled apart and end with continue, so they get no label priority
        // increment. Their errors, including the unknown-type exception, escape the per-layer
        // catch and abort the whole render.
        if(analysisProperties != null)
        {
          // do Analysis Layer
          List analysisInfos = AnalysisInfoCache.getInstance().get(analysisProperties, layerElem);

          // Analysis infos are cached by properties and table; on a miss they are computed over
          // the whole table, which also fills the cache.
          if(analysisInfos == null)
          {
            analysisInfos = computeAnalysisInfos(analysisProperties, mapDefLayer, layerElem, mapImgReq.getMapCoordSys());
          }

          AnalysisLayerType layerType = analysisProperties.getType();
          // Only the three chart types are drawn; any other analysis type throws.
          if(layerType == AnalysisLayerType.PIE_CHART || layerType == AnalysisLayerType.SIDE_BY_SIDE_BAR_CHART || layerType == AnalysisLayerType.STACKED_BAR_CHART)
          {
            ChartProperties chartProperties = (ChartProperties) analysisProperties;
            // The chart line style is pushed for this layer and popped in finally, so the
            // rendition stack stays balanced when a chart fails to draw.
            graphics.pushLayerRendition(analysisProperties.getName(), chartProperties.getLineStyle());
            try
            {
              // draw each analysis info
              Iterator chartInfoIter = new ViewableAnalysisInfosIterator(analysisInfos.iterator(), analysisProperties, coordSys, rect);
              while(chartInfoIter.hasNext())
              {
                AnalysisObjectInfo chartInfo = (AnalysisObjectInfo) chartInfoIter.next();
                analysisProperties.draw(chartInfo, graphics);
              }
            }
            finally
            {
              graphics.popLayerRendition();
            }
          }
          else
          {
            throw new RuntimeException("Unknown AnalysisLayerType: " + layerType);
          }

          continue;
        }

        try
        {
          // Inside the try so the provider is disposed in finally even when the query fails.
          dp = mapDefLayer.getDataProvider(m_invokingUrl);

          boolean hasLabels = mapDefLayer.hasLabels();

          String[] labelCols = null;

          if(hasLabels)
          {
            // The label columns become part of the query; labelCols stays null when labels are off
            // or none are needed.
            Set labelColumns = mapDefLayer.getRequiredLabelColumns();
            int numLabelCols = (labelColumns == null) ? 0 : labelColumns.size();
            if(numLabelCols != 0)
            {
              labelCols = (String[]) labelColumns.toArray(new String[numLabelCols]);
            }
          }

          QueryParams qp = new QueryParams();
          qp.setPrimaryKey(mapDefLayer.isPrimaryKeyRequired());
          // Stored label points are fetched only when the layer has labels.
          qp.setLabelPoint(hasLabels);

          // Only features in the image rectangle are queried.
          fs = dp.queryInRect(mapDefLayer.getTableDescHelper(), labelCols, coordSys, rect, qp);

          LabelThemeList themes = null;
          if(hasLabels)
          {
            themes = mapDefLayer.getLabelThemeList(fs.getTableInfo());
          }

          SimpleLabelTheme theme = null;
          intraLayerLabelPriority += 10;

          BaseLabelProperties bLabelProps = mapDefLayer.getBaseLabelProperties();
          if(bLabelProps != null)
          {
            // Unless the layer overrides it, its label priority comes from draw order, so later
            // layers outrank earlier ones.
            if(!bLabelProps.isOverridePriority())
            {
              bLabelProps.setPriority(intraLayerLabelPriority);
            }

            theme = new SimpleLabelTheme(bLabelProps);
          }

          String customSymbolLocation = mapImgReq.getCustomSymbolLocation();
          renderFeatureSet(mapDefLayer.getName(), graphics, fs, hasLabels, theme, themes, responseLocale, imgBounds, imgBoundsWithBorder, customSymbolLocation);
        }
        catch(Exception e)
        {
          // With fail-on-error off, the error is logged, the failure flag set and the next layer
          // drawn; otherwise it goes to the outer catch, which aborts labelling.
          if(!AbstractRenderer.getFailOnError())
          {
            LOG.error("Error encountered while rendering", e);
            bFail = true;
          }
          else
          {
            throw e;
          }
        }
        finally
        {
          // Both provider and feature set are disposed after every layer, whether it succeeded or
          // not.
          if(dp != null)
          {
            dp.dispose();
            dp = null;
          }
          if(fs != null)
          {
            fs.dispose();
            fs = null;
          }
        }
      }  // end outer loop on layers

      // An interrupted render aborts labelling instead of finishing it; either way this waits for
      // the thread.
      stopLabeling(isInterrupted());  // blocking call  waits for completion of labeling
      if(!isInterrupted())
      {
        // Labels are drawn after all layers so they sit above every feature.
        drawLabels(m_labelProcessor.getProcessedLabels(), graphics);
      }

      graphics.drawEvalWaterMark(rect);
      // Only reached on a completed render, so an exception leaves the previous overlay list in
      // place.
      m_overlayImages = graphics.getOverlayImages();
    }
    catch(java.lang.Throwable e)
    {
      // Stops the label thread with abort before the error propagates, so it does not keep running
      // after the render fails.
      stopLabeling(true);
      throw e;
    }
    finally
    {
      // Graphics and label resources are released and the end event fired on every exit, normal or
      // failed.
      if(graphics != null)
      {
        graphics.dispose();
        graphics = null;
      }

      disposeLabeling();
      fireEndRenderEvent(isInterrupted(), bFail);
    }
  }

  /**
   * Compute a List of AnalysisObjectInfo objects for the layer.
   *
   * @param analysisProperties
   * @param mapDefLayer
   * @param layerElem the layer's element, whose table keys the cache
   * @param viewCoordSys
   * @return a List of AnalysisObjectInfo objects
   */
  private List computeAnalysisInfos(AnalysisLayerProperties analysisProperties, MapDefLayer mapDefLayer, Element layerElem, CoordSys viewCoordSys) throws Exception
  {
    // Holds an info for every feature, drawable or not, in feature order.
    List infos = new ArrayList();

    DataProvider dp = null;
    FeatureSet fs = null;

    try
    {
      dp = mapDefLayer.getDataProvider(m_invokingUrl);
      // Queries the whole table, not the view rectangle, so the cached result serves any later
      // view of the same layer.
      fs = dp.queryAll(mapDefLayer.getTableDescHelper(),
                       (String[]) analysisProperties.getColumnNames().toArray(new String[0]), viewCoordSys, ANALYSIS_QUERY_PARAMS);
      // Must run before any computeInfo call, since it receives the table's metadata.
      analysisProperties.setupForComputing(fs.getTableInfo());

      Feature feature;
      while((feature = fs.getNextFeature()) != null)
      {
        AnalysisObjectInfo info = analysisProperties.computeInfo(feature);
        // Only drawable infos get a position: the geometry's label point if stored, otherwise its
        // centroid.
        if(info.isDrawable())
        {
          Geometry g = feature.getGeometry();
          DoublePoint labelPoint = g.getLabelPoint(null);

          if(labelPoint == null)
          {
            labelPoint = GeoUtilities.getCentroid(feature.getGeometry(), m_doubleArrayCache);
          }
          info.setFeatureCentroid(labelPoint);
        }

        infos.add(info);
      }

      // Runs once the full list is built, so each info can be adjusted against all the others.
      analysisProperties.updateAllInfos(infos);

      // Cached only after a complete computation; an exception skips the put and the next render
      // computes again.
      AnalysisInfoCache.getInstance().put(analysisProperties, layerElem, infos);

      return infos;
    }
    finally
    {
      // Disposed whether or not computation succeeded.
      if(dp != null)
      {
        dp.dispose();
        dp = null;
      }
      if(fs != null)
      {
        fs.dispose();
        fs = null;
      }
    }
  }

  /**
   * render a feature set to the MapGraphics instance
   *
   * @param name
   * @param graphics
   * @param fs
   * @param labelsEnabled
   * @param theme
   * @param themes
   * @param responseLocale
   * @param imgRect
   * @param clipPoly
   * @param customSymbolLocation
   * @throws Exception
   */
  private void renderFeatureSet(String name, MapGraphics graphics, FeatureSet fs,
                                boolean labelsEnabled, SimpleLabelTheme theme,
                                LabelThemeList themes,
                                Locale responseLocale, Rectangle2D imgRect,
                                Rectangle2D clipPoly, String customSymbolLocation) throws Exception
  {
    // A layer without a rendition gets a new empty one so the push and the pop in finally always
    // pair.
    Rendition currentRendition = null;
    try
    {
      currentRendition = fs.getRendition();
      if(currentRendition == null)
      {
        currentRendition = new RenditionImpl();
      }
 
      graphics.pushLayerRendition("Layer_" + name, currentRendition);
      // The layer's symbol colour is saved because a feature with a symbol URL but no colour of
      // its own clears it on the shared layer rendition.
      Object parentSymbolColor = currentRendition.getValue(Rendition.SYMBOL_FOREGROUND);
      Feature f;
      while((f = fs.getNextFeature()) != null && !isInterrupted())
      {
        // restore the layer's symbol color for each feature
        currentRendition.setValue(Rendition.SYMBOL_FOREGROUND, parentSymbolColor);
        // Fired once per feature, before the feature is drawn.
        fireUpdateRenderEvent();

        Geometry g = f.getGeometry();
        // A feature with no geometry is drawn as a raster if it has one and is otherwise skipped.
        if(g == null)
        {
          MIRaster raster = f.getRaster();
          if(raster != null)
          {
            graphics.draw(raster);

            // release the raster once drawn
            raster.dispose();
            raster = null;
          }
          continue;
        }

        ClippedShape cShape = null;
        Rendition featureRendition = f.getRendition();
        String symbolUrl = null;
        if(featureRendition != null)
        {
          symbolUrl = (String) featureRendition.getValue(Rendition.SYMBOL_URL);
          // With a custom symbol location, the part after the first colon is moved under that
          // location: "x:star.png" with "/sym" becomes "x:/sym/star.png". Without a colon the
          // prefix is empty, giving "/sym/star.png". The feature's rendition is updated in place.
          if(customSymbolLocation != null && !"".equals(customSymbolLocation.trim()) && symbolUrl != null)
          {
            int firstColonIndex = symbolUrl.indexOf(':');
            String symbolType = symbolUrl.substring(0, firstColonIndex + 1);
            String symbolFileName = symbolUrl.substring(firstColonIndex + 1, symbolUrl.length());
            symbolUrl = symbolType + customSymbolLocation + "/" + symbolFileName;
            featureRendition.setValue(Rendition.SYMBOL_URL, symbolUrl);
          }
          
          // A symbol URL without its own foreground colour must not inherit the layer's colour, so
          // the layer value is cleared for this feature.
          if(symbolUrl != null && featureRendition.getValue(Rendition.SYMBOL_FOREGROUND) == null)
          {
            currentRendition.setValue(Rendition.SYMBOL_FOREGROUND, null);
          }
        }
        // Pop only what was pushed, so features without their own rendition leave the stack as it
        // was.
        boolean bPushed = false;
        try
        {
          if(featureRendition != null)
          {
            graphics.pushRendition(featureRendition);
            bPushed = true;
          }

          int gt = g.getType();
          switch(gt)
          {
            case Geometry.TYPE_POINT: // point
              // A point stored as vector geometry is a multipoint; after rewind, only its first
              // point list is read, as interleaved x, y pairs.
              if(g instanceof VectorGeometry) // a multipoint: each of its points
              {
                g.rewind();
                PointList pl = ((VectorGeometry) g).getNextPointList();
                // Two doubles per point, e.g. 3 points fill 6 slots read as (x0, y0), (x1, y1),
                // (x2, y2).
                double[] pts = new double[pl.getPointCount() * 2];
                pl.getNextPoints(pts, 0, pts.length / 2);
                for(int i = 0; i < pts.length; i += 2)
                {
                  graphics.drawPoint(pts[i], pts[i + 1]);
                }
                break;
              }
              PointGeometry p = (PointGeometry) g;
              p.getPoint(m_point);
              graphics.drawPoint(m_point.x, m_point.y);
              break;
            case Geometry.TYPE_LINE: // line
              // Lines and regions are clipped to the image, and the clipped shape is kept for
              // label placement below.
              cShape = getClippedShape((VectorGeometry) g, imgRect, clipPoly);
              if(!cShape.isEmpty())
              {
                graphics.drawShape(cShape);
              }
              break;
            case Geometry.TYPE_REGION: // region
              cShape = getClippedShape((VectorGeometry) g, imgRect, clipPoly);
              if(!cShape.isEmpty())
              {
                graphics.fillAndDrawShape(cShape);
              }
              break;
            case Geometry.TYPE_TEXT: // text
              graphics.drawText((TextGeometry) g);
              break;
            default:
              // Goes to the per-layer handling in render, which logs it or aborts by the
              // fail-on-error setting.
              throw new RuntimeException("Unknown Geometry type: " + gt);
          }

          // do this here while we have the rendition set on graphics
          LabelInfo info = null;
          LabelGeometryInfo labelGeom = null;
          if(labelsEnabled)
          {
            info = lookup(f, fs.getTableInfo(), theme, themes, graphics, responseLocale, name);
            // Labels whose geometry comes from a column get no label geometry here, so their info
            // is recycled.
            boolean ok = info.getLabelGeomCol() == null;
            if(ok)
            {
              labelGeom = getLabelGeometryInfo(info, g, cShape, graphics);
            }
          }

          // Ownership of info passes to the label processor only when there is a real label
          // geometry; otherwise it goes back to the pool.
          boolean bDoLabel = (labelGeom != null && !labelGeom.isNull());
          if(bDoLabel)
          {
            processLabel(labelGeom, info);  // assumption is that info is not re-used elsewhere
          }
          else
          {
            put(info);  // recycle
          }
        }
        finally
        {
          if(bPushed)
          {
            graphics.popRendition();
          }
        }
      }
    }
    finally
    {
      if(currentRendition != null)
      {
        graphics.popLayerRendition();
      }
    }
  }

  /**
   * Draws each processed label in list order as a path layout, a multi-line text block with its
   * transform and alignments, or a single-line layout. A failure on one label is ignored unless
   * fail-on-error is set, in which case it ends the loop and propagates.
   */
  private void drawLabels(List labelList, MapGraphics graphics) throws Exception
  {
    int l = labelList.size();
    for(int i = 0; i < l; i++)
    {
      try
      {
        RenderLabelInfo2D rl = (RenderLabelInfo2D) labelList.get(i);
        Rendition rendition = rl.getRendition();
        MultiLineText mText = rl.getMultiLineText();
        TextPathLayout pathLayout = rl.getPathLayout();
        String layerName = rl.m_info.getLayerName();

        if(pathLayout != null)
        {
          graphics.draw(pathLayout, layerName, rendition);
        }
        else if(mText != null)
        {
          graphics.draw(layerName, mText, rl.getAffineTransform(), rl.m_info.getHorizontalAlignment(),
                        rl.m_info.getVerticalAlignment(), rendition);
        }
        else
        {
          graphics.drawLabel(layerName, rl.getLabelLayout(), rl.getLabelString(), rendition, rl.getAffineTransform());
        }
      }
      catch(Exception ignore)
      {
        if(!AbstractRenderer.getFailOnError())
        {
          // continue on
        }
        else
        {
          throw ignore;
        }
      }
    }
  }

  /**
   * set a flag that tells the underlying MapGraphics to defer overlay images for later use. In doing so the base class can
   * collect the overlay images to send back to the caller.
   *
   * @param bDeferOverlayImages
   */
  public void setDeferOverlayImages(boolean bDeferOverlayImages)
  {
    // Read by render when it configures each new MapGraphics, so a change applies from the next
    // render.
    m_bDeferOverlayImages = bDeferOverlayImages;
  }

  /**
   * get the flag that tells the underlying MapGraphics to defer overlay images for later use.
   *
   * @return m_bDeferOverlayImages
   */
  public boolean getDeferOverlayImages()
  {
    return m_bDeferOverlayImages;
  }

  /**
   * get List of any deferred overlay images collected during the last render.
   *
   * @return m_overlayImages
   */
  public List getOverlayImages()
  {
    return m_overlayImages;
  }

  /**
   * create an instance of MapGraphics appropriate for the use in the subclass
   *
   * @param width
   * @param height
   * @return a new instance of MapGraphics
   */
  protected abstract MapGraphics getMapGraphics(double width, double height) throws Exception;
}
