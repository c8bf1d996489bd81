package com.zalberio.dp;

/**
 * One section of a polyline or one ring of a region. The points are read in order, as
 * x,y pairs, through {@link #getNextPoints}.
 */
public interface PointList
{
	/**
	 * @return the number of points in the list
	 */
	public int getPointCount();

	/**
	 * Copies the next points of the list, as x,y pairs, into an array, and moves past them.
	 * @param into the array to fill
	 * @param offset the index in <code>into</code> of the first x
	 * @param count the number of points to copy
	 * @throws Exception if fewer than <code>count</code> points remain
	 */
	public void getNextPoints(double[] into, int offset, int count) throws Exception;
}
