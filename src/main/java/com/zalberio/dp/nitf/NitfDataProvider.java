package com.zalberio.dp.nitf;

import com.zalberio.dp.util.StandInRasterDataProvider;

/**
 * STAND-IN data provider for NITF (National Imagery Transmission Format) images, for which no Java reader is to be had. It reads no pixels: layers of this format load, save and
 * render (drawing nothing), and every query answers an empty feature set; see
 * {@link StandInRasterDataProvider}.
 */
public class NitfDataProvider extends StandInRasterDataProvider
{
	public NitfDataProvider()
	{
	}

	/**
	 * A constant, so every instance names the same format.
	 */
	protected String getFormatName()
	{
		return "NITF";
	}
}
