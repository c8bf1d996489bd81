package com.zalberio.mapj;

import static org.junit.Assert.assertEquals;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.analysis.AnalysisTableDescHelper;
import com.zalberio.dp.shape.ShapeTableDescHelper;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * Chart layers over the shape test map (0..30 degrees on 300 pixels; the green square 20..30 by
 * 0..10 has POP 250, the largest, so its chart is the biggest and its POP part, red by default,
 * covers the pixel (240,230)); villages holds one square 10..20 by 10..20 with POP 300.
 */
public class ChartLayerTest
{
	private static int pixel(String table, AnalysisLayerType type, int x, int y) throws Exception
	{
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 300, 300));
		map.loadMapDefinition("src/test/resources/shape/shapes.mdf");
		FeatureLayer polygons = (FeatureLayer) map.getLayers().get("polygons");
		if (type != null)
		{
			// The chart layer uses the polygons layer's data provider; the table name given to
			// ShapeTableDescHelper selects whose features are charted. Inserted at index 0, it
			// shows over the polygons, as the asserts expect.
			map.getLayers().insertLayer(polygons.getDataProviderRef(), new AnalysisTableDescHelper(
				new ShapeTableDescHelper(table, CoordSys.longLatWGS84, null), Arrays.asList(new String[] { "POP", "DENSITY" }), type), 0, "Charts");
		}
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// 30 degrees over 300 pixels with y growing downwards: (240,230) is (24, (300-230)/10 =
		// 7), inside the green square 20..30 by 0..10, and (140,130) is (14,17), inside the
		// villages square.
		return img.getRGB(x, y);
	}

	@Test
	public void chartsDrawAtTheFeatures() throws Exception
	{
		// With no chart layer the pixel shows the bare green square.
		assertEquals(Color.green.getRGB(), pixel("polygons", null, 240, 230));
		assertEquals(Color.red.getRGB(), pixel("polygons", AnalysisLayerType.PIE_CHART, 240, 230));
		assertEquals(Color.red.getRGB(), pixel("polygons", AnalysisLayerType.SIDE_BY_SIDE_BAR_CHART, 240, 230));
		assertEquals(Color.red.getRGB(), pixel("polygons", AnalysisLayerType.STACKED_BAR_CHART, 240, 230));
		// a chart layer of the same name over another table draws that table's charts
		assertEquals(Color.red.getRGB(), pixel("villages", AnalysisLayerType.PIE_CHART, 140, 130));
	}

	@Test
	public void independentlyScaledBarsDrawAColumnOfFractions() throws Exception
	{
		// the villages chart stands on (150,150); its second bar, DENSITY 0.5 (green), is 50 high
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 300, 300));
		map.loadMapDefinition("src/test/resources/shape/shapes.mdf");
		FeatureLayer polygons = (FeatureLayer) map.getLayers().get("polygons");
		// The villages square 10..20 has its centre (15,15) at pixel (150, 300-150=150).
		AnalysisLayer charts = (AnalysisLayer) map.getLayers().insertLayer(polygons.getDataProviderRef(), new AnalysisTableDescHelper(
			new ShapeTableDescHelper("villages", CoordSys.longLatWGS84, null), Arrays.asList(new String[] { "POP", "DENSITY" }), AnalysisLayerType.SIDE_BY_SIDE_BAR_CHART), 0, "Charts");
		((SideBySideBarChartProperties) charts.getAnalysisProperties()).setEachBarIndependentlyScaled(true);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// (162,125) lies right of the centre, where the second bar stands, and 25 pixels above its
		// base at 150, within the 50-pixel bar that reaches up to y 100.
		assertEquals(Color.green.getRGB(), img.getRGB(162, 125));
	}
}
