package com.zalberio.util;

import java.io.Serializable;

/**
 * An axis-aligned rectangle with double precision bounds. The bounds are public fields
 * (<code>xmin</code>, <code>ymin</code>, <code>xmax</code>, <code>ymax</code>); the constructors
 * and <code>set</code> methods that take two corners accept them in either order and store the
 * smaller values as the minimum.
 * <p>
 * A rectangle is empty when <code>xmin &gt; xmax</code> or <code>ymin &gt; ymax</code>: it then
 * holds no point at all. {@link #initBounds()} makes such a rectangle, ready to be widened by
 * {@link #merge(double, double)}, and {@link #intersection(DoubleRect)} of two disjoint
 * rectangles is one. A rectangle whose width or height is zero is not empty: it holds a line or a
 * point. All tests of containment and intersection count points on the edges as inside.
 */
public class DoubleRect implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public double xmin;
	public double ymin;
	public double xmax;
	public double ymax;

	/**
	 * Creates the rectangle (0, 0, 0, 0).
	 */
	public DoubleRect()
	{
	}

	/**
	 * Creates the rectangle spanned by the corners (x1, y1) and (x2, y2), given in either order.
	 */
	public DoubleRect(double x1, double y1, double x2, double y2)
	{
		set(x1, y1, x2, y2);
	}

	/**
	 * Creates a copy of the given rectangle.
	 */
	public DoubleRect(DoubleRect r)
	{
		set(r);
	}

	/**
	 * Creates the rectangle spanned by two corner points, given in either order.
	 */
	public DoubleRect(DoublePoint p1, DoublePoint p2)
	{
		set(p1, p2);
	}

	/**
	 * Creates the rectangle of the given width and height centred on a point.
	 */
	public DoubleRect(DoublePoint center, double width, double height)
	{
		set(center, width, height);
	}

	/**
	 * Sets the rectangle to the one spanned by the corners (x1, y1) and (x2, y2), given in either
	 * order.
	 */
	public void set(double x1, double y1, double x2, double y2)
	{
		// Sorting each axis accepts the corners in any order: (5, 1, 2, 4) gives xmin 2, ymin 1,
		// xmax 5 and ymax 4.
		xmin = Math.min(x1, x2);
		xmax = Math.max(x1, x2);
		ymin = Math.min(y1, y2);
		ymax = Math.max(y1, y2);
	}

	/**
	 * Sets the rectangle to the one spanned by two corner points, given in either order.
	 */
	public void set(DoublePoint p1, DoublePoint p2)
	{
		set(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * Sets the rectangle to the one of the given width and height centred on a point. The centre
	 * is read before any bound changes, so it may be this rectangle's own {@link #center()}.
	 */
	public void set(DoublePoint center, double width, double height)
	{
		double cx = center.x;
		double cy = center.y;
		// abs makes a negative size act like a positive one: centre (10, 20), width 4 and height
		// -6 give (8, 17, 12, 23).
		double hw = Math.abs(width) / 2.0;
		double hh = Math.abs(height) / 2.0;
		xmin = cx - hw;
		xmax = cx + hw;
		ymin = cy - hh;
		ymax = cy + hh;
	}

	/**
	 * Copies the bounds of the given rectangle.
	 */
	public void set(DoubleRect r)
	{
		xmin = r.xmin;
		ymin = r.ymin;
		xmax = r.xmax;
		ymax = r.ymax;
	}

	/**
	 * Sets the rectangle to the bounds of the first <code>numPoints</code> points of an array of
	 * x, y pairs. With no points the rectangle is left empty, as after {@link #initBounds()}.
	 */
	public void set(double[] xy, int numPoints)
	{
		// Starting empty means zero points leave the rectangle empty, and the first point sets all
		// four bounds.
		initBounds();
		for (int i = 0; i < numPoints; i++)
			merge(xy[2 * i], xy[2 * i + 1]);
	}

	/**
	 * Writes corners of the rectangle into an array as x, y pairs. The first two points are the
	 * minimum corner (xmin, ymin) and the maximum corner (xmax, ymax); with four points the other
	 * two corners follow, (xmin, ymax) then (xmax, ymin). Taken in the order 0, 2, 1, 3 the four
	 * points walk round the rectangle.
	 *
	 * @param xy array receiving at least <code>2 * numPoints</code> doubles
	 * @param numPoints 2 or 4
	 */
	public void get(double[] xy, int numPoints)
	{
		// Checked before any write, so a bad count leaves the array untouched.
		if (numPoints != 2 && numPoints != 4)
			throw new IllegalArgumentException("numPoints must be 2 or 4: " + numPoints);
		xy[0] = xmin;
		xy[1] = ymin;
		xy[2] = xmax;
		xy[3] = ymax;
		if (numPoints == 4)
		{
			xy[4] = xmin;
			xy[5] = ymax;
			xy[6] = xmax;
			xy[7] = ymin;
		}
	}

	/**
	 * Makes the rectangle empty, with the minimum at the largest double and the maximum at the
	 * most negative one, so that the first {@link #merge(double, double)} sets it to that point.
	 */
	public void initBounds()
	{
		// These are finite extremes, not infinities. With them, width() overflows to negative
		// infinity.
		xmin = Double.MAX_VALUE;
		ymin = Double.MAX_VALUE;
		xmax = -Double.MAX_VALUE;
		ymax = -Double.MAX_VALUE;
	}

	/**
	 * Returns true if the rectangle holds no point (see the class comment).
	 */
	public boolean isEmpty()
	{
		// Only inverted bounds count as empty. Equal bounds make a line or a point.
		return xmin > xmax || ymin > ymax;
	}

	/**
	 * Returns <code>xmax - xmin</code> (negative for an empty rectangle).
	 */
	public double width()
	{
		return xmax - xmin;
	}

	/**
	 * Returns <code>ymax - ymin</code> (negative for an empty rectangle).
	 */
	public double height()
	{
		return ymax - ymin;
	}

	/**
	 * Returns <code>width() * height()</code>. For a rectangle still as {@link #initBounds()}
	 * left it this is positive infinity.
	 */
	public double area()
	{
		return width() * height();
	}

	/**
	 * Returns a new point at the centre of the rectangle.
	 */
	public DoublePoint center()
	{
		return new DoublePoint((xmin + xmax) / 2.0, (ymin + ymax) / 2.0);
	}

	/**
	 * Returns true if (x, y) lies inside the rectangle or on its edge.
	 */
	public boolean contains(double x, double y)
	{
		return contains(x, y, true);
	}

	/**
	 * Returns true if (x, y) lies inside the rectangle.
	 *
	 * @param includeEdges true to count points on the edge as inside, false to count only points
	 *                     strictly inside
	 */
	public boolean contains(double x, double y, boolean includeEdges)
	{
		if (includeEdges)
			return x >= xmin && x <= xmax && y >= ymin && y <= ymax;
		// Strict test: a rectangle of zero width or height holds no point this way.
		return x > xmin && x < xmax && y > ymin && y < ymax;
	}

	/**
	 * Returns true if the point lies inside the rectangle or on its edge.
	 */
	public boolean contains(DoublePoint p)
	{
		return contains(p.x, p.y, true);
	}

	/**
	 * Returns true if the whole of <code>r</code> lies inside this rectangle (edges included).
	 * An empty <code>r</code> is not contained.
	 */
	public boolean contains(DoubleRect r)
	{
		// An empty r is rejected outright, even though its inverted bounds would pass the tests
		// that follow.
		return !r.isEmpty() && r.xmin >= xmin && r.xmax <= xmax && r.ymin >= ymin && r.ymax <= ymax;
	}

	/**
	 * Returns true if the two rectangles share at least one point (touching edges count).
	 */
	public boolean intersects(DoubleRect r)
	{
		// Touching counts: x ranges [0, 1] and [1, 2] share x = 1.
		return !isEmpty() && !r.isEmpty()
				&& r.xmin <= xmax && r.xmax >= xmin && r.ymin <= ymax && r.ymax >= ymin;
	}

	/**
	 * Returns a new rectangle holding the part that this rectangle and <code>r</code> share. The
	 * result is empty (see {@link #isEmpty()}) when they do not intersect. Neither rectangle is
	 * changed.
	 */
	public DoubleRect intersection(DoubleRect r)
	{
		DoubleRect result = new DoubleRect();
		// Disjoint inputs give inverted bounds: x ranges [0, 1] and [2, 3] give xmin 2 and xmax 1,
		// which isEmpty reports.
		result.xmin = Math.max(xmin, r.xmin);
		result.ymin = Math.max(ymin, r.ymin);
		result.xmax = Math.min(xmax, r.xmax);
		result.ymax = Math.min(ymax, r.ymax);
		return result;
	}

	/**
	 * Widens the rectangle so that it holds the point (x, y).
	 */
	public void merge(double x, double y)
	{
		// These are four separate tests, not else-if. On a rectangle just emptied by initBounds,
		// the first point must set both the minimum and the maximum of each axis.
		if (x < xmin)
			xmin = x;
		if (x > xmax)
			xmax = x;
		if (y < ymin)
			ymin = y;
		if (y > ymax)
			ymax = y;
	}

	/**
	 * Widens the rectangle so that it holds <code>r</code>. A null or empty <code>r</code> leaves
	 * the rectangle unchanged.
	 */
	public void merge(DoubleRect r)
	{
		// An empty r is skipped because merging its inverted corners would stretch this rectangle
		// to the extremes.
		if (r == null || r.isEmpty())
			return;
		// The two opposite corners are enough to cover the whole of r.
		merge(r.xmin, r.ymin);
		merge(r.xmax, r.ymax);
	}

	/**
	 * Moves the rectangle by dx along x and dy along y.
	 */
	public void offset(double dx, double dy)
	{
		xmin += dx;
		xmax += dx;
		ymin += dy;
		ymax += dy;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof DoubleRect))
			return false;
		DoubleRect r = (DoubleRect) o;
		// Double.compare agrees with the bit patterns used by hashCode, so equal rectangles hash
		// alike.
		return Double.compare(xmin, r.xmin) == 0 && Double.compare(ymin, r.ymin) == 0
				&& Double.compare(xmax, r.xmax) == 0 && Double.compare(ymax, r.ymax) == 0;
	}

	public int hashCode()
	{
		int h = 17;
		h = h * 31 + hash(xmin);
		h = h * 31 + hash(ymin);
		h = h * 31 + hash(xmax);
		h = h * 31 + hash(ymax);
		return h;
	}

	private static int hash(double d)
	{
		long b = Double.doubleToLongBits(d);
		return (int) (b ^ (b >>> 32));
	}

	public Object clone()
	{
		// Uses the copy constructor instead of super.clone, so the result is always a plain
		// DoubleRect.
		return new DoubleRect(this);
	}

	public String toString()
	{
		return "DoubleRect[" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + "]";
	}
}
