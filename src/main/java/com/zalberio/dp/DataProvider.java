/*
 * Declares the contract for reading one table of a data source. Spatial queries cover all rows, a
 * rectangle, a radius, a region or a point, and non-spatial ones cover primary keys and attribute
 * filters. Each takes a table description, a coordinate system and a QueryParams that chooses
 * which parts to fetch, and each returns a FeatureSet. Two further methods report column
 * statistics and table metadata.
 */
package com.zalberio.dp;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.util.List;

/**
 * This interface defines a data connection to a data source.
 * For each DataProvider instance dispose() should be called when 
 * this object is no longer needed. 
 */
public interface DataProvider
{

	/**
	 * Various constants used to indicate the containment
	 * constraint of a search
	 */
	public static final int SEARCH_MBR = 1;
	public static final int SEARCH_CENTROID = 2;
	public static final int SEARCH_PARTIAL = 3;
	public static final int SEARCH_ENTIRE = 4;
	/**
	 * SearchType wraps 1, 3, 4 and 5 as mbr, partial, entire and SEARCH_AT_POINT, and every
	 * QueryParams preset uses mbr.
	 */
	public static final int SEARCH_AT_POINT = 5;

	public void dispose() throws Exception;

	FeatureSet queryAll(TableDescHelper tableDesc,String[] aszColumnNames,CoordSys pDispCS,QueryParams pQueryParams) throws Exception;
	FeatureSet queryInRect(TableDescHelper tableDesc,String[] aszColumnNames,CoordSys pCoordSys,DoubleRect rect,QueryParams pQueryParams) throws Exception;
	/**
	 * dblRadiusValue is read in radiusUnit, so the distance and its unit always travel together.
	 */
	FeatureSet queryInRadius(TableDescHelper tableDesc, String[] aszColumnNames, CoordSys pDispCS, DoublePoint doubleLoc,double dblRadiusValue,Unit radiusUnit,QueryParams pQueryParams) throws Exception;
	FeatureSet queryInRegion(TableDescHelper tableDesc, String[] aszColumnNames, CoordSys pDispCS, Geometry g,QueryParams pQueryParams) throws Exception;
	/**
	 * Unlike the other spatial queries, this takes a second coordinate system, pClickSystem,
	 * alongside pCS.
	 */
	FeatureSet queryAtPoint(TableDescHelper tableDesc, String[] aszColumnNames, CoordSys pCS, DoublePoint doubleLoc, CoordSys pClickSystem,QueryParams pQueryParams) throws Exception;

	
	//PrimaryKey non-spatial query
	FeatureSet queryByPrimaryKey(TableDescHelper tableDesc,String[] aszColumnNames,CoordSys pDispCS,PrimaryKey[] pkArray, QueryParams pQueryParams) throws Exception;
	FeatureSet queryByAttribute(TableDescHelper tableDesc, String[] aszColumnNames, CoordSys pDispCS, Attribute filterCol, String strOperator,QueryParams pQueryParams) throws Exception;
	/**
	 * Filters arrive as four separate lists of columns, operators, values and joiners, and no
	 * column-name array is passed.
	 */
	FeatureSet queryByAttributes(TableDescHelper tableDesc, CoordSys pCoordSys, List filterColumns,List filterOperators,List filterValues,List filterJoiner,QueryParams pQueryParams) throws Exception;
	
	public ColumnStatistics queryForColumnStatistics(TableDescHelper tableDesc,String strColumn,QueryParams queryParams) throws Exception;
	/**
	 * The returned TableInfo reports column types with the COLUMN_TYPE codes that Histogram
	 * switches on.
	 */
	public TableInfo getTableInfo(TableDescHelper tableDesc) throws Exception;
}
