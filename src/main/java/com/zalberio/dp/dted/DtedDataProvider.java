package com.zalberio.dp.dted;

import com.zalberio.dp.util.StandInRasterDataProvider;

/**
 * STAND-IN data provider for DTED (Digital Terrain Elevation Data) cells, for which no Java reader is to be had. It reads no pixels: layers of this format load, save and
 * render (drawing nothing), and every query answers an empty feature set; see
 * {@link StandInRasterDataProvider}.
 */
public class DtedDataProvider extends StandInRasterDataProvider
{
	public DtedDataProvider()
	{
	}

	/**
	 * Names the format for StandInRasterDataProvider; this class adds nothing else.
	 */
	protected String getFormatName()
	{
		return "DTED";
	}
}
