package com.zalberio.dp.ecw;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.util.DoublePoint;

/**
 * The table description of an ECW layer: the URL of the raster file, and
 * optionally its coordinate system and registration points. Its provider,
 * {@link ECWDataProvider}, is a stand-in that reads no pixels.
 */
public class ECWTableDescHelper extends RasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.ecw"
	 */
	public ECWTableDescHelper(String rasterUrl)
	{
		super(null, rasterUrl, null, null);
	}

	/**
	 * @param rasterUrl the URL of the raster file
	 * @param coordSys the coordinate system of the raster's map coordinates
	 */
	public ECWTableDescHelper(String rasterUrl, CoordSys coordSys)
	{
		super(null, rasterUrl, coordSys, null);
	}

	/**
	 * @param rasterUrl the URL of the raster file
	 * @param coordSys the coordinate system of the map registration points
	 * @param mapRegPoints the registration points in map coordinates
	 * @param rasterRegPoints the same points in pixel coordinates, as many as mapRegPoints
	 */
	public ECWTableDescHelper(String rasterUrl, CoordSys coordSys, DoublePoint[] mapRegPoints,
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
