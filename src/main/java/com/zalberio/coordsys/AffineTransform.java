package com.zalberio.coordsys;

import java.io.Serializable;

/**
 * A two dimensional affine transformation between a reference coordinate system and a derived
 * one, such as a screen, paper or raster pixel system:
 * <pre>
 *     x' = a x + b y + c
 *     y' = d x + e y + f
 * </pre>
 * The coefficients are given and returned in the order a, b, c, d, e, f. {@link #forward} maps
 * reference coordinates to derived ones, {@link #inverse} maps them back.
 */
public class AffineTransform implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final double m_a, m_b, m_c, m_d, m_e, m_f;

	/** Inverse coefficients, computed with the transform. */
	private final double m_ia, m_ib, m_ic, m_id, m_ie, m_if;

	/**
	 * Creates the transform x' = a x + b y + c, y' = d x + e y + f.
	 * @throws IllegalArgumentException if the transform cannot be inverted
	 */
	public AffineTransform(double a, double b, double c, double d, double e, double f)
	{
		m_a = a;
		m_b = b;
		m_c = c;
		m_d = d;
		m_e = e;
		m_f = f;

		// The inverse needs a nonzero, finite determinant a e - b d, so no instance can be built
		// without a usable inverse. NaN or infinite coefficients are rejected here too.
		double det = a * e - b * d;
		if (det == 0.0 || Double.isNaN(det) || Double.isInfinite(det))
		{
			throw new IllegalArgumentException("The affine transform is singular");
		}
		// This is the closed form inverse of the 2 by 2 part plus the translation. For a = 2, e =
		// 4, c = 1, f = 1 and b = d = 0: det = 8, ia = 0.5, ie = 0.25, ic = -0.5, if = -0.25, so x
		// = 0.5 x' - 0.5.
		m_ia = e / det;
		m_ib = -b / det;
		m_ic = (b * f - c * e) / det;
		m_id = -d / det;
		m_ie = a / det;
		m_if = (c * d - a * f) / det;
	}

	/**
	 * Creates the transform from its six coefficients in the order a, b, c, d, e, f.
	 */
	public AffineTransform(double[] coefficients)
	{
		this(coefficients[0], coefficients[1], coefficients[2],
			 coefficients[3], coefficients[4], coefficients[5]);
	}

	/**
	 * Fits the transform that maps the given map (reference) points onto the given raster
	 * (derived) points, as raster registration does. Both arrays hold x, y pairs. Three or more
	 * points give the least squares fit of all six coefficients; two points give a scale and an
	 * offset for each axis, without rotation.
	 *
	 * @param mapPoints the control points in map coordinates
	 * @param rasterPoints the same control points in raster coordinates
	 * @param count the number of control points to use
	 * @throws IllegalArgumentException with fewer than two points or points that fix no transform
	 */
	public AffineTransform(double[] mapPoints, double[] rasterPoints, int count)
	{
		this(fit(mapPoints, rasterPoints, count));
	}

	private static double[] fit(double[] src, double[] dst, int count)
	{
		if (count < 2 || src.length < 2 * count || dst.length < 2 * count)
		{
			throw new IllegalArgumentException("At least two control points are needed");
		}
		// Two points fix only a scale and an offset per axis. Source (0, 0), (10, 20) onto (100,
		// 200), (120, 160) gives a = 2, c = 100, e = -2, f = 200.
		if (count == 2)
		{
			double dx = src[2] - src[0];
			double dy = src[3] - src[1];
			// A zero difference on either axis would divide by zero.
			if (dx == 0.0 || dy == 0.0)
			{
				throw new IllegalArgumentException("Two control points must differ in x and in y");
			}
			double a = (dst[2] - dst[0]) / dx;
			double e = (dst[3] - dst[1]) / dy;
			return new double[] { a, 0.0, dst[0] - a * src[0], 0.0, e, dst[1] - e * src[1] };
		}

		// Normal equations of the least squares fit, shared by both output coordinates:
		// [sxx sxy sx; sxy syy sy; sx sy n] * (a b c) = (sxu sxy... ).
		double sx = 0, sy = 0, sxx = 0, sxy = 0, syy = 0;
		double su = 0, sxu = 0, syu = 0, sv = 0, sxv = 0, syv = 0;
		for (int i = 0; i < count; i++)
		{
			double x = src[2 * i], y = src[2 * i + 1];
			double u = dst[2 * i], v = dst[2 * i + 1];
			sx += x;
			sy += y;
			sxx += x * x;
			sxy += x * y;
			syy += y * y;
			su += u;
			sxu += x * u;
			syu += y * u;
			sv += v;
			sxv += x * v;
			syv += y * v;
		}
		// The matrix depends only on the source points, so the same matrix is solved once for u
		// (a, b, c) and once for v (d, e, f).
		double[][] m = { { sxx, sxy, sx }, { sxy, syy, sy }, { sx, sy, count } };
		double[] abc = solve3(m, new double[] { sxu, syu, su });
		double[] def = solve3(m, new double[] { sxv, syv, sv });
		return new double[] { abc[0], abc[1], abc[2], def[0], def[1], def[2] };
	}

	/** Solves the 3 by 3 system m * r = v by Cramer's rule. */
	private static double[] solve3(double[][] m, double[] v)
	{
		double det = det3(m[0][0], m[0][1], m[0][2], m[1][0], m[1][1], m[1][2], m[2][0], m[2][1], m[2][2]);
		// A determinant of about zero means all source points lie on one line or coincide, and
		// then no affine transform is fixed.
		if (Math.abs(det) < 1e-300)
		{
			throw new IllegalArgumentException("The control points are collinear");
		}
		double[] r = new double[3];
		for (int col = 0; col < 3; col++)
		{
			// Cramer's rule replaces column col with v. The rows are cloned so that m is left
			// intact for the second solve.
			double[][] c = { m[0].clone(), m[1].clone(), m[2].clone() };
			for (int row = 0; row < 3; row++)
			{
				c[row][col] = v[row];
			}
			r[col] = det3(c[0][0], c[0][1], c[0][2], c[1][0], c[1][1], c[1][2], c[2][0], c[2][1], c[2][2]) / det;
		}
		return r;
	}

	private static double det3(double a, double b, double c, double d, double e, double f, double g, double h, double i)
	{
		return a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
	}

	/**
	 * Copies the coefficients a, b, c, d, e, f into the first six slots of the array.
	 */
	public void getCoefficients(double[] coefficients)
	{
		coefficients[0] = m_a;
		coefficients[1] = m_b;
		coefficients[2] = m_c;
		coefficients[3] = m_d;
		coefficients[4] = m_e;
		coefficients[5] = m_f;
	}

	/**
	 * Returns the coefficients a, b, c, d, e, f in a new array.
	 */
	public double[] getCoefficients()
	{
		double[] coef = new double[6];
		getCoefficients(coef);
		return coef;
	}

	/**
	 * Returns the transform that undoes this one.
	 */
	public AffineTransform createInverse()
	{
		// The constructor recomputes the inverse of the inverse, which gives back this transform's
		// coefficients up to rounding.
		return new AffineTransform(m_ia, m_ib, m_ic, m_id, m_ie, m_if);
	}

	/**
	 * Returns the transform that applies this one first and then the given one.
	 */
	public AffineTransform preConcatenate(AffineTransform after)
	{
		// This composes the two as after(this(p)). For a scale of 2 (a = e = 2) followed by a
		// shift of c = 5, the result is a = 2, c = 5.
		return new AffineTransform(
			after.m_a * m_a + after.m_b * m_d,
			after.m_a * m_b + after.m_b * m_e,
			after.m_a * m_c + after.m_b * m_f + after.m_c,
			after.m_d * m_a + after.m_e * m_d,
			after.m_d * m_b + after.m_e * m_e,
			after.m_d * m_c + after.m_e * m_f + after.m_f);
	}

	/**
	 * True when the transform leaves every point where it is.
	 */
	public boolean isIdentity()
	{
		return m_a == 1.0 && m_b == 0.0 && m_c == 0.0 && m_d == 0.0 && m_e == 1.0 && m_f == 0.0;
	}

	/**
	 * Maps count x, y pairs from src to dest (the arrays may be the same).
	 */
	public void forward(double[] src, int srcIndex, double[] dest, int destIndex, int count)
	{
		apply(m_a, m_b, m_c, m_d, m_e, m_f, src, srcIndex, dest, destIndex, count);
	}

	/**
	 * Maps count x, y pairs from src back to dest (the arrays may be the same).
	 */
	public void inverse(double[] src, int srcIndex, double[] dest, int destIndex, int count)
	{
		apply(m_ia, m_ib, m_ic, m_id, m_ie, m_if, src, srcIndex, dest, destIndex, count);
	}

	private static void apply(double a, double b, double c, double d, double e, double f,
							  double[] src, int srcIndex, double[] dest, int destIndex, int count)
	{
		// x and y are both read before either slot is written, so mapping in place with src ==
		// dest and the same index works.
		for (int i = 0; i < count; i++)
		{
			double x = src[srcIndex + 2 * i];
			double y = src[srcIndex + 2 * i + 1];
			dest[destIndex + 2 * i] = a * x + b * y + c;
			dest[destIndex + 2 * i + 1] = d * x + e * y + f;
		}
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof AffineTransform))
		{
			return false;
		}
		AffineTransform t = (AffineTransform) o;
		// Coefficients are compared exactly, with no tolerance.
		return m_a == t.m_a && m_b == t.m_b && m_c == t.m_c && m_d == t.m_d && m_e == t.m_e && m_f == t.m_f;
	}

	public int hashCode()
	{
		long h = Double.doubleToLongBits(m_a);
		h = 31 * h + Double.doubleToLongBits(m_b);
		h = 31 * h + Double.doubleToLongBits(m_c);
		h = 31 * h + Double.doubleToLongBits(m_d);
		h = 31 * h + Double.doubleToLongBits(m_e);
		h = 31 * h + Double.doubleToLongBits(m_f);
		return (int) (h ^ (h >>> 32));
	}

	public String toString()
	{
		return m_a + ", " + m_b + ", " + m_c + ", " + m_d + ", " + m_e + ", " + m_f;
	}
}
