/*
 * Checks that each selection tool replaces the selection in Sites with what it covers. The
 * window's layer is made selectable, and a Zones layer is added to it. After each tool's gesture,
 * selected() reads the keys in that layer's selection theme. Pixels map to units at 10 px per unit
 * on the 0..20 by -5..5 view.
 */
package com.zalberio.beans.tools;

import static org.junit.Assert.assertEquals;

import com.zalberio.beans.MapWindow;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each tool replaces the selection of layer "Sites" (keys 1 region, 2 line, 3 point) with the
 * features it covers. A layer "Zones" below it holds a region (0,-5)-(7,1) around the red region.
 */
public class SelectionToolsTest
{
	private MapWindow w;
	/**
	 * Names of the layers reported to selection listeners, in order; it grows over every tool used
	 * in a test.
	 */
	private final List events = new ArrayList();

	@Before
	public void open() throws Exception
	{
		w = new MapWindow();
		w.layer.setSelectable(true);
		FeatureLayer zones = MapWindow.addLayer(w.map, "Zones");
		Rendition r = new RenditionImpl();
		// Zero fill opacity keeps the Sites features under the zone visible in screenshots.
		r.setValue(Rendition.FILL_OPACITY, new Float(0));
		// The ring repeats its first point to close.
		zones.addFeature(w.map.getFeatureFactory().createRegion(new double[] { 0, -5, 7, -5, 7, 1, 0, 1, 0, -5 },
			r, new Attribute[] { new Attribute("zone"), new Attribute(0), new Attribute(9) },
			new PrimaryKey(new Attribute(9))));
	}

	@After
	public void close() throws Exception
	{
		w.close();
	}

	/** The keys selected in Sites, by the selection tool theme. */
	private String selected() throws Exception
	{
		for (Iterator it = w.layer.getThemeList().iterator(); it.hasNext();)
		{
			Theme t = (Theme) it.next();
			if (t instanceof SelectionTheme)
			{
				// Keys are compared as sorted strings, so the order the selection returns them in
				// does not matter.
				PrimaryKey[] keys = ((SelectionTheme) t).getSelection().getPrimaryKeys();
				String[] s = new String[keys.length];
				for (int i = 0; i < keys.length; i++)
					s[i] = keys[i].toString();
				Arrays.sort(s);
				return Arrays.asList(s).toString();
			}
		}
		// Returned instead of failing, so the assertion message shows that no selection theme
		// exists.
		return "no selection theme";
	}

	private void use(SelectionMapTool tool) throws Exception
	{
		tool.addSelectionToolListener(new SelectionToolListener() {
			public void selectionToolInvoked(SelectionToolEvent e)
			{
				// Records only the first modified layer's name.
				events.add(e.getModifiedLayers()[0].getName());
			}
		});
		w.use(tool);
	}

	@Test
	public void toolsSelectWhatTheyCover() throws Exception
	{
		// Key strings are built the same way selected() builds them, so they compare equal.
		String region = new PrimaryKey(new Attribute(1)).toString();
		String line = new PrimaryKey(new Attribute(2)).toString();
		String point = new PrimaryKey(new Attribute(3)).toString();

		use(new RectangleSelectionMapTool());
		// (5,45) to (55,95) is (0.5,0.5) to (5.5,-4.5) in map units.
		w.drag(new int[] { 5, 45, 30, 70, 55, 95 });
		assertEquals("rectangle", "[" + region + "]", selected());
		assertEquals("listener told", "[Sites]", events.toString());
		// the default selection theme fills the red region with its inverse
		MapWindow.assertShows("region drawn selected", Color.cyan, w.screenshot().getRGB(30, 70));

		use(new RadiusSelectionMapTool());
		// A circle around (15,-2) with a radius of 15 px, or 1.5 units.
		w.drag(new int[] { 150, 70, 160, 70, 165, 70 });
		assertEquals("radius", "[" + point + "]", selected());

		use(new BoundarySelectionMapTool());
		// (60,90) is (6,-4), inside the zone (0,-5)-(7,1), so the zone's boundary picks the region
		// that lies within it.
		w.click(60, 90, 1);
		assertEquals("boundary of the zone", "[" + region + "]", selected());

		use(new PolygonSelectionMapTool());
		// (7,4), (19,4), (19,2), (7,2), with the first point repeated to close the polygon.
		int[] xy = { 70, 10, 190, 10, 190, 30, 70, 30, 70, 10 };
		for (int i = 0; i < xy.length; i += 2)
			w.click(xy[i], xy[i + 1], 1);
		assertEquals("polygon", "[" + line + "]", selected());

		use(new ObjectSelectionMapTool());
		// A click on the region the rectangle covered, replacing the line selected just before.
		w.click(30, 70, 1);
		assertEquals("object", "[" + region + "]", selected());
	}
}
