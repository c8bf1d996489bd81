package com.zalberio.dp.ecw;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * The data provider helper of ECW layers (whose provider, {@link ECWDataProvider}, is a
 * stand-in that reads no pixels). It carries no settings; it exists so the layer handler is
 * found by the helper's class.
 */
public class ECWDataProviderHelper extends DataProviderHelperImpl implements Serializable
{
	public ECWDataProviderHelper()
	{
		// Carries no settings; only the class itself matters when the layer handler is looked up.
		super();
	}
}
