/*
 * Converts geometries to Oracle SDO form (gtype, SRID, element info and ordinates) and back
 * through the STRUCT attribute list. It checks the exact arrays written for a point, a polyline
 * and a multi-ring region, and that rings are reordered and rewound. It also checks that optimized
 * rectangles, compound lines with arcs and SDO points are read.
 */
package com.zalberio.dp.jdbc.spatial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.coordsys.oraso.OracleSRID;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.jdbc.soa.sdo.OraGeom;
import com.zalberio.dp.jdbc.soa.sdo.SDOAdapter;
import com.zalberio.util.DoublePoint;

import java.util.List;

import org.junit.Test;

public class SDOAdapterTest
{
	private static double[] join(double[][] parts)
	{
		// The first pass sizes the array; the second copies each part after the previous one.
		int n = 0;
		for (int i = 0; i < parts.length; i++)
			n += parts[i].length;
		double[] all = new double[n];
		n = 0;
		for (int i = 0; i < parts.length; i++)
		{
			System.arraycopy(parts[i], 0, all, n, parts[i].length);
			n += parts[i].length;
		}
		return all;
	}

	/** Goes through the attributes the driver's STRUCT carries, as a read from the database does. */
	private static Geometry readBack(OraGeom sdo) throws Exception
	{
		// The attribute round trip covers the conversion to and from the driver's STRUCT values as
		// well as the geometry mapping.
		return SDOAdapter.sdoToMXTJGeometry(OraGeom.fromAttributes(sdo.toAttributes()), Geometries.CS, null);
	}

	@Test
	public void pointPolylineAndRegionToElementInfoAndOrdinatesAndBack() throws Exception
	{
		OraGeom point = SDOAdapter.mxtjToSDOGeometry(Geometries.point());
		assertEquals(2001, point.gtype);
		assertEquals(OracleSRID.LONGLAT_WGS84, point.srid);
		assertArrayEquals(new int[] { 1, 1, 1 }, point.elemInfo);
		assertArrayEquals(new double[] { 3.5, -7.25 }, point.ordinates, 0);
		Geometry p = readBack(point);
		assertEquals(new DoublePoint(3.5, -7.25), ((PointGeometry) p).getPoint(null));

		OraGeom line = SDOAdapter.mxtjToSDOGeometry(Geometries.polyline());
		assertEquals(2006, line.gtype);
		// Element info comes in triples whose first value is the 1-based ordinate offset.
		// SECTION_1 holds 6 ordinates, so the second section starts at 7.
		assertArrayEquals(new int[] { 1, 2, 1, 7, 2, 1 }, line.elemInfo);
		assertArrayEquals(join(new double[][] { Geometries.SECTION_1, Geometries.SECTION_2 }), line.ordinates, 0);
		List sections = Geometries.parts(readBack(line));
		assertEquals(2, sections.size());
		assertArrayEquals(Geometries.SECTION_1, (double[]) sections.get(0), 0);
		assertArrayEquals(Geometries.SECTION_2, (double[]) sections.get(1), 0);

		// each exterior ring counterclockwise, followed by its holes clockwise
		OraGeom region = SDOAdapter.mxtjToSDOGeometry(Geometries.region());
		assertEquals(2007, region.gtype);
		// OUTER and HOLE hold 10 ordinates each, giving offsets 1, 11 and 21.
		assertArrayEquals(new int[] { 1, 1003, 1, 11, 2003, 1, 21, 1003, 1 }, region.elemInfo);
		// OUTER_2 is the counterclockwise form of the clockwise ring given, so the writer rewinds
		// exterior rings.
		assertArrayEquals(join(new double[][] { Geometries.OUTER, Geometries.HOLE, Geometries.OUTER_2 }),
			region.ordinates, 0);
		Geometry r = readBack(region);
		assertEquals(Geometry.TYPE_REGION, r.getType());
		List rings = Geometries.parts(r);
		assertEquals(3, rings.size());
		assertArrayEquals(Geometries.OUTER, (double[]) rings.get(0), 0);
		assertArrayEquals(Geometries.HOLE, (double[]) rings.get(1), 0);
		// Reading returns the rewound ring, not the clockwise original.
		assertArrayEquals(Geometries.OUTER_2, (double[]) rings.get(2), 0);
	}

	@Test
	public void holeGivenBeforeItsRingIsWrittenAfterIt() throws Exception
	{
		Geometry g = Geometries.vector(Geometry.TYPE_REGION, new double[][] { Geometries.HOLE, Geometries.OUTER });
		OraGeom sdo = SDOAdapter.mxtjToSDOGeometry(g);
		// With one exterior ring the type is 2003, against 2007 for the two-exterior region above.
		assertEquals(2003, sdo.gtype);
		assertArrayEquals(new int[] { 1, 1003, 1, 11, 2003, 1 }, sdo.elemInfo);
		// The hole given first is written after OUTER, which takes offset 1.
		assertArrayEquals(join(new double[][] { Geometries.OUTER, Geometries.HOLE }), sdo.ordinates, 0);
	}

	@Test
	public void threeDimensionalRectangleCompoundLineAndSdoPointAreRead() throws Exception
	{
		// an optimized rectangle of 3D ordinates: x, y of the two corners are kept
		OraGeom rect = new OraGeom(3003, 0, null, new int[] { 1, 1003, 3 }, new double[] { 1, 2, 9, 5, 6, 9 });
		// The z values are dropped; the corners (1, 2) and (5, 6) are expanded to a closed
		// five-point ring.
		assertArrayEquals(new double[] { 1, 2, 5, 2, 5, 6, 1, 6, 1, 2 },
			(double[]) Geometries.parts(readBack(rect)).get(0), 0);

		// a compound line: a straight side, then a half circle from (2, 0) through (3, 1) to (4, 0)
		OraGeom compound = new OraGeom(2002, 0, null, new int[] { 1, 4, 2, 1, 2, 1, 3, 2, 2 },
			new double[] { 0, 0, 2, 0, 3, 1, 4, 0 });
		// The first triple counts two sub-elements: a straight one from ordinate 1 and an arc from
		// ordinate 3, which share the point (2, 0).
		double[] xy = (double[]) Geometries.parts(readBack(compound)).get(0);
		assertArrayEquals(new double[] { 0, 0, 2, 0 }, new double[] { xy[0], xy[1], xy[2], xy[3] }, 0);
		assertArrayEquals(new double[] { 4, 0 }, new double[] { xy[xy.length - 2], xy[xy.length - 1] }, 1e-12);
		// From the second point on, every point belongs to the arc and lies at distance 1 from the
		// centre (3, 0).
		for (int k = 2; k < xy.length; k += 2)
			assertEquals(1, Math.hypot(xy[k] - 3, xy[k + 1]), 1e-9);
		// There are 34 points, (0, 0) and 33 on the arc, so the half circle is cut into 32 chords.
		assertEquals(32 + 2, xy.length / 2);

		OraGeom sdoPoint = new OraGeom(2001, 8307, new double[] { 7, 8, Double.NaN }, null, null);
		// The NaN third value of the SDO point is ignored.
		assertEquals(new DoublePoint(7, 8), ((PointGeometry) readBack(sdoPoint)).getPoint(null));
		// With neither a point nor ordinates there is nothing to read, and null comes back.
		assertNull(readBack(new OraGeom(2001, 0, null, null, null)));
	}
}
