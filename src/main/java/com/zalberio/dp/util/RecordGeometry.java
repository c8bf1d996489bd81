package com.zalberio.dp.util;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of one record of a file table (a TAB object, a shape record), in table
 * coordinates, with the spatial tests the searches of {@link FileDataProvider} need. The kind
 * is one of {@link com.zalberio.dp.Geometry#TYPE_POINT}, TYPE_LINE, TYPE_REGION, TYPE_TEXT,
 * or 0 for none. The parts are lists of x,y pairs; a point has one part of one pair. A record
 * read without its coordinates has its kind and bounds but no parts.
 */
public abstract class RecordGeometry
{
	private static final GeometryFactory FACTORY = new GeometryFactory();

	/** Geometry.TYPE_POINT, TYPE_LINE, TYPE_REGION, TYPE_TEXT, or 0 for none. */
	public int m_kind;
	public double m_xmin, m_ymin, m_xmax, m_ymax;
	/** The point lists, x and y interleaved, or null if the coordinates were not read. */
	public double[][] m_parts;

	/**
	 * The point that stands for the record in centroid searches and as its label point, or
	 * null if it has none.
	 * @return x and y in table coordinates
	 */
	public abstract double[] getLabelPoint();

	/** True if the record has a geometry and its bounds and the rectangle share a point. */
	public boolean intersectsBounds(double xmin, double ymin, double xmax, double ymax)
	{
		// The comparisons include equality, so bounds that only touch the rectangle, or a point on
		// the border, count. Kind 0 never matches.
		return m_kind != 0 && m_xmin <= xmax && m_xmax >= xmin && m_ymin <= ymax && m_ymax >= ymin;
	}

	/**
	 * True if the point lies inside the region, by the even-odd rule over all its rings (so
	 * holes, and rings that overlap, are outside).
	 */
	public boolean regionContains(double x, double y)
	{
		// The point is tested as a zero-size rectangle, so anything outside the bounds is rejected
		// before the rings are walked.
		if (m_kind != com.zalberio.dp.Geometry.TYPE_REGION || m_parts == null || !intersectsBounds(x, y, x, y))
		{
			return false;
		}
		boolean inside = false;
		for (int p = 0; p < m_parts.length; p++)
		{
			double[] pts = m_parts[p];
			int n = pts.length / 2;
			// j trails i and starts at the last point, so the edge from the last point back to the
			// first closes the ring either way.
			for (int i = 0, j = n - 1; i < n; j = i++)
			{
				double xi = pts[2 * i], yi = pts[2 * i + 1];
				double xj = pts[2 * j], yj = pts[2 * j + 1];
				// Only edges that cross the horizontal line through the point pass the first test.
				// That test also rules out yj == yi, so the division is safe.
				if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
				{
					// The flag toggles across all parts, so a point covered by two rings ends up
					// outside.
					inside = !inside;
				}
			}
		}
		return inside;
	}

	/**
	 * The record as a JTS geometry: a point, a multi-line string, the region of
	 * {@link #regionToJTS}, or for anything else its bounds.
	 */
	public com.vividsolutions.jts.geom.Geometry toJTS()
	{
		switch (m_kind)
		{
			case com.zalberio.dp.Geometry.TYPE_POINT:
				// The parts must have been read. A point part with more than one pair becomes a
				// multipoint.
				if (m_parts[0].length > 2)
				{
					return FACTORY.createMultiPoint(coords(m_parts[0], false));
				}
				return FACTORY.createPoint(new Coordinate(m_parts[0][0], m_parts[0][1]));
			case com.zalberio.dp.Geometry.TYPE_LINE:
			{
				List lines = new ArrayList();
				for (int i = 0; i < m_parts.length; i++)
				{
					Coordinate[] c = coords(m_parts[i], false);
					// A JTS line string needs at least two points, so shorter parts are dropped.
					if (c.length >= 2)
					{
						lines.add(FACTORY.createLineString(c));
					}
				}
				return FACTORY.createMultiLineString((LineString[])lines.toArray(new LineString[lines.size()]));
			}
			case com.zalberio.dp.Geometry.TYPE_REGION:
				return regionToJTS();
			default:
				return box(m_xmin, m_ymin, m_xmax, m_ymax);
		}
	}

	/** The region as a JTS geometry; here its rings combined by the even-odd rule. */
	protected com.vividsolutions.jts.geom.Geometry regionToJTS()
	{
		List rings = new ArrayList();
		for (int i = 0; i < m_parts.length; i++)
		{
			rings.add(m_parts[i]);
		}
		return region(rings);
	}

	/**
	 * A region from rings of x,y pairs, combined by the even-odd rule; rings of fewer than
	 * three points are left out.
	 */
	public static com.vividsolutions.jts.geom.Geometry region(List rings)
	{
		com.vividsolutions.jts.geom.Geometry g = null;
		for (int i = 0; i < rings.size(); i++)
		{
			LinearRing r = ring((double[])rings.get(i));
			if (r == null)
			{
				continue;
			}
			com.vividsolutions.jts.geom.Geometry p = FACTORY.createPolygon(r, null);
			// Invalid polygons, such as self-intersecting ones, are rebuilt with buffer(0), so the
			// overlay below gets valid input.
			if (!p.isValid())
			{
				p = p.buffer(0);
			}
			// The symmetric difference drops any area covered twice. That is what turns inner
			// rings into holes.
			g = g == null ? p : g.symDifference(p);
		}
		// With no usable ring the result is an empty collection rather than null.
		return g != null ? g : FACTORY.createGeometryCollection(new com.vividsolutions.jts.geom.Geometry[0]);
	}

	/** The rectangle as a JTS polygon. */
	public static com.vividsolutions.jts.geom.Geometry box(double xmin, double ymin, double xmax, double ymax)
	{
		// Envelope takes x1, x2, y1, y2, an order unlike the parameters. A degenerate envelope
		// gives a point or a line, not a polygon.
		return FACTORY.toGeometry(new Envelope(xmin, xmax, ymin, ymax));
	}

	/** The closed ring of x,y pairs, or null if it has fewer than three points. */
	protected static LinearRing ring(double[] pts)
	{
		Coordinate[] c = coords(pts, true);
		// A LinearRing needs four coordinates: three points plus the repeated first one.
		return c.length >= 4 ? FACTORY.createLinearRing(c) : null;
	}

	/** The JTS factory of the records' geometry. */
	protected static GeometryFactory factory()
	{
		return FACTORY;
	}

	private static Coordinate[] coords(double[] pts, boolean close)
	{
		int n = pts.length / 2;
		// The test for a closed ring compares the first and last pairs exactly.
		boolean closed = n > 0 && pts[0] == pts[2 * n - 2] && pts[1] == pts[2 * n - 1];
		// A square given as 4 open points gets 5 coordinates when closing is asked for. Given
		// already closed, it keeps its 5.
		int m = (close && n > 0 && !closed) ? n + 1 : n;
		Coordinate[] c = new Coordinate[m];
		for (int i = 0; i < n; i++)
		{
			c[i] = new Coordinate(pts[2 * i], pts[2 * i + 1]);
		}
		if (m > n)
		{
			// The closing coordinate is a separate object equal to the first.
			c[n] = new Coordinate(c[0]);
		}
		return c;
	}
}
