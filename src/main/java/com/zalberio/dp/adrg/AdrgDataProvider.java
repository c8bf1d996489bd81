package com.zalberio.dp.adrg;

import com.zalberio.dp.util.StandInRasterDataProvider;

/**
 * STAND-IN data provider for ADRG (ARC Digitized Raster Graphics) images, for which no Java reader is to be had. It reads no pixels: layers of this format load, save and
 * render (drawing nothing), and every query answers an empty feature set; see
 * {@link StandInRasterDataProvider}.
 */
public class AdrgDataProvider extends StandInRasterDataProvider
{
	public AdrgDataProvider()
	{
	}

	/**
	 * Overrides the base class's hook for this format's name and always returns "ADRG".
	 */
	protected String getFormatName()
	{
		return "ADRG";
	}
}
