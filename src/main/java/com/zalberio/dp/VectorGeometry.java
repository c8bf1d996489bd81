package com.zalberio.dp;

/**
 * A polyline or region geometry ({@link Geometry#TYPE_LINE}, {@link Geometry#TYPE_REGION}),
 * made of one or more point lists (sections or rings), read in order through
 * {@link #getNextPointList}; {@link Geometry#rewind} starts the lists over.
 */
public interface VectorGeometry extends Geometry
{
	/**
	 * @return the number of point lists in the geometry
	 */
	public int getPointListCount();

	/**
	 * Returns the next point list, ready to be read from its first point.
	 * @return the next point list, or null when all have been returned
	 */
	public PointList getNextPointList() throws Exception;
}
