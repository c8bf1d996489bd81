/*
 * Renders the shape test map and reads pixels at map coordinates to check the theme's colours,
 * polygon holes, drawing order and multipoint drawing. Neither test sets map bounds, so the view
 * is the definition's 0..30 square at 10 pixels a degree on 300 by 300 pixels.
 */
package com.zalberio.dp.shape;

import static org.junit.Assert.assertEquals;

import com.zalberio.dp.RenditionType;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Renders src/test/resources/shape/shapes.mdf, a map definition of 0..30 by 0..30 degrees with
 * the shape layers points (yellow squares, on top) and polygons (grey, with an individual value
 * theme on NAME: Alpha red, Beta green, Gamma blue); see ShapeQueryTest for the features.
 */
public class ShapeMapTest
{
   /**
    * Rounds the screen point to the nearest pixel, unlike GridLayerTest.at, which truncates.
    */
   private static int rgb(MapJ map, BufferedImage img, double x, double y) throws Exception
   {
      DoublePoint p = map.transformNumericToScreen(new DoublePoint(x, y));
      return img.getRGB((int)Math.round(p.x), (int)Math.round(p.y));
   }

   @Test
   public void shapeLayersRenderWithTheirThemeToPng() throws Exception
   {
      MapJ map = new MapJ();
      map.loadMapDefinition(new File(ShapeQueryTest.dataDir(), "shapes.mdf").getPath());
      map.setDeviceBounds(new DoubleRect(0, 0, 300, 300));
      BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
      map.render(new LocalRenderer(img));
      File png = File.createTempFile("shapes", ".png");
      png.deleteOnExit();
      ImageIO.write(img, "png", png);
      BufferedImage back = ImageIO.read(png);

      // (2,8) lies in Alpha and (28,8) in Beta, both clear of every point. (5,25) is inside
      // Gamma's hole, so white there shows the hole is left unfilled. Well at (5,5) sits inside
      // Alpha, so yellow there shows that points draw over polygons.
      assertEquals("Alpha", Color.red.getRGB(), rgb(map, back, 2, 8));
      assertEquals("Beta", Color.green.getRGB(), rgb(map, back, 28, 8));
      assertEquals("Gamma", Color.blue.getRGB(), rgb(map, back, 2, 28));
      assertEquals("Gamma's hole", Color.white.getRGB(), rgb(map, back, 5, 25));
      assertEquals("Well", Color.yellow.getRGB(), rgb(map, back, 5, 5));
      assertEquals("Tower", Color.yellow.getRGB(), rgb(map, back, 15, 25));
      assertEquals("nothing", Color.white.getRGB(), rgb(map, back, 15, 15));
   }

   /** multipoints holds one MultiPoint record, Pair (15,15) (25,15), made by ogr2ogr. */
   @Test
   public void aMultipointDrawsAllItsPoints() throws Exception
   {
      MapJ map = new MapJ();
      map.loadMapDefinition(new File(ShapeQueryTest.dataDir(), "shapes.mdf").getPath());
      FeatureLayer points = (FeatureLayer)map.getLayers().get("points");
      ShapeTableDescHelper tdh = (ShapeTableDescHelper)points.getTableDescHelper();
      // The new layer shares the points layer's provider, coordinate system and rendition, so both
      // of its points should draw yellow like the other points.
      map.getLayers().insertLayer(points.getDataProviderRef(), new ShapeTableDescHelper("multipoints", tdh.getCoordSys(),
         null, tdh.getFeatureRendition(), null, RenditionType.none), 0, "multipoints");
      map.setDeviceBounds(new DoubleRect(0, 0, 300, 300));
      BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
      map.render(new LocalRenderer(img));

      assertEquals("first point", Color.yellow.getRGB(), rgb(map, img, 15, 15));
      assertEquals("second point", Color.yellow.getRGB(), rgb(map, img, 25, 15));
      // (20,15) is midway between the two points and outside every polygon, so only background
      // should show there.
      assertEquals("between them", Color.white.getRGB(), rgb(map, img, 20, 15));
   }
}
