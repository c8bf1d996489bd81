package com.zalberio.dp.dted;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * The data provider helper of DTED layers (whose provider, {@link DtedDataProvider}, is a
 * stand-in that reads no pixels). It carries no settings; it exists so the layer handler is
 * found by the helper's class.
 */
public class DtedDataProviderHelper extends DataProviderHelperImpl implements Serializable
{
	public DtedDataProviderHelper()
	{
		// Carries no settings; only the class itself matters when the layer handler is looked up.
		super();
	}
}
