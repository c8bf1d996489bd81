package com.zalberio.dp.geotiff;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * The data provider helper for GeoTIFF data.
 */

public class GeoTIFFDataProviderHelper extends DataProviderHelperImpl implements Serializable
{

}
