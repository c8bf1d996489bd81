/*
 * Describes a raster table by table name only; the superclass receives null for its other three
 * arguments.
 */
package com.zalberio.dp.geotiff;

import com.zalberio.dp.util.RasterTableDescHelper;

public class GeoTIFFTableDescHelper extends RasterTableDescHelper
{
	public GeoTIFFTableDescHelper(String tableName)
	{
		super(null, tableName, null, null);
	}

}
