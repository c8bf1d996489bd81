package com.zalberio.dp.view;

import com.zalberio.dp.DataProviderHelper;

import java.io.Serializable;

/**
 * Helper of a {@link ViewDataProvider}: it holds the helper of the base data provider the
 * view reads through.
 */
public class ViewDataProviderHelper implements DataProviderHelper, Serializable
{
	/**
	 * Never null: the constructor rejects null, and the field cannot be reassigned.
	 */
	private final DataProviderHelper m_base;

	/**
	 * @param base the helper of the base data provider
	 */
	public ViewDataProviderHelper(DataProviderHelper base)
	{
		if (base == null)
			throw new IllegalArgumentException("The base data provider helper cannot be null.");
		m_base = base;
	}

	/**
	 * @return the helper of the base data provider
	 */
	public DataProviderHelper getBaseDataProviderHelper()
	{
		return m_base;
	}
}
