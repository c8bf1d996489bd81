package com.zalberio.dp.ecw;

import com.zalberio.dp.util.StandInRasterDataProvider;

/**
 * STAND-IN data provider for ECW (Enhanced Compression Wavelet) images, which only their maker's native SDK decodes. It reads no pixels: layers of this format load, save and
 * render (drawing nothing), and every query answers an empty feature set; see
 * {@link StandInRasterDataProvider}.
 */
public class ECWDataProvider extends StandInRasterDataProvider
{
	public ECWDataProvider()
	{
	}

	/**
	 * Names the format for StandInRasterDataProvider; this class adds nothing else.
	 */
	protected String getFormatName()
	{
		return "ECW";
	}
}
