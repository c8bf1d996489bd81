/*
 * Adapts a FeatureLayer to an older layer API. It holds one FeatureLayer and forwards nearly every
 * call to it. It adds search overloads that take a Vector, visibility accessors that map onto the
 * enabled flag, and zoom limits read and written as plain numbers in the map's distance units. The
 * Vector overloads cast to List and go through the List forwarders to the wrapped layer. The
 * exception is searchByPrimaryKey, which builds its query here from the wrapped layer's data
 * provider, table helper and query builder. The methods shown read and write layer state only
 * through the wrapped layer.
 */
package com.zalberio.mapj;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PassThroughQueryException;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.UpdateableDataProvider;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.QueryBuilder;
import com.zalberio.dp.jdbc.SpatialQueryDef;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.theme.ThemeList;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IncompatibleFeatureException;
import com.zalberio.util.VisibilityConstraints;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * This class provides support for the legacy MapJ Layer structure.
 * <p>New development should use the {@link AbstractLayer} class and its descendant {@link FeatureLayer}.
 * This class wraps a {@link FeatureLayer} and forwards most calls to it.
 * <p>This class only supports {@link FeatureLayer} style features. 
 * @see FeatureLayer
 * @see AnalysisLayer
 */
public class Layer extends FeatureLayer
{
  /**
   * The layer that calls are delegated to. It is assigned only in the constructor and read by
   * every forwarding method, so a null here makes those calls fail with NullPointerException.
   */
  private FeatureLayer m_featLayer;

  /**
   * Stores the given layer itself, so changes made through this object show up in featLayer, and
   * changes made to featLayer show up here.
   */
  public Layer(FeatureLayer featLayer) {
    m_featLayer = featLayer;
  }

  /**
   * Package-private route used by LayerFactory: builds a new FeatureLayer from the map, the
   * provider reference and the table helper, then wraps it.
   */
  Layer(MapJ mapJ, DataProviderRef dpRef, TableDescHelper helper) {
    this(new FeatureLayer(mapJ, dpRef, helper));
  }

  public Layer(DataLayer dl) {
    this(new FeatureLayer(dl));
  }

  /**
   * Returns the wrapped layer's maximum zoom as a number in the map's current distance units, or 0
   * when no maximum is set.
   */
  public double getZoomMax() {
    return getZoomInMapUnits(m_featLayer.getMaxZoom());
  }

  public double getZoomMin() {
    return getZoomInMapUnits(m_featLayer.getMinZoom());
  }

  private LinearUnit getMapUnits() {
    return getMapJ().getDistanceUnits();
  }

  /**
   * A null Distance means no limit and is reported as 0. Otherwise the value is expressed in the
   * MapJ's distance units, looked up at call time, so a later change to the map's units changes
   * the number returned.
   */
  private double getZoomInMapUnits(Distance d) {
    return (d == null) ? 0 : d.getScalarValue(getMapUnits());
  }

  public LinearUnit getZoomDistanceUnits() {
    return getMapUnits();
  }
  
  /**
   * Visibility is just the wrapped layer's enabled flag. Unlike isVisibleAtCurrentZoom, it ignores
   * the zoom range.
   */
  public boolean isVisible() {
    return m_featLayer.isEnabled();
  }
  
  public void setVisible(boolean visible) {
    m_featLayer.setEnabled(visible);
  }
  
  /**
   * The number is taken in whatever distance units the map has when this is called. Use the
   * two-argument overload to give the units explicitly.
   */
  public void setZoomMax(double zoomMax) {
    m_featLayer.setMaxZoom(new Distance(zoomMax, getMapUnits()));
  }

  public void setZoomMax(double zoomMax, LinearUnit units) {
    m_featLayer.setMaxZoom(new Distance(zoomMax, units));
  }

  public void setZoomMin(double zoomMin) {
    m_featLayer.setMinZoom(new Distance(zoomMin, getMapUnits()));
  }

  public void setZoomMin(double zoomMin, LinearUnit units) {
    m_featLayer.setMinZoom(new Distance(zoomMin, units));
  }

  /**
   * Always false, which matches setVerbose ignoring its argument.
   */
  public boolean isVerbose() {
    return false;
  }

