package com.zalberio.dp.util;

import com.zalberio.dp.PointList;

import java.io.Serializable;

/**
 * An in-memory point list: the points are held as x,y pairs in {@link #m_pts}, read from a
 * cursor that {@link #rewind} puts back at the first point.
 */
public class PointListImpl implements PointList, Serializable
{
	/**
	 * The points, as x0, y0, x1, y1, ...; callers may fill it in directly. The point count is
	 * half its length.
	 */
	public double[] m_pts;

	/** Index of the next point to read. */
	private int m_next;

	/**
	 * An empty point list; set {@link #m_pts} to fill it.
	 */
	public PointListImpl()
	{
	}

	/**
	 * A point list over the given array of x,y pairs (not copied).
	 */
	public PointListImpl(double[] pts)
	{
		m_pts = pts;
	}

	/**
	 * A copy of the points of another list, read from its current position to its end.
	 */
	public PointListImpl(PointList pl) throws Exception
	{
		int count = pl.getPointCount();
		if (pl instanceof PointListImpl)
			count -= ((PointListImpl) pl).m_next;
		m_pts = new double[count * 2];
		pl.getNextPoints(m_pts, 0, count);
	}

	public int getPointCount()
	{
		return (m_pts == null) ? 0 : m_pts.length / 2;
	}

	public void getNextPoints(double[] into, int offset, int count) throws Exception
	{
		if (count < 0 || m_next + count > getPointCount())
			throw new Exception("Tried to get too many points.");
		System.arraycopy(m_pts, m_next * 2, into, offset, count * 2);
		m_next += count;
	}

	/**
	 * Puts the cursor back at the first point.
	 */
	public void rewind()
	{
		m_next = 0;
	}
}
