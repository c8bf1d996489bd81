package com.zalberio.dp.jdbc.soa.sdo;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.coordsys.oraso.OracleSRID;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the toolkit's geometries and Oracle Spatial SDO_GEOMETRY objects
 * ({@link OraGeom}).
 * <p>
 * Written geometries are two dimensional: a point is an element (1, 1, 1) of one x, y pair
 * (SDO_GTYPE 2001); a polyline has an element (offset, 2, 1) for each section (2002 for one,
 * 2006 for several); a region has its rings closed and sorted into exterior rings (1003,
 * counterclockwise) each followed by the holes it holds (2003, clockwise), a ring being a hole
 * when an odd number of the other rings hold it (2003 for one exterior ring, 2007 for several).
 * <p>
 * Read geometries may have any number of dimensions (only x and y are kept) and hold points
 * (SDO_POINT or elements of type 1; a point cluster gives its first point), lines, rings and
 * compound lines and rings, with straight sides, circular arcs (turned into short straight
 * sides), rectangles and circles. A geometry with rings is read as a region of its rings; else
 * one with lines as a polyline of them; else one with points as its first point.
 */
public final class SDOAdapter
{
	/** Straight sides per full turn when arcs and circles are turned into points. */
	private static final int SIDES_PER_TURN = 64;

	private SDOAdapter()
	{
	}

	/**
	 * @param geometry a point, polyline or region
	 * @return the SDO_GEOMETRY of the geometry, with the SRID of its coordinate system
	 * @throws IllegalArgumentException for other geometries
	 */
	public static OraGeom mxtjToSDOGeometry(Geometry geometry) throws Exception
	{
		int srid = OracleSRID.getSRIDFromCS(geometry.getCoordSys());
		switch (geometry.getType())
		{
			case Geometry.TYPE_POINT:
			{
				DoublePoint p = ((PointGeometry) geometry).getPoint(null);
				// A point is written as an element with ordinates, never as SDO_POINT.
				return new OraGeom(2001, srid, null, new int[] { 1, 1, 1 }, new double[] { p.x, p.y });
			}
			case Geometry.TYPE_LINE:
			{
				List parts = readPointLists((VectorGeometry) geometry);
				return build(parts.size() == 1 ? 2002 : 2006, srid, parts, null);
			}
			case Geometry.TYPE_REGION:
			{
				List rings = readPointLists((VectorGeometry) geometry);
				for (int i = 0; i < rings.size(); i++)
					rings.set(i, close((double[]) rings.get(i)));
				return regionToSDO(rings, srid);
			}
			default:
				throw new IllegalArgumentException("Geometries of type " + geometry.getType()
					+ " cannot be stored as SDO_GEOMETRY");
		}
	}

	/** @return the x, y arrays of the geometry's point lists; the geometry is rewound after */
	private static List readPointLists(VectorGeometry geometry) throws Exception
	{
		List parts = new ArrayList();
		// The geometry is rewound both before and after, in a finally, so it is left rewound even
		// when reading fails.
		geometry.rewind();
		try
		{
			PointList pl;
			while ((pl = geometry.getNextPointList()) != null)
			{
				int n = pl.getPointCount();
				double[] xy = new double[2 * n];
				pl.getNextPoints(xy, 0, n);
				// Empty point lists are dropped; a geometry with none left is refused below.
				if (n > 0)
					parts.add(xy);
			}
		}
		finally
		{
			geometry.rewind();
		}
		if (parts.isEmpty())
			throw new IllegalArgumentException("A geometry without points cannot be stored as SDO_GEOMETRY");
		return parts;
	}

	private static double[] close(double[] ring)
	{
		int n = ring.length;
		// The comparison is exact, e.g. 0,0 1,0 1,1 becomes 0,0 1,0 1,1 0,0.
		if (ring[0] == ring[n - 2] && ring[1] == ring[n - 1])
			return ring;
		double[] closed = new double[n + 2];
		System.arraycopy(ring, 0, closed, 0, n);
		closed[n] = ring[0];
		closed[n + 1] = ring[1];
		return closed;
	}

