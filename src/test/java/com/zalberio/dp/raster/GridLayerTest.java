/*
 * Renders a numeric grid through its raster table and checks its colour ramp, the legend built
 * from it, and point queries on its cells. The helper map() fixes a view of 20 pixels a degree
 * over the whole grid. The helper at() turns a longitude/latitude into a pixel colour and is
 * reused by the GeoTIFF and raster-factory tests.
 */
package com.zalberio.dp.raster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PointGeometry;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.GridLegendBuilder;
import com.zalberio.legend.Legend;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * raster/ramp.grd: a Northwood numeric grid (made with gdal_translate) of 4 by 3 cells of 2
 * degrees over longitude 100..108, latitude 50..56, valued 0, 10, ... 110 row by row from the
 * top left; its colour ramp runs blue (0), yellow (55), red (110). raster/grid.mdf shows it
 * through its raster TAB table ramp.tab.
 */
public class GridLayerTest
{
	private static MapJ map() throws Exception
	{
		MapJ map = new MapJ();
		map.loadMapDefinition(new File(GeoTIFFLayerTest.dataDir(), "grid.mdf").getPath());
		map.setDeviceBounds(new DoubleRect(0, 0, 160, 120));
		map.setBounds(new DoubleRect(100, 50, 108, 56));
		return map;
	}

	/**
	 * Truncates the screen point to ints. Callers probe cell or quarter centres, far enough from
	 * any edge that truncating rather than rounding makes no difference.
	 */
	static int at(MapJ map, BufferedImage img, double lon, double lat) throws Exception
	{
		DoublePoint p = map.transformNumericToScreen(new DoublePoint(lon, lat));
		return img.getRGB((int)p.x, (int)p.y);
	}

	/**
	 * Counts the pixels over the whole image whose colour matches exactly. It is used only to show
	 * that a key was drawn at all.
	 */
	private static int count(BufferedImage img, Color c)
	{
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == c.getRGB())
					n++;
		return n;
	}

	@Test
	public void gridRendersThroughItsRampWithLegendAndCellValues() throws Exception
	{
		MapJ map = map();
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// Probes are cell centres: (101,55) is the top-left cell (0) and (107,51) the bottom-right
		// (110). For the 50 probe, red and green are 50/55 × 255 = 231.8, rounded to 232, and blue
		// falls to 255 - 231.8, rounded to 23.
		assertEquals("0 is blue", Color.blue.getRGB(), at(map, img, 101, 55));
		assertEquals("110 is red", Color.red.getRGB(), at(map, img, 107, 51));
		// 50 lies 50/55 of the way from blue to yellow
		assertEquals("50", new Color(232, 232, 23).getRGB(), at(map, img, 103, 53));

		FeatureLayer layer = (FeatureLayer)map.getLayers().get("ramp");
		Legend legend = GridLegendBuilder.build(layer, "Ramp");
		// The legend has one row for each of the ramp's three stops, each described by its value
		// and filled with its colour.
		assertEquals(3, legend.getRowCount());
		assertEquals("0.0", legend.getDescriptionAt(0));
		assertEquals("110.0", legend.getDescriptionAt(2));
		assertEquals(Color.blue, legend.getRenditionAt(0).getValue(Rendition.FILL));
		// The legend is drawn to PNG bytes and decoded again, so that its keys can be checked as
		// pixels.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		legend.toStream(png, "image/png");
		BufferedImage drawn = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		assertTrue("blue key", count(drawn, Color.blue) > 0);
		assertTrue("yellow key", count(drawn, Color.yellow) > 0);
		assertTrue("red key", count(drawn, Color.red) > 0);

		// (105, 53.5) falls in column 2 (104..106) of row 1 (52..54), which is index 1 × 4 + 2 =
		// 6, value 60. A point hits only one cell, so the second feature must be null. (99,53)
		// lies west of longitude 100.
		FeatureSet fs = layer.searchAtPoint(new Vector(), new DoublePoint(105, 53.5), null);
		Feature f = fs.getNextFeature();
		assertEquals("cell (2,1)", 60, f.getAttribute(0).getDouble(), 0.01);
		assertNull(fs.getNextFeature());
		fs = layer.searchAtPoint(new Vector(), new DoublePoint(99, 53), null);
		assertNull("off the grid", fs.getNextFeature());
		// no query params: the defaults
		fs = layer.getDataProviderRef().locateDataProvider(null).queryAtPoint(layer.getTableDescHelper(), null,
			map.getNumericCoordSys(), new DoublePoint(107, 51), map.getNumericCoordSys(), null);
		// Cell (3,2) is index 11 and holds 110. The returned point's x is 107, which is both the
		// cell's centre and the queried longitude.
		f = fs.getNextFeature();
		assertEquals(110, f.getAttribute(0).getDouble(), 0.01);
		assertEquals(107, ((PointGeometry)f.getGeometry()).getPoint(null).x, 1e-9);
	}
}
