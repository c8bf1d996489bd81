package com.zalberio.dp.cadrg;

import com.zalberio.dp.util.RasterTableDescHelper;

/**
 * The table description of a CADRG layer: the URL of the raster file.
 * Its provider, {@link CadrgDataProvider}, is a stand-in that reads no pixels.
 */
public class CadrgTableDescHelper extends RasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.gn2"
	 */
	public CadrgTableDescHelper(String rasterUrl)
	{
		// Only the URL is given; the other three base constructor arguments are null.
		super(null, rasterUrl, null, null);
	}
}
