package com.zalberio.dp;

import com.zalberio.util.DoublePoint;

/**
 * A point geometry ({@link Geometry#TYPE_POINT}).
 */
public interface PointGeometry extends Geometry
{
	/**
	 * @param into a point to fill in and return, or null to have a new one made
	 * @return the location of the point
	 */
	public DoublePoint getPoint(DoublePoint into);
}
