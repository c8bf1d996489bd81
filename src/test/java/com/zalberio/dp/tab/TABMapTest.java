/*
 * Loads the regions and points TAB tables through a map definition or a geoset, renders them into
 * an in-memory image and checks pixel colours at known map coordinates. Geosets are also written
 * back with GeosetComposer and reloaded, to check layer order, the enabled and auto-label flags,
 * the bounds and override themes. The pixel checks rely on the device bounds being ten times the
 * map bounds, so map point (x, y) lands at pixel (10x, height - 10y). countOther and dark count
 * pixels in a half-open box for the assertions. Each test builds its own MapJ, so the tests share
 * no state.
 */
package com.zalberio.dp.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.util.Bucketer;
import com.zalberio.example.RenderMap;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.GeosetComposer;
import com.zalberio.mapj.MapJ;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * TAB tables as map layers: map definitions and geosets naming the regions and points tables,
 * their styles, a theme and labels on them, and the example rendering them.
 */
public class TABMapTest
{
   /** Counts the pixels of the box that are not of the colour. */
   private static int countOther(BufferedImage img, Color c, int x0, int y0, int x1, int y1)
   {
      // The box is half-open, x0..x1-1 by y0..y1-1, so 40..60 covers 20 pixels each way. The
      // comparison is on the packed RGB int, so a pixel that differs by a single unit in any
      // channel counts.
      int n = 0;
      for (int x = x0; x < x1; x++)
      {
         for (int y = y0; y < y1; y++)
         {
            if (img.getRGB(x, y) != c.getRGB())
            {
               n++;
            }
         }
      }
      return n;
   }

   @Test
   public void mapDefinitionWithTabLayersRendersTheirStyles() throws Exception
   {
      MapJ map = new MapJ();
      // TABQueryTest.dataDir() gives the folder of the test tables; the .mdf there names the
      // regions and points layers and their styles.
      map.loadMapDefinition(new File(TABQueryTest.dataDir(), "regions_points.mdf").getPath());
      // A 250x200 device over 25x20 map units gives ten pixels per unit on both axes, because both
      // rectangles have the same 5:4 shape.
      map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
      map.setBounds(new DoubleRect(0, 0, 25, 20));
      BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
      map.render(new LocalRenderer(img));
      // The image is written as PNG and read back, so the assertions check the encoded file; PNG
      // is lossless, so the exact colours must survive.
      File png = File.createTempFile("helperI-tab", ".png");
      png.deleteOnExit();
      ImageIO.write(img, "png", png);
      BufferedImage back = ImageIO.read(png);

      // ten pixels a degree, y down from 20 degrees
      assertEquals("West at (1,1)", Color.red.getRGB(), back.getRGB(10, 190));
      // Map (3,3) is pixel (30, 170). It must be white rather than West's red, which shows that
      // the inner ring is drawn as a hole and not filled over.
      assertEquals("hole of West at (3,3)", Color.white.getRGB(), back.getRGB(30, 170));
      assertEquals("East at (12,8)", Color.blue.getRGB(), back.getRGB(120, 120));
      assertEquals("North at (10,11)", Color.green.getRGB(), back.getRGB(100, 90));
      // the symbols of the points layer, drawn over the regions
      assertTrue("symbol at (5,5)", countOther(back, Color.red, 40, 140, 60, 160) > 0);
      assertTrue("symbol at (15,5)", countOther(back, Color.blue, 140, 140, 160, 160) > 0);
      // Map (10,14) is pixel (100, 60), the centre of the box 90..110 by 50..70.
      assertTrue("font symbol at (10,14)", countOther(back, Color.green, 90, 50, 110, 70) > 0);
   }

   @Test
   public void geosetNamingTwoTablesLoadsTwoLayers() throws Exception
   {
      MapJ map = new MapJ();
      File dir = TABQueryTest.dataDir();
      // The arguments are the geoset path, the folder its table names resolve against, and null
      // for the third argument.
      map.loadGeoset(new File(dir, "regions_points.gst").getPath(), dir.getPath(), null);
      // Layer index 0 is points and index 1 is regions, which is the geoset's own order.
      assertEquals(2, map.getLayers().size());
      assertEquals("points", map.getLayers().get(0).getName());
      assertEquals("regions", map.getLayers().get(1).getName());
   }

