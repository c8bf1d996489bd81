package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableInfo;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MXJLog;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

/**
 * Static helpers shared by the map tools for finding layer bounds and applying them to a
 * VisualMapJ.
 */
public class ToolsUtil
{
  /**
   *Finds the boundary for specified layer in the given MapJ.
   *@param mapj the associated MapJ
   *@param nLayerIndex the MapJ layer index
   *@return a DoubleRect boundaries if the specified layer or null
   */
  public static DoubleRect getBounds(MapJ mapj, int nLayerIndex)
  {
    AbstractLayer mapjLayer = null;
    // An out-of-range index leaves the layer null so the overload below returns null instead of
    // throwing.
    if ( nLayerIndex < 0 || nLayerIndex >= mapj.getLayers().size() )
      // this is an error condition.
      // getBounds(DataLayer) will return null
      // let it
      mapjLayer = null;
    else
      mapjLayer = mapj.getLayers().get( nLayerIndex );
    // The cast is unchecked, so a layer at this index that is not a DataLayer raises
    // ClassCastException.
    return getBounds( (DataLayer) mapjLayer );
  }

  /**
   * Finds the boudary of a specified data layer.
   * If the layer is a feature search table then we will do
   * a search on the entire layer to find these bounds.  This
   * can be very expensive.
   *
   * Layer don't have to be in a MapJ for this function to work.
   *
   * @param layer the data layer
   * @return a DoubleRect boundary for the specified layer or null if unavailable
   */
  public static DoubleRect getBounds( DataLayer layer )
  {
    if (layer == null)
      return null;
    DoubleRect r = null;
    try
    {
      // A layer that cannot report its bounds throws or returns null; either way the feature scan
      // below is tried instead.
      r = layer.getBounds();
    }
    catch (Exception e)
    {
    }
    // Raster layers are excluded here, so only vector feature tables are scanned.
    if ( r== null && isSearchableLayer(layer,false) )
    {
      r = new DoubleRect();
      FeatureSet fs = null;
      Feature f = null;
      DoubleRect dr = new DoubleRect();
      // The search covers the entire layer, so its cost grows with the number of features.
      QueryParams qp = new QueryParams( SearchType.entire,true,false,false,false,false );
      try
      {
        fs = ((FeatureLayer)layer).searchAll(null, qp);
        // Bounds are reset before merging so the first geometry defines the starting extent.
        r.initBounds();
        for (f = fs.getNextFeature(); f != null; f = fs.getNextFeature())
        {
          Geometry g = f.getGeometry();
          if (g != null)
          {
            dr = g.getBounds();
            r.merge(dr);
          }
        }
      }
      catch (Exception e)
      {
        // On failure r keeps whatever was merged so far and is still returned, possibly still in
        // its reset state.
        MXJLog.getLog().error( e.getMessage() );
      }
      finally
      {
        try
        {
          // The feature set is disposed even when the scan fails partway.
          if (fs != null)
            fs.dispose();
        }
        catch (Exception e)
        {
        }
      }
      // Padding 5% on each axis: a 100 by 40 extent becomes 105 by 42 around the same center. A
      // zero-area result, such as a single point, is left unpadded.
      if ( (r != null) && (r.area() != 0 ) )
      {
        // pad the area
        r.set( r.center(), r.width() * 1.05, r.height() * 1.05 );
      }
    }
    return r;
  }

  /**
   * Sets the bounds of the VisualMapJ component to the specified DoubleRect.
   * @param vmapj the VisualMapJ
   * @param bounds the bounds to set
   */
  public static void setBounds( VisualMapJ vmapj, DoubleRect bounds )
  {
    // A null bounds leaves the map and its display unchanged.
    if ( bounds != null )
    {
      vmapj.getMapJ().setBounds( bounds );
      vmapj.repaint();
    }
  }

  /**
   * Sets the bounds of the VisualMapJ component to that of the specified MapJ layer.
   * @param vmapj the VisualMapJ
   * @param nLayerIndex the MapJ layer index
   * @return a DoubleRect boundaries that are set to the VisualMapJ
   */
  public static DoubleRect setBoundsToLayer(VisualMapJ vmapj, int nLayerIndex)
  {
    // Returns the bounds even when null, so callers can detect that nothing was applied.
    DoubleRect bounds = ToolsUtil.getBounds( vmapj.getMapJ(), nLayerIndex );
    ToolsUtil.setBounds( vmapj, bounds );
    return bounds;
  }

  /**
   * Is the layer a searchable FeatureLayer
   *
   * @param fl the layer
   * @param bAllowRasterLayer whether or not raster layers are OK
   * @return boolean Whether or not the layer is searchable
   */
  public static final boolean isSearchableLayer( FeatureLayer fl, boolean bAllowRasterLayer )
  {
    TableInfo tableInfo = null;
    try
    {
     tableInfo = fl.getTableInfo();
    // A layer without table info is never searchable; raster tables are rejected unless allowed.
    if ( (tableInfo == null) || !bAllowRasterLayer && tableInfo.hasRaster() )
      return false;
    }
    catch (Exception e)
    {
      MXJLog.getLog().error( "Error getting Layer TableInfo.", e );
      return false;
    }
    // A query layer without a query builder cannot be searched.
    if ( fl.isQueryLayer() && fl.getQueryBuilder() == null )
      return false;
    return true;
  }

  /**
   * Is the layer a searchable DataLayer
   *
   * @param dl the layer
   * @param bAllowRasterLayer whether or not raster layers are OK
   * @return boolean Whether or not the layer is searchable
   */
  public static final boolean isSearchableLayer( DataLayer dl, boolean bAllowRasterLayer )
  {
    // Only FeatureLayer instances can be searched; every other DataLayer yields false.
    if ( ! (dl instanceof FeatureLayer) )
      return false;
    return isSearchableLayer((FeatureLayer)dl, bAllowRasterLayer);
  }

}
