/*
 * Checks that GeoTIFF layers draw where their tags place them. One test loads a map definition,
 * compares the layer's bounds with the tagged extent, draws 25 by 20 degrees onto 250 by 200
 * pixels, and probes colours after a PNG round trip. One test adds a float-valued layer directly
 * and samples its greys. One test reads a PixelIsPoint file's extent and checks that a PNG without
 * tags is refused.
 */
package com.zalberio.dp.raster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.geotiff.GeoTIFFDataProvider;
import com.zalberio.dp.geotiff.GeoTIFFDataProviderHelper;
import com.zalberio.dp.geotiff.GeoTIFFTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * raster/quad.tif: a 20 by 10 pixel GeoTIFF (made with gdal_translate) of four colour quarters,
 * red and green over blue and yellow, tied to longitude 2..22, latitude 8..18 (EPSG:4326).
 * raster/geotiff.mdf puts it under a magenta box (10..14, 14..17) of a shape layer
 * (raster/box.shp, made with ogr2ogr).
 */
public class GeoTIFFLayerTest
{
	/**
	 * Turns the resource's URL into a File, which works only while the resources sit on the file
	 * system rather than inside a jar. The other raster tests find their data through this method
	 * too.
	 */
	static File dataDir() throws Exception
	{
		return new File(GeoTIFFLayerTest.class.getResource("/raster/quad.tif").toURI()).getParentFile();
	}

	@Test
	public void geotiffLayerRendersWhereItsTagsPlaceIt() throws Exception
	{
		MapJ map = new MapJ();
		map.loadMapDefinition(new File(dataDir(), "geotiff.mdf").getPath());
		map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
		map.setBounds(new DoubleRect(0, 0, 25, 20));

		DoubleRect bounds = ((FeatureLayer)map.getLayers().get("quad")).getBounds();
		assertEquals(2, bounds.xmin, 1e-9);
		assertEquals(8, bounds.ymin, 1e-9);
		assertEquals(22, bounds.xmax, 1e-9);
		assertEquals(18, bounds.ymax, 1e-9);

		BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// Writing the PNG and reading it back checks that the colours survive the encoding. The
		// temporary file is removed when the JVM exits.
		File png = File.createTempFile("helperM-geotiff", ".png");
		png.deleteOnExit();
		ImageIO.write(img, "png", png);
		BufferedImage back = ImageIO.read(png);

		// about ten pixels a degree, y down from latitude 20
		assertEquals("red at (5,16)", Color.red.getRGB(), back.getRGB(50, 40));
		// At ten pixels a degree, longitude 20 is x = 200 and latitude 10 is y = (20 - 10) × 10 =
		// 100.
		assertEquals("green at (20,16)", Color.green.getRGB(), back.getRGB(200, 40));
		assertEquals("blue at (5,10)", Color.blue.getRGB(), back.getRGB(50, 100));
		assertEquals("yellow at (20,10)", Color.yellow.getRGB(), back.getRGB(200, 100));
		// the image's edges on the screen, to a pixel
		DoubleRect r = map.transformNumericToScreen(new DoubleRect(2, 8, 22, 18));
		// Longitude 2 maps to x = 20 and latitude 8 to y = 120, and ceil and floor leave those
		// values unchanged. So x = 21 and y = 119 lie just inside the image, while x = 18 and y =
		// 121 lie just outside it.
		int west = (int)Math.ceil(r.xmin);
		int south = (int)Math.floor(r.ymax);
		assertEquals("west edge inside", Color.blue.getRGB(), back.getRGB(west + 1, 100));
		assertEquals("west edge outside", Color.white.getRGB(), back.getRGB(west - 2, 100));
		assertEquals("south edge inside", Color.yellow.getRGB(), back.getRGB(200, south - 1));
		assertEquals("south edge outside", Color.white.getRGB(), back.getRGB(200, south + 1));
		// (12, 15.5) maps to (120, 45), which is inside the image, so magenta there means the
		// shape layer is drawn over the raster.
		assertEquals("box over the image at (12,15.5)", Color.magenta.getRGB(), back.getRGB(120, 45));
	}

	/**
	 * A file: URI string, which is the form the GeoTIFF table description is given here.
	 */
	private static String url(String name) throws Exception
	{
		return new File(dataDir(), name).toURI().toString();
	}

	/** ramp_float.tif: ramp.grd's cell values as one band of floats (gdal_translate -ot Float32 -b 4). */
	@Test
	public void floatValuesDrawAsGreysFromLeastToGreatest() throws Exception
	{
		// The view is twenty pixels a degree. Each probe is a cell centre: (101,55) is the
		// top-left cell (0), (103,53) is column 1 of row 1 (50), and (105,51) is column 2 of row 2
		// (100). With 0 drawn black, 116 is 50/110 × 255 = 115.9 rounded, and 232 is 100/110 × 255
		// = 231.8 rounded.
		MapJ map = new MapJ();
		map.getLayers().addLayer(new LocalDataProviderRef(new GeoTIFFDataProviderHelper()),
			new GeoTIFFTableDescHelper(url("ramp_float.tif")), "ramp");
		map.setDeviceBounds(new DoubleRect(0, 0, 160, 120));
		map.setBounds(new DoubleRect(100, 50, 108, 56));
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		assertEquals("0", Color.black.getRGB(), GridLayerTest.at(map, img, 101, 55));
		assertEquals("50", new Color(116, 116, 116).getRGB(), GridLayerTest.at(map, img, 103, 53));
		assertEquals("100", new Color(232, 232, 232).getRGB(), GridLayerTest.at(map, img, 105, 51));
	}

	/** quad_point.tif: quad.tif's image and place, tagged PixelIsPoint (its tie point a pixel centre). */
	@Test
	public void pixelIsPointTieIsACentreAndUntaggedImagesAreRefused() throws Exception
	{
		// The extent comes back in the file's own coordinate system and is moved to WGS84 before
		// comparing. Pixels are one degree, so a centre tie read as a corner would shift the west
		// edge by 0.5. Getting exactly 2 and 18 shows the half-pixel shift was applied.
		GeoTIFFDataProvider dp = new GeoTIFFDataProvider();
		TableInfo ti = dp.getTableInfo(new GeoTIFFTableDescHelper(url("quad_point.tif")));
		DoubleRect b = new DoubleRect(ti.getBounds());
		new CoordTransform(ti.getCoordSys(), CoordSys.longLatWGS84).forward(b);
		assertEquals(2, b.xmin, 1e-9);
		assertEquals(18, b.ymax, 1e-9);

		// loadImage reports the missing tags by returning false. getTableInfo must throw
		// IOException instead, so the empty catch is the passing path.
		assertFalse(dp.loadImage("quad", new java.net.URL(url("quad.png"))));
		try
		{
			new GeoTIFFDataProvider().getTableInfo(new GeoTIFFTableDescHelper(url("quad.png")));
			fail("a PNG has no GeoTIFF tags");
		}
		catch (IOException e)
		{
		}
	}
}
