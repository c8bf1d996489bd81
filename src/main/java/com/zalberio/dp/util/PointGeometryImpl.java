package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

/**
 * An in-memory point geometry (type 1).
 */
public class PointGeometryImpl extends GeometryImpl implements PointGeometry
{
	/**
	 * The point is changed only in place. getPoint hands out copies, so callers cannot move it.
	 */
	private final DoublePoint m_pt = new DoublePoint();

	/**
	 * A point at 0,0 with no coordinate system; set them to fill it.
	 */
	public PointGeometryImpl()
	{
	}

	/**
	 * @param pt the location (copied)
	 * @param cs its coordinate system
	 */
	public PointGeometryImpl(DoublePoint pt, CoordSys cs)
	{
		super(cs);
		m_pt.set(pt);
	}

	/**
	 * A copy of another point geometry, in its coordinate system.
	 */
	public PointGeometryImpl(PointGeometry g) throws Exception
	{
		this(g, g.getCoordSys());
	}

	/**
	 * A copy of another point geometry with its point (and label point) transformed into a
	 * coordinate system.
	 * @param cs the coordinate system of the copy; null keeps the source's
	 */
	public PointGeometryImpl(PointGeometry g, CoordSys cs) throws Exception
	{
		// A null cs keeps the source's system, so transformFor gives null and nothing is
		// transformed.
		super(cs != null ? cs : g.getCoordSys());
		// This comes after super, because m_coordSys is only set there.
		CoordTransform ct = transformFor(g.getCoordSys(), m_coordSys);
		g.getPoint(m_pt);
		// Passing null gets a new point. It is transformed in place without touching the source's
		// label.
		DoublePoint label = g.getLabelPoint(null);
		if (ct != null)
		{
			// The source and destination are the same point, so it is transformed in place.
			ct.forward(m_pt, m_pt);
			if (label != null)
				ct.forward(label, label);
		}
		m_labelPt = label;
	}

	public int getType()
	{
		return Geometry.TYPE_POINT;
	}

	public DoublePoint getPoint(DoublePoint into)
	{
		if (into == null)
			return new DoublePoint(m_pt);
		into.set(m_pt);
		return into;
	}

	public void setPoint(double x, double y)
	{
		m_pt.set(x, y);
		// The bounds are kept in GeometryImpl, so they must be cleared whenever the point moves.
		invalidateBounds();
	}

	public void setPoint(DoublePoint pt)
	{
		setPoint(pt.x, pt.y);
	}

	/** A point has nothing to rewind. */
	public void rewind()
	{
	}

	public Geometry getCopy()
	{
		// The constructor copies the point and setLabelPoint copies the label, so the copy shares
		// nothing with this one.
		PointGeometryImpl copy = new PointGeometryImpl(m_pt, m_coordSys);
		copy.setLabelPoint(m_labelPt);
		return copy;
	}

	protected DoubleRect createBounds()
	{
		// For a point this is a rectangle of zero width and height.
		return new DoubleRect(m_pt, m_pt);
	}
}
