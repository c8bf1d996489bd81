/*
 * Builds layers from a map, a data-provider reference and a table description helper, choosing the
 * layer class by the helper's type. Both factory methods then set the given name, or ask the layer
 * to compute one when the name is null. createLegacyLayer wraps the result in a Layer.
 */
package com.zalberio.mapj;

import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.analysis.AnalysisTableDescHelper;

public final class LayerFactory
{
  public static final AbstractLayer createLayer(
      MapJ mapJ, 
      DataProviderRef dpRef, 
      TableDescHelper helper, 
      String layerName) throws Exception 
  {
    // Analysis helpers produce an AnalysisLayer; all others produce a FeatureLayer.
    
    AbstractLayer layer;
    if (helper instanceof AnalysisTableDescHelper) {
      layer = new AnalysisLayer(
          mapJ, 
          dpRef, 
          (AnalysisTableDescHelper) helper);
    } else {
      layer = new FeatureLayer(
          mapJ,
          dpRef,
          helper);
    }

    if (layerName != null) {
      layer.setName(layerName);
    } else {
      layer.computeName();
    }
    return layer;
  }

  /** 
   * Creates a legacy layer with the {@link Layer} class.
   */
  public static final Layer createLegacyLayer(
      MapJ mapJ, 
      DataProviderRef dpRef, 
      TableDescHelper helper, 
      String layerName) throws Exception 
  {
    if (helper instanceof AnalysisTableDescHelper) {
      // Layer can only wrap a FeatureLayer, so analysis helpers are rejected before any layer is
      // built.
      throw new IllegalArgumentException("Can't create an AnalysisLayer via deprecated add/insert methods.");
    }

    Layer layer = new Layer(
        mapJ,
        dpRef, 
        helper);

    if (layerName != null) {
      layer.setName(layerName);
    } else {
      layer.computeName();
    }
    return layer;
  }
}
