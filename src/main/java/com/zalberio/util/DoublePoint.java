package com.zalberio.util;

import java.io.Serializable;

/**
 * A point with double precision x and y coordinates. The coordinates are public fields so that
 * the geometry code can read and write them directly; the <code>set</code> methods change the
 * point in place.
 */
public class DoublePoint implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** The x coordinate. */
	public double x;

	/** The y coordinate. */
	public double y;

	/**
	 * Creates a point at (0, 0).
	 */
	public DoublePoint()
	{
	}

	/**
	 * Creates a point at (x, y).
	 */
	public DoublePoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Creates a copy of the given point.
	 */
	public DoublePoint(DoublePoint p)
	{
		this.x = p.x;
		this.y = p.y;
	}

	/**
	 * Creates a point from the first x, y pair of an array.
	 *
	 * @param xy array holding x at index 0 and y at index 1
	 */
	public DoublePoint(double[] xy)
	{
		set(xy, 0);
	}

	/**
	 * Moves the point to (x, y).
	 */
	public void set(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the coordinates of the given point.
	 */
	public void set(DoublePoint p)
	{
		this.x = p.x;
		this.y = p.y;
	}

	/**
	 * Takes the coordinates from the first x, y pair of an array.
	 */
	public void set(double[] xy)
	{
		set(xy, 0);
	}

	/**
	 * Takes the coordinates of one point from an array of x, y pairs.
	 *
	 * @param xy array of x, y pairs
	 * @param index index of the point (not of the double): the point's x is at
	 *              <code>2 * index</code> and its y at <code>2 * index + 1</code>
	 */
	public void set(double[] xy, int index)
	{
		// index counts points, not doubles: index 3 reads xy[6] and xy[7].
		this.x = xy[2 * index];
		this.y = xy[2 * index + 1];
	}

	/**
	 * Moves the point by dx along x and dy along y.
	 */
	public void offset(double dx, double dy)
	{
		this.x += dx;
		this.y += dy;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof DoublePoint))
			return false;
		DoublePoint p = (DoublePoint) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
		// bit patterns hashed below.
		return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
	}

	public int hashCode()
	{
		long bx = Double.doubleToLongBits(x);
		long by = Double.doubleToLongBits(y);
		return (int) (bx ^ (bx >>> 32)) * 31 + (int) (by ^ (by >>> 32));
	}

	public Object clone()
	{
		// Builds a plain DoublePoint instead of calling super.clone, so no
		// CloneNotSupportedException can arise and a subclass clones to a DoublePoint.
		return new DoublePoint(this);
	}

	public String toString()
	{
		return "DoublePoint[" + x + ", " + y + "]";
	}
}
