package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.AttTuple;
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
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.annotation.AnnotationDataProvider;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.QueryBuilder;
import com.zalberio.dp.jdbc.QueryBuilderEx;
import com.zalberio.dp.jdbc.SpatialQueryDef;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.theme.ThemeList;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Unit;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IncompatibleFeatureException;
import com.zalberio.util.Verify;

import java.util.Iterator;
import java.util.List;

/**
A FeatureLayer is a layer that is based on a set of vector features
supplied by a DataProvider.  FeatureLayers are editable if the data
provider is an UpdateableDataProvider and the layer was not defined by
a pass-through query.
In addition FeatureLayers can have a ThemeList, a LabelThemeList and 
automatic labels.

@see com.zalberio.dp.DataProvider
@see com.zalberio.theme.ThemeList
@see com.zalberio.labeltheme.LabelThemeList

 */
public class FeatureLayer extends DataLayer
{
	protected boolean			m_bAutoLabel;
	protected boolean			m_bSelectable = false;
	protected ThemeList m_themeList = new ThemeList(); 
	
	protected LabelThemeList	m_labelThemeList	= new LabelThemeList();
	protected BaseLabelProperties	m_labelProperties;
	protected static final String QB_ERROR_MSG = "Layer QueryBuilder must be set in order to do qualified search on layer defined by a pass-through query.";
	protected static final String QBEX_ERROR_MSG = "Layer QueryBuilderEx must be set in order to do fetchColumnStatistics query.";

	FeatureLayer()
	{
		;
	}
	
	
	FeatureLayer(	MapJ mapJ,
								DataProviderRef dpRef, 
								TableDescHelper tdh)
	{
		super(mapJ, dpRef, tdh);
		m_labelProperties = new BaseLabelProperties();	
	}

	/**
	 * The theme lists and label properties are copied, so edits to the copy do not reach the
	 * source layer. The copy still shares the data provider reference through the super
	 * constructor.
	 */
	protected FeatureLayer( FeatureLayer layer)
	{
		super(layer);
		this.m_bAutoLabel = layer.m_bAutoLabel;
		m_bSelectable = layer.m_bSelectable;
		
		m_themeList = new ThemeList(layer.m_themeList);
		m_labelThemeList = new LabelThemeList(layer.m_labelThemeList);
		// Copying label properties assumes the source layer has non-null label properties. Layers
		// built through the package-private no-arg constructor or the DataLayer constructor leave
		// m_labelProperties null.
		m_labelProperties = new BaseLabelProperties(layer.getLabelProperties());
	}
	
	/**
	 * This constructor leaves m_labelProperties null and m_bAutoLabel false. It keeps the default
	 * empty theme lists.
	 */
	protected FeatureLayer(DataLayer layer)
	{
		super(layer);
	}	

	protected AbstractLayer getCopy()
	{
		FeatureLayer layerCopy = new FeatureLayer(this);
		return layerCopy;
	}
	/* (non-Javadoc)
		 * @see com.zalberio.mapj.AbstractLayer#getType()
		 */
	public LayerType getType()
	{
		return LayerType.FEATURE;
	}
	
	/**
	 * Determines whether this layer allows selection interaction via the cursor
	 * 
	 * @return <CODE>true</CODE> if the layer allows selection
	 */
	public boolean isSelectable()
	{
		return m_bSelectable;
	}

	/**
	 * Sets whether this layer allows selection interaction via the cursor
	 */
	public void setSelectable( boolean bSelectable )
	{
		this.m_bSelectable = bSelectable;
	}

