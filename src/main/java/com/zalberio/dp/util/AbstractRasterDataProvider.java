package com.zalberio.dp.util;

import com.zalberio.coordsys.AffineTransform;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.FileUtilities;
import com.zalberio.util.GeoUtilities;
import com.zalberio.util.RasterUtil;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * A data provider that only understands raster data and which
 * forms IRASTER features.
 */
public abstract class AbstractRasterDataProvider implements DataProvider {

  /**
   * Raster providers describe their data in pixel coordinates and map from them to map coordinates
   * through registration points.
   */
  protected abstract Dimension getRasterDimension(TableDescHelper tableDesc) throws Exception;
  /**
   * By default the raster coordinate system is the one on the table description; subclasses may
   * override it.
   */
  protected CoordSys getRasterCoordSys(TableDescHelper tableDesc) throws Exception {
    return tableDesc.getCoordSys(); 
  }

  /**
   * Return the raster with specified bounds.
   * @param tableDesc specifies where the raster is
   * @param rasterRect raster coordinates of area required
   * @param mapRect map coordinates of area required
   * @param imageRendition rendition of image required
   * @return the raster of the specified bounds
   * @throws Exception if the raster cannot be obtained for whatever reason
   */
  protected abstract MIRaster getRaster(TableDescHelper tableDesc, DoubleRect rasterRect, DoubleRect mapRect,
                                        RasterRendition imageRendition) throws Exception;

  protected CoordSys getCoordSys(TableDescHelper tableDesc) throws Exception {
    return getTableInfo(tableDesc).getCoordSys();
  }

  /**
   * Gets the image pixel value at the specified raster coordinate.
     * Default implementation returns <code>null</code>.
   * @param tableDesc the table desc
   * @param rasterCoord the raster coordinate of the pixel required
   * @return the value at the given coordinate
   * @throws Exception
   */
  protected Attribute getValue(TableDescHelper tableDesc, DoublePoint rasterCoord) throws Exception {
            // A null value makes queryAtPoint return an empty feature set.
            return null;
        }

  public void dispose() throws Exception {
    // do nothing by default
  }

  public TableInfo getTableInfo(TableDescHelper tableDesc) throws Exception {
    return getTableInfo(tableDesc, true);
  }

  /**
   * Gets the TableInfo for the named raster.
   * @param tableDesc the table desc
   * @param loadData <code>true</code> if the raster data is required
   * @return the {@link TableInfo} object for the specified raster.
   * @throws Exception if the raster cannot be loaded for whatever reason
   */
  protected abstract TableInfo getTableInfo(TableDescHelper tableDesc, boolean loadData) throws Exception;

  public FeatureSet queryAll(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, QueryParams params) throws Exception {
    // If we have raster parameters and we don't request the raster then return no data
    if (params != null && !params.getRaster()) {
      return new RasterFeatureSet(getTableInfo(tableDesc, false), null, null);
    }
    else {
      RasterTableDescHelper rasterTableDesc = (RasterTableDescHelper)tableDesc;
      RasterTableInfo rasterTableInfo = (RasterTableInfo)getTableInfo(rasterTableDesc);
      // The whole image is requested, so the pixel rectangle runs from 0,0 to the full width and
      // height.
      DoubleRect rasterBound = new DoubleRect(0, 0, rasterTableInfo.getRasterDimension().getWidth(), rasterTableInfo.getRasterDimension().getHeight());
      DoubleRect mapBound = new DoubleRect();
      new CoordTransform(cs, RasterUtil.toggleCoordSys(rasterTableInfo.getCoordSys())).inverse(rasterBound, mapBound);
      MIRaster raster = getRaster(rasterTableDesc, rasterBound, mapBound, rasterTableInfo.getRasterRendition());
      FeatureImpl infeature = new FeatureImpl(null, null, null, null, null, raster);
      return new RasterFeatureSet(rasterTableInfo, null, infeature);
    }
  }