   @Test
   public void geosetComposerWritesAGeosetThatLoadsBack() throws Exception
   {
      MapJ map = new MapJ();
      File dir = TABQueryTest.dataDir();
      map.loadGeoset(new File(dir, "regions_points.gst").getPath(), dir.getPath(), null);
      FeatureLayer points = (FeatureLayer)map.getLayers().get("points");
      // One flag is changed on each layer, so the reload can show that both were written and not
      // just left at their defaults.
      points.setEnabled(false);
      ((FeatureLayer)map.getLayers().get("regions")).setAutoLabel(true);
      File gst = File.createTempFile("helperS-composed", ".gst");
      gst.deleteOnExit();
      new GeosetComposer(map, new FileOutputStream(gst)).writeGeoset();

      MapJ back = new MapJ();
      back.loadGeoset(gst.getPath(), dir.getPath(), null);
      assertEquals(2, back.getLayers().size());
      assertEquals("points", back.getLayers().get(0).getName());
      assertEquals("regions", back.getLayers().get(1).getName());
      assertFalse(((FeatureLayer)back.getLayers().get("points")).isEnabled());
      assertTrue(((FeatureLayer)back.getLayers().get("regions")).isAutoLabel());
      // The bounds are compared through toString, so equality depends on the written text
      // reproducing every coordinate.
      assertEquals(map.getBounds().toString(), back.getBounds().toString());
   }

   @Test
   public void geosetComposerWritesAnOverrideThatHasOnlyAPointStyle() throws Exception
   {
      MapJ map = new MapJ();
      File dir = TABQueryTest.dataDir();
      map.loadGeoset(new File(dir, "regions_points.gst").getPath(), dir.getPath(), null);
      Rendition symbol = new RenditionImpl();
      symbol.setValue(Rendition.SYMBOL_FOREGROUND, Color.red);
      ((FeatureLayer)map.getLayers().get("points")).getThemeList().add(new OverrideTheme(null, null, symbol, "red"));
      File gst = File.createTempFile("helperS-override", ".gst");
      gst.deleteOnExit();
      new GeosetComposer(map, new FileOutputStream(gst)).writeGeoset();

      MapJ back = new MapJ();
      back.loadGeoset(gst.getPath(), dir.getPath(), null);
      OverrideTheme t = (OverrideTheme)((FeatureLayer)back.getLayers().get("points")).getThemeList().elementAt(0);
      assertEquals(Color.red, t.getPointRendition().getValue(Rendition.SYMBOL_FOREGROUND));
   }

   @Test
   public void geosetComposerLeavesTheRenditionsOfTwoOverridesAsTheyWere() throws Exception
   {
      MapJ map = new MapJ();
      File dir = TABQueryTest.dataDir();
      map.loadGeoset(new File(dir, "regions_points.gst").getPath(), dir.getPath(), null);
      // the geoset has one style a layer, so the two overrides are merged into one for it
      OverrideTheme yellow = new OverrideTheme(fill(Color.yellow), "yellow");
      OverrideTheme magenta = new OverrideTheme(fill(Color.magenta), "magenta");
      FeatureLayer regions = (FeatureLayer)map.getLayers().get("regions");
      regions.getThemeList().add(yellow);
      regions.getThemeList().add(magenta);
      File gst = File.createTempFile("helperS-overrides", ".gst");
      gst.deleteOnExit();
      new GeosetComposer(map, new FileOutputStream(gst)).writeGeoset();

      // The composer merges the two overrides when it writes them, but it must not alter the theme
      // objects on the layer: each one keeps its own fill afterwards.
      assertEquals(Color.yellow, yellow.getCommonRendition().getValue(Rendition.FILL));
      assertEquals(Color.magenta, magenta.getCommonRendition().getValue(Rendition.FILL));
   }

   /** Counts the dark pixels of the box. */
   private static int dark(BufferedImage img, int x0, int y0, int x1, int y1)
   {
      int n = 0;
      for (int x = x0; x < x1; x++)
      {
         for (int y = y0; y < y1; y++)
         {
            Color c = new Color(img.getRGB(x, y));
            // A pixel counts as dark only when red, green and blue are all below 80. White does
            // not count, and neither does pure green, whose green channel is 255, which matters
            // for the Borderless check.
            if (c.getRed() < 80 && c.getGreen() < 80 && c.getBlue() < 80)
            {
               n++;
            }
         }
      }
      return n;
   }