       /**
                Adds a Feature to the layer.  If the layer has no table yet,
                one is created on the basis of the schema of the feature.
						
                @return the PrimaryKey of the Feature just added.
                @throws NotEditableLayerException If the layer cannot be edited via MapJ.
                */	
        public PrimaryKey addFeature(Feature feat)
                throws NotEditableLayerException, IncompatibleFeatureException, Exception  {
                
				Verify.notNull(feat, "feat");
				
				UpdateableDataProvider dp = getUpdateableDataProvider();
				TableInfo tableInfo = dp.getTableInfo(m_tdHelper);
				
				// The returned TableInfo is not used afterwards. The call matters only because it
				// creates the table before the feature is added.
				if(tableInfo == null)
					tableInfo = createTableInfo(dp, feat, null);
                
				// The key returned is whatever the provider assigns to the added feature.
				return		dp.addFeature(m_tdHelper, feat);
		}
  		/**
				Adds a FeatureSet to the layer.  If there is no data in the layer, 
				a new one will be created on the basis of the schema of the 
				first feature of the FeatureSet, taking the column names from
				the FeatureSet's TableInfo.
                
        */	
		public void addFeatureSet(FeatureSet fs)
				throws NotEditableLayerException, IncompatibleFeatureException, Exception {

		  	 Verify.notNull(fs, "fs");
		  	 
				UpdateableDataProvider dp = getUpdateableDataProvider();
				TableInfo tableInfo = dp.getTableInfo(m_tdHelper);
		  	 Feature	feat;
				// Only the first addFeature call passes clearIfExists=true. Later features in the
				// same set are appended to what that first call left.
				boolean	clearIfExists	= true;
				while((feat = fs.getNextFeature()) != null)
		  	 {
					// The table is created at most once, from the first feature read. Later
					// features must fit that schema. An empty FeatureSet adds nothing and creates
					// no table.
					if(tableInfo == null)
						tableInfo = createTableInfo(dp, feat, fs.getTableInfo());
						
		  	 	dp.addFeature(m_tdHelper, feat, clearIfExists);
		 		clearIfExists	= false;
		  	 }
		}
		
	public BaseLabelProperties getLabelProperties() {
		return m_labelProperties;
	}


	public void setLabelProperties(BaseLabelProperties properties) {
		m_labelProperties = properties;
	}


	/**
	 * @return the theme list of this layer
	 */
	public ThemeList getThemeList() {
		return m_themeList;
	}


	/**
	 * @return the label theme list of this layer
	 */
	public LabelThemeList getLabelThemeList() {
		return m_labelThemeList;
	}

	
	public boolean isAutoLabel() {
		return m_bAutoLabel;
	}

	public void setAutoLabel(boolean b) {
		m_bAutoLabel = b;
	}

	public boolean isEditable() 
		throws Exception
	{
		return (getDataProvider() instanceof UpdateableDataProvider);
	}

 /**
  * Delete the feature specified by the ID.
  * @param featureID the ID of the feature to be removed.
  * @throws NotEditableLayerException If the layer cannot be edited via MapJ.
  */
  public void removeFeature(PrimaryKey featureID)
  	throws NotEditableLayerException, Exception
  {
  	Verify.notNull(featureID, "featureID");
		
		getUpdateableDataProvider().deleteFeature(m_tdHelper, featureID);
  }
	
       /**
                replaceFeature replaces the identified feature with the given 
				feature.  The feature is replaced by a call to updateFeature on the 
				UpdatableDataProvider underlying the FeatureLayer.
                
                @param oldFeatureID the PrimaryKey of the Feature to be replaced
                @param newFeature the new Feature to replace the one identified by
                                oldFeatureID
                @throws IncompatibleFeatureException Thrown if the given Feature has 
                                an incompatible schema with the layer.
                @throws NotEditableLayerException If the layer cannot be edited via MapJ.
                */  
        public void replaceFeature(PrimaryKey oldFeatureID, Feature newFeature)
                throws NotEditableLayerException, IncompatibleFeatureException, Exception
        {
  					Verify.notNull(oldFeatureID, "oldFeatureID");
			  	 Verify.notNull(newFeature, "newFeature");

				UpdateableDataProvider dp = getUpdateableDataProvider();
				dp.updateFeature(m_tdHelper, oldFeatureID, newFeature);
       }
	
/**
Fetch all Feature Objects from this layer that fall within the selection description.
@param addColumns List containing Strings that represent the column names that must appear in the columns..
@param qp QueryParams containing the query parameters..
@return A FeatureSet containing a set of features from the layer.
*/

