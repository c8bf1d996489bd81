package com.zalberio.dp.cib;

import com.zalberio.dp.util.RasterTableDescHelper;

/**
 * The table description of a CIB layer: the URL of the raster file.
 * Its provider, {@link CibDataProvider}, is a stand-in that reads no pixels.
 */
public class CibTableDescHelper extends RasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.i12"
	 */
	public CibTableDescHelper(String rasterUrl)
	{
		// Only the URL is given; the other three base constructor arguments are null.
		super(null, rasterUrl, null, null);
	}
}