  /**
   * The cast to List makes overload resolution pick the List forwarder below. Without it, this
   * method would call itself and recurse until the stack overflows.
   */
  public FeatureSet searchAll(Vector columns, QueryParams params) throws Exception {
    return searchAll((List) columns, params);
  }

  public FeatureSet searchAtPoint(Vector columns, DoublePoint pt, QueryParams params) throws Exception, PassThroughQueryException {
    return searchAtPoint((List) columns, pt, params);
  }

  public FeatureSet searchByAttribute(Vector columns, String column, Attribute attr, QueryParams params) throws Exception, PassThroughQueryException {
    return searchByAttribute((List) columns, column, attr, params);
  }

  /**
   * Unlike the other Vector overloads, this has no List counterpart in this class. It queries the
   * data provider itself, using the wrapped layer's provider and table helper.
   */
  public FeatureSet searchByPrimaryKey(Vector columns, PrimaryKey[] pkList, QueryParams params) throws Exception, PassThroughQueryException {
    DataProvider dp = getDataProvider();
    // A null params falls back to the shared default QueryParams.
    QueryParams p = (params == null) ? QueryParams.m_defaultQP : params;

    TableDescHelper cachedHelper = getTableDescHelper();

    // Tables whose helper is not a DBTableDescHelper, and DB helpers that are not pass-through
    // query layers, are queried directly with the cached helper.
    if ((cachedHelper instanceof DBTableDescHelper) == false || 
        ((DBTableDescHelper) cachedHelper).isQueryLayer() == false) {
      return dp.queryByPrimaryKey(
          cachedHelper, 
          FeatureLayer.listToArray((List) columns),
          getMapJ().getNumericCoordSys(), 
          pkList, 
          p);
    } else {
      QueryBuilder qBuilder = getQueryBuilder();
      // A pass-through query layer needs the query builder to produce the primary-key query
      // string, so without one no search can be formed.
      if (qBuilder == null) {
        throw new PassThroughQueryException("Layer QueryBuilder must be set in order to do qualified search on layer defined by a pass-through query.");
      }
      DBTableDescHelper helper = (DBTableDescHelper) cachedHelper;
      SpatialQueryDef def = getSpatialQueryDef(helper);
      // Builds a query string from the layer's spatial query definition, the requested columns,
      // the helper's primary-key columns and the requested keys.
      String qs = qBuilder.queryByPrimaryKey(
          getMapJ(), 
          this, 
          def, 
          FeatureLayer.listToArray((List) columns), 
          p,
          helper.getPrimaryKeyColumns(), 
          pkList).getQuery();

      // The query string is set on a copy, so the helper held by the wrapped layer keeps its own
      // query for later searches.
      DBTableDescHelper wrappedHelper = helper.getCopy();
      wrappedHelper.setQueryString(qs);

      return dp.queryByPrimaryKey(
          wrappedHelper, 
          FeatureLayer.listToArray((List) columns),
          getMapJ().getNumericCoordSys(), 
          pkList, 
          p);
    }
  }

  public FeatureSet searchWithinRadius(Vector columns, DoublePoint ctrPt, double radius, Unit radiusUnits, QueryParams params) throws Exception, PassThroughQueryException {
    return searchWithinRadius((List) columns, ctrPt, radius, radiusUnits, params);
  }

  public FeatureSet searchWithinRectangle(Vector columns, DoubleRect rect, QueryParams params) throws Exception, PassThroughQueryException {
    return searchWithinRectangle((List) columns, rect, params);
  }

  public FeatureSet searchWithinRegion(Vector columns, Geometry region, QueryParams params) throws Exception, PassThroughQueryException {
    return searchWithinRegion((List) columns, region, params);
  }

  /**
   * Converts the argument to a BaseLabelProperties so the call reaches the overload that forwards
   * to the wrapped layer.
   */
  public void setLabelProperties(LabelProperties properties) {
    setLabelProperties(new BaseLabelProperties(properties));
  }

  public void setVerbose(boolean verbose) throws Exception {
    // Verbose mode is not supported; this call has no effect.
  }

  // FeatureLayer pass-through methods

