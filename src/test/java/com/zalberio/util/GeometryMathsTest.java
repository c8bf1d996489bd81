/*
 * Builds lines and regions on WGS84 long/lat or a non-earth plane from point arrays, then compares
 * GeometryUtils lengths and areas with closed-form spherical or planar values. GeoUtilities point
 * tests probe inside, outside and hole positions. Tolerances are relative where areas come from
 * approximating polygons.
 */
package com.zalberio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import org.junit.Test;

/**
 * Lengths, areas and point tests of geometries on long/lat (GeometryUtils, GeoUtilities), and copies of their point lists.
 */
public class GeometryMathsTest
{
	private static final CoordSys LL = CoordSys.longLatWGS84;
	private static final LinearUnit KM = LinearUnit.kilometer;
	/** Area of one degree square at the equator, on a sphere of radius 6371 km. */
	private static final double DEGREE_SQUARE_KM2 = 6371.0 * 6371.0 * Math.toRadians(1) * Math.sin(Math.toRadians(1));

	private static double[] square(double x, double y, double side)
	{
		// Five interleaved x,y pairs walk the square counter-clockwise and repeat the first point
		// to close the ring.
		return new double[] { x, y, x + side, y, x + side, y + side, x, y + side, x, y };
	}

	/** A 2 degree square at the equator with a 1 degree hole, both rings counter-clockwise. */
	private static VectorGeometry squareWithHole()
	{
		return new VectorGeometryImpl(Geometry.TYPE_REGION, LL,
			new PointListImpl[] { new PointListImpl(square(0, 0, 2)), new PointListImpl(square(0.5, 0.5, 1)) });
	}

	@Test
	public void lengthAndAreaOnLongLat() throws Exception
	{
		VectorGeometry line = new VectorGeometryImpl(Geometry.TYPE_LINE, LL,
			new PointListImpl[] { new PointListImpl(new double[] { 0, 0, 1, 0, 1, 1 }) });
		// One degree east along the equator, then one degree north: 2 × 111.19 ≈ 222.4 km, within
		// 1 km.
		assertEquals(2 * 6371.0 * Math.toRadians(1), GeometryUtils.length(line, KM), 1.0);
		// the hole is taken out: 4 - 1 degree squares
		assertEquals(3 * DEGREE_SQUARE_KM2, GeometryUtils.area(squareWithHole(), KM), 0.01 * 3 * DEGREE_SQUARE_KM2);
	}

	@Test
	public void areaOnANonEarthPlaneIsInSquareUnits() throws Exception
	{
		CoordSys km = CoordSys.createFromMapBasic("CoordSys Nonearth Units \"km\" Bounds (0, 0) (100, 100)");
		VectorGeometry square = new VectorGeometryImpl(Geometry.TYPE_REGION, km, new PointListImpl[] { new PointListImpl(square(0, 0, 2)) });
		// 4 square kilometres
		assertEquals(4e6, GeometryUtils.area(square, LinearUnit.meter), 1e-3);
	}

	@Test
	public void pointInRegionWithHole() throws Exception
	{
		// (0.25, 1) lies in the outer square but west of the hole, which spans 0.5..1.5.
		assertTrue(GeoUtilities.isPointInRegion(new DoublePoint(0.25, 1), squareWithHole()));
		// (1, 1) is the hole's centre, so it counts as outside.
		assertFalse(GeoUtilities.isPointInRegion(new DoublePoint(1, 1), squareWithHole()));
		assertFalse(GeoUtilities.isPointInRegion(new DoublePoint(3, 1), squareWithHole()));
	}

	@Test
	public void circularRegionAndBuffer() throws Exception
	{
		DoublePoint center = new DoublePoint(10, 0);
		VectorGeometry circle = GeometryUtils.createCircularRegion(center, LL, 10, KM, 24);
		// a 24-sided polygon inscribed in a circle of radius 10 km
		double polygon24 = 12 * Math.sin(2 * Math.PI / 24) * 100;
		assertEquals(polygon24, GeometryUtils.area(circle, KM), 0.01 * polygon24);
		assertTrue(GeoUtilities.isPointInRegion(center, circle));

		VectorGeometry buffer = GeometryUtils.buffer(new PointGeometryImpl(center, LL), new Distance(10, KM), 8);
		assertEquals(Geometry.TYPE_REGION, buffer.getType());
		assertEquals(Math.PI * 100, GeometryUtils.area(buffer, KM), 0.02 * Math.PI * 100);
		// A degree of latitude is about 111.19 km, so 0.085° is about 9.45 km (inside the 10 km
		// buffer) and 0.095° about 10.56 km (outside).
		assertTrue(GeoUtilities.isPointInRegion(new DoublePoint(10, 0.085), buffer));
		assertFalse(GeoUtilities.isPointInRegion(new DoublePoint(10, 0.095), buffer));
	}

	@Test
	public void pointListCopiedFromItsCursorHoldsTheRemainingPoints() throws Exception
	{
		PointListImpl source = new PointListImpl(square(0, 0, 2));
		// Reading two points moves the source's cursor past (0,0) and (2,0).
		source.getNextPoints(new double[4], 0, 2);
		PointListImpl copy = new PointListImpl(source);
		// Of the five points, three remain after the cursor: (2,2), (0,2) and (0,0).
		assertEquals(3, copy.getPointCount());
		double[] pts = new double[6];
		copy.getNextPoints(pts, 0, 3);
		// The copy's first point is (2,2), the source's third.
		assertEquals(2, pts[0], 0);
		assertEquals(2, pts[1], 0);
	}
}
