/*
 * Checks the view arithmetic of MapJ on a 200 by 100 device showing 20 by 10 degrees, which is ten
 * pixels per degree. It covers bounds, center, zoom in distance units, screen and numeric
 * transforms, panning and zooming about a point, and the property change events these raise. A
 * second test sets the bounds while the device is still 0 by 0 and expects them to survive the
 * later resize.
 */
package com.zalberio.mapj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MapViewTest
{
	/**
	 * Absolute tolerance for coordinates in both degrees and pixels.
	 */
	private static final double EPS = 1e-6;

	private static void assertPoint(double x, double y, DoublePoint p)
	{
		assertEquals("x of " + p, x, p.x, EPS);
		assertEquals("y of " + p, y, p.y, EPS);
	}

	private static void assertRect(double x1, double y1, double x2, double y2, DoubleRect r)
	{
		assertEquals("xmin of " + r, x1, r.xmin, EPS);
		assertEquals("ymin of " + r, y1, r.ymin, EPS);
		assertEquals("xmax of " + r, x2, r.xmax, EPS);
		assertEquals("ymax of " + r, y2, r.ymax, EPS);
	}

	@Test
	public void boundsCenterZoomAndTransforms() throws Exception
	{
		MapJ map = new MapJ();
		final List events = new ArrayList();
		map.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				events.add(e.getPropertyName());
			}
		});
		map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		map.setBounds(new DoubleRect(0, -5, 20, 5));
		assertRect(0, 0, 200, 100, map.getDeviceBounds());
		assertRect(0, -5, 20, 5, map.getBounds());
		assertPoint(10, 0, map.getCenter());
		assertTrue(events.toString(), events.contains("Center") && events.contains("Zoom"));

		// screen y grows downwards
		assertPoint(30, 70, map.transformNumericToScreen(new DoublePoint(3, -2)));
		assertPoint(3, -2, map.transformScreenToNumeric(new DoublePoint(30, 70)));
		assertRect(0, -5, 20, 5, map.transformScreenToNumeric(new DoubleRect(0, 0, 200, 100)));

		// the zoom is the map's width through its center, in the distance units
		double zoomMeters = map.getZoom();
		// The zoom must equal the distance between the left and right edges at y 0, from (0,0) to
		// (20,0), within a tolerance relative to the value.
		assertEquals(map.cartesianDistance(new DoublePoint(0, 0), new DoublePoint(20, 0)), zoomMeters, 1e-6 * zoomMeters);
		map.setDistanceUnits(LinearUnit.kilometer);
		assertEquals(zoomMeters / 1000, map.getZoom(), 1e-9 * zoomMeters);
		assertTrue(events.contains("Units"));

		events.clear();
		map.setCenter(new DoublePoint(5, 0));
		// Recentering keeps the 20 by 10 size, so center (5,0) gives -5..15 by -5..5, and only a
		// Center event fires.
		assertRect(-5, -5, 15, 5, map.getBounds());
		assertEquals("[Center]", events.toString());

		map.setZoom(map.getZoom() / 2);
		// Halving the zoom halves both sides about the center (5,0), giving 10 by 5 degrees.
		assertRect(0, -2.5, 10, 2.5, map.getBounds());

		map.setZoomAndCenter(map.getZoom() * 2, new DoublePoint(10, 0));
		assertRect(0, -5, 20, 5, map.getBounds());

		// the map moves ten pixels: one degree
		map.offset(10, 0);
		// Ten pixels at ten pixels per degree is one degree; only the size of the shift is
		// checked, not its direction.
		assertEquals(1, Math.abs(map.getCenter().x - 10), EPS);
		map.offset(-10, 0);
		assertPoint(10, 0, map.getCenter());

		// the screen point (30,50) keeps showing (3,0) while the map zooms in twice
		map.scaleAtPoint(30, 50, 2);
		// Scaling by 2 about screen point (30,50), which shows (3,0), gives 20 pixels per degree,
		// so xmin = 3 - 30/20 = 1.5 and ymax = 0 + 50/20 = 2.5.
		assertPoint(3, 0, map.transformScreenToNumeric(new DoublePoint(30, 50)));
		assertRect(1.5, -2.5, 11.5, 2.5, map.getBounds());

		map.setBounds(new DoubleRect(0, -5, 20, 5));
		// Offset 0,0 with scale 2 zooms about the center (10,0), halving the 20 by 10 view to 10
		// by 5.
		map.offsetAndScale(0, 0, 2);
		assertRect(5, -2.5, 15, 2.5, map.getBounds());
	}

	@Test
	public void boundsCanBeSetBeforeTheDeviceHasASize() throws Exception
	{
		// e.g. a map window not laid out yet
		MapJ map = new MapJ();
		// The bounds are set while the device is 0 by 0 and must come out unchanged after the
		// device is resized to 200 by 100.
		map.setDeviceBounds(new DoubleRect(0, 0, 0, 0));
		map.setBounds(new DoubleRect(0, -5, 20, 5));
		map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		assertRect(0, -5, 20, 5, map.getBounds());
	}
}