  protected AbstractLayer getCopy() {
    // Returns whatever the wrapped layer produces as its copy, without wrapping it in a new Layer.
    return m_featLayer.getCopy();
  }
  protected void computeName() throws Exception {
    m_featLayer.computeName();
  }
  /**
   * Forwarded so that getMapUnits and searchByPrimaryKey use the wrapped layer's MapJ.
   */
  protected MapJ getMapJ() {
    return m_featLayer.getMapJ();
  }

  public String getName() {
    return m_featLayer.getName();
  }
  public void setName(String name) {
    m_featLayer.setName(name);
  }
  public LayerType getType() {
    return m_featLayer.getType();
  }

  public boolean isEnabled() {
    return m_featLayer.isEnabled();
  }
  
  /**
   * The same flag that setVisible changes.
   */
  public void setEnabled(boolean enabled) {
    m_featLayer.setEnabled(enabled);
  }

  public boolean isZoomLayer() {
    return m_featLayer.isZoomLayer();
  }
  public void setZoomLayer(boolean isZoomLayer) {
    m_featLayer.setZoomLayer(isZoomLayer);
  }
  public Distance getMinZoom() {
    return m_featLayer.getMinZoom();
  }
  public void setMinZoom(Distance minZoom) {
    m_featLayer.setMinZoom(minZoom);
  }
  public Distance getMaxZoom() {
    return m_featLayer.getMaxZoom();
  }
  public void setMaxZoom(Distance maxZoom) {
    m_featLayer.setMaxZoom(maxZoom);
  }

  public boolean isVisibleAtCurrentZoom() throws Exception {
    return m_featLayer.isVisibleAtCurrentZoom();
  }

  public void setResourceName(String resourceName) {
    m_featLayer.setResourceName(resourceName);
  }
  
  public String getResourceName() {
    return m_featLayer.getResourceName();
  }

  public void setResourcePath(String resourcePath) {
    m_featLayer.setResourcePath(resourcePath);
  }
  
  public String getResourcePath() {
    return m_featLayer.getResourcePath();
  }

  public void setProviderURL(String url) {
    m_featLayer.setProviderURL(url);
  }
  
  public String getProviderURL() {
    return m_featLayer.getProviderURL();
  }
  
  public String getOriginalElementString() {
    return m_featLayer.getOriginalElementString();
  }

  public void setOriginalElementString(String originalElementString) {
    m_featLayer.setOriginalElementString(originalElementString);
  }
  
  public boolean namedLayerChanged() {
    return m_featLayer.namedLayerChanged();
  }

  public void setApplicationProperties(Properties properties) {
    m_featLayer.setApplicationProperties(properties);
  }
  
  public Properties getApplicationProperties() {
    return m_featLayer.getApplicationProperties();
  }

