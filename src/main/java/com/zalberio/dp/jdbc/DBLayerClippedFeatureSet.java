package com.zalberio.dp.jdbc;

import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.util.GeoUtilities;

/**
 * Narrows the features of a query in the bounding rectangle of a region to those in the region,
 * by the search type of the query parameters: partial keeps the features that cross or touch
 * the region, entire those wholly inside it, mbr those whose bounds meet it.
 */
public class DBLayerClippedFeatureSet extends DBFilteredFeatureSet
{
	/**
	 * The same region object serves every call to accept, so its read position is reset before
	 * each test.
	 */
	private final VectorGeometry m_region;
	private final int m_searchMode;

	/**
	 * @param fs the features found in the region's bounding rectangle, with their geometry
	 * @param qp the caller's query parameters
	 * @param region the region, in the coordinate system of the features
	 */
	public DBLayerClippedFeatureSet(FeatureSet fs, QueryParams qp, Geometry region)
	{
		super(fs, qp);
		// The region is checked before the mode is read, so a non-region search geometry fails
		// when the set is built, not once per feature.
		if (!(region instanceof VectorGeometry) || region.getType() != Geometry.TYPE_REGION)
			throw new IllegalArgumentException("The search geometry is not a region");
		m_region = (VectorGeometry) region;
		// A null parameter set or a null search type falls back to the mbr test.
		SearchType type = (qp == null) ? SearchType.mbr : qp.getSearchType();
		m_searchMode = (type == null) ? SearchType.mbr.getValue() : type.getValue();
	}

	boolean accept(Geometry g) throws Exception
	{
		// Both geometries are rewound so the test reads each one from its start, whatever earlier
		// reads left behind.
		m_region.rewind();
		if (g instanceof VectorGeometry)
			g.rewind();
		return GeoUtilities.isGeometryInFeature(g, m_region, m_searchMode);
	}
}
