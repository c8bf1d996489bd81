package com.zalberio.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The outline of a shape moved sideways by a fixed distance, as for the parallel lines of a
 * line style (a railway drawn as two lines, a border drawn inside a region). Each subpath of the
 * shape is offset on its own; a positive offset moves it to the right of its direction of travel
 * as seen on the screen (y growing downwards), a negative one to the left. At a corner the two
 * offset edges meet in a miter, or are joined by a bevel when the miter would be longer than the
 * miter limit times the offset.
 */
public final class ParallelShape implements Shape
{
	/**
	 * Largest distance of a flattened curve from the true curve, in pixels.
	 */
	private static final double FLATNESS = 0.25;

	/**
	 * Built once by the constructor; every Shape method below only reads it. Even-odd filling
	 * keeps an inner offset ring a hole.
	 */
	private final GeneralPath m_path;

	/**
	 * @param shape the shape to offset; curves are flattened.
	 * @param offset the distance, in the shape's units; positive is to the right.
	 * @param miterLimit the longest miter, as a multiple of the offset; below 1, every corner
	 *        is bevelled.
	 */
	public ParallelShape(Shape shape, float offset, float miterLimit)
	{
		m_path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		// A flattening iterator gives only moves, lines and closes, so the loop handles no curve
		// segments.
		PathIterator it = shape.getPathIterator(null, FLATNESS);
		double[] coords = new double[6];
		// Room for 32 points; the array doubles whenever a point would not fit.
		double[] points = new double[64];
		int size = 0;

		while (!it.isDone())
		{
			int type = it.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO)
			{
				// A move ends the open subpath gathered so far. On the first move size is 0, so
				// nothing is added.
				appendOffset(points, size, false, offset, miterLimit);
				size = 0;
			}
			if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO)
			{
				// consecutive equal points give no direction and are dropped
				if (size == 0 || points[size - 2] != coords[0] || points[size - 1] != coords[1])
				{
					if (size + 2 > points.length)
					{
						double[] tmp = new double[points.length * 2];
						System.arraycopy(points, 0, tmp, 0, size);
						points = tmp;
					}
					points[size++] = coords[0];
					points[size++] = coords[1];
				}
			}
			else if (type == PathIterator.SEG_CLOSE)
			{
				int n = size;
				// a closing point equal to the first is dropped; the ring closes by itself
				if (n >= 4 && points[0] == points[n - 2] && points[1] == points[n - 1])
				{
					n -= 2;
				}
				appendOffset(points, n, true, offset, miterLimit);
				size = 0;
			}
			it.next();
		}
		// The last subpath, when no close followed it, is offset as an open polyline.
		appendOffset(points, size, false, offset, miterLimit);
	}

	/**
	 * Adds the offset of the polyline (or ring) of the first size/2 points to the path.
	 */
	private void appendOffset(double[] p, int size, boolean closed, double offset, float miterLimit)
	{
		int n = size / 2;
		// One point gives no segment, and a ring needs at least three points to have a turn at
		// each.
		if (n < 2 || (closed && n < 3))
		{
			return;
		}
		// A ring has one more segment, from its last point back to its first.
		int segments = closed ? n : n - 1;
		// unit right-hand normal of each segment
		double[] nx = new double[segments];
		double[] ny = new double[segments];
		for (int i = 0; i < segments; i++)
		{
			// The modulo wraps to point 0 only for the closing segment of a ring.
			int j = (i + 1) % n;
			double dx = p[2 * j] - p[2 * i];
			double dy = p[2 * j + 1] - p[2 * i + 1];
			// Never zero, because equal consecutive points were dropped while gathering.
			double len = Math.sqrt(dx * dx + dy * dy);
			// (-dy, dx) points right of travel with y downwards. Moving along +x, dx=1, dy=0 gives
			// the normal (0,1), down on the screen.
			nx[i] = -dy / len;
			ny[i] = dx / len;
		}

		boolean first = true;
		for (int i = 0; i < n; i++)
		{
			double x = p[2 * i];
			double y = p[2 * i + 1];
			// At point 0 of a ring, the segment before is the closing one, segments-1.
			int before = closed ? (i + segments - 1) % segments : i - 1;
			int after = closed ? i : (i < segments ? i : -1);
			if (before < 0 || after < 0)
			{
				// an end of an open polyline
				int s = (before < 0) ? after : before;
				first = addPoint(first, x + nx[s] * offset, y + ny[s] * offset);
				continue;
			}
			// The cosine of the turn, since both normals are unit vectors.
			double cos = nx[before] * nx[after] + ny[before] * ny[after];
			double mx = nx[before] + nx[after];
			double my = ny[before] + ny[after];
			// the miter is 1/cos(half the turn) times the offset: sqrt(2 / (1 + cos)) times
			double ratio = (cos > -1.0) ? Math.sqrt(2.0 / (1.0 + cos)) : Double.POSITIVE_INFINITY;
			// A nearly straight point gets a single point, even with a miter limit below 1, which
			// would otherwise bevel it into two nearly equal points.
			if (cos >= 1.0 - 1e-12)
			{
				first = addPoint(first, x + nx[after] * offset, y + ny[after] * offset);
			}
			else if (ratio <= miterLimit)
			{
				// The sum of the normals has length sqrt(2 + 2cos), so this gives a point
				// offset*ratio away. A square corner, normals (0,1) and (-1,0), puts it at
				// (-offset, offset), offset*1.414 away.
				double scale = offset / (1.0 + cos);
				first = addPoint(first, x + mx * scale, y + my * scale);
			}
			else
			{
				// Bevel: the end of the previous offset edge, then the start of the next.
				first = addPoint(first, x + nx[before] * offset, y + ny[before] * offset);
				first = addPoint(first, x + nx[after] * offset, y + ny[after] * offset);
			}
		}
		if (closed)
		{
			m_path.closePath();
		}
	}

	/**
	 * Always returns false, so the caller's flag makes only the first point of a subpath a move.
	 */
	private boolean addPoint(boolean first, double x, double y)
	{
		if (first)
		{
			m_path.moveTo((float) x, (float) y);
		}
		else
		{
			m_path.lineTo((float) x, (float) y);
		}
		return false;
	}

	public PathIterator getPathIterator(AffineTransform at)
	{
		return m_path.getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		return m_path.getPathIterator(at, flatness);
	}

	public Rectangle getBounds()
	{
		return m_path.getBounds();
	}

	public Rectangle2D getBounds2D()
	{
		return m_path.getBounds2D();
	}

	public boolean contains(double x, double y)
	{
		return m_path.contains(x, y);
	}

	public boolean contains(Point2D p)
	{
		return m_path.contains(p);
	}

	public boolean intersects(double x, double y, double w, double h)
	{
		return m_path.intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r)
	{
		return m_path.intersects(r);
	}

	public boolean contains(double x, double y, double w, double h)
	{
		return m_path.contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r)
	{
		return m_path.contains(r);
	}
}
