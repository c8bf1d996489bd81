/*
 * Builds an in-memory annotation table of three features: a point, a line and a square region. It
 * checks each query kind, an update and a delete by comparing the sorted key strings of what comes
 * back. Finally it checks that a feature whose attribute types do not fit the columns is refused.
 */
package com.zalberio.dp.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IncompatibleFeatureException;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.Test;

public class AnnotationDataProviderTest
{
	static final CoordSys LL = CoordSys.longLatWGS84;
	static final String[] COLS = { "NAME", "POP" };

	static Feature feature(int id, GeometryImpl g, String name, int pop)
	{
		// The same key value goes into the primary key and, as the third attribute, into the ID
		// column.
		Attribute key = new Attribute(id);
		return new FeatureImpl(new PrimaryKey(key), g, new Attribute[] { new Attribute(name), new Attribute(pop), key }, null, null);
	}

	static GeometryImpl region(double x1, double y1, double x2, double y2)
	{
		// The ring repeats its first corner to close, giving five points for a square.
		return new VectorGeometryImpl(Geometry.TYPE_REGION, LL,
			new PointListImpl[] { new PointListImpl(new double[] { x1, y1, x2, y1, x2, y2, x1, y2, x1, y1 }) });
	}

	static String ids(FeatureSet fs) throws Exception
	{
		// A TreeSet sorts the keys as strings, so the result does not depend on the order in which
		// a query returns features; with single-digit ids, string order equals numeric order.
		TreeSet s = new TreeSet();
		for (Feature f; (f = fs.getNextFeature()) != null;)
			s.add(f.getPrimaryKey().toString());
		return s.toString();
	}

	static AnnotationDataProvider provider() throws Exception
	{
		AnnotationDataProvider dp = new AnnotationDataProvider();
		dp.createTable(new TableInfoImpl("Sites", LL, new String[] { "NAME", "POP", "ID" }, new int[] { 7, 4, 4 }, 3, new int[] { 2 }, false));
		// The table was created as Sites yet this helper says sites, and the later queries under
		// Sites still find all three features, so the test depends on table names matching without
		// regard to case.
		AnnotationTableDescHelper tdh = new AnnotationTableDescHelper("sites");
		dp.addFeature(tdh, feature(1, new PointGeometryImpl(new DoublePoint(10, 10), LL), "a", 100));
		dp.addFeature(tdh, feature(2, new VectorGeometryImpl(Geometry.TYPE_LINE, LL,
			new PointListImpl[] { new PointListImpl(new double[] { 20, 20, 30, 30 }) }), "b", 200));
		dp.addFeature(tdh, feature(3, region(40, 40, 50, 50), "c", 100));
		return dp;
	}

	@Test
	public void queriesUpdatesAndDeletes() throws Exception
	{
		AnnotationDataProvider dp = provider();
		AnnotationTableDescHelper tdh = new AnnotationTableDescHelper("Sites");
		QueryParams mbr = new QueryParams(true, true, true, true, true, true, SearchType.mbr);
		QueryParams entire = new QueryParams(true, true, true, true, true, true, SearchType.entire);

		assertEquals("[1, 2, 3]", ids(dp.queryAll(tdh, COLS, LL, mbr)));
		// The rectangle 5..35 holds the point at (10, 10) and the whole line from (20, 20) to (30,
		// 30), but not the square at 40..50.
		assertEquals("[1, 2]", ids(dp.queryInRect(tdh, COLS, LL, new DoubleRect(5, 5, 35, 35), mbr)));
		// 100 km around the point: the line is over 1000 km away
		assertEquals("[1]", ids(dp.queryInRadius(tdh, COLS, LL, new DoublePoint(10.2, 10.2), 100, LinearUnit.kilometer, mbr)));
		// The 35..55 square encloses the 40..50 square entirely, while the point and the line lie
		// outside it.
		assertEquals("[3]", ids(dp.queryInRegion(tdh, COLS, LL, region(35, 35, 55, 55), entire)));
		// This screen system gives ten pixels a degree, and (45, 45) lies inside square 3, far
		// from the other two features.
		CoordSys screen = new CoordSys(LL, new DoubleRect(0, 0, 100, 100), new DoubleRect(0, 0, 1000, 1000));
		assertEquals("[3]", ids(dp.queryAtPoint(tdh, COLS, LL, new DoublePoint(45, 45), screen, mbr)));
		// POP 100 matches features 1 and 3.
		assertEquals("[1, 3]", ids(dp.queryByAttribute(tdh, COLS, LL, new Attribute(100), "POP", mbr)));
		assertEquals("[2]", ids(dp.queryByAttributes(tdh, LL, Arrays.asList(COLS), Collections.singletonList("NAME"),
			Collections.singletonList(AttOperator.eq), Collections.singletonList(new AttTuple(new Attribute("b"))), mbr)));

		// Attributes come back in COLS order, so index 0 is NAME and index 1 is POP.
		FeatureSet byKey = dp.queryByPrimaryKey(tdh, COLS, LL, new PrimaryKey[] { new PrimaryKey(new Attribute(3)) }, mbr);
		Feature f = byKey.getNextFeature();
		assertEquals("c", f.getAttribute(0).getString());
		assertEquals(100, f.getAttribute(1).getInt());
		assertEquals(new DoubleRect(40, 40, 50, 50), f.getGeometry().getBounds());
		// A single key yields exactly one feature.
		assertNull(byKey.getNextFeature());

		// The replacement keeps key 1 but moves the point and changes POP to 500.
		dp.updateFeature(tdh, new PrimaryKey(new Attribute(1)), feature(1, new PointGeometryImpl(new DoublePoint(11, 11), LL), "a", 500));
		f = dp.queryByPrimaryKey(tdh, COLS, LL, new PrimaryKey[] { new PrimaryKey(new Attribute(1)) }, mbr).getNextFeature();
		assertEquals(500, f.getAttribute(1).getInt());
		dp.deleteFeature(tdh, new PrimaryKey(new Attribute(2)));
		assertEquals("[1, 3]", ids(dp.queryAll(tdh, COLS, LL, mbr)));
	}

	@Test
	public void featureNotMatchingTheColumnsIsRejected() throws Exception
	{
		AnnotationDataProvider dp = provider();
		Attribute key = new Attribute(9);
		// The second attribute is a string where the POP column holds integers.
		Feature wrong = new FeatureImpl(new PrimaryKey(key), region(0, 0, 1, 1),
			new Attribute[] { new Attribute("x"), new Attribute("not an int"), key }, null, null);
		try
		{
			dp.addFeature(new AnnotationTableDescHelper("Sites"), wrong);
			// Reached only if addFeature accepts the feature, which fails the test.
			fail("a string in the int column was accepted");
		}
		catch (IncompatibleFeatureException expected)
		{
		}
	}
}
