package com.zalberio.dp.util.grid;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.util.RasterTableInfo;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.util.DoubleRect;

import java.awt.Dimension;

/**
 * The table info of a grid: a raster table info that also holds the grid's colour ramp and the
 * range of its cell values.
 */
public class GridTableInfo extends RasterTableInfo
{
	/**
	 * Set once in the constructor; the ramp object is held as passed.
	 */
	private final InflectionTable m_inflectionTable;
	private final double m_minValue;
	private final double m_maxValue;

	/**
	 * The arguments up to <code>rasterUrl</code> are those of {@link RasterTableInfo}.
	 *
	 * @param inflectionTable the colour ramp of the cell values
	 * @param minValue the smallest cell value
	 * @param maxValue the largest cell value
	 */
	public GridTableInfo(String tableName, DoubleRect bounds, CoordSys coordSys, boolean bHasRaster,
						 Dimension rasterDimension, RasterRendition rasterRendition,
						 double[] mapReferencePoints, double[] rasterReferencePoints,
						 int numberOfReferencePoints, String tabFilename, String rasterUrl,
						 InflectionTable inflectionTable, double minValue, double maxValue) throws Exception
	{
		super(tableName, bounds, coordSys, bHasRaster, rasterDimension, rasterRendition, mapReferencePoints,
			  rasterReferencePoints, numberOfReferencePoints, tabFilename, rasterUrl);
		m_inflectionTable = inflectionTable;
		// Minimum and maximum are stored as given and are not checked against each other or
		// against the ramp's values.
		m_minValue = minValue;
		m_maxValue = maxValue;
	}

	public InflectionTable getInflectionTable()
	{
		return m_inflectionTable;
	}

	public double getMinValue()
	{
		return m_minValue;
	}

	public double getMaxValue()
	{
		return m_maxValue;
	}
}
