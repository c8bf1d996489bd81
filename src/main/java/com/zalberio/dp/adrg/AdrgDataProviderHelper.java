package com.zalberio.dp.adrg;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * The data provider helper of ADRG layers (whose provider, {@link AdrgDataProvider}, is a
 * stand-in that reads no pixels). It carries no settings; it exists so the layer handler is
 * found by the helper's class.
 */
public class AdrgDataProviderHelper extends DataProviderHelperImpl implements Serializable
{
	/**
	 * Adds no fields or settings. Any state it has comes from DataProviderHelperImpl.
	 */
	public AdrgDataProviderHelper()
	{
		super();
	}
}
