package com.zalberio.dp.jdbc;

import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;

import java.sql.ResultSet;

/**
 * Reads the geometry of the current row of a result set, in the form one database keeps it.
 * Each database layer data provider gives its own reader to the {@link DBLayerFeatureSet}s it
 * makes.
 */
public interface DBGeometryReader
{
	/**
	 * @param rs the result set, on the row to read
	 * @param colIdx the 1-based index of the spatial column in the result set
	 * @param tableInfo the table the row comes from
	 * @param coordTransform the transform from the table's coordinate system to the one wanted,
	 * or null to keep the table's
	 * @return the geometry, or null for an SQL NULL
	 */
	public Geometry readGeometry(ResultSet rs, int colIdx, DBLayerTableInfo tableInfo, CoordTransform coordTransform)
		throws Exception;
}
