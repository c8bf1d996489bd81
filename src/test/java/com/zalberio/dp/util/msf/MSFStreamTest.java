/*
 * Round-trips three features through the MSF stream format. Table info, attribute values including
 * nulls, geometry coordinates, label points and renditions must all come back unchanged. A stream
 * cut short must raise MSFMalformedException while it is being read. source builds the features in
 * an annotation table and queries them back, write serializes that set in memory with MSFWriter,
 * and MSFReader reads the bytes. coords flattens a geometry so two geometries compare as one
 * double array, and features are matched by primary key, not by position.
 */
package com.zalberio.dp.util.msf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.annotation.AnnotationDataProvider;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.util.DoublePoint;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A feature set written by MSFWriter and read back by MSFReader / MSFFeatureSet.
 */
public class MSFStreamTest
{
	private static final CoordSys LL = CoordSys.longLatWGS84;
	/** boolean, byte, short, int, float, double, string, date, decimal, and the int key */
	private static final String[] COLS = { "B", "Y", "S", "I", "F", "D", "STR", "DT", "DEC", "ID" };
	/**
	 * Parallel to COLS; the last entry, for the ID key, uses the same type code as I.
	 */
	private static final int[] TYPES = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 4 };

	/**
	 * A rendition with only its fill colour set.
	 */
	private static Rendition rendition(Color fill)
	{
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.FILL, fill);
		return r;
	}

	/**
	 * Appends the key as the last attribute, after values; with nine values it lands at index 9,
	 * the ID column, and the same Attribute object is also the primary key.
	 */
	private static Feature feature(int id, GeometryImpl g, Attribute[] values, Rendition rend, Rendition labelRend)
	{
		Attribute[] atts = new Attribute[values.length + 1];
		System.arraycopy(values, 0, atts, 0, values.length);
		atts[values.length] = new Attribute(id);
		return new FeatureImpl(new PrimaryKey(atts[values.length]), g, atts, rend, labelRend, null);
	}

	/** Three features, read from an annotation table as a feature set is. */
	private static FeatureSet source() throws Exception
	{
		AnnotationDataProvider dp = new AnnotationDataProvider();
		// Column 9, ID, is the key column; the reader's table info must report it back as {9}.
		dp.createTable(new TableInfoImpl("Msf", LL, COLS, TYPES, COLS.length, new int[] { 9 }, false));
		AnnotationTableDescHelper tdh = new AnnotationTableDescHelper("Msf");
		Rendition red = rendition(Color.red);
		// Feature 1: a point, the zero Date, and both a feature rendition and a label rendition.
		dp.addFeature(tdh, feature(1, new PointGeometryImpl(new DoublePoint(1.25, -2.5), LL),
			new Attribute[] { new Attribute(true), new Attribute(-7), new Attribute(300), new Attribute(0), new Attribute(1.5),
				new Attribute(-2.25), new Attribute(""), new Attribute(new Date(0)), new Attribute(12.75) }, red, rendition(Color.blue)));
		// Each null is cast so that the Attribute constructor of the column's kind is chosen; the
		// round trip must keep every column null.
		Attribute[] nulls = { new Attribute((Boolean) null), new Attribute((Integer) null), new Attribute((Integer) null), new Attribute((Integer) null),
			new Attribute((Double) null), new Attribute((Double) null), new Attribute((String) null), new Attribute((Date) null), new Attribute((Double) null) };
		// Feature 2: a three-point line with all values null and no label rendition.
		dp.addFeature(tdh, feature(2, new VectorGeometryImpl(Geometry.TYPE_LINE, LL,
			new PointListImpl[] { new PointListImpl(new double[] { 0, 0, 10.5, 0.25, 20.75, -5 }) }), nulls, rendition(Color.green), null));
		// The region has two rings, of four and five points, and an explicit label point.
		VectorGeometryImpl region = new VectorGeometryImpl(Geometry.TYPE_REGION, LL, new PointListImpl[] {
			new PointListImpl(new double[] { 30, 30, 31, 30, 31, 31, 30, 30 }),
			new PointListImpl(new double[] { 40, 40, 42.5, 40, 42.5, 41.5, 40, 41.5, 40, 40 }) });
		region.setLabelPoint(new DoublePoint(30.5, 30.25));
		// Feature 3 uses boundary numbers (127, -32768, Integer.MAX_VALUE), a non-ASCII string and
		// a date far from zero.
		dp.addFeature(tdh, feature(3, region, new Attribute[] { new Attribute(false), new Attribute(127), new Attribute(-32768),
			new Attribute(Integer.MAX_VALUE), new Attribute(-0.125), new Attribute(1e10), new Attribute("\u00e9t\u00e9"),
			new Attribute(new Date(1234567890000L)), new Attribute(0.0) }, red, null));
		// the default QueryParams asks for everything, keys included (ALL_PARAMS leaves keys out)
		return dp.queryAll(tdh, COLS, LL, new QueryParams());
	}

	private static byte[] write(boolean compressed) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// compressed picks the stream form: the equality test writes compressed and the truncation
		// test plain.
		MSFWriter.writeFeatureSet(out, source(), null, compressed, MSFWriter.getCurrentVersion());
		return out.toByteArray();
	}

	private static double[] coords(Geometry g) throws Exception
	{
		// A point gives just its x and y.
		if (g.getType() == Geometry.TYPE_POINT)
		{
			DoublePoint p = ((PointGeometry) g).getPoint(null);
			return new double[] { p.x, p.y };
		}
		VectorGeometry v = (VectorGeometry) g;
		double[] all = new double[0];
		// Each ring is written as its point count followed by its x, y pairs, so the same points
		// split into different rings do not compare equal; for the region this gives 4, 30, 30,
		// ... and then 5, 40, 40, ....
		for (PointList pl; (pl = v.getNextPointList()) != null;)
		{
			double[] pts = new double[pl.getPointCount() * 2];
			pl.getNextPoints(pts, 0, pl.getPointCount());
			// The array is regrown for each ring by one slot for the count plus the ring's
			// coordinates.
			double[] grown = new double[all.length + pts.length + 1];
			System.arraycopy(all, 0, grown, 0, all.length);
			grown[all.length] = pl.getPointCount();
			System.arraycopy(pts, 0, grown, all.length + 1, pts.length);
			all = grown;
		}
		// Rewinds the geometry so its point lists can be walked again after this pass.
		v.rewind();
		return all;
	}

	@Test
	public void featureSetComesBackEqual() throws Exception
	{
		// Expected features are copied with FeatureImpl and keyed by primary key, so matching does
		// not depend on the order the reader returns them in.
		Map expected = new HashMap();
		FeatureSet src = source();
		for (Feature f; (f = src.getNextFeature()) != null;)
			expected.put(f.getPrimaryKey(), new FeatureImpl(f));

		// write calls source again, building a fresh table and feature set, because src has
		// already been drained.
		FeatureSet read = new MSFReader(new ByteArrayInputStream(write(true))).getFeatureSet();
		TableInfo ti = read.getTableInfo();
		assertEquals(COLS.length, ti.getColumnCount());
		for (int c = 0; c < COLS.length; c++)
		{
			assertEquals(COLS[c], ti.getColumnName(c));
			assertEquals(TYPES[c], ti.getColumnType(c));
		}
		assertArrayEquals(new int[] { 9 }, ti.getPrimaryKeyInfo());

		int n = 0;
		for (Feature f; (f = read.getNextFeature()) != null; n++)
		{
			Feature e = (Feature) expected.get(f.getPrimaryKey());
			for (int c = 0; c < COLS.length; c++)
			{
				assertEquals(COLS[c], e.getAttribute(c).isNull(), f.getAttribute(c).isNull());
				// Nullness is compared first, reported by column name, before the values
				// themselves.
				assertEquals(COLS[c], e.getAttribute(c), f.getAttribute(c));
			}
			assertEquals(e.getGeometry().getType(), f.getGeometry().getType());
			// Coordinates may differ by up to 1e-9 after the compressed round trip.
			assertArrayEquals(coords(e.getGeometry()), coords(f.getGeometry()), 1e-9);
			assertEquals(e.getGeometry().getLabelPoint(null), f.getGeometry().getLabelPoint(null));
			assertEquals(e.getRendition(), f.getRendition());
			assertEquals(e.getLabelRendition(), f.getLabelRendition());
		}
		// The count guards against lost or extra features, which the per-key lookups alone would
		// not catch.
		assertEquals(3, n);
	}

	@Test
	public void truncatedStreamIsMalformed() throws Exception
	{
		byte[] whole = write(false);
		// Drops the last 12 bytes; getFeatureSet sits outside the try and must still succeed, so
		// the failure has to come while features are read.
		byte[] cut = new byte[whole.length - 12];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		FeatureSet read = new MSFReader(new ByteArrayInputStream(cut)).getFeatureSet();
		try
		{
			while (read.getNextFeature() != null)
				;
			fail("a truncated stream was read to its end");
		}
		catch (MSFMalformedException expected)
		{
		}
	}
}