  public FeatureSet queryAtPoint(TableDescHelper tableDesc, String[] columnNames, CoordSys cs,
                                 DoublePoint point, CoordSys pointCoordSys, QueryParams params) throws Exception {
    RasterTableDescHelper rasterTableDesc = (RasterTableDescHelper)tableDesc;
    // Only metadata is needed, so the raster data is not loaded here.
    RasterTableInfo rasterTableInfo = (RasterTableInfo)getTableInfo(rasterTableDesc, false);
    DoublePoint rasterPoint = new DoublePoint();



      CoordTransform rasterTransform = new CoordTransform(cs, getRasterCoordSys(tableDesc));
      rasterTransform.forward(point, rasterPoint);
      // The point is first moved into raster coordinates, because getValue expects a pixel
      // position.
      Attribute attr = getValue(rasterTableDesc, rasterPoint);
      if (attr == null) {
        return new RasterFeatureSet(rasterTableInfo, null, null);
      }
      Attribute[] attrs = { attr };

      double[] coordinate = null;
      // No params means the defaults, which include the geometry, as in the other query methods.
      if (params == null || params.getGeometry()) {
        coordinate = new double[] { point.x, point.y };
      }
      return new GridCellValueFeatureSet(rasterTableInfo, cs, attrs, coordinate);
  }

  public FeatureSet queryByAttribute(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, 
                                     Attribute firstAttribute, String attributeName, QueryParams params) throws Exception {
    return new RasterFeatureSet(getTableInfo(tableDesc, false), null, null);
  }

  public FeatureSet queryByAttributes(TableDescHelper tableDesc, CoordSys cs,
                                      List firstAttributes, List attributeNames, List secondAttributes,
                                      List attributeRelations, QueryParams params) throws Exception {
    return new RasterFeatureSet(getTableInfo(tableDesc, false), null, null);
  }

  public FeatureSet queryByPrimaryKey(TableDescHelper tableDesc, String[] columnNames, CoordSys cs,
                                      PrimaryKey[] primaryKeys, QueryParams params) throws Exception {
    return new RasterFeatureSet(getTableInfo(tableDesc, false), null, null);
  }

  public ColumnStatistics queryForColumnStatistics(TableDescHelper tableDesc,
                                                   String columnName, QueryParams params) throws Exception {
    // Raster tables give no column statistics.
    return null;
  }

  /* create a polygon to represent the radiusimpl and do a queryInRect */
  public FeatureSet queryInRadius(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, DoublePoint center,
                                  double radius, Unit units, QueryParams params) throws Exception {

    // If we have raster parameters and we don't request the raster then return no data
    if (params != null && !params.getRaster()) {
      return new RasterFeatureSet(getTableInfo(tableDesc, false), null, null);
    }

    // The circle is approximated by a 24-sided polygon, and only its bounding box is queried, so
    // corners outside the radius come back too.
    return queryInRect(tableDesc, columnNames, cs,
        GeoUtilities.getBounds(GeoUtilities.createCircularPolygon(center, cs, radius, (LinearUnit) (Object) units, 24)),
        params);
  }