	public FeatureSet searchAll(List addColumns, QueryParams qp)  throws Exception 
	{
		FeatureSet	fs	= null;
		DataProvider	dp	= getDataProvider();
	 	// A null qp falls back to the shared default QueryParams. The same fallback appears in
	 	// each search method.
	 	if(qp == null)
	 		qp = QueryParams.m_defaultQP;
	 		
		
		// In a pass-through query layer the QueryBuilder turns the layer's query into a search
		// query. That query is set on a copy of the helper, so the layer's own m_tdHelper keeps
		// its original query string. The same pattern repeats in every search method below.
		if(m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
		{
			if(m_queryBuilder == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
			DBTableDescHelper dbTDH	= (DBTableDescHelper) m_tdHelper;
			SpatialQueryDef			sqd	= getSpatialQueryDef(dbTDH);
			QueryBuilder qb	= m_queryBuilder;
			
			// The SQL is built from a temporary Layer wrapping this FeatureLayer. The numeric
			// coordinate system is then passed to the provider along with the query.
			String query = qb.queryAll(m_mapJ, new Layer(this), sqd, listToArray(addColumns), qp).getQuery();
			dbTDH = dbTDH.getCopy();
			dbTDH.setQueryString(query);
    		
			fs = dp.queryAll(dbTDH , listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), qp);
			
		}
		else
			fs = dp.queryAll(m_tdHelper, listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), qp);
		return fs;	
	}	
		
