package com.zalberio.dp.cadrg;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * The data provider helper of CADRG layers (whose provider, {@link CadrgDataProvider}, is a
 * stand-in that reads no pixels). It carries no settings; it exists so the layer handler is
 * found by the helper's class.
 */
public class CadrgDataProviderHelper extends DataProviderHelperImpl implements Serializable
{
	/**
	 * Takes no arguments and adds no state to the base class.
	 */
	public CadrgDataProviderHelper()
	{
		super();
	}
}