  /**
   * If the region query is not the same as the image BBox then the image
   * will not fill the BBox of the table
   */
  public FeatureSet queryInRect(TableDescHelper tableDesc, String[] columnNames,
                                CoordSys cs, DoubleRect qr, QueryParams params) throws Exception {

    // If we have raster parameters and we don't request the raster then return no data
      if( params!=null && !params.getRaster()) {
        return new RasterFeatureSet(getTableInfo(tableDesc, false),null,null);
      }

    /* get the table desc */
    RasterTableDescHelper rasterTableDesc = (RasterTableDescHelper)tableDesc;
    RasterTableInfo rasterTableInfo = (RasterTableInfo)getTableInfo(rasterTableDesc);

    /* get the bounds of the request in pixel coords and use these to get the map coords */
    CoordSys rasterCS = RasterUtil.toggleCoordSys(rasterTableInfo.getCoordSys());
    Dimension imagedim = rasterTableInfo.getRasterDimension();

    CoordTransform rasterTransform = new CoordTransform(cs, rasterCS);
    DoubleRect pixelboundsd = new DoubleRect();
    // The query rectangle is mapped into pixel space, then clipped to the image so requests off
    // its edge shrink to the part that overlaps.
    rasterTransform.forward(qr, pixelboundsd);
    pixelboundsd = new DoubleRect(pixelboundsd).intersection(new DoubleRect(0, 0, imagedim.getWidth(), imagedim.getHeight()));
    if( pixelboundsd.isEmpty()){
      return new RasterFeatureSet(getTableInfo(tableDesc, false),null,null);
    }
    // Snaps to whole pixels: the minimum is truncated and the maximum rounded up,
    // e.g. 2.4 to 7.6 becomes 2 to 8.
    pixelboundsd.set((int)pixelboundsd.xmin, (int)pixelboundsd.ymin, (int)Math.ceil(pixelboundsd.xmax), (int)Math.ceil(pixelboundsd.ymax));
    DoubleRect actualrequest = new DoubleRect();
    // Map bounds are recomputed from the snapped pixel rectangle so the raster and its map extent
    // line up exactly.
    rasterTransform.inverse(pixelboundsd, actualrequest);

    // A map extent smaller than one unit in either direction gives an empty result instead of a
    // raster.
    if( (actualrequest.width()<1) || (actualrequest.height()<1)) {
      return new RasterFeatureSet(getTableInfo(tableDesc, false),null,null);
    }

    MIRaster raster = getRaster(rasterTableDesc, pixelboundsd, actualrequest, rasterTableDesc.getRasterRendition());

    FeatureImpl infeature = new FeatureImpl(null, null, null, null, null, raster);
    return new RasterFeatureSet(rasterTableInfo, null, infeature);
  }

  public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columnNames,
                                  CoordSys cs, Geometry qrgn, QueryParams params) throws Exception {
    // Region queries use only the region's bounding box, not its exact shape.
    DoubleRect qr = qrgn.getBounds();
    return queryInRect(tableDesc, columnNames, cs, qr, params);
  }

  protected DoubleRect getBounds(TableDescHelper tableDesc) throws Exception {
    RasterTableDescHelper rasterTableDesc = (RasterTableDescHelper)tableDesc;

    /* map the raster's pixel extent back to map coordinates */
    Dimension imagedim = getRasterDimension(rasterTableDesc);

    double[] rasterbounds=new double[]{0,0,imagedim.getWidth(),imagedim.getHeight()};
    AffineTransform af = new AffineTransform(getMapRegistrationPoints(rasterTableDesc),
                                             getRasterRegistrationPoints(rasterTableDesc),
                                             getNumberOfRegistrationPoints(rasterTableDesc));
    // Inverts both corners in one call, with a count of 2 points, turning pixel extents into map
    // coordinates.
    af.inverse(rasterbounds,0,rasterbounds,0,2);
    return new DoubleRect(rasterbounds[0],rasterbounds[1],rasterbounds[2],rasterbounds[3]);
  }

  public abstract boolean loadImage(String name, URL url) throws IOException;

  public double[] getMapRegistrationPoints(RasterTableDescHelper rtd) throws Exception {
    return rtd.getMapRegistrationPoints();
    }

  public double[] getRasterRegistrationPoints(RasterTableDescHelper rtd) throws Exception {
    return rtd.getRasterRegistrationPoints();
    }

  public int getNumberOfRegistrationPoints(RasterTableDescHelper rtd) {
    return rtd.getNumberOfRegistrationPoints();
    }

  /**
   * Uses the base file name of the table name, or of the raster URL when no table name is set.
   */
  protected static String createTableName(RasterTableDescHelper rtd) {
    String tn = rtd.getTableName();
    if(tn==null){
      return FileUtilities.getBaseFilenameFromPath(rtd.getRasterUrl());
    }
    else{
      return FileUtilities.getBaseFilenameFromPath(tn);
    }
  }
}
