package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.DoublePoint;

/**
 * The base of the table descriptions of the stand-in raster layers whose layer handlers may give,
 * besides the URL of the raster file, its coordinate system and registration points (ECW and
 * MrSID; see {@link StandInRasterDataProvider}). Each format keeps its own subclass, so a layer's
 * description tells its format.
 */
public abstract class StandInRasterTableDescHelper extends RasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file
	 * @param coordSys the coordinate system of the raster's map coordinates, or null
	 */
	protected StandInRasterTableDescHelper(String rasterUrl, CoordSys coordSys)
	{
		super(null, rasterUrl, coordSys, null);
	}

	/**
	 * @param rasterUrl the URL of the raster file
	 * @param coordSys the coordinate system of the map registration points
	 * @param mapRegPoints the registration points in map coordinates
	 * @param rasterRegPoints the same points in pixel coordinates, as many as mapRegPoints
	 */
	protected StandInRasterTableDescHelper(String rasterUrl, CoordSys coordSys, DoublePoint[] mapRegPoints,
										   DoublePoint[] rasterRegPoints)
	{
		super(null, rasterUrl, coordSys, null, flatten(mapRegPoints), flatten(rasterRegPoints),
			  Math.min(mapRegPoints.length, rasterRegPoints.length), false);
	}

	/** x and y of each point in turn */
	private static double[] flatten(DoublePoint[] points)
	{
		double[] xy = new double[2 * points.length];
		for (int i = 0; i < points.length; i++)
		{
			xy[2 * i] = points[i].x;
			xy[2 * i + 1] = points[i].y;
		}
		return xy;
	}
}
