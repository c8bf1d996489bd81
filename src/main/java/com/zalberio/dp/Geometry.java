package com.zalberio.dp;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

/**
 * The geometry of a feature: a point, a polyline, a region, a text object, or nothing.
 * A geometry is read through a cursor; {@link #rewind} puts the cursor back to the start.
 *
 * @see PointGeometry
 * @see VectorGeometry
 * @see TextGeometry
 */
public interface Geometry
{
	/** A point geometry ({@link PointGeometry}). */
	public static final int TYPE_POINT = 1;

	/** A polyline: a {@link VectorGeometry} whose point lists are open sections. */
	public static final int TYPE_LINE = 2;

	/** A region: a {@link VectorGeometry} whose point lists are closed rings. */
	public static final int TYPE_REGION = 3;

	/** A text object ({@link TextGeometry}). */
	public static final int TYPE_TEXT = 4;

	/** A geometry with no shape. */
	public static final int TYPE_EMPTY = 5;

	/**
	 * @return the type of the geometry, one of the TYPE_* constants
	 */
	public int getType();

	/**
	 * @return the bounding rectangle of the geometry, in its coordinate system
	 */
	public DoubleRect getBounds() throws Exception;

	/**
	 * Returns the point at which a label for this geometry is placed.
	 * @param into a point to fill in and return, or null to have a new one made
	 * @return the label point, or null if the geometry has none
	 */
	public DoublePoint getLabelPoint(DoublePoint into) throws Exception;

	/**
	 * @return the coordinate system the geometry's coordinates are in
	 */
	public CoordSys getCoordSys();

	/**
	 * Puts the reading cursor back at the start of the geometry.
	 */
	public void rewind() throws Exception;

	/**
	 * @return a copy of this geometry that does not share its coordinates
	 */
	public Geometry getCopy() throws Exception;
}