  public String toString() {
    return m_featLayer.toString();
  }
  public VisibilityConstraints getVisibilityConstraints() {
    return m_featLayer.getVisibilityConstraints();
  }
  public void setVisibilityConstraints(VisibilityConstraints visibilityConstraints) {
    m_featLayer.setVisibilityConstraints(visibilityConstraints);
  }
  public void setQueryBuilder(QueryBuilder queryBuilder) {
    m_featLayer.setQueryBuilder(queryBuilder);
  }
  public QueryBuilder getQueryBuilder() {
    return m_featLayer.getQueryBuilder();
  }
  public DataProviderRef getDataProviderRef() {
    return m_featLayer.getDataProviderRef();
  }
  protected void setDataProviderRef(DataProviderRef dpRef) {
    m_featLayer.setDataProviderRef(dpRef);
  }
  /**
   * Returns the wrapped layer's helper. searchByPrimaryKey copies it before changing a query
   * string, so the helper itself is left untouched.
   */
  public TableDescHelper getTableDescHelper() {
    return m_featLayer.getTableDescHelper();
  }
  /**
   * Package-private; supplies the provider that searchByPrimaryKey queries.
   */
  DataProvider getDataProvider() throws Exception {
    return m_featLayer.getDataProvider();
  }
  public TableInfo getTableInfo() throws Exception {
    return m_featLayer.getTableInfo();
  }
  public DoubleRect getBounds() throws java.lang.Exception {
    return m_featLayer.getBounds();
  }
  public boolean isQueryLayer() {
    return m_featLayer.isQueryLayer();
  }
  /**
   * Gives searchByPrimaryKey the spatial query definition it passes to the query builder.
   */
  public SpatialQueryDef getSpatialQueryDef(DBTableDescHelper helper) {
    return m_featLayer.getSpatialQueryDef(helper);
  }
  public boolean isSelectable() {
    return m_featLayer.isSelectable();
  }
  public void setSelectable(boolean selectable) {
    m_featLayer.setSelectable(selectable);
  }
  public PrimaryKey addFeature(Feature feature) throws NotEditableLayerException, IncompatibleFeatureException, Exception {
    return m_featLayer.addFeature(feature);
  }
  public void addFeatureSet(FeatureSet featureSet) throws NotEditableLayerException, IncompatibleFeatureException, Exception {
    m_featLayer.addFeatureSet(featureSet);
  }
  public ThemeList getThemeList() {
    return m_featLayer.getThemeList();
  }
  public LabelThemeList getLabelThemeList() {
    return m_featLayer.getLabelThemeList();
  }
  public BaseLabelProperties getLabelProperties() {
    return m_featLayer.getLabelProperties();
  }
  public void setLabelProperties(BaseLabelProperties labelProperties) {
    m_featLayer.setLabelProperties(labelProperties);
  }
  public boolean isAutoLabel() {
    return m_featLayer.isAutoLabel();
  }
  public void setAutoLabel(boolean autoLabel) {
    m_featLayer.setAutoLabel(autoLabel);
  }
  public boolean isEditable() throws Exception {
    return m_featLayer.isEditable();
  }
  public void removeFeature(PrimaryKey pk) throws NotEditableLayerException, Exception {
    m_featLayer.removeFeature(pk);
  }
  public void replaceFeature(PrimaryKey pk, Feature feature) throws NotEditableLayerException, IncompatibleFeatureException, Exception {
    m_featLayer.replaceFeature(pk, feature);
  }
  /**
   * Target of the Vector searchAll overload above; the other List search methods below play the
   * same role for their Vector overloads.
   */
  public FeatureSet searchAll(List columns, QueryParams params) throws Exception {
    return m_featLayer.searchAll(columns, params);
  }
  public FeatureSet searchAtPoint(List columns, DoublePoint pt, QueryParams params) throws Exception, PassThroughQueryException {
    return m_featLayer.searchAtPoint(columns, pt, params);
  }
  public FeatureSet searchByAttribute(List columns, String column, Attribute attr, QueryParams params) throws Exception, PassThroughQueryException {
    return m_featLayer.searchByAttribute(columns, column, attr, params);
  }
  public FeatureSet searchByAttributes(List columns, List attributeColumns, List operators, List attributes, QueryParams params) throws Exception {
    return m_featLayer.searchByAttributes(columns, attributeColumns, operators, attributes, params);
  }
  public FeatureSet searchWithinRadius(List columns, DoublePoint ctrPt, double radius, Unit radiusUnits, QueryParams params) throws Exception, PassThroughQueryException {
    return m_featLayer.searchWithinRadius(columns, ctrPt, radius, radiusUnits, params);
  }
  public FeatureSet searchWithinRectangle(List columns, DoubleRect rect, QueryParams params) throws Exception, PassThroughQueryException {
    return m_featLayer.searchWithinRectangle(columns, rect, params);
  }
  public FeatureSet searchWithinRegion(List columns, Geometry region, QueryParams params) throws Exception, PassThroughQueryException {
    return m_featLayer.searchWithinRegion(columns, region, params);
  }
  public ColumnStatistics fetchColumnStatistics(String columnName) throws java.lang.Exception {
    return m_featLayer.fetchColumnStatistics(columnName);
  }
  public boolean isAnnotationLayer() {
    return m_featLayer.isAnnotationLayer();
  }
  protected UpdateableDataProvider getUpdateableDataProvider() throws NotEditableLayerException, java.lang.Exception {
    return m_featLayer.getUpdateableDataProvider();
  }
  boolean isAnnotationDP() throws Exception {
    return m_featLayer.isAnnotationDP();
  }
  protected TableInfo createTableInfo(UpdateableDataProvider updateableDataProvider, Feature template, TableInfo tableInfoHint) throws Exception {
    return m_featLayer.createTableInfo(updateableDataProvider, template, tableInfoHint);
  }
}
