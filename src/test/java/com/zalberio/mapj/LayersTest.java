/*
 * Exercises the layer list of a MapJ: appending, inserting, looking up, moving and removing
 * layers, with the change events a listener records. It then checks the zoom range and enabled
 * flag of a feature layer from the AnnotationMap map. Layer order is compared through a
 * comma-joined name string. The enabled flag is checked through one pixel of a rendered image and
 * through the type-filtered iterators.
 */
package com.zalberio.mapj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class LayersTest
{
	/**
	 * Joins the layer names in list order with a comma before every name but the first, e.g.
	 * layers C, A, B give "C,A,B"; an empty list gives "".
	 */
	private static String names(Layers layers)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < layers.size(); i++)
			b.append(i == 0 ? "" : ",").append(layers.get(i).getName());
		return b.toString();
	}

	@Test
	public void addInsertMoveRemoveAndEvents() throws Exception
	{
		MapJ map = new MapJ();
		// The listener fills this with "event:layer" strings, or the bare event name when the
		// event has no layer, so the whole sequence can be compared as one string.
		final List events = new ArrayList();
		map.addLayersChangeListener(new LayersChangeListener()
		{
			public void layersChange(LayersChangeEvent e)
			{
				events.add(e.getEventName() + (e.getLayer() == null ? "" : ":" + e.getLayer().getName()));
			}
		});
		Layers layers = map.getLayers();
		AnnotationMap.addLayer(map, "A");
		AnnotationMap.addLayer(map, "B");
		// Inserted at index 0, ahead of the two appended layers, which gives the order C,A,B.
		layers.insertLayer(AnnotationMap.ref("C"), new AnnotationTableDescHelper("C"), 0, "C");
		assertEquals("C,A,B", names(layers));
		// The lookup by name is expected to ignore case: "b" finds layer B at index 2.
		assertEquals(2, layers.indexOf("b"));
		assertEquals("A", layers.get("A").getName());
		assertNull(layers.get("nothing"));

		// Moving index 0 to index 2 takes C from the front to the back and raises a single
		// LayerMoved event.
		layers.move(0, 2);
		assertEquals("A,B,C", names(layers));
		layers.remove("B");
		assertEquals("A,C", names(layers));
		layers.remove(0);
		assertEquals("C", names(layers));
		// Removal by name and removal by index both raise LayerRemoved with the removed layer.
		assertEquals("[LayerAdded:A, LayerAdded:B, LayerAdded:C, LayerMoved:C, LayerRemoved:B, LayerRemoved:A]",
			events.toString());
	}

	@Test
	public void zoomLimitsAndEnableFlag() throws Exception
	{
		MapJ map = AnnotationMap.create();
		map.setDistanceUnits(LinearUnit.kilometer);
		// Kept so the original view can be restored before rendering, because the pixel checks
		// depend on it.
		double zoom = map.getZoom();
		FeatureLayer layer = (FeatureLayer) map.getLayers().get("Sites");
		layer.setMinZoom(new Distance(1000, LinearUnit.kilometer));
		layer.setMaxZoom(new Distance(3000, LinearUnit.kilometer));
		// the map is about 2226 km wide: visible only when the limits count
		assertTrue(layer.isVisibleAtCurrentZoom());
		// With the limits in force, the roughly 2226 km view lies inside 1000 to 3000 km; zooms of
		// 500 and 5000 km fall outside on either side.
		layer.setZoomLayer(true);
		assertTrue(layer.isVisibleAtCurrentZoom());
		map.setZoom(500);
		assertFalse(layer.isVisibleAtCurrentZoom());
		map.setZoom(5000);
		assertFalse(layer.isVisibleAtCurrentZoom());
		// With the limits switched off, the layer counts as visible again at 5000 km.
		layer.setZoomLayer(false);
		assertTrue(layer.isVisibleAtCurrentZoom());

		// a disabled layer is left out of the rendering
		map.setZoom(zoom);
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// Pixel (30,70) lies on the red region, so white there means the layer was not drawn.
		assertEquals(Color.red.getRGB(), img.getRGB(30, 70));
		layer.setEnabled(false);
		map.render(new LocalRenderer(img));
		assertEquals(Color.white.getRGB(), img.getRGB(30, 70));
		// A disabled layer is still returned by the FEATURE iterator, and the map holds no
		// analysis layer.
		Iterator features = map.getLayers().iterator(LayerType.FEATURE);
		assertEquals(layer, features.next());
		assertFalse(map.getLayers().iterator(LayerType.ANALYSIS).hasNext());
	}
}
