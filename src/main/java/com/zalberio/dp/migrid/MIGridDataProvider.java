package com.zalberio.dp.migrid;

import com.zalberio.dp.util.StandInRasterDataProvider;

/**
 * STAND-IN data provider for .mig grids. The layout of .mig files has no public
 * description, so this provider reads no cells: grid layers of this format load, save and render
 * (drawing nothing), every query answers an empty feature set and no grid legend can be made for
 * them; see {@link StandInRasterDataProvider}. Northwood grids (.grd) are read by
 * {@link com.zalberio.dp.nwgrid.NWGridDataProvider}.
 */
public class MIGridDataProvider extends StandInRasterDataProvider
{
	public MIGridDataProvider()
	{
	}

	protected String getFormatName()
	{
		return "MIG grid (.mig)";
	}
}
