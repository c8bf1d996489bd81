package com.zalberio.dp.jdbc;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.mapj.Layer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.util.List;

/**
 * Qualifies the pass-through query of a database layer for a search. A layer defined by a SQL
 * query of its own cannot be searched by the data provider alone: before each search the layer
 * hands its query definition to its QueryBuilder, which returns the query that selects just the
 * features of that search (e.g. by adding a spatial filter on the query's spatial column). The
 * data provider then runs the returned query.
 * <p>
 * Each method receives the map, the layer, the layer's query definition, the columns the
 * search returns and the query parameters, followed by the terms of the search. All spatial
 * terms are in the coordinate system of the layer's table (see
 * {@link SpatialQueryMetaData#getCoordSys()}).
 */
public interface QueryBuilder
{
	/**
	 * @return the query selecting all the features of the layer.
	 */
	SpatialQueryDef queryAll(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		String[] columns, QueryParams queryParams) throws Exception;

	/**
	 * @return the query selecting the features at a point.
	 */
	SpatialQueryDef queryAtPoint(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		String[] columns, QueryParams queryParams, DoublePoint point) throws Exception;

	/**
	 * @return the query selecting the features whose column holds the given value.
	 */
	SpatialQueryDef queryByAttribute(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		String[] columns, QueryParams queryParams, String columnName, Attribute value) throws Exception;

	/**
	 * @param columns the columns returned, as a List of String
	 * @param attNames the names of the columns compared (String)
	 * @param attOperators the operator for each compared column (AttOperator)
	 * @param attTuples the sets of values searched for (AttTuple), each with one value per name
	 * @return the query selecting the features whose columns match any of the tuples.
	 */
	SpatialQueryDef queryByAttributes(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		List columns, QueryParams queryParams, List attNames, List attOperators, List attTuples)
		throws Exception;

	/**
	 * @param radius the radius, in the distance unit of the table's coordinate system
	 * @return the query selecting the features within a radius of a point.
	 */
	SpatialQueryDef queryInRadius(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		String[] columns, QueryParams queryParams, DoublePoint center, double radius) throws Exception;

	/**
	 * @return the query selecting the features within a rectangle.
	 */
	SpatialQueryDef queryInRectangle(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		String[] columns, QueryParams queryParams, DoubleRect rectangle) throws Exception;

	/**
	 * @return the query selecting the features within a region.
	 */
	SpatialQueryDef queryInRegion(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		String[] columns, QueryParams queryParams, VectorGeometry region) throws Exception;

	/**
	 * @param primaryKeyColumns the names of the layer's primary key columns
	 * @param keys the primary keys of the features searched for
	 * @return the query selecting the features with the given primary keys.
	 */
	SpatialQueryDef queryByPrimaryKey(MapJ mapj, Layer layer, SpatialQueryDef queryDef,
		String[] columns, QueryParams queryParams, String[] primaryKeyColumns, PrimaryKey[] keys)
		throws Exception;
}
