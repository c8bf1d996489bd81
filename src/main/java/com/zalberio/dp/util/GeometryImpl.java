package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;

/**
 * Base class of the in-memory geometries. It holds the coordinate system and the label
 * point, and keeps the bounds computed by {@link #createBounds} until the geometry changes.
 */
public abstract class GeometryImpl implements Geometry, Serializable
{
	/** The coordinate system of the coordinates. */
	protected CoordSys m_coordSys;

	/** The label point, or null if none is set. */
	protected DoublePoint m_labelPt;

	/** The bounds, or null when they must be computed again. */
	private DoubleRect m_bounds;

	protected GeometryImpl()
	{
	}

	protected GeometryImpl(CoordSys cs)
	{
		m_coordSys = cs;
	}

	/**
	 * Computes the bounding rectangle of the coordinates.
	 * @return the bounds in this geometry's coordinate system
	 */
	protected abstract DoubleRect createBounds() throws Exception;

	/**
	 * Puts the reading cursor back at the start; in-memory geometries cannot fail to.
	 */
	public abstract void rewind();

	/**
	 * Makes the next {@link #getBounds} compute the bounds again; subclasses call it when the
	 * coordinates change.
	 */
	protected void invalidateBounds()
	{
		m_bounds = null;
	}

	/**
	 * @return the bounds of the geometry, a copy the caller may change
	 */
	public DoubleRect getBounds() throws Exception
	{
		// The bounds are computed on the first call and kept until invalidateBounds clears them. A
		// null from createBounds is not kept, so the next call computes again.
		if (m_bounds == null)
			m_bounds = createBounds();
		// The kept rectangle is never handed out. Callers get a copy, so changing it cannot
		// corrupt the kept bounds.
		return (m_bounds == null) ? null : new DoubleRect(m_bounds);
	}

	public CoordSys getCoordSys()
	{
		return m_coordSys;
	}

	/**
	 * Declares the coordinate system of the coordinates; the coordinates are not changed.
	 */
	public void setCoordSys(CoordSys cs)
	{
		m_coordSys = cs;
	}

	/**
	 * @param into a point to fill in, or null to have a new one made
	 * @return the label point, or null if none is set
	 */
	public DoublePoint getLabelPoint(DoublePoint into)
	{
		if (m_labelPt == null)
			return null;
		if (into == null)
			return new DoublePoint(m_labelPt);
		// Filling the caller's point avoids making a new one on each call.
		into.set(m_labelPt);
		return into;
	}

	/**
	 * Sets the label point (copied), or clears it with null.
	 */
	public void setLabelPoint(DoublePoint pt)
	{
		// The point is copied, so later changes to the caller's point do not move the label.
		m_labelPt = (pt == null) ? null : new DoublePoint(pt);
	}

	/**
	 * Returns the transform from one coordinate system to another, or null when no change of
	 * coordinates is needed (either is null, or they are equal).
	 */
	static CoordTransform transformFor(CoordSys from, CoordSys to)
	{
		// The null checks come before equals, so equals is never called on null. The reference
		// test skips equals for the same object.
		if (from == null || to == null || from == to || from.equals(to))
			return null;
		return new CoordTransform(from, to);
	}
}
