package com.zalberio.dp.dted;

import com.zalberio.dp.util.RasterTableDescHelper;

/**
 * The table description of a DTED layer: the URL of the raster file.
 * Its provider, {@link DtedDataProvider}, is a stand-in that reads no pixels.
 */
public class DtedTableDescHelper extends RasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.dt1"
	 */
	public DtedTableDescHelper(String rasterUrl)
	{
		// Only the raster URL is given; the other three arguments of RasterTableDescHelper stay
		// null.
		super(null, rasterUrl, null, null);
	}
}
