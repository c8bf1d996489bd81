/*
 * Encodes geometries to bytes with DB2SEAdapter and decodes them back from an input stream. The
 * tests check that a point, a two-section polyline and a three-ring region survive, and that an
 * open ring is closed. They also check that the decoder copes with a stream that hands out only a
 * few bytes per read.
 */
package com.zalberio.dp.jdbc.spatial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.jdbc.db2se.DB2SEAdapter;
import com.zalberio.util.DoublePoint;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class DB2SEAdapterTest
{
	private static Geometry roundTrip(Geometry g) throws Exception
	{
		byte[] shape = DB2SEAdapter.mxtjToDB2SEGeometry(g);
		// The bytes are read back through a buffered stream, as from a database blob.
		return DB2SEAdapter.db2seGeometryToMxtj(new BufferedInputStream(new ByteArrayInputStream(shape)),
			Geometries.CS, null);
	}

	/** As a database's blob stream may, this one hands out at most 3 bytes a read. */
	private static Geometry readInPieces(Geometry g) throws Exception
	{
		return DB2SEAdapter.db2seGeometryToMxtj(new BufferedInputStream(
			new FilterInputStream(new ByteArrayInputStream(DB2SEAdapter.mxtjToDB2SEGeometry(g))) {
				public int read(byte[] b, int off, int len) throws IOException
				{
					// Capping each read at 3 bytes makes any decoder that expects one read to fill
					// its buffer fail.
					return super.read(b, off, Math.min(len, 3));
				}

				public int available()
				{
					// With no bytes reported available, the decoder cannot size its reads from
					// available().
					return 0;
				}
			}), Geometries.CS, null);
	}

	@Test
	public void pointPolylineAndRegionReadBackEqual() throws Exception
	{
		Geometry point = roundTrip(Geometries.point());
		assertEquals(Geometry.TYPE_POINT, point.getType());
		assertEquals(new DoublePoint(3.5, -7.25), ((PointGeometry) point).getPoint(null));

		Geometry line = roundTrip(Geometries.polyline());
		assertEquals(Geometry.TYPE_LINE, line.getType());
		List sections = Geometries.parts(line);
		assertEquals(2, sections.size());
		assertArrayEquals(Geometries.SECTION_1, (double[]) sections.get(0), 0);
		assertArrayEquals(Geometries.SECTION_2, (double[]) sections.get(1), 0);

		Geometry region = roundTrip(Geometries.region());
		assertEquals(Geometry.TYPE_REGION, region.getType());
		List rings = Geometries.parts(region);
		assertEquals(3, rings.size());
		assertArrayEquals(Geometries.OUTER, (double[]) rings.get(0), 0);
		assertArrayEquals(Geometries.HOLE, (double[]) rings.get(1), 0);
		// The ring order and the clockwise winding of the second exterior ring are kept as given.
		assertArrayEquals(Geometries.OUTER_2_CLOCKWISE, (double[]) rings.get(2), 0);
		// The bounds of the decoded region must match those of the original.
		assertEquals(Geometries.region().getBounds(), region.getBounds());
	}

	@Test
	public void unclosedRingIsClosed() throws Exception
	{
		double[] open = { 0, 0, 10, 0, 10, 10 };
		Geometry region = roundTrip(Geometries.vector(Geometry.TYPE_REGION, new double[][] { open }));
		// The three-point ring comes back with its first point, (0, 0), appended.
		assertArrayEquals(new double[] { 0, 0, 10, 0, 10, 10, 0, 0 }, (double[]) Geometries.parts(region).get(0), 0);
	}

	@Test
	public void blobStreamReadInPiecesGivesTheSameGeometries() throws Exception
	{
		// The point must decode the same when its bytes arrive three at a time.
		assertEquals(new DoublePoint(3.5, -7.25), ((PointGeometry) readInPieces(Geometries.point())).getPoint(null));
		List rings = Geometries.parts(readInPieces(Geometries.region()));
		assertEquals(3, rings.size());
		assertArrayEquals(Geometries.OUTER, (double[]) rings.get(0), 0);
		assertArrayEquals(Geometries.OUTER_2_CLOCKWISE, (double[]) rings.get(2), 0);
	}
}