	/**
Fetch Feature Objects by performing the intersection of this layer with a point.
@param addColumns List containing Strings that represent the column names that must appear in the columns..
@param qp QueryParams containing the query parameters..
@param queryPoint The search point.
@return A FeatureSet containing a set of features from the layer that intersect with the given point.
*/
	public FeatureSet searchAtPoint(List addColumns, DoublePoint queryPoint,
			QueryParams qp) throws Exception, PassThroughQueryException
	{
			FeatureSet	fs	= null;
	  	Verify.notNull(queryPoint, "queryPoint");
	 	
	 	DataProvider	dp	= getDataProvider();
	 	if(qp == null)
	 		qp = QueryParams.m_defaultQP;
	 		
		
		if(m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
		{
			if(m_queryBuilder == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
			 	
			DoublePoint	layerQueryPoint = null;
			
			
			DBTableDescHelper dbTDH	= (DBTableDescHelper) m_tdHelper;
			TableInfo ti = getTableInfo();
			CoordSys cs = m_mapJ.getNumericCoordSys();
			// The point is transformed only when the map and table coordinate systems differ.
			// Otherwise the caller's point object is passed on as is.
			if(cs.equals(ti.getCoordSys()))
				layerQueryPoint = queryPoint;
			else
			{
				CoordTransform	ct = new CoordTransform(cs, 
																					ti.getCoordSys());
				layerQueryPoint	= new DoublePoint();
				ct.forward(queryPoint, layerQueryPoint);
			}				
			
			SpatialQueryDef			sqd	= getSpatialQueryDef(dbTDH);
			QueryBuilder qb	= m_queryBuilder;
			
			// The builder gets the point in the table's coordinate system. The provider still
			// receives the original point in the map's numeric coordinate system.
			String query = qb.queryAtPoint(m_mapJ, new Layer(this), sqd, listToArray(addColumns), qp, layerQueryPoint).getQuery();
			dbTDH = dbTDH.getCopy();
			dbTDH.setQueryString(query);
    		
			fs = dp.queryAtPoint(dbTDH , listToArray(addColumns), 
				cs, queryPoint, m_mapJ.getScreenCoordSys(), qp);
			
		}
		else
			fs = dp.queryAtPoint(m_tdHelper, listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), queryPoint,
				m_mapJ.getScreenCoordSys(), qp);
		return fs;
	}


	/**
Fetch Feature Objects from the layer whose value in a given column matches a given attribute.
@param addColumns List containing Strings that represent the column names that must appear in the columns..
@param columnName The column name against which a specific value is compared.
@param attr An Attribute compatiable with the data type of the column.
@param qp QueryParams containing the query parameters..
@return A FeatureSet.
*/	
	public FeatureSet searchByAttribute(List addColumns, 
		String columnName, 
		Attribute attr,
		QueryParams qp
		) throws Exception, PassThroughQueryException
	{
		Verify.notNull(columnName, "columnName");
		Verify.notNull(attr, "attribute");
		
	 	FeatureSet	fs	= null;
	 	DataProvider	dp	= getDataProvider();
	 	if(qp == null)
	 		qp = QueryParams.m_defaultQP;
	 		
		
		if(m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
		{
			if(m_queryBuilder == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
			
			   
			DBTableDescHelper dbTDH	= (DBTableDescHelper) m_tdHelper;
			SpatialQueryDef			sqd	= getSpatialQueryDef(dbTDH);
			QueryBuilder qb	= m_queryBuilder;
			
			String query = qb.queryByAttribute(m_mapJ, new Layer(this), sqd, 
				listToArray(addColumns), qp, columnName, attr).getQuery();
			dbTDH = dbTDH.getCopy();
			dbTDH.setQueryString(query);
    		
			fs = dp.queryByAttribute(dbTDH , 
				listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), attr, columnName, qp);
		}
		else
			fs = dp.queryByAttribute(m_tdHelper, 
				listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), attr, columnName, qp);
		
		return fs;
	}

	public FeatureSet searchByAttributes(List addColumns,
		List attNames, 
		List attOperators,
                List attTuples, QueryParams qp) throws Exception{
  	Verify.notNull(attNames, "attNames");
		Verify.notNull(attOperators, "attOperators");
		Verify.notNull(attTuples, "attTuples");
		
		// Every AttTuple must hold exactly one value per name in attNames, and names and operators
		// must pair one to one. At least one tuple is required.
		int attrCount = attNames.size();
		if(attrCount != attOperators.size())
			throw new IllegalArgumentException(
				"The arguments attNames and attOperators must contain the same number of elements");
		
		if(attTuples.size() == 0)
			throw new IllegalArgumentException("The argument attTuples cannot be empty");
		
		for(Iterator itr = attTuples.iterator(); itr.hasNext();)
		{
			AttTuple	at = (AttTuple) itr.next();
			int	attCount	= at.size();
			if(	attCount != attrCount)
			{
				String	message	= "The size of an AttTuple contained in attTuples is: " + attCount + '.';
				message += " It must match the size of the List attNames: " + attrCount;
				throw new IllegalArgumentException(message);
			}
		}
		
	 	FeatureSet	fs	= null;
	 	DataProvider	dp	= getDataProvider();
	 	if(qp == null)
	 		qp = QueryParams.m_defaultQP;
	 		
		
		if(m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
		{
			if(m_queryBuilder == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
			
			DBTableDescHelper dbTDH	= (DBTableDescHelper) m_tdHelper;
			SpatialQueryDef			sqd	= getSpatialQueryDef(dbTDH);
			QueryBuilder qb	= m_queryBuilder;
			
			// Unlike the other searches, this one passes addColumns on as a List rather than a
			// String array.
			String query = qb.queryByAttributes(m_mapJ, new Layer(this), sqd, 
				addColumns, qp, attNames, attOperators, attTuples).getQuery();
			dbTDH = dbTDH.getCopy();
			dbTDH.setQueryString(query);

			fs = dp.queryByAttributes(dbTDH , 
				m_mapJ.getNumericCoordSys(), addColumns, 
                 attNames, attOperators, attTuples, qp);
		}
		else
			fs = dp.queryByAttributes(m_tdHelper, 
				m_mapJ.getNumericCoordSys(), addColumns, 
                 attNames, attOperators, attTuples, qp);
		return fs;
	}

	public FeatureSet searchWithinRadius(List addColumns,
		DoublePoint center, double radius, Unit units,
		QueryParams qp) throws Exception, PassThroughQueryException
	{
  	Verify.notNull(center, "center");
  	Verify.notNull(units, "units");
		
	 	FeatureSet	fs	= null;
	 	DataProvider	dp	= getDataProvider();
	 	if(qp == null)
	 		qp = QueryParams.m_defaultQP;
	 		
		if(m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
		{
			if(m_queryBuilder == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
			
			DBTableDescHelper dbTDH	= (DBTableDescHelper) m_tdHelper;

			DoublePoint	layerQueryPoint = null;
			double			layerRadius			= 0;
			TableInfo ti = getTableInfo();
			CoordSys csDP = ti.getCoordSys();
			CoordSys csScreen = m_mapJ.getNumericCoordSys();
			if(csScreen.equals(csDP))
				layerQueryPoint = center;
			else
			{
				CoordTransform	ct = new CoordTransform(csScreen, 
																					ti.getCoordSys());
				layerQueryPoint	= new DoublePoint();
				ct.forward(center, layerQueryPoint);
				
			}
			// The radius handed to the QueryBuilder is expressed in the table's own distance unit:
			// angular for long/lat systems, linear otherwise. UnitUtil bridges a linear and an
			// angular unit. A unit of the same kind converts directly.
			if(csDP.isLongLat())
			{
				// we need to convert the units if they don't match the DP disatnce units
				AngularUnit dpUnit =  csDP.getAngularUnit();
				if(dpUnit.equals(units))
					layerRadius = radius;
				else
				{ // we need to convert
					if(units instanceof LinearUnit)
						layerRadius =  UnitUtil.convert(radius, (LinearUnit) units, dpUnit);
					else
						layerRadius	=	dpUnit.convert(radius, (AngularUnit) units);
				}
			}
			else
			{
				// we need to convert the units if they don't match the DP disatnce units
				LinearUnit dpUnit =  csDP.getLinearUnit();
				if(dpUnit.equals(units))
					layerRadius = radius;
				else
				{ // we need to convert
					if(units instanceof LinearUnit)
						layerRadius				= dpUnit.convert(radius, (LinearUnit) units);
					else
						layerRadius = UnitUtil.convert(radius, (AngularUnit) units, dpUnit);
				}
			}
			SpatialQueryDef			sqd	= getSpatialQueryDef(dbTDH);
			QueryBuilder qb	= m_queryBuilder;
			
			String query = qb.queryInRadius(m_mapJ, new Layer(this), sqd, 
				listToArray(addColumns), qp, layerQueryPoint, layerRadius).getQuery();
			dbTDH = dbTDH.getCopy();
			dbTDH.setQueryString(query);
    		
			// The provider is given the untransformed center, radius and units. Only the built
			// query string uses layerRadius and layerQueryPoint.
			fs = dp.queryInRadius(dbTDH , listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), 
				center, radius, units, qp);
			
		}
		else
			fs = dp.queryInRadius(m_tdHelper, listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), 
				center, radius, units, qp);
		return fs;
		
		
	}

	public FeatureSet searchWithinRectangle(List addColumns,
		 DoubleRect rect, QueryParams qp) 
		 throws Exception, PassThroughQueryException
	{
  	Verify.notNull(rect, "rect");
		
	 	FeatureSet	fs	= null;
	 	DataProvider	dp	= getDataProvider();
	 	if(qp == null)
	 		qp = QueryParams.m_defaultQP;
	 		

		if(m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
		{
			if(m_queryBuilder == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
			
			DBTableDescHelper dbTDH	= (DBTableDescHelper) m_tdHelper;
			DoubleRect				layerRect = null;
			TableInfo ti = getTableInfo();
			CoordSys dpCS = ti.getCoordSys();
			CoordSys csMap = m_mapJ.getNumericCoordSys();
			
			// The rectangle is transformed into the table's coordinate system only for building
			// the query. The provider still gets the original rect in map coordinates.
			if(csMap.equals(dpCS))
				layerRect = rect;
			else
			{
				CoordTransform	ct = new CoordTransform(csMap, 
																					ti.getCoordSys());
				layerRect	= new DoubleRect();
				ct.forward(rect, layerRect);
			}									
			
			SpatialQueryDef			sqd	= getSpatialQueryDef(dbTDH);
			QueryBuilder qb	= m_queryBuilder;
			
			String query = qb.queryInRectangle(m_mapJ, new Layer(this), sqd, listToArray(addColumns), qp, layerRect).getQuery();
			dbTDH = dbTDH.getCopy();
			dbTDH.setQueryString(query);
    		
			fs = dp.queryInRect(dbTDH , listToArray(addColumns), 
				csMap,  rect, qp);
			
		}
		else
			fs = dp.queryInRect(m_tdHelper, listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(),  rect, qp);
		return fs;
	}
	
	public FeatureSet searchWithinRegion(List addColumns, Geometry searchRegion, QueryParams qp)
	throws Exception, PassThroughQueryException
	{
	  	 Verify.notNull(searchRegion, "searchRegion");
		
	 	FeatureSet	fs	= null;
	 	DataProvider	dp	= getDataProvider();
	 	if(qp == null)
	 		qp = QueryParams.m_defaultQP;
	 		
		if(m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
		{
			if(m_queryBuilder == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
			// geometry type 3 is a region
			if(searchRegion.getType() != Geometry.TYPE_REGION)
				throw new IllegalArgumentException("The geometry provided to searchWithinRegion() is not a region");
			DBTableDescHelper dbTDH	= (DBTableDescHelper) m_tdHelper;
			
			VectorGeometry layerRegion = null;
			
			TableInfo ti = getTableInfo();
			// The cast to VectorGeometry assumes the region is a VectorGeometry whenever the
			// coordinate systems differ. When they match, the caller's geometry is passed on as
			// is.
			if( searchRegion.getCoordSys().equals(ti.getCoordSys()))
				layerRegion = (VectorGeometry) searchRegion;
			else
			{
                VectorGeometryImpl vgi = new VectorGeometryImpl( (VectorGeometry)searchRegion,
                                                                ti.getCoordSys());
                
				layerRegion = vgi;
			}
			SpatialQueryDef			sqd	= getSpatialQueryDef(dbTDH);
			QueryBuilder qb	= m_queryBuilder;
			
			String query = qb.queryInRegion(m_mapJ, new Layer(this), sqd, 
				listToArray(addColumns), qp, layerRegion).getQuery();
			dbTDH = dbTDH.getCopy();
			dbTDH.setQueryString(query);
    		
			fs = dp.queryInRegion(dbTDH , listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), searchRegion, qp);
			
		}
		else
			fs = dp.queryInRegion(m_tdHelper, listToArray(addColumns), 
				m_mapJ.getNumericCoordSys(), searchRegion, qp);
		return fs;
	}


	/**
	 * Finds the ColumnStatistics for a given column in this layer.  This is a convenience method.
	 * @param columnName The column from which to derive statistics.
	 * @throws Exception.
	 * @see com.zalberio.dp.ColumnStatistics
	 */
	public ColumnStatistics fetchColumnStatistics(String columnName)
					throws Exception
	{
		Verify.notNull(columnName, "colName");
		// Query layers can give statistics only through a QueryBuilderEx. A plain QueryBuilder
		// throws QBEX_ERROR_MSG, and a missing builder throws QB_ERROR_MSG. Non-query layers ask
		// the provider using default query params.
		if(isQueryLayer())
		{
		QueryBuilder qbx = getQueryBuilder();
		if(qbx == null)
				throw new PassThroughQueryException(QB_ERROR_MSG);
		
		if(qbx instanceof QueryBuilderEx)
			return ((QueryBuilderEx) qbx).fetchColumnStatistics(this, columnName);
		
		throw new PassThroughQueryException(QBEX_ERROR_MSG);
	}
		else
			return getDataProvider().queryForColumnStatistics(m_tdHelper, columnName, QueryParams.m_defaultQP);
	
	}
	
	/**
	 * Returns TRUE if this layer is based on an AnnotationDataProvider.
	 * @return boolean
	 */
	public boolean isAnnotationLayer(){
		return m_dpRef.getDataProviderHelper() instanceof AnnotationDataProviderHelper;
	}
	
	/**
	 * A layer is editable only when its provider is updateable and it is not a pass-through query
	 * layer. isEditable checks just the first condition, so it can return true for a layer whose
	 * edits still throw here.
	 */
	protected UpdateableDataProvider getUpdateableDataProvider()
		throws NotEditableLayerException, Exception
	{
		DataProvider dp = getDataProvider();
		
		if(!(dp instanceof UpdateableDataProvider))
			throw new NotEditableLayerException();
		if(	m_tdHelper instanceof DBTableDescHelper && 
				((DBTableDescHelper) m_tdHelper).isQueryLayer())
			throw new NotEditableLayerException("Layer <" + m_name +
				"> was created with a pass-through query and cannot be edited.");
		return (UpdateableDataProvider) dp;
	}
	
		static String [] listToArray(List l)
	{
		// A null column list stays null rather than becoming an empty array.
		if(l == null)
			return null;
		return (String[]) l.toArray(new String[0]);
	}
	boolean isAnnotationDP() throws Exception
	{
		boolean	isAnnoDP	= false;
		DataProvider	dp	= getDataProvider();
		isAnnoDP = dp instanceof AnnotationDataProvider;
	
		return isAnnoDP;
	}
	
	protected TableInfo createTableInfo(UpdateableDataProvider udp, Feature feat, TableInfo fsTIn)
		throws Exception
	{

		
		int[] PKInfo	= null;
		
		if(fsTIn != null)
			PKInfo = fsTIn.getPrimaryKeyInfo();
		
		int	attCount 	= feat.getAttributeCount();
		String[]	colNames	= null;
		int[]			colTypes	= null;
		
		// A feature with no attributes leaves colNames, colTypes and PKInfo null, and the table is
		// created with zero columns.
		if(attCount > 0)
		{
			colNames	= new String[attCount];
			colTypes	= new int[attCount];
			for(int i=0;i<attCount;i++)
			{
				// With a FeatureSet TableInfo, column i takes that table's i-th name. Without one,
				// the names are Col0, Col1 and so on. The TableInfo must therefore have at least
				// as many columns as the feature has attributes.
				if(fsTIn != null)
					colNames[i] = fsTIn.getColumnName(i);
				else
					colNames[i] = "Col" + i;
				colTypes[i] = feat.getAttribute(i).getType();
			}
		}
		
		// A PrimaryKey is derived only when no TableInfo supplied one and the feature has
		// attributes. Each key attribute maps to the first column whose value is equal. For
		// example, a key value 42 held in columns 0 and 3 maps to index 0. A key value that
		// matches no column throws.
		if(PKInfo == null && attCount > 0)
  	{
  		PrimaryKey	pk	= feat.getPrimaryKey();
			if(pk == null)
							throw new IllegalArgumentException("Feature has a Null PrimaryKey");
			
  		int pkAttCount	= pk.getAttributeCount();
  		PKInfo	= new int[pkAttCount];
			Attribute	ai, af;
			for(int k=0;k<pkAttCount;++k)
			{
				ai = pk.getAttribute(k);
				boolean	bMatchFound	= false;
				for(int l=0;l<attCount;++l)
				{
					af	= feat.getAttribute(l);
					if(ai.equals(af))
					{
						bMatchFound = true;
						PKInfo[k]	= l;
						break;
					}
				}
				if(bMatchFound == false)
					throw new IllegalArgumentException("Invalid Attribute specified in the PrimaryKey " + ai.getString());
				
			}
  	}

		// The new table is built in the map's numeric coordinate system, not the feature's. Its PK
		// indexes come either from the FeatureSet's TableInfo or from matching the feature's key
		// attributes by value against its columns.
		TableInfoImpl	retTI	= 
			new TableInfoImpl(m_tdHelper.getTableName(), 
						getMapJ().getNumericCoordSys(),
						colNames, colTypes, attCount,
						PKInfo, false);
						
		// The table is created before listeners are told of it. A listener reacting to
		// "TableInfoCreated" can therefore already read the new table.
		udp.createTable(retTI);
		
		// notify layer listeners that the table was created
		m_mapJ.m_layersChangeSupport.fireLayersChange("TableInfoCreated", null);

		return retTI;
	}
	
}
