package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.util.DoublePoint;

/**
 * The answer of a raster or grid table to a query at a point: one feature holding the value of
 * the cell under the point, and the point itself as its geometry when the query asked for
 * geometry. Its table info is the raster table's with one column, {@link #VALUE_COLUMN}, whose
 * type follows the value's. It has no rendition.
 */
public class GridCellValueFeatureSet extends RasterFeatureSet
{
	/** Name of the column that holds the cell value. */
	public static final String VALUE_COLUMN = "Value";

	/**
	 * @param rasterTableInfo the table info of the raster table
	 * @param cs the coordinate system of the point
	 * @param attributes the cell value(s), one column each
	 * @param coordinate the point as {x, y} in <code>cs</code>, or null for no geometry
	 */
	public GridCellValueFeatureSet(TableInfo rasterTableInfo, CoordSys cs, Attribute[] attributes,
								   double[] coordinate) throws Exception
	{
		// The super call must come first, so the table info and the feature are built by static
		// helpers in its arguments. The null rendition gives a set with no rendition.
		super(cellTableInfo(rasterTableInfo, attributes), null, cellFeature(cs, attributes, coordinate));
	}

	/**
	 * @return the raster table's info with a value column for each attribute: "Value", "Value2", ...
	 */
	private static TableInfo cellTableInfo(TableInfo rasterTableInfo, Attribute[] attributes) throws Exception
	{
		// An empty attribute array gives a table with no columns.
		String[] names = new String[attributes.length];
		int[] types = new int[attributes.length];
		for (int i = 0; i < attributes.length; i++)
		{
			// Only the first column has no suffix: three attributes give "Value", "Value2" and
			// "Value3".
			names[i] = i == 0 ? VALUE_COLUMN : VALUE_COLUMN + (i + 1);
			types[i] = attributes[i].getType();
		}
		// Only the columns are replaced. The name, coordinate system, raster flag and bounds come
		// from the raster table.
		return new TableInfoImpl(rasterTableInfo.getName(), rasterTableInfo.getCoordSys(), names, types,
								 names.length, null, rasterTableInfo.hasRaster(), rasterTableInfo.getBounds());
	}

	/**
	 * @return the feature of the cell: its values, with the point as geometry if there is one
	 */
	private static Feature cellFeature(CoordSys cs, Attribute[] attributes, double[] coordinate)
	{
		PointGeometryImpl point = null;
		if (coordinate != null)
		{
			// Only the first two entries are read, so the coordinate needs at least two.
			point = new PointGeometryImpl(new DoublePoint(coordinate[0], coordinate[1]), cs);
		}
		return new FeatureImpl(null, point, attributes, null, null);
	}
}
