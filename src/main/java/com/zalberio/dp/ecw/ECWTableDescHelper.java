package com.zalberio.dp.ecw;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.util.StandInRasterTableDescHelper;
import com.zalberio.util.DoublePoint;

/**
 * The table description of an ECW layer: the URL of the raster file, and
 * optionally its coordinate system and registration points. Its provider,
 * {@link ECWDataProvider}, is a stand-in that reads no pixels.
 */
public class ECWTableDescHelper extends StandInRasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.ecw"
	 */
	public ECWTableDescHelper(String rasterUrl)
	{
		// Same as the two-argument form with a null coordinate system, so no coordinate system is
		// given.
		super(rasterUrl, null);
	}

	/** @see StandInRasterTableDescHelper#StandInRasterTableDescHelper(String, CoordSys) */
	public ECWTableDescHelper(String rasterUrl, CoordSys coordSys)
	{
		super(rasterUrl, coordSys);
	}

	/** @see StandInRasterTableDescHelper#StandInRasterTableDescHelper(String, CoordSys, DoublePoint[], DoublePoint[]) */
	public ECWTableDescHelper(String rasterUrl, CoordSys coordSys, DoublePoint[] mapRegPoints,
								DoublePoint[] rasterRegPoints)
	{
		// Both point arrays are handed on unchanged to StandInRasterTableDescHelper, which decides
		// how they pair up.
		super(rasterUrl, coordSys, mapRegPoints, rasterRegPoints);
	}
}
