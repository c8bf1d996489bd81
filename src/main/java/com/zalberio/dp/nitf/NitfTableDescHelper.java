package com.zalberio.dp.nitf;

import com.zalberio.dp.util.RasterTableDescHelper;

/**
 * The table description of an NITF layer: the URL of the raster file.
 * Its provider, {@link NitfDataProvider}, is a stand-in that reads no pixels.
 */
public class NitfTableDescHelper extends RasterTableDescHelper
{
	/**
	 * @param rasterUrl the URL of the raster file, e.g. "file:///data/tile.ntf"
	 */
	public NitfTableDescHelper(String rasterUrl)
	{
		// Only the raster URL is set; the other three arguments stay null.
		super(null, rasterUrl, null, null);
	}
}
