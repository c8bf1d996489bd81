package com.zalberio.dp.databinding;

import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.tab.TABDataProviderHelper;

import java.io.Serializable;

/**
 * Holds the two connections of a {@link DataBindingDataProvider}: the TAB files that give the
 * geometry and the JDBC database that gives the bound rows.
 */
public class DataBindingDataProviderHelper implements DataProviderHelper, Serializable
{
	private final TABDataProviderHelper m_geoHelper;
	private final JDBCDataProviderHelper m_joinHelper;

	public DataBindingDataProviderHelper(TABDataProviderHelper geoHelper, JDBCDataProviderHelper joinHelper)
	{
		// Both helpers are required, so the two getters never return null and the fields are set
		// only here.
		if (geoHelper == null || joinHelper == null)
			throw new IllegalArgumentException("A data binding needs a TAB and a JDBC provider helper");
		m_geoHelper = geoHelper;
		m_joinHelper = joinHelper;
	}

	/** @return the helper of the TAB files */
	public TABDataProviderHelper getGeoDataProviderHelper()
	{
		return m_geoHelper;
	}

	/** @return the helper of the JDBC bind data */
	public JDBCDataProviderHelper getJoinDataProviderHelper()
	{
		return m_joinHelper;
	}
}
