package com.zalberio.util;

/**
 * Working state of a point-in-polygon test in {@link GeoUtilities}: the point tested, the
 * position found relative to the last edge, and the result so far.
 */
public class IntersectInfo
{
	/** The point being tested. */
	public DoublePoint m_Pnt;

	/**
	 * Position of the point relative to the last edge tested: one of GeoUtilities.ON_LINE,
	 * LEFT_OF_LINE or RIGHT_OF_LINE.
	 */
	public short m_Where = 0; // GeoUtilities.ON_LINE

	/** True while the point counts as inside (the crossing parity so far). */
	public boolean m_bIntersects = false;

	/** True once the point has been found on an edge. */
	public boolean m_bOnline = false;

	/**
	 * Position and flags start at their defaults, so each tested point needs a fresh instance; the
	 * point is held by reference, not copied.
	 */
	public IntersectInfo(DoublePoint point)
	{
		m_Pnt = point;
	}
}
