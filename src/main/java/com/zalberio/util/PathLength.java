package com.zalberio.util;

import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Measures a path and finds the point, and the direction, at a given distance along it. Curves
 * are flattened. The gap between two subpaths (a move) adds no length; a closed subpath counts
 * the segment back to its start.
 * <p>
 * Distances passed to {@link #pointFromOffset} and {@link #angleAtLengthFromOffset} are counted
 * from the start offset (see {@link #setStartOffset}), which is 0 at first.
 */
public class PathLength
{
	/**
	 * Largest distance of a flattened curve from the true curve, in path units.
	 */
	private static final double FLATNESS = 0.5;

	/**
	 * Segments as x0, y0, x1, y1 quadruples; zero-length segments are not stored.
	 */
	private double[] m_segments = new double[64];

	/**
	 * Path length at the start of each segment; m_cumulative[m_count] is the whole length.
	 */
	private double[] m_cumulative = new double[17];

	/**
	 * Number of stored segments: m_segments holds 4 * m_count values in use and m_cumulative
	 * m_count + 1.
	 */
	private int m_count = 0;

	private double m_startOffset = 0.0;

	/**
	 * Measures the path of the iterator, which is read to its end.
	 */
	public PathLength(PathIterator path)
	{
		// Flattening turns every curve into line segments, so only moves, lines and closes need
		// handling.
		PathIterator it = new FlatteningPathIterator(path, FLATNESS);
		double[] coords = new double[6];
		double startX = 0, startY = 0;
		double lastX = 0, lastY = 0;
		m_cumulative[0] = 0.0;

		while (!it.isDone())
		{
			switch (it.currentSegment(coords))
			{
				case PathIterator.SEG_MOVETO:
					// A move starts a new subpath without adding a segment; its point is kept for
					// a later SEG_CLOSE.
					startX = lastX = coords[0];
					startY = lastY = coords[1];
					break;
				case PathIterator.SEG_LINETO:
					addSegment(lastX, lastY, coords[0], coords[1]);
					lastX = coords[0];
					lastY = coords[1];
					break;
				case PathIterator.SEG_CLOSE:
					addSegment(lastX, lastY, startX, startY);
					lastX = startX;
					lastY = startY;
					break;
				default:
					// a flattening iterator returns no curve segments
					break;
			}
			it.next();
		}
	}

	private void addSegment(double x0, double y0, double x1, double y1)
	{
		double length = Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
		// Skipping zero-length segments keeps segmentLength in pointFromOffset above zero, so t
		// never divides by zero.
		if (length == 0.0)
		{
			return;
		}
		// Both arrays grow by doubling: 64 doubles hold 16 segments, and 17 lengths hold their 16
		// starts plus the total.
		if ((m_count + 1) * 4 > m_segments.length)
		{
			double[] tmp = new double[m_segments.length * 2];
			System.arraycopy(m_segments, 0, tmp, 0, m_segments.length);
			m_segments = tmp;
		}
		if (m_count + 2 > m_cumulative.length)
		{
			double[] tmp = new double[m_cumulative.length * 2];
			System.arraycopy(m_cumulative, 0, tmp, 0, m_cumulative.length);
			m_cumulative = tmp;
		}
		int i = m_count * 4;
		m_segments[i] = x0;
		m_segments[i + 1] = y0;
		m_segments[i + 2] = x1;
		m_segments[i + 3] = y1;
		m_cumulative[m_count + 1] = m_cumulative[m_count] + length;
		m_count++;
	}

	/**
	 * @return the length of the whole path.
	 */
	public double lengthOfPath()
	{
		return m_cumulative[m_count];
	}

	/**
	 * Sets the distance along the path from which the offsets of the other methods are counted.
	 */
	public void setStartOffset(double startOffset)
	{
		m_startOffset = startOffset;
	}

	/**
	 * Returns the point at the given distance from the start offset, or null when that distance
	 * falls before the start or after the end of the path.
	 */
	public Point2D pointFromOffset(double offset)
	{
		double length = m_startOffset + offset;
		if (m_count == 0 || length < 0.0 || length > lengthOfPath())
		{
			return null;
		}
		int i = findSegment(length);
		double segmentLength = m_cumulative[i + 1] - m_cumulative[i];
		// For a segment running from length 10 to 30, a length of 15 gives t = 0.25.
		double t = (length - m_cumulative[i]) / segmentLength;
		int j = i * 4;
		return new Point2D.Double(
			m_segments[j] + t * (m_segments[j + 2] - m_segments[j]),
			m_segments[j + 1] + t * (m_segments[j + 3] - m_segments[j + 1]));
	}

	/**
	 * Returns the direction, in radians as given by Math.atan2(dy, dx), of the path at the given
	 * distance from the start offset. Before the start the first segment's direction is given,
	 * after the end the last one's; an empty path gives 0.
	 */
	public double angleAtLengthFromOffset(double offset)
	{
		if (m_count == 0)
		{
			return 0.0;
		}
		// Offsets outside the path are clamped, so the first or last segment gives the direction.
		double length = Math.max(0.0, Math.min(m_startOffset + offset, lengthOfPath()));
		int j = findSegment(length) * 4;
		return Math.atan2(m_segments[j + 3] - m_segments[j + 1], m_segments[j + 2] - m_segments[j]);
	}

	/**
	 * Index of the segment holding the given length, which lies within the path.
	 */
	private int findSegment(double length)
	{
		int low = 0;
		int high = m_count - 1;
		while (low < high)
		{
			// Rounding mid up keeps the loop moving when high = low + 1. It finds the last segment
			// starting at or before the length, so a length on a boundary goes to the later
			// segment, and the full length to the last one with t = 1.
			int mid = (low + high + 1) >>> 1;
			if (m_cumulative[mid] <= length)
			{
				low = mid;
			}
			else
			{
				high = mid - 1;
			}
		}
		return low;
	}
}