	private static OraGeom regionToSDO(List rings, int srid)
	{
		int n = rings.size();
		// depth: how many other rings hold the ring; a ring's parent is the holding ring one
		// level up
		int[] depth = new int[n];
		int[] parent = new int[n];
		for (int i = 0; i < n; i++)
		{
			double[] ring = (double[]) rings.get(i);
			parent[i] = -1;
			for (int j = 0; j < n; j++)
			{
				// Every pair of rings is tested, so the cost grows with the square of the ring
				// count.
				if (j != i && holds((double[]) rings.get(j), ring))
					depth[i]++;
			}
		}
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < n; j++)
			{
				// When several rings one level up hold the ring, the last of them becomes its
				// parent; rings at depth 0 keep -1.
				if (j != i && depth[j] == depth[i] - 1 && holds((double[]) rings.get(j), (double[]) rings.get(i)))
					parent[i] = j;
			}
		}
		List ordered = new ArrayList();
		List etypes = new ArrayList();
		int exteriors = 0;
		for (int e = 0; e < n; e++)
		{
			// Even depth means exterior, including an island inside a hole at depth 2; odd depth
			// means hole.
			if (depth[e] % 2 != 0)
				continue;
			exteriors++;
			ordered.add(orient((double[]) rings.get(e), true));
			etypes.add(new Integer(1003));
			for (int h = 0; h < n; h++)
			{
				if (depth[h] % 2 != 0 && parent[h] == e)
				{
					ordered.add(orient((double[]) rings.get(h), false));
					etypes.add(new Integer(2003));
				}
			}
		}
		// E.g. a square with one hole gives 2003 with elements (1, 1003, 1) and (11, 2003, 1).
		return build(exteriors == 1 ? 2003 : 2007, srid, ordered, etypes);
	}

	/** @return true if the ring's first vertex that is not on the holder's sides is inside it */
	private static boolean holds(double[] holder, double[] ring)
	{
		// Vertices lying on the holder's sides settle nothing, so two identical rings do not hold
		// each other.
		for (int k = 0; k < ring.length; k += 2)
		{
			int where = locate(holder, ring[k], ring[k + 1]);
			if (where != 0)
				return where > 0;
		}
		return false;
	}

	/** @return 1 if the point is inside the closed ring, -1 if outside, 0 if on a side */
	private static int locate(double[] ring, double x, double y)
	{
		boolean inside = false;
		// j trails i and starts at the last vertex, so the side from the last vertex back to the
		// first is tested too.
		for (int i = 0, j = ring.length - 2; i < ring.length; j = i, i += 2)
		{
			double xi = ring[i], yi = ring[i + 1], xj = ring[j], yj = ring[j + 1];
			double cross = (xj - xi) * (y - yi) - (yj - yi) * (x - xi);
			// A point counts as on a side only when it is exactly collinear with it and within its
			// box.
			if (cross == 0 && Math.min(xi, xj) <= x && x <= Math.max(xi, xj) && Math.min(yi, yj) <= y
				&& y <= Math.max(yi, yj))
				return 0;
			// The half-open test counts a vertex on the ray only once and skips horizontal sides,
			// so it never divides by zero.
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
				inside = !inside;
		}
		return inside ? 1 : -1;
	}

	/** @return the ring turning counterclockwise (or clockwise), reversed if need be */
	private static double[] orient(double[] ring, boolean counterclockwise)
	{
		double area2 = 0;
		// This is twice the signed area, which is positive for counterclockwise, e.g. the square
		// 0,0 1,0 1,1 0,1 0,0 gives 2.
		for (int i = 0; i + 3 < ring.length; i += 2)
			area2 += ring[i] * ring[i + 3] - ring[i + 2] * ring[i + 1];
		// A ring of zero area is kept as it is.
		if ((area2 > 0) == counterclockwise || area2 == 0)
			return ring;
		double[] reversed = new double[ring.length];
		for (int i = 0; i < ring.length; i += 2)
		{
			// The pairs are reversed in order, while each x stays before its y.
			reversed[i] = ring[ring.length - 2 - i];
			reversed[i + 1] = ring[ring.length - 1 - i];
		}
		return reversed;
	}

	/** Builds the SDO_GEOMETRY of straight parts; etypes null for lines (type 2). */
	private static OraGeom build(int gtype, int srid, List parts, List etypes)
	{
		int total = 0;
		for (int i = 0; i < parts.size(); i++)
			total += ((double[]) parts.get(i)).length;
		int[] elemInfo = new int[3 * parts.size()];
		double[] ordinates = new double[total];
		int offset = 0;
		for (int i = 0; i < parts.size(); i++)
		{
			double[] xy = (double[]) parts.get(i);
			// Offsets count ordinates from 1, e.g. parts of 4 and 6 ordinates start at 1 and 5.
			elemInfo[3 * i] = offset + 1;
			elemInfo[3 * i + 1] = (etypes == null) ? 2 : ((Integer) etypes.get(i)).intValue();
			elemInfo[3 * i + 2] = 1;
			System.arraycopy(xy, 0, ordinates, offset, xy.length);
			offset += xy.length;
		}
		return new OraGeom(gtype, srid, null, elemInfo, ordinates);
	}

	/**
	 * @param sdo the SDO_GEOMETRY
	 * @param coordSys the coordinate system of the returned geometry
	 * @param transform the transform from the geometry's coordinates into coordSys, or null if
	 * they are in it
	 * @return the geometry, or null if the SDO_GEOMETRY holds nothing
	 * @throws Exception if its element information is not valid
	 */
	public static Geometry sdoToMXTJGeometry(OraGeom sdo, CoordSys coordSys, CoordTransform transform)
		throws Exception
	{
		List points = new ArrayList();
		List lines = new ArrayList();
		List rings = new ArrayList();
		int[] info = sdo.elemInfo;
		double[] ords = sdo.ordinates;
		int dims = sdo.getDimension();
		// SDO_POINT is read only when there is no element information; otherwise it is ignored.
		if (info == null || info.length == 0 || ords == null)
		{
			if (sdo.point != null)
				points.add(new double[] { sdo.point[0], sdo.point[1] });
		}
		else
		{
			if (info.length % 3 != 0)
				throw new Exception("SDO_ELEM_INFO of " + info.length + " numbers is not made of triplets");
			int triplets = info.length / 3;
			for (int t = 0; t < triplets; t++)
			{
				int etype = info[3 * t + 1];
				int interp = info[3 * t + 2];
				// For compound elements the interpretation is the number of sub-element triplets
				// that follow, which are skipped once read.
				if (etype == 4 || etype == 1005 || etype == 2005)
				{
					double[] xy = readCompound(info, ords, dims, t, interp);
					((etype == 4) ? lines : rings).add(xy);
					t += interp;
				}
				else if (etype == 1)
				{
					// interpretation 0 is the orientation vector of the point before it: no point
					if (interp == 0)
						continue;
					// A point cluster adds all its points, but only the first is returned.
					double[] xy = xy(ords, dims, start(info, t), end(info, ords, t));
					for (int k = 0; k + 1 < xy.length; k += 2)
						points.add(new double[] { xy[k], xy[k + 1] });
				}
				else if (etype == 2)
				{
					lines.add(side(xy(ords, dims, start(info, t), end(info, ords, t)), interp));
				}
				else if (etype == 1003 || etype == 2003 || etype == 3)
				{
					double[] xy = xy(ords, dims, start(info, t), end(info, ords, t));
					if (interp == 3)
						xy = rectangle(xy);
					else if (interp == 4)
						xy = circle(xy);
					else
						xy = side(xy, interp);
					rings.add(xy);
				}
				else if (etype != 0)
				{
					throw new Exception("Unknown SDO_ETYPE " + etype + " in SDO_ELEM_INFO");
				}
			}
		}

		// Rings win over lines and lines over points; the lesser kinds are dropped.
		if (!rings.isEmpty())
			return vector(Geometry.TYPE_REGION, rings, coordSys, transform);
		if (!lines.isEmpty())
			return vector(Geometry.TYPE_LINE, lines, coordSys, transform);
		if (!points.isEmpty())
		{
			double[] xy = (double[]) points.get(0);
			if (transform != null)
				transform.forward(xy, 1);
			return new PointGeometryImpl(new DoublePoint(xy[0], xy[1]), coordSys);
		}
		return null;
	}

	private static Geometry vector(int type, List parts, CoordSys coordSys, CoordTransform transform)
	{
		PointListImpl[] lists = new PointListImpl[parts.size()];
		for (int i = 0; i < lists.length; i++)
		{
			double[] xy = (double[]) parts.get(i);
			if (transform != null)
				transform.forward(xy, xy.length / 2);
			lists[i] = new PointListImpl(xy);
		}
		return new VectorGeometryImpl(type, coordSys, lists);
	}

	/** @return the index of the first ordinate of triplet t */
	private static int start(int[] info, int t)
	{
		// Offsets count from 1, so offset 1 is index 0.
		return info[3 * t] - 1;
	}

	/** @return the index after the last ordinate of triplet t: where the next one starts */
	private static int end(int[] info, double[] ords, int t)
	{
		// The last triplet runs to the end of the ordinates, e.g. offsets 1 and 9 in 12 ordinates
		// give [0, 8) and [8, 12).
		return (3 * (t + 1) < info.length) ? info[3 * (t + 1)] - 1 : ords.length;
	}

	/** @return the x, y pairs of the ordinates from start to end */
	private static double[] xy(double[] ords, int dims, int start, int end) throws Exception
	{
		// The range must hold whole points, e.g. 9 ordinates of 3 dimensions give 3 points.
		if (start < 0 || end > ords.length || start > end || (end - start) % dims != 0)
			throw new Exception("SDO_ELEM_INFO offset " + (start + 1) + " does not fit the "
				+ ords.length + " ordinates of " + dims + " dimensions");
		int n = (end - start) / dims;
		double[] xy = new double[2 * n];
		for (int i = 0; i < n; i++)
		{
			xy[2 * i] = ords[start + i * dims];
			xy[2 * i + 1] = ords[start + i * dims + 1];
		}
		return xy;
	}

	/**
	 * Joins the sub-elements of the compound element at triplet t; each one ends on the point
	 * the next one starts with.
	 */
	private static double[] readCompound(int[] info, double[] ords, int dims, int t, int count) throws Exception
	{
		// The count sub-element triplets must all follow triplet t.
		if (count < 1 || 3 * (t + count) >= info.length)
			throw new Exception("Compound SDO_ETYPE " + info[3 * t + 1] + " has not its " + count + " sub-elements");
		List joined = new ArrayList();
		for (int s = t + 1; s <= t + count; s++)
		{
			int start = start(info, s);
			// Every sub-element but the last takes the first point of the next one, which they
			// share, e.g. with 2 dimensions and offsets 1 and 5 the first runs over [0, 6).
			int end = (s < t + count) ? start(info, s + 1) + dims : end(info, ords, t + count);
			double[] xy = side(xy(ords, dims, start, end), info[3 * s + 2]);
			// The shared first point of each later sub-element is skipped, so it is not added
			// twice.
			for (int k = (s == t + 1) ? 0 : 2; k < xy.length; k++)
				joined.add(new Double(xy[k]));
		}
		double[] xy = new double[joined.size()];
		for (int i = 0; i < xy.length; i++)
			xy[i] = ((Double) joined.get(i)).doubleValue();
		return xy;
	}

	/** @return the points of straight sides (interpretation 1) or of circular arcs (2) */
	private static double[] side(double[] xy, int interp) throws Exception
	{
		if (interp == 1)
			return xy;
		if (interp != 2)
			throw new Exception("Unknown SDO_INTERPRETATION " + interp);
		List out = new ArrayList();
		out.add(new Double(xy[0]));
		out.add(new Double(xy[1]));
		// Each arc is three points, and the end of one arc is the start of the next, e.g. 5 points
		// make 2 arcs.
		for (int k = 0; k + 5 < xy.length; k += 4)
			arc(xy[k], xy[k + 1], xy[k + 2], xy[k + 3], xy[k + 4], xy[k + 5], out);
		double[] pts = new double[out.size()];
		for (int i = 0; i < pts.length; i++)
			pts[i] = ((Double) out.get(i)).doubleValue();
		return pts;
	}

	/** Adds the points of the arc from 1 through 2 to 3, after 1. */
	private static void arc(double x1, double y1, double x2, double y2, double x3, double y3, List out)
	{
		double[] c = center(x1, y1, x2, y2, x3, y3);
		if (c == null)
		{
			out.add(new Double(x2));
			out.add(new Double(y2));
			out.add(new Double(x3));
			out.add(new Double(y3));
			return;
		}
		double r = Math.hypot(x1 - c[0], y1 - c[1]);
		double a1 = Math.atan2(y1 - c[1], x1 - c[0]);
		double sweep2 = normalize(Math.atan2(y2 - c[1], x2 - c[0]) - a1);
		double sweep3 = normalize(Math.atan2(y3 - c[1], x3 - c[0]) - a1);
		// counterclockwise if the middle point comes first that way, else clockwise
		double sweep = (sweep2 < sweep3) ? sweep3 : sweep3 - 2 * Math.PI;
		// At least two steps, e.g. a half turn gives ceil(pi * 64 / (2 pi)) = 32 sides.
		int n = Math.max(2, (int) Math.ceil(Math.abs(sweep) * SIDES_PER_TURN / (2 * Math.PI)));
		for (int i = 1; i < n; i++)
		{
			double a = a1 + sweep * i / n;
			out.add(new Double(c[0] + r * Math.cos(a)));
			out.add(new Double(c[1] + r * Math.sin(a)));
		}
		out.add(new Double(x3));
		out.add(new Double(y3));
	}

	private static double normalize(double a)
	{
		// This brings the angle into [0, 2 pi).
		while (a < 0)
			a += 2 * Math.PI;
		while (a >= 2 * Math.PI)
			a -= 2 * Math.PI;
		return a;
	}

	/** @return the center of the circle through the three points, or null if they are in line */
	private static double[] center(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
		// The exact test against 0 means nearly collinear points still give a far-off center.
		if (d == 0)
			return null;
		double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
		// E.g. (1, 0), (0, 1) and (-1, 0) give d = 4 and the center (0, 0).
		return new double[] { (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d,
			(s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d };
	}

	/** @return the closed ring of the rectangle given by two opposite corners */
	private static double[] rectangle(double[] xy) throws Exception
	{
		if (xy.length != 4)
			throw new Exception("An SDO rectangle needs 2 points, not " + xy.length / 2);
		// The corners are walked x1 to x2 and then y1 to y2, e.g. (0, 0), (2, 1) gives 0,0 2,0 2,1
		// 0,1 0,0.
		return new double[] { xy[0], xy[1], xy[2], xy[1], xy[2], xy[3], xy[0], xy[3], xy[0], xy[1] };
	}

	/** @return the closed ring of the circle through three points */
	private static double[] circle(double[] xy) throws Exception
	{
		double[] c = (xy.length == 6) ? center(xy[0], xy[1], xy[2], xy[3], xy[4], xy[5]) : null;
		if (c == null)
			throw new Exception("An SDO circle needs 3 points not in line");
		double r = Math.hypot(xy[0] - c[0], xy[1] - c[1]);
		// The ring has 64 sides and the first point repeated, so 130 doubles; it starts at angle 0
		// and turns counterclockwise, and the three given points need not be vertices of it.
		double[] ring = new double[2 * (SIDES_PER_TURN + 1)];
		for (int i = 0; i < SIDES_PER_TURN; i++)
		{
			double a = 2 * Math.PI * i / SIDES_PER_TURN;
			ring[2 * i] = c[0] + r * Math.cos(a);
			ring[2 * i + 1] = c[1] + r * Math.sin(a);
		}
		ring[2 * SIDES_PER_TURN] = ring[0];
		ring[2 * SIDES_PER_TURN + 1] = ring[1];
		return ring;
	}
}
