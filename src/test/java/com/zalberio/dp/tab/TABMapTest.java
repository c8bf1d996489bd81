package com.zalberio.dp.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.graphics.LocalRenderer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * TAB tables as map layers: a map definition and a geoset naming the regions and points tables.
 */
public class TABMapTest
{
   /** Counts the pixels of the box that are not of the colour. */
   private static int countOther(BufferedImage img, Color c, int x0, int y0, int x1, int y1)
   {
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
      map.loadMapDefinition(new File(TABQueryTest.dataDir(), "regions_points.mdf").getPath());
      map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
      map.setBounds(new DoubleRect(0, 0, 25, 20));
      BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
      map.render(new LocalRenderer(img));
      File png = File.createTempFile("helperI-tab", ".png");
      png.deleteOnExit();
      ImageIO.write(img, "png", png);
      BufferedImage back = ImageIO.read(png);

      // ten pixels a degree, y down from 20 degrees
      assertEquals("West at (1,1)", Color.red.getRGB(), back.getRGB(10, 190));
      assertEquals("hole of West at (3,3)", Color.white.getRGB(), back.getRGB(30, 170));
      assertEquals("East at (12,8)", Color.blue.getRGB(), back.getRGB(120, 120));
      assertEquals("North at (10,11)", Color.green.getRGB(), back.getRGB(100, 90));
      // the symbols of the points layer, drawn over the regions
      assertTrue("symbol at (5,5)", countOther(back, Color.red, 40, 140, 60, 160) > 0);
      assertTrue("symbol at (15,5)", countOther(back, Color.blue, 140, 140, 160, 160) > 0);
      assertTrue("font symbol at (10,14)", countOther(back, Color.green, 90, 50, 110, 70) > 0);
   }

   @Test
   public void geosetNamingTwoTablesLoadsTwoLayers() throws Exception
   {
      MapJ map = new MapJ();
      File dir = TABQueryTest.dataDir();
      map.loadGeoset(new File(dir, "regions_points.gst").getPath(), dir.getPath(), null);
      assertEquals(2, map.getLayers().size());
      assertEquals("points", map.getLayers().get(0).getName());
      assertEquals("regions", map.getLayers().get(1).getName());
   }
}
