package com.zalberio.graphics;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * A polyline, or a polygon when closed, given by its points as x,y pairs. Besides the Shape
 * methods it can walk its points backwards, which TextPathLayout uses to turn upside-down text
 * on a path the right way up.
 */
public final class PolyShape extends PathShape
{
	/**
	 * Shared with the caller, not copied.
	 */
	private final double[] m_points;
	private final int m_pointCount;
	private final boolean m_bClosed;
	private GeneralPath m_path = null;

	/**
	 * @param points the points as x,y pairs; the array is kept, not copied.
	 * @param closed true for a polygon, false for a polyline.
	 */
	public PolyShape(double[] points, boolean closed)
	{
		if (points == null)
		{
			throw new IllegalArgumentException("points");
		}
		m_points = points;
		// An odd length leaves the last value unused.
		m_pointCount = points.length / 2;
		m_bClosed = closed;
	}

	/**
	 * Returns an iterator over the points, from the first to the last, or from the last to the
	 * first when reversed.
	 */
	public PathIterator getPathIterator(AffineTransform at, boolean reversed)
	{
		return new PolyIterator(at, reversed);
	}

	public PathIterator getPathIterator(AffineTransform at)
	{
		return new PolyIterator(at, false);
	}

	/** The path, built once: the points are fixed. */
	protected GeneralPath getPath()
	{
		// Built on first use and kept for later hit tests.
		if (m_path == null)
		{
			m_path = super.getPath();
		}
		return m_path;
	}

	public Rectangle2D getBounds2D()
	{
		// No points give an empty rectangle at the origin.
		if (m_pointCount == 0)
		{
			return new Rectangle2D.Double();
		}
		// Computed from the points directly, without building the path.
		double xmin = m_points[0], xmax = m_points[0];
		double ymin = m_points[1], ymax = m_points[1];
		for (int i = 1; i < m_pointCount; i++)
		{
			double x = m_points[2 * i];
			double y = m_points[2 * i + 1];
			xmin = Math.min(xmin, x);
			xmax = Math.max(xmax, x);
			ymin = Math.min(ymin, y);
			ymax = Math.max(ymax, y);
		}
		return new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin);
	}


	/**
	 * Iterates the points in one direction, then closes the path for a polygon.
	 */
	private final class PolyIterator implements PathIterator
	{
		private final AffineTransform m_transform;
		private final boolean m_bReversed;
		private int m_index = 0;

		PolyIterator(AffineTransform at, boolean reversed)
		{
			m_transform = at;
			m_bReversed = reversed;
		}

		public int getWindingRule()
		{
			return WIND_EVEN_ODD;
		}

		public boolean isDone()
		{
			// A polygon takes one extra step for the close; a polygon without points has none.
			int limit = (m_bClosed && m_pointCount > 0) ? m_pointCount + 1 : m_pointCount;
			return m_index >= limit;
		}

		public void next()
		{
			m_index++;
		}

		public int currentSegment(float[] coords)
		{
			// The double version fills only the first two values, so two are enough here.
			double[] d = new double[2];
			int type = currentSegment(d);
			coords[0] = (float)d[0];
			coords[1] = (float)d[1];
			return type;
		}

		public int currentSegment(double[] coords)
		{
			if (m_index >= m_pointCount)
			{
				return SEG_CLOSE;
			}
			// Reversed, step 0 reads the last point: of 3 points, steps 0, 1, 2 read points 2, 1,
			// 0.
			int point = m_bReversed ? m_pointCount - 1 - m_index : m_index;
			coords[0] = m_points[2 * point];
			coords[1] = m_points[2 * point + 1];
			if (m_transform != null)
			{
				// Transforms the one point in place.
				m_transform.transform(coords, 0, coords, 0, 1);
			}
			// The first point visited is a move in either direction.
			return (m_index == 0) ? SEG_MOVETO : SEG_LINETO;
		}
	}
}
