package com.zalberio.dp.adrg;

import com.zalberio.dp.util.RasterTableDescHelper;

/**
 * The table description of an ADRG layer: the URL of the raster file.
 * Its provider, {@link AdrgDataProvider}, is a stand-in that reads no pixels.
 */
public class AdrgTableDescHelper extends RasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.gen"
	 */
	public AdrgTableDescHelper(String rasterUrl)
	{
		// Only the raster URL is given. The other three base class arguments are always null.
		super(null, rasterUrl, null, null);
	}
}
