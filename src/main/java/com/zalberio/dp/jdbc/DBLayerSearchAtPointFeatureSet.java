package com.zalberio.dp.jdbc;

import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeoUtilities;

/**
 * Narrows the features found in a small box around a point to those at the point: points in
 * the box, lines crossing it, regions holding the point.
 */
public class DBLayerSearchAtPointFeatureSet extends DBFilteredFeatureSet
{
	private final DoublePoint m_point;
	private final DoubleRect m_box;

	/**
	 * @param fs the features found in the box, with their geometry
	 * @param point the point searched at
	 * @param box the box around the point, in the coordinate system of the features
	 * @param qp the caller's query parameters
	 */
	public DBLayerSearchAtPointFeatureSet(FeatureSet fs, DoublePoint point, DoubleRect box, QueryParams qp)
	{
		super(fs, qp);
		m_box = box;
		// The box is centred on the point in the features' coordinate system.
		m_point = new DoublePoint((box.xmin + box.xmax) / 2, (box.ymin + box.ymax) / 2);
	}

	/**
	 * Only a feature whose geometry passes this test is kept.
	 */
	boolean accept(Geometry g) throws Exception
	{
		// The geometry's reading position is reset, so the test starts at its first point.
		g.rewind();
		return GeoUtilities.isGeometryAtPoint(g, m_point, m_box);
	}
}
