package com.zalberio.dp.mrsid;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * The data provider helper of MrSID layers (whose provider, {@link MrSIDDataProvider}, is a
 * stand-in that reads no pixels). It carries no settings; it exists so the layer handler is
 * found by the helper's class.
 */
public class MrSIDDataProviderHelper extends DataProviderHelperImpl implements Serializable
{
	/**
	 * Adds no fields, so a serialized helper holds only the state of DataProviderHelperImpl.
	 */
	public MrSIDDataProviderHelper()
	{
		super();
	}
}
