package com.zalberio.dp.nitf;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * The data provider helper of NITF layers (whose provider, {@link NitfDataProvider}, is a
 * stand-in that reads no pixels). It carries no settings; it exists so the layer handler is
 * found by the helper's class.
 */
public class NitfDataProviderHelper extends DataProviderHelperImpl implements Serializable
{
	/**
	 * Adds no fields, so a serialized helper holds only the state of DataProviderHelperImpl.
	 */
	public NitfDataProviderHelper()
	{
		super();
	}
}
