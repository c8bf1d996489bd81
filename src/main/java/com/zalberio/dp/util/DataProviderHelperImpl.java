package com.zalberio.dp.util;

import com.zalberio.dp.DataProviderHelper;

import java.io.Serializable;

/**
 * Base class of the data provider helpers that need nothing more than their type to create
 * their data provider (annotation, grid and GeoTIFF providers).
 */
public abstract class DataProviderHelperImpl implements DataProviderHelper, Serializable
{
	/**
	 * Protected, so only subclasses construct it; it keeps no state of its own.
	 */
	protected DataProviderHelperImpl()
	{
	}
}
