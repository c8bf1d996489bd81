package com.zalberio.dp.jdbc;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

/**
 * Passes on the features of a coarser query that pass an exact geometric test. The inner query
 * reads the geometry for the test; it is dropped from the features passed on when the caller's
 * query parameters did not ask for it.
 */
abstract class DBFilteredFeatureSet implements FeatureSet
{
	private final FeatureSet m_fs;
	private final boolean m_keepGeometry;

	DBFilteredFeatureSet(FeatureSet fs, QueryParams qp)
	{
		m_fs = fs;
		// A null QueryParams keeps the geometry, as if it had been asked for.
		m_keepGeometry = (qp == null) || qp.getGeometry();
	}

	/**
	 * @return true to pass on a feature with this geometry
	 */
	abstract boolean accept(Geometry g) throws Exception;

	public Feature getNextFeature() throws Exception
	{
		Feature f;
		// Skips rejected features; null means the inner set is exhausted.
		while ((f = m_fs.getNextFeature()) != null)
		{
			Geometry g = f.getGeometry();
			// A feature without geometry cannot be tested and is skipped. The geometry is dropped
			// only after the test, which needs it.
			if (g != null && accept(g))
				return m_keepGeometry ? f : DBLayerFeatureSet.DBLayerFeature.withoutGeometry(f);
		}
		return null;
	}

	public Rendition getRendition() throws Exception
	{
		return m_fs.getRendition();
	}

	public TableInfo getTableInfo() throws Exception
	{
		return m_fs.getTableInfo();
	}

	public boolean isRewindable()
	{
		return m_fs.isRewindable();
	}

	public void rewind() throws Exception
	{
		m_fs.rewind();
	}

	public void dispose() throws Exception
	{
		m_fs.dispose();
	}
}
