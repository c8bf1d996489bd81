package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;

/**
 * The answer of a raster or grid table to a query at a point: one feature holding the value of
 * the cell under the point, and the point itself as its geometry when the query asked for
 * geometry. Its table info is the raster table's with one column, {@link #VALUE_COLUMN}, whose
 * type follows the value's.
 */
public class GridCellValueFeatureSet implements FeatureSet, Serializable
{
	/** Name of the column that holds the cell value. */
	public static final String VALUE_COLUMN = "Value";

	private final TableInfo m_tableInfo;
	private final Feature m_feature;
	private boolean m_read = false;

	/**
	 * @param rasterTableInfo the table info of the raster table
	 * @param cs the coordinate system of the point
	 * @param attributes the cell value(s), one column each
	 * @param coordinate the point as {x, y} in <code>cs</code>, or null for no geometry
	 */
	public GridCellValueFeatureSet(TableInfo rasterTableInfo, CoordSys cs, Attribute[] attributes,
								   double[] coordinate) throws Exception
	{
		String[] names = new String[attributes.length];
		int[] types = new int[attributes.length];
		for (int i = 0; i < attributes.length; i++)
		{
			names[i] = i == 0 ? VALUE_COLUMN : VALUE_COLUMN + (i + 1);
			types[i] = attributes[i].getType();
		}
		DoubleRect bounds = rasterTableInfo.getBounds();
		m_tableInfo = new TableInfoImpl(rasterTableInfo.getName(), rasterTableInfo.getCoordSys(), names, types,
										names.length, null, rasterTableInfo.hasRaster(), bounds);
		PointGeometryImpl point = null;
		if (coordinate != null)
		{
			point = new PointGeometryImpl(new DoublePoint(coordinate[0], coordinate[1]), cs);
		}
		m_feature = new FeatureImpl(null, point, attributes, null, null);
	}

	/**
	 * @return the cell's feature the first time, null after that
	 */
	public Feature getNextFeature() throws Exception
	{
		if (m_read)
		{
			return null;
		}
		m_read = true;
		return m_feature;
	}

	public Rendition getRendition() throws Exception
	{
		return null;
	}

	public TableInfo getTableInfo() throws Exception
	{
		return m_tableInfo;
	}

	public boolean isRewindable()
	{
		return true;
	}

	public void rewind() throws Exception
	{
		m_read = false;
	}

	public void dispose() throws Exception
	{
	}
}
