package com.zalberio.coordsys;

import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Moves points from a source coordinate system to a destination coordinate system
 * ({@link #forward}) and back ({@link #inverse}). A point goes through up to five steps: out of
 * the source's affine transform (from pixels, say, to the source reference system), to long/lat
 * on the source datum, across the datum shift, into the destination projection, and into the
 * destination's affine transform. Steps that change nothing are left out, so two systems on one
 * reference system differ only by their affine transforms.
 * <p>
 * Points that cannot be moved (a pole in Mercator, say) come out as NaN. Moving points between
 * a non-earth and an earth system throws an IllegalArgumentException.
 */
public class CoordTransform
{
	/** Grid shift that replaces Bursa Wolfe between its datums once it is initialised. */
	private static final String GRID_SHIFT_CLASS = "com.zalberio.coordsys.jgd2000.JGD2000";

	/** Number of segments each edge of a rectangle is cut into when it is projected. */
	private static final int RECT_EDGE_SEGMENTS = 8;

	private final CoordSys m_src;
	private final CoordSys m_dest;

	/** True when source and destination share a reference system (only affine transforms differ). */
	private final boolean m_sameReference;
	/**
	 * Either side non-earth means only a unit scaling is done; a mixed pair throws when points are
	 * moved, not here.
	 */
	private final boolean m_nonEarth;
	private BursaWolfe m_datumShift;
	/**
	 * Kept apart from m_datumShift because null is a valid result (same datum); both are guarded
	 * by the synchronized getDatumShift.
	 */
	private boolean m_datumShiftResolved;

	public CoordTransform(CoordSys src, CoordSys dest)
	{
		if (src == null || dest == null)
		{
			throw new IllegalArgumentException("A coordinate transform needs two coordinate systems");
		}
		m_src = src;
		m_dest = dest;
		// Computed once. When true, run skips the projection and datum steps and rect uses corners
		// only.
		m_sameReference = src.getReferenceSystem().equivalent(dest.getReferenceSystem());
		m_nonEarth = src.isNonEarth() || dest.isNonEarth();
	}

	public CoordSys getSourceCoordSys()
	{
		return m_src;
	}

	public CoordSys getDestCoordSys()
	{
		return m_dest;
	}

	// ------------------------------------------------------------------ points

	/** Moves the point from the source to the destination system, in place. */
	public void forward(DoublePoint p)
	{
		forward(p, p);
	}

	/** Puts the point of the source system into out, in the destination system. */
	public void forward(DoublePoint in, DoublePoint out)
	{
		// Copied first, so in and out may be the same point.
		double[] xy = { in.x, in.y };
		run(xy, 0, 1, true);
		out.set(xy[0], xy[1]);
	}

	/** Moves the point from the destination back to the source system, in place. */
	public void inverse(DoublePoint p)
	{
		inverse(p, p);
	}

	/** Puts the point of the destination system into out, in the source system. */
	public void inverse(DoublePoint in, DoublePoint out)
	{
		double[] xy = { in.x, in.y };
		run(xy, 0, 1, false);
		out.set(xy[0], xy[1]);
	}

	// ------------------------------------------------------------------ arrays

	/** Moves count x, y pairs at the start of the array, in place. */
	public void forward(double[] xy, int count)
	{
		run(xy, 0, count, true);
	}

	/** Moves count x, y pairs at the start of the array back, in place. */
	public void inverse(double[] xy, int count)
	{
		run(xy, 0, count, false);
	}

	/** Moves count x, y pairs of src, from srcIndex, into dest from destIndex. */
	public void forward(double[] src, int srcIndex, double[] dest, int destIndex, int count)
	{
		copy(src, srcIndex, dest, destIndex, count);
		run(dest, destIndex, count, true);
	}

	/** Moves count x, y pairs of src, from srcIndex, back into dest from destIndex. */
	public void inverse(double[] src, int srcIndex, double[] dest, int destIndex, int count)
	{
		copy(src, srcIndex, dest, destIndex, count);
		run(dest, destIndex, count, false);
	}

	private static void copy(double[] src, int srcIndex, double[] dest, int destIndex, int count)
	{
		// Skipped when moving in place; System.arraycopy copies overlapping ranges correctly.
		// Counts are pairs, hence 2 * count doubles.
		if (src != dest || srcIndex != destIndex)
		{
			System.arraycopy(src, srcIndex, dest, destIndex, 2 * count);
		}
	}

	// ------------------------------------------------------------------ rectangles

	/** Replaces the rectangle by the bounds of its image in the destination system. */
	public void forward(DoubleRect r)
	{
		forward(r, r);
	}

	/**
	 * Puts into out the bounds of the image of the rectangle in the destination system. Across
	 * a projection the edges are followed, not just the corners.
	 */
	public void forward(DoubleRect in, DoubleRect out)
	{
		rect(in, out, true);
	}

	/** Replaces the rectangle by the bounds of its image in the source system. */
	public void inverse(DoubleRect r)
	{
		inverse(r, r);
	}

	/** Puts into out the bounds of the image of the rectangle in the source system. */
	public void inverse(DoubleRect in, DoubleRect out)
	{
		rect(in, out, false);
	}

	private void rect(DoubleRect in, DoubleRect out, boolean forward)
	{
		double[] xy;
		if (m_sameReference)
		{
			// Affine transforms keep straight lines straight: the corners are enough.
			xy = new double[] { in.xmin, in.ymin, in.xmax, in.ymin, in.xmax, in.ymax, in.xmin, in.ymax };
		}
		else
		{
			int n = RECT_EDGE_SEGMENTS;
			// 4 edges of 8 segments each plus the centre: 33 points, 66 doubles. t stays below 1,
			// so each corner is taken once, as the start of the next edge.
			xy = new double[2 * (4 * n + 1)];
			int k = 0;
			for (int i = 0; i < n; i++)
			{
				double t = (double) i / n;
				double x = in.xmin + t * (in.xmax - in.xmin);
				double y = in.ymin + t * (in.ymax - in.ymin);
				double x2 = in.xmax - t * (in.xmax - in.xmin);
				double y2 = in.ymax - t * (in.ymax - in.ymin);
				xy[k++] = x;       xy[k++] = in.ymin;
				xy[k++] = in.xmax; xy[k++] = y;
				xy[k++] = x2;      xy[k++] = in.ymax;
				xy[k++] = in.xmin; xy[k++] = y2;
			}
			DoublePoint c = in.center();
			xy[k++] = c.x;
			xy[k++] = c.y;
		}
		int count = xy.length / 2;
		run(xy, 0, count, forward);

		double xmin = Double.POSITIVE_INFINITY, ymin = Double.POSITIVE_INFINITY;
		double xmax = Double.NEGATIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < count; i++)
		{
			double x = xy[2 * i], y = xy[2 * i + 1];
			// Points that could not be moved are left out of the bounds.
			if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y))
			{
				continue;
			}
			xmin = Math.min(xmin, x);
			ymin = Math.min(ymin, y);
			xmax = Math.max(xmax, x);
			ymax = Math.max(ymax, y);
		}
		if (xmin > xmax)
		{
			// No point could be moved: the bounds become NaN rather than infinities.
			xmin = ymin = xmax = ymax = Double.NaN;
		}
		out.xmin = xmin;
		out.ymin = ymin;
		out.xmax = xmax;
		out.ymax = ymax;
	}

	// ------------------------------------------------------------------ the steps

	private void run(double[] xy, int index, int count, boolean forward)
	{
		CoordSys from = forward ? m_src : m_dest;
		CoordSys to = forward ? m_dest : m_src;
		// The order matters: out of the from affine transform first, into the to affine transform
		// last, with the earth steps in between.
		from.toReference(xy, index, count);
		if (!m_sameReference)
		{
			if (m_nonEarth)
			{
				if (!from.isNonEarth() || !to.isNonEarth())
				{
					throw new IllegalArgumentException("Points cannot be moved between a non-earth and an earth coordinate system");
				}
				// Both coordinates are scaled by the ratio of unit sizes, e.g. metres to feet: 1 /
				// 0.3048 ≈ 3.2808.
				double scale = from.getLinearUnit().getMetersPerUnit() / to.getLinearUnit().getMetersPerUnit();
				for (int i = 0; i < 2 * count; i++)
				{
					xy[index + i] *= scale;
				}
			}
			else
			{
				from.toGeographic(xy, index, count);
				BursaWolfe shift = getDatumShift();
				if (shift != null)
				{
					// The shift is built from source to destination; forward false runs it back.
					shift.transform(xy, index, xy, index, count, forward);
				}
				to.fromGeographic(xy, index, count);
			}
		}
		to.fromReference(xy, index, count);
	}

	/**
	 * Returns the datum shift from the source to the destination datum, or null if there is
	 * none. Between datums that a grid shift class handles and has been initialised for, the
	 * grid is used.
	 */
	private synchronized BursaWolfe getDatumShift()
	{
		// Resolved once per transform; a null result is cached too.
		if (!m_datumShiftResolved)
		{
			m_datumShiftResolved = true;
			GeographicCoordinateSystem s = m_src.getGeographicCoordinateSystem();
			GeographicCoordinateSystem d = m_dest.getGeographicCoordinateSystem();
			if (!s.getDatum().equivalent(d.getDatum()))
			{
				m_datumShift = createGridShift(s, d);
				if (m_datumShift == null)
				{
					m_datumShift = new BursaWolfe(s, d);
				}
			}
		}
		return m_datumShift;
	}

	/**
	 * The grid shift class is looked up by name, so it stays an optional part: it needs its grid
	 * table, which it reads when initialised.
	 */
	private static BursaWolfe createGridShift(GeographicCoordinateSystem s, GeographicCoordinateSystem d)
	{
		try
		{
			// Any failure, including the class being absent, leaves the shift to Bursa Wolfe.
			Class c = Class.forName(GRID_SHIFT_CLASS);
			Class gcs = GeographicCoordinateSystem.class;
			Method suitable = c.getMethod("isSuitable", new Class[] { gcs, gcs });
			Method initialized = c.getMethod("isInitialized", new Class[0]);
			// Static methods, invoked without an instance. The grid is used only when it suits
			// both datums and has been initialised.
			if (((Boolean) suitable.invoke(null, new Object[] { s, d })).booleanValue()
				&& ((Boolean) initialized.invoke(null, new Object[0])).booleanValue())
			{
				Constructor ctor = c.getConstructor(new Class[] { gcs, gcs });
				// The grid class must extend BursaWolfe; a failed cast falls back like any other
				// failure.
				return (BursaWolfe) ctor.newInstance(new Object[] { s, d });
			}
		}
		catch (Throwable e)
		{
			// No usable grid: Bursa Wolfe does the shift.
		}
		return null;
	}
}
