package com.zalberio.dp.mrsid;

import com.zalberio.dp.util.StandInRasterDataProvider;

/**
 * STAND-IN data provider for MrSID (Multiresolution Seamless Image Database) images, which only their maker's native SDK decodes. It reads no pixels: layers of this format load, save and
 * render (drawing nothing), and every query answers an empty feature set; see
 * {@link StandInRasterDataProvider}.
 */
public class MrSIDDataProvider extends StandInRasterDataProvider
{
	public MrSIDDataProvider()
	{
	}

	protected String getFormatName()
	{
		return "MrSID";
	}
}
