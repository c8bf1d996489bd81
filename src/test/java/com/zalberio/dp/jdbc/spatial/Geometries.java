package com.zalberio.dp.jdbc.spatial;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometries the spatial codec tests write and read back: a point, a polyline of two
 * sections, and a region of an exterior ring (counterclockwise), a hole in it (clockwise) and a
 * second exterior ring given clockwise.
 */
final class Geometries
{
	/**
	 * Every geometry here is in this system, and the readers are given the same one.
	 */
	static final CoordSys CS = CoordSys.longLatWGS84;

	static final double[] SECTION_1 = { 0, 0, 10, 5, 20, 0 };
	static final double[] SECTION_2 = { 30, 30, 40, 40 };

	/**
	 * Each ring is closed, its last point repeating its first. OUTER runs (0,0), (10,0), (10,10),
	 * which is counterclockwise.
	 */
	static final double[] OUTER = { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 };
	/**
	 * (2,2), (2,4), (4,4) turns clockwise, as a hole should.
	 */
	static final double[] HOLE = { 2, 2, 2, 4, 4, 4, 4, 2, 2, 2 };
	static final double[] OUTER_2_CLOCKWISE = { 20, 0, 20, 5, 25, 5, 25, 0, 20, 0 };
	/**
	 * OUTER_2_CLOCKWISE reversed, which is counterclockwise. The SDO writer writes the second ring
	 * in this form.
	 */
	static final double[] OUTER_2 = { 20, 0, 25, 0, 25, 5, 20, 5, 20, 0 };

	private Geometries()
	{
	}

	static Geometry point()
	{
		return new PointGeometryImpl(new DoublePoint(3.5, -7.25), CS);
	}

	static Geometry polyline()
	{
		return vector(Geometry.TYPE_LINE, new double[][] { SECTION_1, SECTION_2 });
	}

	static Geometry region()
	{
		return vector(Geometry.TYPE_REGION, new double[][] { OUTER, HOLE, OUTER_2_CLOCKWISE });
	}

	static Geometry vector(int type, double[][] parts)
	{
		PointListImpl[] lists = new PointListImpl[parts.length];
		for (int i = 0; i < parts.length; i++)
			lists[i] = new PointListImpl(parts[i].clone());
		return new VectorGeometryImpl(type, CS, lists);
	}

	/** @return the point lists of a vector geometry as x, y arrays */
	static List parts(Geometry g) throws Exception
	{
		VectorGeometry v = (VectorGeometry) g;
		// Rewinding first lets this run on a geometry whose point lists were already walked.
		v.rewind();
		List parts = new ArrayList();
		PointList pl;
		while ((pl = v.getNextPointList()) != null)
		{
			// Two doubles per point, x then y.
			double[] xy = new double[2 * pl.getPointCount()];
			pl.getNextPoints(xy, 0, pl.getPointCount());
			parts.add(xy);
		}
		return parts;
	}
}