   @Test
   public void penAndBrushOneDrawNothing() throws Exception
   {
      // made by ogr2ogr: Hollow (0..8) with its default brush 1 (black, hollow) and pen 2;
      // Borderless (10..18) with a green brush 2 and pen 1 (none)
      MapJ map = new MapJ();
      map.loadMapDefinition(new File(TABQueryTest.dataDir(), "styles.mdf").getPath());
      // A 200x100 device over 20x10 units is again ten pixels a unit. Hollow's right edge at 8
      // falls at x 80, and Borderless's left edge at 10 falls at x 100.
      map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
      map.setBounds(new DoubleRect(0, 0, 20, 10));
      BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
      map.render(new LocalRenderer(img));

      // Pixel (40,40) is map (4,6), inside Hollow; brush 1 must leave it white.
      assertEquals("inside Hollow", Color.white.getRGB(), img.getRGB(40, 40));
      // This one-pixel-high strip, x 77..83, straddles Hollow's edge at x 80, where pen 2 draws.
      assertTrue("Hollow's border", dark(img, 77, 40, 84, 41) > 0);
      // Pixel (140,40) is map (14,6), inside Borderless.
      assertEquals("inside Borderless", Color.green.getRGB(), img.getRGB(140, 40));
      // The strip x 97..103 straddles Borderless's edge at x 100; pen 1 must leave no dark pixel
      // there.
      assertEquals("no border on Borderless", 0, dark(img, 97, 40, 104, 41));
   }

   @Test
   public void exampleRendersTheTabMap() throws Exception
   {
      File png = File.createTempFile("helperS-example", ".png");
      png.deleteOnExit();
      // The map definition path is relative, so it resolves against the working directory and the
      // example folder must be reachable from there.
      RenderMap.main(new String[] { "example/tab/regions_points.mdf", png.getPath() });
      BufferedImage img = ImageIO.read(png);
      // These pixel positions follow the example's own device and map bounds, not the 250x200
      // setup used by the other tests.
      assertEquals("West", Color.red.getRGB(), img.getRGB(100, 300));
      assertEquals("East", Color.blue.getRGB(), img.getRGB(400, 300));
      assertEquals("North", Color.green.getRGB(), img.getRGB(260, 100));
   }

   private static Rendition fill(Color c)
   {
      // A rendition with only FILL set, used as a theme or override style.
      Rendition r = new RenditionImpl();
      r.setValue(Rendition.FILL, c);
      return r;
   }

   /** Ranged theme on POP (West 1200, East 3400, North 560, Isle 75), auto-labels from NAME. */
   @Test
   public void rangedThemeRecoloursRegionsAndAutoLabelsWriteNames() throws Exception
   {
      MapJ map = new MapJ();
      map.loadMapDefinition(new File(TABQueryTest.dataDir(), "regions_points.mdf").getPath());
      map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
      map.setBounds(new DoubleRect(0, 0, 25, 20));
      FeatureLayer regions = (FeatureLayer)map.getLayers().get("regions");

      // two equal ranges over 75..3400: West and North in the low one, East in the high one
      ColumnStatistics stats = regions.fetchColumnStatistics("POP");
      // Worked numbers: POP runs from 75 to 3400, so two equal ranges split at 75 + (3400 - 75) /
      // 2 = 1737.5. West (1200), North (560) and Isle (75) fall in the low range, and East (3400)
      // falls in the high one.
      Vector breaks = Bucketer.computeDistribution(2, stats, Bucketer.DISTRIBUTION_TYPE_EQUAL_RANGES);
      // The renditions pair with the ranges in order: yellow for the low range and magenta for the
      // high one.
      regions.getThemeList().add(new RangedTheme("POP", breaks,
         Arrays.asList(new Rendition[] { fill(Color.yellow), fill(Color.magenta) }), "Population"));
      BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
      map.render(new LocalRenderer(img));
      assertEquals("West at (1,1)", Color.yellow.getRGB(), img.getRGB(10, 190));
      assertEquals("North at (10,11)", Color.yellow.getRGB(), img.getRGB(100, 90));
      assertEquals("East at (12,8)", Color.magenta.getRGB(), img.getRGB(120, 120));
      // Removing the theme returns the regions to their own styles, so the label check below
      // measures only the labels.
      regions.getThemeList().removeAll();

      // This render of the plain, unlabelled map gives the baseline count of dark pixels, such as
      // borders and symbols.
      map.render(new LocalRenderer(img));
      int unlabelled = dark(img, 0, 0, 250, 200);
      regions.getLabelProperties().setLabelColumn("NAME");
      regions.setAutoLabel(true);
      map.render(new LocalRenderer(img));
      // The names must add more than 40 dark pixels over that baseline, a margin that keeps small
      // rendering differences from passing for labels.
      assertTrue("the names are written", dark(img, 0, 0, 250, 200) > unlabelled + 40);
   }
}
