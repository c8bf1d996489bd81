package com.zalberio.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Numeric helpers: angle conversion, distances, rounding and rectangle transforms.
 */
public final class MathUtil
{
	/**
	 * A relative tolerance, scaled by the larger magnitude but never by less than 1.
	 */
	private static final double EQUIVALENCE_TOLERANCE = 1e-6;

	private MathUtil()
	{
	}

	public static double degreesToRadians(double degrees)
	{
		return degrees * Math.PI / 180.0;
	}

	public static double radiansToDegrees(double radians)
	{
		return radians * 180.0 / Math.PI;
	}

	/**
	 * Returns the straight-line (Euclidean) distance between two points.
	 */
	public static double cartesianDistance(DoublePoint p1, DoublePoint p2)
	{
		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Returns the angle, in radians from -pi to pi, of the direction from (x1, y1) to (x2, y2),
	 * measured from the positive x axis towards the positive y axis. A rotation by this angle
	 * turns the x axis onto the segment.
	 */
	public static double computeAngle(double x1, double y1, double x2, double y2)
	{
		return Math.atan2(y2 - y1, x2 - x1);
	}

	/**
	 * Rounds a value to the nearest multiple of <code>increment</code>, halves rounding up
	 * (towards positive infinity). For example <code>round(7.5, 1)</code> is 8,
	 * <code>round(-7.5, 1)</code> is -7 and <code>round(0.26, 0.1)</code> is 0.3 (to the nearest
	 * double). Values too large to round (and NaN and infinities) are returned unchanged.
	 *
	 * @param increment a positive step
	 */
	public static double round(double value, double increment)
	{
		// Written as a negated test so that a NaN increment is rejected too.
		if (!(increment > 0))
			throw new IllegalArgumentException("increment must be positive: " + increment);
		double q = value / increment;
		// From about 2^52 (4.5e15), doubles are spaced 1 or more apart, so adding 0.5 no longer
		// rounds reliably. Such values are returned unchanged.
		if (Double.isNaN(q) || Double.isInfinite(q) || Math.abs(q) >= 4.5e15)
			return value;
		// Halves go up: -7.5 gives floor(-7.0) = -7, and 7.5 gives floor(8.0) = 8.
		return Math.floor(q + 0.5) * increment;
	}

	/**
	 * Returns true if both numbers are null, or both are non-null and their double values differ
	 * by no more than one part in a million (at least 1e-6 apart for values below 1). This lets a
	 * Float and a Double holding the same decimal value compare as the same.
	 */
	public static boolean equivalent(Number n1, Number n2)
	{
		if (n1 == null || n2 == null)
			return n1 == n2;
		double d1 = n1.doubleValue();
		double d2 = n2.doubleValue();
		// Catches equal infinities and NaN against NaN, where the subtraction below would yield
		// NaN and fail.
		if (Double.compare(d1, d2) == 0)
			return true;
		// For example, 1000 and 1000.0009 give scale 1000 and limit 0.001, so they are equivalent.
		double scale = Math.max(1.0, Math.max(Math.abs(d1), Math.abs(d2)));
		return Math.abs(d1 - d2) <= EQUIVALENCE_TOLERANCE * scale;
	}

	/**
	 * Returns the bounding rectangle of a rectangle after an affine transform. With a rotation or
	 * shear the result is the smallest upright rectangle holding the transformed corners.
	 */
	public static Rectangle2D transformRect(Rectangle2D rect, AffineTransform transform)
	{
		return transform.createTransformedShape(rect).getBounds2D();
	}
}
