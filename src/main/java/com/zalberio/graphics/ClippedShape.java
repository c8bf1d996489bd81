package com.zalberio.graphics;

import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.util.DoubleArrayCache;
import com.zalberio.util.DoublePoint;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A polyline or region geometry, in device coordinates, clipped to a rectangle with a
 * {@link LineClipper}.
 * <p>
 * A polyline is cut into the parts that lie inside the rectangle. A region's rings are not cut
 * but clamped: the parts of a ring outside the rectangle are moved onto its border, point by
 * point, so every ring stays closed and the inside of the rectangle is filled exactly as by the
 * whole geometry. The clip rectangle is meant to be a little larger than the view, so the clamped
 * borders and line ends are not seen.
 * <p>
 * Besides the Shape methods, the clipped rings and parts are given as int arrays for fast drawing
 * ({@link #getIntArray()}), and a label point, angle and path are found on the part of the
 * geometry that lies in the view rectangle.
 */
public final class ClippedShape extends PathShape
{
	/**
	 * Ends the used part of a pooled int array that is longer than needed.
	 */
	private static final int END_OF_POINTS = Integer.MIN_VALUE;

	/**
	 * Pooled int arrays kept at most; further released arrays are dropped.
	 */
	private static final int MAX_POOLED = 32;
	/**
	 * Shared by every instance; each pool is only touched while synchronized on itself.
	 */
	private static final List INT_ARRAY_POOL = new ArrayList(MAX_POOLED);
	private static final List OBJECT_ARRAY_POOL = new ArrayList(MAX_POOLED);

	private static final double[][] NO_PARTS = new double[0][];

	private final VectorGeometry m_geometry;
	private final boolean m_bClosed;
	private final Rectangle2D m_viewRect;
	/**
	 * The clipped parts or rings, each as x,y pairs of exact length.
	 */
	private final double[][] m_parts;
	private final Rectangle2D m_geometryBounds;
	private Rectangle2D m_bounds = null;
	private GeneralPath m_path = null;
	private double[][] m_viewParts = null;

	/**
	 * Reads the geometry and clips it.
	 *
	 * @param geometry a polyline or region in device coordinates.
	 * @param clipRect the rectangle the geometry is clipped to.
	 * @param viewRect the visible rectangle, in which labels are placed.
	 * @param cache coordinate buffers to read the point lists with; may be null.
	 * @throws Exception if the geometry cannot be read.
	 */
	public ClippedShape(VectorGeometry geometry, Rectangle2D clipRect, Rectangle2D viewRect, DoubleArrayCache cache) throws Exception
	{
		m_geometry = geometry;
		// Only regions are clamped; any other type is cut as a polyline.
		m_bClosed = geometry.getType() == Geometry.TYPE_REGION;
		m_viewRect = viewRect;

		LineClipper clipper = new LineClipper(clipRect);
		List parts = new ArrayList();
		double xmin = Double.POSITIVE_INFINITY, ymin = Double.POSITIVE_INFINITY;
		double xmax = Double.NEGATIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;

		double[] coords = null;
		// Rewinds before reading and again in the finally, so the geometry can be read again even
		// after a failure.
		geometry.rewind();
		try
		{
			int count = geometry.getPointListCount();
			for (int p = 0; p < count; p++)
			{
				PointList pl = geometry.getNextPointList();
				// A null point list ends the reading before the announced count.
				if (pl == null)
				{
					break;
				}
				int n = pl.getPointCount();
				if (n == 0)
				{
					continue;
				}
				// One buffer serves every point list and is replaced only when too small. The
				// smaller one goes back to the cache first.
				if (coords == null || coords.length < 2 * n)
				{
					if (cache != null)
					{
						cache.release(coords);
						coords = cache.acquire(2 * n);
					}
					else
					{
						coords = new double[2 * n];
					}
				}
				pl.getNextPoints(coords, 0, n);

				// These bounds cover every point, even outside the clip rectangle, so the geometry
				// bounds are those of the unclipped geometry.
				double pxmin = coords[0], pxmax = coords[0], pymin = coords[1], pymax = coords[1];
				for (int i = 1; i < n; i++)
				{
					pxmin = Math.min(pxmin, coords[2 * i]);
					pxmax = Math.max(pxmax, coords[2 * i]);
					pymin = Math.min(pymin, coords[2 * i + 1]);
					pymax = Math.max(pymax, coords[2 * i + 1]);
				}
				xmin = Math.min(xmin, pxmin);
				xmax = Math.max(xmax, pxmax);
				ymin = Math.min(ymin, pymin);
				ymax = Math.max(ymax, pymax);

				// a part whose bounds miss the rectangle has nothing inside it
				if (pxmax < clipRect.getMinX() || pxmin > clipRect.getMaxX()
					|| pymax < clipRect.getMinY() || pymin > clipRect.getMaxY())
				{
					continue;
				}
				if (m_bClosed)
				{
					double[] ring = clampRing(coords, n, clipper, clipRect);
					if (ring != null)
					{
						parts.add(ring);
					}
				}
				else
				{
					clipPolyline(coords, n, clipper, parts);
				}
			}
		}
		finally
		{
			if (cache != null)
			{
				cache.release(coords);
			}
			geometry.rewind();
		}

		m_parts = (double[][]) parts.toArray(NO_PARTS);
		// A geometry without points gets an empty rectangle at 0,0.
		m_geometryBounds = (xmin <= xmax)
			? new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin)
			: new Rectangle2D.Double();
	}

// <Clipping>
	/**
	 * Adds to parts the pieces of the polyline that lie in the clipper's rectangle.
	 */
	private static void clipPolyline(double[] coords, int n, LineClipper clipper, List parts)
	{
		double[] segment = new double[4];
		double[] part = null;
		int size = 0;
		// Fewer than two points make no segment and add no part.
		for (int i = 0; i < n - 1; i++)
		{
			segment[0] = coords[2 * i];
			segment[1] = coords[2 * i + 1];
			segment[2] = coords[2 * i + 2];
			segment[3] = coords[2 * i + 3];
			int result = clipper.clipLineSegment(segment);
			if (result == LineClipper.OUTSIDE)
			{
				if (part != null)
				{
					parts.add(trim(part, size));
					part = null;
				}
				continue;
			}
			if (part == null)
			{
				// Sized for the worst case, where every remaining point stays inside: n − i
				// points, 2 × (n − i) doubles. Trimmed when added.
				part = new double[2 * (n - i)];
				size = 0;
				// The start comes from the clipped segment, so a part entering the rectangle
				// starts on its border.
				part[size++] = segment[0];
				part[size++] = segment[1];
			}
			part[size++] = segment[2];
			part[size++] = segment[3];
			// the segment leaves the rectangle: the part ends here
			if (segment[2] != coords[2 * i + 2] || segment[3] != coords[2 * i + 3])
			{
				parts.add(trim(part, size));
				part = null;
			}
		}
		if (part != null)
		{
			parts.add(trim(part, size));
		}
	}

	/**
	 * Returns the ring with every point moved into the rectangle (each coordinate clamped to
	 * it), with the corners the clamped edges pass through; null if nothing of it is left. A
	 * closing point equal to the first is not repeated.
	 */
	private static double[] clampRing(double[] coords, int n, LineClipper clipper, Rectangle2D rect)
	{
		// Dropping a closing point equal to the first keeps the wrap-around edge from n − 1 to 0
		// from being of zero length.
		if (n > 1 && coords[0] == coords[2 * n - 2] && coords[1] == coords[2 * n - 1])
		{
			n--;
		}
		// Fewer than three distinct points enclose no area.
		if (n < 3)
		{
			return null;
		}
		PointBuffer out = new PointBuffer(n + 8);
		double[] segment = new double[4];
		double[] t = new double[4];
		double xmin = rect.getMinX(), xmax = rect.getMaxX();
		double ymin = rect.getMinY(), ymax = rect.getMaxY();

		for (int i = 0; i < n; i++)
		{
			int j = (i + 1) % n;
			double ax = coords[2 * i], ay = coords[2 * i + 1];
			double bx = coords[2 * j], by = coords[2 * j + 1];
			segment[0] = ax;
			segment[1] = ay;
			segment[2] = bx;
			segment[3] = by;
			if (clipper.clipLineSegment(segment) == LineClipper.WITHIN)
			{
				// the whole edge is inside; its end is added with the next edge
				out.add(ax, ay);
				continue;
			}
			// Example with the rectangle 0..10: the edge (5,5)–(15,15) adds (5,5), then (10,10) at
			// t = 0.5. The next edge's clamped start is (10,10) again and is dropped as a
			// duplicate.
			out.add(clamp(ax, xmin, xmax), clamp(ay, ymin, ymax));
			// the clamped edge bends where the edge crosses a line of the rectangle's sides
			int count = 0;
			// Each crossing is a fraction t strictly between 0 and 1 along the edge; there are at
			// most four.
			count = addCrossing(t, count, ax, bx, xmin);
			count = addCrossing(t, count, ax, bx, xmax);
			count = addCrossing(t, count, ay, by, ymin);
			count = addCrossing(t, count, ay, by, ymax);
			// Sorted so the bend points follow the edge's direction.
			Arrays.sort(t, 0, count);
			for (int k = 0; k < count; k++)
			{
				double x = ax + t[k] * (bx - ax);
				double y = ay + t[k] * (by - ay);
				out.add(clamp(x, xmin, xmax), clamp(y, ymin, ymax));
			}
		}
		double[] ring = out.toArray();
		// A ring wholly clamped onto the border collapses to a line or a point and has zero area;
		// it is dropped.
		if (ring.length < 6 || area(ring) == 0.0)
		{
			return null;
		}
		return ring;
	}

	private static int addCrossing(double[] t, int count, double a, double b, double line)
	{
		// Strict tests: an end on the line is no crossing, and a ≠ b here, so there is no division
		// by zero.
		if ((a < line && b > line) || (a > line && b < line))
		{
			t[count++] = (line - a) / (b - a);
		}
		return count;
	}

	private static double clamp(double v, double min, double max)
	{
		return (v < min) ? min : (v > max) ? max : v;
	}

	private static double[] trim(double[] a, int size)
	{
		if (a.length == size)
		{
			return a;
		}
		double[] r = new double[size];
		System.arraycopy(a, 0, r, 0, size);
		return r;
	}

	/**
	 * Signed area of a ring given as x,y pairs.
	 */
	private static double area(double[] ring)
	{
		int n = ring.length / 2;
		double sum = 0.0;
		for (int i = 0; i < n; i++)
		{
			int j = (i + 1) % n;
			sum += ring[2 * i] * ring[2 * j + 1] - ring[2 * j] * ring[2 * i + 1];
		}
		return sum / 2.0;
	}

	/**
	 * A growable list of points that drops a point equal to the one before it.
	 */
	private static final class PointBuffer
	{
		private double[] m_data;
		private int m_size = 0;

		PointBuffer(int capacity)
		{
			m_data = new double[2 * capacity];
		}

		void add(double x, double y)
		{
			// Clamping often yields the same point twice in a row; only one is kept.
			if (m_size > 0 && m_data[m_size - 2] == x && m_data[m_size - 1] == y)
			{
				return;
			}
			if (m_size + 2 > m_data.length)
			{
				double[] tmp = new double[m_data.length * 2];
				System.arraycopy(m_data, 0, tmp, 0, m_size);
				m_data = tmp;
			}
			m_data[m_size++] = x;
			m_data[m_size++] = y;
		}

		double[] toArray()
		{
			int size = m_size;
			// the ring closes by itself, so a last point equal to the first is dropped
			if (size >= 4 && m_data[0] == m_data[size - 2] && m_data[1] == m_data[size - 1])
			{
				size -= 2;
			}
			return trim(m_data, size);
		}
	}
// </Clipping>

// <Accessors>
	/**
	 * @return the whole, unclipped geometry.
	 */
	public Geometry getGeometry()
	{
		return m_geometry;
	}

	/**
	 * @return the bounds of the whole, unclipped geometry.
	 */
	public Rectangle2D getGeometryBounds()
	{
		return m_geometryBounds;
	}

	/**
	 * @return true for a region, false for a polyline.
	 */
	public boolean isClosed()
	{
		return m_bClosed;
	}

	/**
	 * @return true if nothing of the geometry lies in the clip rectangle.
	 */
	public boolean isEmpty()
	{
		return m_parts.length == 0;
	}
// </Accessors>

// <Labels>
	/**
	 * The parts or rings clipped again, to the view rectangle.
	 */
	private double[][] getViewParts()
	{
		// Computed once: the clipped parts never change.
		if (m_viewParts == null)
		{
			LineClipper clipper = new LineClipper(m_viewRect);
			List parts = new ArrayList();
			for (int i = 0; i < m_parts.length; i++)
			{
				double[] part = m_parts[i];
				if (m_bClosed)
				{
					double[] ring = clampRing(part, part.length / 2, clipper, m_viewRect);
					if (ring != null)
					{
						parts.add(ring);
					}
				}
				else
				{
					clipPolyline(part, part.length / 2, clipper, parts);
				}
			}
			m_viewParts = (double[][]) parts.toArray(NO_PARTS);
		}
		return m_viewParts;
	}

	/**
	 * The visible part a label goes on: the largest ring of a region, the longest part of a
	 * polyline; null if nothing is visible.
	 */
	private double[] getLabelPart()
	{
		double[][] parts = getViewParts();
		double[] best = null;
		double bestSize = -1.0;
		for (int i = 0; i < parts.length; i++)
		{
			// Absolute area, because the ring's orientation decides the sign. On a tie the first
			// part is kept.
			double size = m_bClosed ? Math.abs(area(parts[i])) : length(parts[i]);
			if (size > bestSize)
			{
				bestSize = size;
				best = parts[i];
			}
		}
		return best;
	}

	private static double length(double[] part)
	{
		double sum = 0.0;
		for (int i = 2; i < part.length; i += 2)
		{
			double dx = part[i] - part[i - 2];
			double dy = part[i + 1] - part[i - 1];
			sum += Math.sqrt(dx * dx + dy * dy);
		}
		return sum;
	}

	/**
	 * Returns the points of the visible part a label follows: the largest ring of a region or
	 * the longest part of a polyline, as x,y pairs; an empty array if nothing is visible.
	 */
	public double[] getClippedPoints()
	{
		double[] part = getLabelPart();
		// A copy, so callers cannot change the cached part.
		return (part == null) ? new double[0] : part.clone();
	}

	/**
	 * Returns where a label goes: inside the largest visible ring of a region (its centroid, or
	 * the middle of the widest span through it when the centroid falls outside), or the middle,
	 * by length, of the longest visible part of a polyline. Null if nothing is visible.
	 */
	public DoublePoint getLabelPoint()
	{
		double[] part = getLabelPart();
		if (part == null)
		{
			return null;
		}
		if (m_bClosed)
		{
			return getRingLabelPoint(part);
		}
		double[] segment = getMiddleSegment(part);
		// Entries 4 and 5 hold the point at half the length.
		return new DoublePoint(segment[4], segment[5]);
	}

	/**
	 * Returns the angle, in radians, of the longest visible part of a polyline at its middle,
	 * turned by half a turn when needed so text along it stays upright; 0 for a region.
	 */
	public double getLabelAngle()
	{
		double[] part = getLabelPart();
		if (part == null || m_bClosed)
		{
			return 0.0;
		}
		double[] segment = getMiddleSegment(part);
		double angle = Math.atan2(segment[3] - segment[1], segment[2] - segment[0]);
		// Keeps text upright: 135° becomes −45°, and −120° becomes 60°.
		if (angle > Math.PI / 2)
		{
			angle -= Math.PI;
		}
		else if (angle < -Math.PI / 2)
		{
			angle += Math.PI;
		}
		return angle;
	}

	/**
	 * Returns x0, y0, x1, y1 of the segment at half the length of the part, then the point at
	 * half the length.
	 */
	private static double[] getMiddleSegment(double[] part)
	{
		double half = length(part) / 2.0;
		double sum = 0.0;
		for (int i = 2; i < part.length; i += 2)
		{
			double dx = part[i] - part[i - 2];
			double dy = part[i + 1] - part[i - 1];
			double l = Math.sqrt(dx * dx + dy * dy);
			// Zero-length segments are skipped, so t never divides by zero.
			if (l > 0.0 && sum + l >= half)
			{
				double t = (half - sum) / l;
				return new double[] { part[i - 2], part[i - 1], part[i], part[i + 1],
					part[i - 2] + t * dx, part[i - 1] + t * dy };
			}
			sum += l;
		}
		// a part of zero length
		return new double[] { part[0], part[1], part[0], part[1], part[0], part[1] };
	}

	private static DoublePoint getRingLabelPoint(double[] ring)
	{
		int n = ring.length / 2;
		double a = 0.0, cx = 0.0, cy = 0.0;
		for (int i = 0; i < n; i++)
		{
			int j = (i + 1) % n;
			double cross = ring[2 * i] * ring[2 * j + 1] - ring[2 * j] * ring[2 * i + 1];
			a += cross;
			cx += (ring[2 * i] + ring[2 * j]) * cross;
			cy += (ring[2 * i + 1] + ring[2 * j + 1]) * cross;
		}
		// a is twice the signed area, so 3a is six times the area. Rings from clampRing have a
		// nonzero area, so this never divides by zero.
		cx /= 3.0 * a;
		cy /= 3.0 * a;
		if (ringContains(ring, cx, cy))
		{
			return new DoublePoint(cx, cy);
		}
		// a concave ring: the middle of the widest span of the ring on the centroid's row
		double[] xs = new double[n];
		int count = 0;
		for (int i = 0; i < n; i++)
		{
			int j = (i + 1) % n;
			double y0 = ring[2 * i + 1], y1 = ring[2 * j + 1];
			// Half-open test, so a vertex lying on the row is counted once.
			if ((y0 <= cy && y1 > cy) || (y1 <= cy && y0 > cy))
			{
				xs[count++] = ring[2 * i] + (cy - y0) / (y1 - y0) * (ring[2 * j] - ring[2 * i]);
			}
		}
		Arrays.sort(xs, 0, count);
		double bestWidth = -1.0;
		double bestX = cx;
		// Sorted crossings pair up into the spans inside the ring (even-odd).
		for (int k = 0; k + 1 < count; k += 2)
		{
			if (xs[k + 1] - xs[k] > bestWidth)
			{
				bestWidth = xs[k + 1] - xs[k];
				bestX = (xs[k] + xs[k + 1]) / 2.0;
			}
		}
		return new DoublePoint(bestX, cy);
	}

	private static boolean ringContains(double[] ring, double x, double y)
	{
		int n = ring.length / 2;
		boolean inside = false;
		for (int i = 0, j = n - 1; i < n; j = i++)
		{
			double xi = ring[2 * i], yi = ring[2 * i + 1];
			double xj = ring[2 * j], yj = ring[2 * j + 1];
			// Even-odd ray test. The first condition ensures yi ≠ yj before the division.
			if (((yi > y) != (yj > y)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi))
			{
				inside = !inside;
			}
		}
		return inside;
	}
// </Labels>

// <IntArrays>
	/**
	 * Returns the clipped parts or rings in integer device coordinates, as alternating x and y
	 * arrays: { xs0, ys0, xs1, ys1, ... }. The arrays come from a pool and may be longer than
	 * needed: {@link #computeRealIntArrayArraySize} gives the number of arrays in use and
	 * {@link #computeRealIntArraySize} the number of points of one. Give them back with
	 * {@link #releaseIntArray} once drawn.
	 */
	public Object[] getIntArray()
	{
		Object[] result = acquireObjectArray(2 * m_parts.length);
		for (int i = 0; i < m_parts.length; i++)
		{
			double[] part = m_parts[i];
			int n = part.length / 2;
			int[] xs = acquireIntArray(n);
			int[] ys = acquireIntArray(n);
			for (int k = 0; k < n; k++)
			{
				// Rounds halves up, e.g. 2.5 gives 3 and −2.5 gives −2.
				xs[k] = (int) Math.floor(part[2 * k] + 0.5);
				ys[k] = (int) Math.floor(part[2 * k + 1] + 0.5);
			}
			// The marker is written only when a pooled array is longer than the part.
			if (xs.length > n)
			{
				xs[n] = END_OF_POINTS;
			}
			if (ys.length > n)
			{
				ys[n] = END_OF_POINTS;
			}
			result[2 * i] = xs;
			result[2 * i + 1] = ys;
		}
		if (result.length > 2 * m_parts.length)
		{
			// A null after the used arrays ends them; computeRealIntArrayArraySize stops at the
			// first null.
			result[2 * m_parts.length] = null;
		}
		return result;
	}

	/**
	 * Gives the arrays of {@link #getIntArray()} back to the pool; they must not be used
	 * afterwards.
	 */
	public void releaseIntArray(Object[] intArray)
	{
		int size = computeRealIntArrayArraySize(intArray);
		synchronized (INT_ARRAY_POOL)
		{
			// The pool holds at most MAX_POOLED arrays; the rest are left to the garbage
			// collector.
			for (int i = 0; i < size && INT_ARRAY_POOL.size() < MAX_POOLED; i++)
			{
				INT_ARRAY_POOL.add(intArray[i]);
			}
		}
		// Cleared before pooling, so the next user finds the null end marker and no stale arrays.
		Arrays.fill(intArray, null);
		synchronized (OBJECT_ARRAY_POOL)
		{
			if (OBJECT_ARRAY_POOL.size() < MAX_POOLED)
			{
				OBJECT_ARRAY_POOL.add(intArray);
			}
		}
	}

	/**
	 * @return the number of arrays in use in an array from {@link #getIntArray()}.
	 */
	public static int computeRealIntArrayArraySize(Object[] intArray)
	{
		int i = 0;
		while (i < intArray.length && intArray[i] != null)
		{
			i++;
		}
		return i;
	}

	/**
	 * @return the number of points in use in one coordinate array from {@link #getIntArray()}.
	 */
	public static int computeRealIntArraySize(int[] coords)
	{
		int i = 0;
		while (i < coords.length && coords[i] != END_OF_POINTS)
		{
			i++;
		}
		return i;
	}

	private static int[] acquireIntArray(int minLength)
	{
		synchronized (INT_ARRAY_POOL)
		{
			for (int i = 0; i < INT_ARRAY_POOL.size(); i++)
			{
				int[] a = (int[]) INT_ARRAY_POOL.get(i);
				// A pooled array is taken only up to about twice the need, e.g. a need of 10 takes
				// lengths 10 to 36, so small requests do not use up large arrays.
				if (a.length >= minLength && a.length <= 2 * minLength + 16)
				{
					return (int[]) INT_ARRAY_POOL.remove(i);
				}
			}
		}
		return new int[minLength];
	}

	private static Object[] acquireObjectArray(int minLength)
	{
		synchronized (OBJECT_ARRAY_POOL)
		{
			for (int i = 0; i < OBJECT_ARRAY_POOL.size(); i++)
			{
				Object[] a = (Object[]) OBJECT_ARRAY_POOL.get(i);
				if (a.length >= minLength && a.length <= 2 * minLength + 16)
				{
					return (Object[]) OBJECT_ARRAY_POOL.remove(i);
				}
			}
		}
		return new Object[minLength];
	}
// </IntArrays>

// <Shape>
	/** The path, built once: the clipped parts are fixed. */
	protected GeneralPath getPath()
	{
		if (m_path == null)
		{
			// Built once and cached.
			m_path = super.getPath();
		}
		return m_path;
	}

	/**
	 * Iterates the clipped parts (closed for a region) with the even-odd rule, so holes stay
	 * holes.
	 */
	public PathIterator getPathIterator(AffineTransform at)
	{
		return new PartsIterator(m_parts, m_bClosed, at);
	}

	/**
	 * @return the bounds of the clipped shape.
	 */
	public Rectangle2D getBounds2D()
	{
		if (m_bounds == null)
		{
			double xmin = Double.POSITIVE_INFINITY, ymin = Double.POSITIVE_INFINITY;
			double xmax = Double.NEGATIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < m_parts.length; i++)
			{
				double[] part = m_parts[i];
				for (int k = 0; k < part.length; k += 2)
				{
					xmin = Math.min(xmin, part[k]);
					xmax = Math.max(xmax, part[k]);
					ymin = Math.min(ymin, part[k + 1]);
					ymax = Math.max(ymax, part[k + 1]);
				}
			}
			m_bounds = (xmin <= xmax)
				? new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin)
				: new Rectangle2D.Double();
		}
		// A copy, so callers cannot change the cached bounds.
		return (Rectangle2D) m_bounds.clone();
	}


	/**
	 * Iterates parts given as x,y pairs: a move to the first point of each, lines to the rest,
	 * and a close after each when closed.
	 */
	static final class PartsIterator implements PathIterator
	{
		private final double[][] m_parts;
		private final boolean m_bClosed;
		private final AffineTransform m_transform;
		private int m_part = 0;
		private int m_point = 0;

		PartsIterator(double[][] parts, boolean closed, AffineTransform at)
		{
			m_parts = parts;
			m_bClosed = closed;
			m_transform = at;
			skipEmptyParts();
		}

		private void skipEmptyParts()
		{
			while (m_part < m_parts.length && m_parts[m_part].length == 0)
			{
				m_part++;
			}
		}

		public int getWindingRule()
		{
			return WIND_EVEN_ODD;
		}

		public boolean isDone()
		{
			return m_part >= m_parts.length;
		}

		public void next()
		{
			m_point++;
			// A closed part has one more step for its SEG_CLOSE.
			int limit = m_parts[m_part].length / 2 + (m_bClosed ? 1 : 0);
			if (m_point >= limit)
			{
				m_part++;
				m_point = 0;
				skipEmptyParts();
			}
		}

		public int currentSegment(float[] coords)
		{
			double[] d = new double[2];
			int type = currentSegment(d);
			coords[0] = (float) d[0];
			coords[1] = (float) d[1];
			return type;
		}

		public int currentSegment(double[] coords)
		{
			double[] part = m_parts[m_part];
			if (m_point >= part.length / 2)
			{
				return SEG_CLOSE;
			}
			coords[0] = part[2 * m_point];
			coords[1] = part[2 * m_point + 1];
			if (m_transform != null)
			{
				// Only the copied point is transformed; the parts are left unchanged.
				m_transform.transform(coords, 0, coords, 0, 1);
			}
			return (m_point == 0) ? SEG_MOVETO : SEG_LINETO;
		}
	}
// </Shape>
}
