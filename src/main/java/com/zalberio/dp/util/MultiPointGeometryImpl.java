package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.util.DoublePoint;

/**
 * An in-memory multipoint (type 1): its points are its one point list; as a
 * {@link PointGeometry} it stands at its first point.
 */
public class MultiPointGeometryImpl extends VectorGeometryImpl implements PointGeometry
{
	private final double[] m_pts;

	/**
	 * @param cs the coordinate system of the points
	 * @param pts the points as x,y pairs (not copied)
	 */
	public MultiPointGeometryImpl(CoordSys cs, double[] pts)
	{
		// The point list and m_pts share one array, so changes through the list's m_pts are seen
		// by getPoint.
		super(Geometry.TYPE_POINT, cs, new PointListImpl[] { new PointListImpl(pts) });
		m_pts = pts;
	}

	public DoublePoint getPoint(DoublePoint into)
	{
		// This needs at least one point. An empty array throws ArrayIndexOutOfBoundsException.
		if (into == null)
			return new DoublePoint(m_pts[0], m_pts[1]);
		into.set(m_pts[0], m_pts[1]);
		return into;
	}

	public Geometry getCopy() throws Exception
	{
		// The array is cloned, so the copy shares no coordinates with this geometry.
		MultiPointGeometryImpl copy = new MultiPointGeometryImpl(m_coordSys, m_pts.clone());
		copy.setLabelPoint(m_labelPt);
		return copy;
	}
}
