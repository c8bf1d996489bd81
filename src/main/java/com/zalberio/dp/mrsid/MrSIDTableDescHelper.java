package com.zalberio.dp.mrsid;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.util.StandInRasterTableDescHelper;
import com.zalberio.util.DoublePoint;

/**
 * The table description of a MrSID layer: the URL of the raster file, and
 * optionally its coordinate system and registration points. Its provider,
 * {@link MrSIDDataProvider}, is a stand-in that reads no pixels.
 */
public class MrSIDTableDescHelper extends StandInRasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.sid"
	 */
	public MrSIDTableDescHelper(String rasterUrl)
	{
		// Same as the two-argument form with a null coordinate system.
		super(rasterUrl, null);
	}

	/** @see StandInRasterTableDescHelper#StandInRasterTableDescHelper(String, CoordSys) */
	public MrSIDTableDescHelper(String rasterUrl, CoordSys coordSys)
	{
		super(rasterUrl, coordSys);
	}

	/** @see StandInRasterTableDescHelper#StandInRasterTableDescHelper(String, CoordSys, DoublePoint[], DoublePoint[]) */
	public MrSIDTableDescHelper(String rasterUrl, CoordSys coordSys, DoublePoint[] mapRegPoints,
								DoublePoint[] rasterRegPoints)
	{
		// The two registration arrays are passed on as given; this class neither checks nor copies
		// them.
		super(rasterUrl, coordSys, mapRegPoints, rasterRegPoints);
	}
}
