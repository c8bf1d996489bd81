package com.zalberio.mapj;

import static org.junit.Assert.assertEquals;

import com.zalberio.dp.analysis.AnalysisTableDescHelper;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * Chart layers over the shape test map (0..30 degrees on 300 pixels; the green square 20..30 by
 * 0..10 has POP 250, the largest, so its chart is the biggest and its POP part, red by default,
 * covers the pixel (240,230)).
 */
public class ChartLayerTest
{
	private static int pixel(AnalysisLayerType type) throws Exception
	{
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 300, 300));
		map.loadMapDefinition("src/test/resources/shape/shapes.mdf");
		FeatureLayer polygons = (FeatureLayer) map.getLayers().get("polygons");
		if (type != null)
		{
			map.getLayers().insertLayer(polygons.getDataProviderRef(), new AnalysisTableDescHelper(
				polygons.getTableDescHelper(), Arrays.asList(new String[] { "POP", "DENSITY" }), type), 0, "Charts");
		}
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		return img.getRGB(240, 230);
	}

	@Test
	public void chartsDrawAtTheFeatures() throws Exception
	{
		assertEquals(Color.green.getRGB(), pixel(null));
		assertEquals(Color.red.getRGB(), pixel(AnalysisLayerType.PIE_CHART));
		assertEquals(Color.red.getRGB(), pixel(AnalysisLayerType.SIDE_BY_SIDE_BAR_CHART));
		assertEquals(Color.red.getRGB(), pixel(AnalysisLayerType.STACKED_BAR_CHART));
	}
}
