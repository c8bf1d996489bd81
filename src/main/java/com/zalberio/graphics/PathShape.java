package com.zalberio.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of the shapes made of straight segments that a subclass gives by its path iterator. The
 * hit tests and the bounds are those of the path the iterator walks, filled by the even-odd
 * rule so inner rings are holes; there are no curves, so the flatness does not matter.
 */
abstract class PathShape implements Shape
{
	/**
	 * The path of the shape, built from {@link #getPathIterator(AffineTransform)} on each call;
	 * a shape whose points do not change may keep it.
	 */
	protected GeneralPath getPath()
	{
		// A new path on every call, so each hit test rebuilds it unless a subclass keeps it.
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		// Not connected, so each move of the iterator starts its own subpath.
		path.append(getPathIterator(null), false);
		return path;
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		// The segments are straight, so there is nothing to flatten.
		return getPathIterator(at);
	}

	public Rectangle getBounds()
	{
		// The integer rectangle encloses the double bounds.
		return getBounds2D().getBounds();
	}

	public Rectangle2D getBounds2D()
	{
		return getPath().getBounds2D();
	}

	public boolean contains(double x, double y)
	{
		return getPath().contains(x, y);
	}

	public boolean contains(Point2D p)
	{
		return getPath().contains(p);
	}

	public boolean intersects(double x, double y, double w, double h)
	{
		return getPath().intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r)
	{
		return getPath().intersects(r);
	}

	public boolean contains(double x, double y, double w, double h)
	{
		return getPath().contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r)
	{
		return getPath().contains(r);
	}
}
