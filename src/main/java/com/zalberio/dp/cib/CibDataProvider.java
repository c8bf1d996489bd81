package com.zalberio.dp.cib;

import com.zalberio.dp.util.StandInRasterDataProvider;

/**
 * STAND-IN data provider for CIB (Controlled Image Base) frames, for which no Java reader is to be had. It reads no pixels: layers of this format load, save and
 * render (drawing nothing), and every query answers an empty feature set; see
 * {@link StandInRasterDataProvider}.
 */
public class CibDataProvider extends StandInRasterDataProvider
{
	public CibDataProvider()
	{
	}

	/**
	 * Gives the base class its fixed format label; each provider subclass returns its own.
	 */
	protected String getFormatName()
	{
		return "CIB";
	}
}
