/*
 * Runs the FeatureLayer search methods against the three features of the annotation map, named
 * line, point and region, and checks which names each search returns. It also checks the point
 * counts and areas of circles and ellipses made by the FeatureFactory. A second test adds,
 * replaces and removes a feature by key and tracks a feature in a Selection. Results are compared
 * as sorted name sets, so the order in which a search yields features does not matter.
 */
package com.zalberio.mapj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeometryUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class QueryEditTest
{
	/**
	 * Every search asks for all columns, and names() reads the name as attribute 0.
	 */
	private static final List COLS = Arrays.asList(AnnotationMap.COLUMNS);

	/** the NAME values of the features, sorted */
	private static String names(FeatureSet fs) throws Exception
	{
		// A TreeSet sorts the names and drops duplicates, so a result such as "[line, point]" does
		// not depend on search order.
		TreeSet s = new TreeSet();
		for (Feature f; (f = fs.getNextFeature()) != null;)
			s.add(f.getAttribute(0).getString());
		// The set is disposed only after the loop has drained it to null.
		fs.dispose();
		return s.toString();
	}

	/** the number of points of the first ring of a region */
	private static int points(Geometry g) throws Exception
	{
		// Rewinds so the first point list is read even when the geometry has been read before.
		g.rewind();
		return ((VectorGeometry) g).getNextPointList().getPointCount();
	}

	@Test
	public void searches() throws Exception
	{
		MapJ map = AnnotationMap.create();
		FeatureLayer layer = (FeatureLayer) map.getLayers().get("Sites");
		FeatureFactory ff = map.getFeatureFactory();

		assertEquals("[line, point, region]", names(layer.searchAll(COLS, null)));
		// (3,-2) lies inside the square region, whose bounds are (1,-4)-(5,0).
		assertEquals("[region]", names(layer.searchAtPoint(COLS, new DoublePoint(3, -2), null)));
		// Only the line has POP 200.
		assertEquals("[line]", names(layer.searchByAttribute(COLS, "POP", new Attribute(200), null)));
		// any of the tuples matches
		assertEquals("[point, region]", names(layer.searchByAttributes(COLS, Collections.singletonList("POP"),
			Collections.singletonList(AttOperator.eq),
			Arrays.asList(new AttTuple[] { new AttTuple(new Attribute(100)), new AttTuple(new Attribute(300)) }), null)));
		// 100 km around (14.5,-2) reaches the point half a degree away, not the line 5 degrees away
		assertEquals("[point]", names(layer.searchWithinRadius(COLS, new DoublePoint(14.5, -2), 100,
			LinearUnit.kilometer, null)));
		// The rectangle 7..20 by -3..4 holds the point at (15,-2) and the line near (13,3), but
		// not the region, which ends at x 5.
		assertEquals("[line, point]", names(layer.searchWithinRectangle(COLS, new DoubleRect(7, -3, 20, 4), null)));
		// A radius of 300 km around (3,-2), about 2.7 degrees at 111.2 km per degree, reaches
		// neither of the other two features.
		Feature circle = ff.createCircularRegion(0, new DoublePoint(3, -2), 300, LinearUnit.kilometer, 0,
			null, null, null);
		assertEquals("[region]", names(layer.searchWithinRegion(COLS, circle.getGeometry(), null)));
		// deg is the degrees per point, 0 meaning 12: 30 points and the closing one; 90 gives 4
		assertEquals(31, points(circle.getGeometry()));
		assertEquals(5, points(ff.createCircularRegion(0, new DoublePoint(3, -2), 300, LinearUnit.kilometer, 90,
			null, null, null).getGeometry()));
		// ellipses inside the square region's bounds (1,-4)-(5,0), short of its corners: the whole
		// square, and a 2 by 1 degree one (1,-3)-(5,-1) built upright then turned 90 degrees
		Geometry square = layer.searchAtPoint(COLS, new DoublePoint(3, -2), null).getNextFeature().getGeometry();
		// The first ellipse is fitted to a rectangle; the second is given by its center and by
		// axes of 111.195 and 222.39 km, one and two degrees of arc, turned 90 degrees, with the
		// default point spacing.
		Geometry[] ellipses = { ff.createEllipticalRegion(new DoubleRect(1, -4, 5, 0), 0, null, null, null, null).getGeometry(),
			ff.createEllipticalRegion(0, new DoublePoint(3, -2), 111.195, 222.39, 90, LinearUnit.kilometer, 0,
				null, null, null, null).getGeometry() };
		// Each row holds the expected bounds and the area ratio to the square: an ellipse filling
		// the 4 by 4 square gives π*2*2/16 = π/4, and the 4 by 2 one gives π*2*1/16 = π/8.
		double[][] expected = { { 1, -4, 5, 0, Math.PI / 4 }, { 1, -3, 5, -1, Math.PI / 8 } };
		for (int i = 0; i < ellipses.length; i++)
		{
			DoubleRect b = ellipses[i].getBounds();
			double[] actual = { b.xmin, b.ymin, b.xmax, b.ymax,
				GeometryUtils.area(ellipses[i], LinearUnit.kilometer) / GeometryUtils.area(square, LinearUnit.kilometer) };
			// One tolerance of 0.05 serves both the coordinates in degrees and the area ratio.
			for (int j = 0; j < actual.length; j++)
				assertEquals(i + ": " + Arrays.toString(actual), expected[i][j], actual[j], 0.05);
			// Ellipses use the same default spacing as circles: 31 points, including the closing
			// one.
			assertEquals(31, points(ellipses[i]));
		}
	}

	@Test
	public void selectionAndEdits() throws Exception
	{
		MapJ map = AnnotationMap.create();
		FeatureLayer layer = (FeatureLayer) map.getLayers().get("Sites");
		FeatureFactory ff = map.getFeatureFactory();

		// Adding the line makes key 2 present and key 1 absent, and removing key 2 leaves the
		// selection empty.
		Selection selection = new Selection();
		FeatureSet fs = layer.searchByAttribute(COLS, "NAME", new Attribute("line"), null);
		Feature line = fs.getNextFeature();
		assertTrue(selection.add(line));
		assertTrue(selection.contains(AnnotationMap.key(2)));
		assertFalse(selection.contains(AnnotationMap.key(1)));
		assertTrue(selection.remove(AnnotationMap.key(2)));
		assertEquals(0, selection.size());
		fs.dispose();

		// The new point at (10,0) gets key 4, which replaceFeature and removeFeature then use to
		// find it.
		layer.addFeature(ff.createPoint(new DoublePoint(10, 0), null,
			AnnotationMap.attributes("new", 50, 4), AnnotationMap.key(4)));
		assertEquals("[new]", names(layer.searchWithinRectangle(COLS, new DoubleRect(9, -1, 11, 1), null)));
		// The replacement keeps key 4 but moves the point to (12,0) and renames it, so the old
		// rectangle comes back empty and one around x 12 finds it.
		layer.replaceFeature(AnnotationMap.key(4), ff.createPoint(new DoublePoint(12, 0), null,
			AnnotationMap.attributes("moved", 50, 4), AnnotationMap.key(4)));
		assertEquals("[]", names(layer.searchWithinRectangle(COLS, new DoubleRect(9, -1, 11, 1), null)));
		assertEquals("[moved]", names(layer.searchWithinRectangle(COLS, new DoubleRect(11, -1, 13, 1), null)));
		layer.removeFeature(AnnotationMap.key(4));
		// After the removal the layer holds only its three original features.
		assertEquals("[line, point, region]", names(layer.searchAll(COLS, null)));
	}
}
