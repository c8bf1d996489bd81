package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

/**
 * An in-memory polyline (type 2) or region (type 3) made of {@link PointListImpl}s.
 */
public class VectorGeometryImpl extends GeometryImpl implements VectorGeometry
{
	/**
	 * A new geometry is a region with no point lists until its setters are called.
	 */
	private int m_type = Geometry.TYPE_REGION;

	/**
	 * Never null: setPointLists turns null into an empty array, so counts and loops need no null
	 * check.
	 */
	private PointListImpl[] m_lists = new PointListImpl[0];

	/** Index of the next point list to return. */
	private int m_next;

	/**
	 * An empty region; set its type, point lists and coordinate system to fill it.
	 */
	public VectorGeometryImpl()
	{
	}

	/**
	 * A geometry over the given point lists (not copied).
	 * @param type 2 for a polyline, 3 for a region
	 * @param cs the coordinate system of the points
	 * @param lists the sections or rings
	 */
	public VectorGeometryImpl(int type, CoordSys cs, PointListImpl[] lists)
	{
		super(cs);
		m_type = type;
		setPointLists(lists);
	}

	/**
	 * A copy of another vector geometry, in its coordinate system. The source is rewound
	 * before and after the copy.
	 */
	public VectorGeometryImpl(VectorGeometry g) throws Exception
	{
		this(g, g.getCoordSys());
	}

	/**
	 * A copy of another vector geometry with its points (and label point) transformed into a
	 * coordinate system. The source is rewound before and after the copy.
	 * @param g the geometry to copy
	 * @param cs the coordinate system of the copy; null keeps the source's
	 */
	public VectorGeometryImpl(VectorGeometry g, CoordSys cs) throws Exception
	{
		super(cs != null ? cs : g.getCoordSys());
		m_type = g.getType();
		// The points are transformed only when this returns non-null.
		CoordTransform ct = transformFor(g.getCoordSys(), m_coordSys);
		g.rewind();
		try
		{
			int n = g.getPointListCount();
			PointListImpl[] lists = new PointListImpl[n];
			for (int i = 0; i < n; i++)
			{
				PointList pl = g.getNextPointList();
				int count = pl.getPointCount();
				// Two doubles per point, x then y: 5 points fill 10 entries.
				double[] pts = new double[count * 2];
				pl.getNextPoints(pts, 0, count);
				if (ct != null)
					ct.forward(pts, 0, pts, 0, count);
				lists[i] = new PointListImpl(pts);
			}
			setPointLists(lists);
			// Transformed in place with the same transform as the points.
			DoublePoint label = g.getLabelPoint(null);
			if (label != null && ct != null)
				ct.forward(label, label);
			m_labelPt = label;
		}
		finally
		{
			g.rewind();
		}
	}

	public int getType()
	{
		return m_type;
	}

	/**
	 * @param type 2 for a polyline, 3 for a region
	 */
	public void setType(int type)
	{
		m_type = type;
	}

	public int getPointListCount()
	{
		return m_lists.length;
	}

	/**
	 * Sets the point lists (the array is not copied) and rewinds the geometry.
	 */
	public void setPointLists(PointListImpl[] lists)
	{
		m_lists = (lists == null) ? new PointListImpl[0] : lists;
		m_next = 0;
		// Drops the cached bounds so they are rebuilt from the new lists.
		invalidateBounds();
	}

	/**
	 * @return the next point list, rewound to its first point, or null after the last
	 */
	public PointList getNextPointList()
	{
		if (m_next >= m_lists.length)
			return null;
		PointListImpl pl = m_lists[m_next++];
		pl.rewind();
		return pl;
	}

	public void rewind()
	{
		m_next = 0;
		for (int i = 0; i < m_lists.length; i++)
			m_lists[i].rewind();
	}

	public Geometry getCopy() throws Exception
	{
		PointListImpl[] lists = new PointListImpl[m_lists.length];
		for (int i = 0; i < lists.length; i++)
		{
			// A null point array stays null in the copy; other arrays are cloned, so the copy's
			// points are independent.
			double[] pts = m_lists[i].m_pts;
			lists[i] = new PointListImpl((pts == null) ? null : pts.clone());
		}
		VectorGeometryImpl copy = new VectorGeometryImpl(m_type, m_coordSys, lists);
		copy.setLabelPoint(m_labelPt);
		return copy;
	}

	protected DoubleRect createBounds()
	{
		DoubleRect r = new DoubleRect();
		r.initBounds();
		for (int i = 0; i < m_lists.length; i++)
		{
			double[] pts = m_lists[i].m_pts;
			// Reads only getPointCount() pairs, so array entries past that count do not affect the
			// bounds.
			int n = m_lists[i].getPointCount() * 2;
			for (int k = 0; k < n; k += 2)
				r.merge(pts[k], pts[k + 1]);
		}
		return r;
	}
}
