package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.TableInfo;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeoUtilities;

/**
 * Class that provides a variety of static utility methods for working with
 * DataProviders.
 *
 */

public class DpUtil
{
	/**
	 * Constructs a circular region
	 *
	 * @param cs the source coordinate system for the circular region
	 * @param center the geographical center of the circular region
	 * @param radius the radius of the region 
	 * @param ut the units for radius
	 * @throws Exception if the units for the circular region are not linear
	 */
	static public GeometryImpl CreateCircularRegion(CoordSys cs, DoublePoint center, double radius, Unit ut) throws Exception
	{
		// A null unit also fails this test and gets the same Exception.
		if (!(ut instanceof LinearUnit))
			throw new Exception("Only linear units supported for search in radius");

		PointListImpl[] rings = new PointListImpl[] { new PointListImpl() };
		rings[0].m_pts = GeoUtilities.createCircularPolygon(center,
																		 cs,
																		 radius,
																		 (LinearUnit)ut,
																		 24);
		// geometry type 3: polygon
		return new VectorGeometryImpl(Geometry.TYPE_REGION, cs, rings);
	}

	/**
	 * Constructs a bounding box region around a point.
	 *
	 * @param ptValue the point for which a bounding box is required
	 * @param clickCrdsys the source coordinate system of the box
	 * @param selectCrdsys the target coordinate system for the returned box
	 * @param searchRectSize the width (in pixels) of the requested box
	 */
	static public DoubleRect CreateBoxForPoint(DoublePoint ptValue, 
											   CoordSys clickCrdsys,
											   CoordSys selectCrdsys,
											   int searchRectSize)
	{
		CoordTransform ctTemp = new CoordTransform(clickCrdsys,selectCrdsys);
		DoublePoint dsRelative =  new DoublePoint();
		ctTemp.forward(ptValue, dsRelative);
		// The box is formed around the transformed point. inverse() then changes rcRelative in
		// place, and that same object is returned.
		DoubleRect rcRelative = new DoubleRect(dsRelative, searchRectSize, searchRectSize);
		ctTemp.inverse(rcRelative);
		return rcRelative;
	}

	/**
	 * Determines if a column is a numeric column
	 *
	 * @param tableInfo the tableInfo for the tdHelper
	 * @param colNum the column of interest
	 */
	public static final boolean isColumnNumeric(TableInfo tableInfo, int colNum) throws Exception
	{
		// Only the type codes listed below count as numeric; every other code returns false.
		int colType = tableInfo.getColumnType(colNum);
		// column type codes that denote numeric data
		return colType == TableInfo.COLUMN_TYPE_BYTE || colType == TableInfo.COLUMN_TYPE_DECIMAL || colType == TableInfo.COLUMN_TYPE_DOUBLE || colType == TableInfo.COLUMN_TYPE_FLOAT || colType == TableInfo.COLUMN_TYPE_INT
				|| colType == TableInfo.COLUMN_TYPE_SHORT;
	}
}
