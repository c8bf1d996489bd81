/*
 * Checks which raster provider the factory picks by file suffix, then draws a TAB-registered PNG
 * in two ways: by querying the provider directly and through TAB layers on a map. The direct path
 * reads the TAB file's registration into a raster table description and queries a screen rectangle
 * in a coordinate system of ten pixels a degree. It then draws the single returned raster onto an
 * image. The second test also saves the map definition, reloads it, and checks both maps alike.
 */
package com.zalberio.dp.raster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.jai.JaiDataProvider;
import com.zalberio.dp.nwgrid.NWGridDataProvider;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABReader;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.RasterDataProviderFactory;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

import org.junit.Test;

/**
 * raster/quad.png is quad.tif's picture without georeferencing; raster/quad.tab registers it on
 * longitude 2..22, latitude 8..18.
 */
public class RasterFactoryTest
{
	/**
	 * Builds a file URL for the resource and lets the factory pick a provider from the name's
	 * suffix.
	 */
	private static DataProvider provider(String file) throws Exception
	{
		URL url = new File(GeoTIFFLayerTest.dataDir(), file).toURI().toURL();
		return RasterDataProviderFactory.getRasterDataProviderBySuffix(file, url);
	}

	@Test
	public void factoryPicksBySuffixAndTabRegisteredPngDraws() throws Exception
	{
		assertEquals(NWGridDataProvider.class, provider("ramp.grd").getClass());
		// no reader for ECW, so the factory falls back on the default provider
		assertEquals(JaiDataProvider.class, provider("a.ecw").getClass());
		DataProvider dp = provider("quad.png");
		assertEquals(JaiDataProvider.class, dp.getClass());

		TABReader tab = new TABReader(new File(GeoTIFFLayerTest.dataDir(), "quad.tab").getPath());
		RasterTableDescHelper td = new RasterTableDescHelper("quad", tab.getRasterFileName(), tab.getCoordSys(),
			tab.getRasterRendition(), tab.getMapRegistrationPoints(), tab.getRasterRegistrationPoints(),
			tab.getNumberOfRegistrationPoints(), false);
		// ten pixels a degree, y down from latitude 20
		CoordSys screen = new CoordSys(tab.getCoordSys(), new DoubleRect(0, 0, 25, 20), new DoubleRect(0, 0, 250, 200),
			4, false, false, 0, 1);
		// The query rectangle is the whole 250 by 200 screen, which covers the image, so exactly
		// one feature comes back.
		FeatureSet fs = dp.queryInRect(td, null, screen, new DoubleRect(0, 0, 250, 200), new QueryParams());
		Feature f = fs.getNextFeature();
		assertNull(fs.getNextFeature());
		// The image is filled white first, so pixels the raster leaves untouched read as white.
		BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 250, 200);
		g.dispose();
		f.getRaster().draw(img);
		assertEquals(Color.red.getRGB(), img.getRGB(50, 40));
		assertEquals(Color.yellow.getRGB(), img.getRGB(200, 100));
		// The image should cover x 20..219 and y 20..119: 20 by 10 degrees at ten pixels a degree,
		// starting from longitude 2 and latitude 18. So (20,119) is its bottom-left pixel and
		// (219,20) its top-right, while x = 19, x = 220 and y = 120 fall just outside.
		assertEquals(Color.blue.getRGB(), img.getRGB(20, 119));
		assertEquals(Color.white.getRGB(), img.getRGB(19, 100));
		assertEquals(Color.white.getRGB(), img.getRGB(200, 120));
		assertEquals(Color.green.getRGB(), img.getRGB(219, 20));
		assertEquals(Color.white.getRGB(), img.getRGB(220, 20));

		// the raster style's transparent colour lets the background through
		RasterRendition rr = RasterRendition.getDefaultRendition();
		rr.setValue(RasterRendition.TRANSPARENCY_TOGGLE, true);
		rr.setValue(RasterRendition.TRANSPARENCY, Color.red.getRGB());
		td.setRasterRendition(rr);
		img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		dp.queryInRect(td, null, screen, new DoubleRect(0, 0, 250, 200), new QueryParams()).getNextFeature().getRaster().draw(img);
		assertEquals("red is transparent", Color.black.getRGB(), img.getRGB(50, 40));
		assertEquals(Color.yellow.getRGB(), img.getRGB(200, 100));

		// a request off the image finds nothing
		fs = dp.queryInRect(td, null, screen, new DoubleRect(0, 150, 15, 200), new QueryParams());
		assertNull(fs.getNextFeature());
	}

	/**
	 * Sets a 250 by 200 device view over the given map bounds and renders onto a fresh image.
	 */
	private static BufferedImage render(MapJ map, DoubleRect bounds) throws Exception
	{
		map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
		map.setBounds(bounds);
		BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		return img;
	}

	/** quad.tab (an image) and ramp.tab (a grid, see GridLayerTest) as TAB layers, and saved and loaded again. */
	@Test
	public void rasterTablesDrawAsTABLayers() throws Exception
	{
		// Each layer gets its own TAB provider reference on the data directory. The map definition
		// is written to memory and read into a second MapJ, so both maps go through the same
		// checks.
		MapJ map = new MapJ();
		String dir = GeoTIFFLayerTest.dataDir().getPath();
		map.getLayers().addLayer(new LocalDataProviderRef(new TABDataProviderHelper(dir)), new TABTableDescHelper("quad"), "quad");
		map.getLayers().addLayer(new LocalDataProviderRef(new TABDataProviderHelper(dir)), new TABTableDescHelper("ramp"), "ramp");
		ByteArrayOutputStream mdf = new ByteArrayOutputStream();
		map.saveMapDefinition(mdf);
		MapJ loaded = new MapJ();
		loaded.loadMapDefinition(new ByteArrayInputStream(mdf.toByteArray()));
		for (MapJ m : new MapJ[] { map, loaded })
		{
			BufferedImage img = render(m, new DoubleRect(0, 0, 25, 20));
			assertEquals(Color.red.getRGB(), GridLayerTest.at(m, img, 5, 16));
			assertEquals(Color.green.getRGB(), GridLayerTest.at(m, img, 20, 16));
			assertEquals(Color.blue.getRGB(), GridLayerTest.at(m, img, 5, 10));
			assertEquals(Color.yellow.getRGB(), GridLayerTest.at(m, img, 20, 10));
			// Longitude 1 is west of the image's edge at 2, so the background shows there.
			assertEquals(Color.white.getRGB(), GridLayerTest.at(m, img, 1, 10));
			// The same map, moved to the grid's extent, shows ramp.tab with the end colours of its
			// ramp.
			img = render(m, new DoubleRect(100, 50, 108, 56));
			assertEquals("0 is blue", Color.blue.getRGB(), GridLayerTest.at(m, img, 101, 55));
			assertEquals("110 is red", Color.red.getRGB(), GridLayerTest.at(m, img, 107, 51));
		}
	}
}
