package com.zalberio.dp.util;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

import java.io.Serializable;

/**
 * The feature set of a raster query: at most one feature, read once per pass. For a query of an
 * area the feature carries the raster (and no geometry); a query that asks for no raster, or finds
 * none in its area, gives the set with no feature. A query at a point gives the subclass
 * {@link GridCellValueFeatureSet}, whose feature holds the cell's value.
 */
public class RasterFeatureSet implements FeatureSet, Serializable
{
	private final TableInfo m_tableInfo;
	private final Rendition m_rendition;
	private final Feature m_feature;
	/**
	 * This flag is the only state that changes. rewind clears it.
	 */
	private boolean m_read = false;

	/**
	 * @param tableInfo the table info of the raster table
	 * @param rendition the rendition of the set, or null
	 * @param feature the set's one feature, or null for an empty set
	 */
	public RasterFeatureSet(TableInfo tableInfo, Rendition rendition, Feature feature)
	{
		m_tableInfo = tableInfo;
		m_rendition = rendition;
		m_feature = feature;
	}

	/**
	 * @return the set's feature the first time, null after that (and always for an empty set)
	 */
	public Feature getNextFeature() throws Exception
	{
		// Every call after the first returns null, so a reading loop ends after one feature.
		if (m_read)
		{
			return null;
		}
		// The flag is set even when the feature is null.
		m_read = true;
		return m_feature;
	}

	public Rendition getRendition() throws Exception
	{
		return m_rendition;
	}

	public TableInfo getTableInfo() throws Exception
	{
		return m_tableInfo;
	}

	public boolean isRewindable()
	{
		// The feature is held in memory and rewinding only clears the flag, so the set can always
		// be rewound.
		return true;
	}

	public void rewind() throws Exception
	{
		// The next getNextFeature returns the same feature object again.
		m_read = false;
	}

	/**
	 * The raster is released by whoever draws it, so nothing is held here.
	 */
	public void dispose() throws Exception
	{
	}
}
