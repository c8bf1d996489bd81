/*
 * Checks a seamless TAB table in two ways. Rendering it through its map definition must paint the
 * regions of both member tables. A feature found by attribute must carry a two-part key that finds
 * the same feature again. The render test maps 20 by 10 map units onto a 200 by 100 image and
 * samples three pixels.
 */
package com.zalberio.dp.tab;

import static org.junit.Assert.assertEquals;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/**
 * A seamless table (made by ogr2ogr, "\IsSeamless" added to its header; ogrinfo reads it as
 * one layer of two features) whose rows name seam_a (region A1, red, 0..4) and seam_b
 * (region B1, blue, 10..14).
 */
public class TABSeamlessTest
{
   /**
    * The directory of the seamless sample, found through its classpath resource.
    */
   private static File dir() throws Exception
   {
      return new File(TABSeamlessTest.class.getResource("/tab/seamless/seamless.tab").toURI()).getParentFile();
   }

   @Test
   public void seamlessTableRendersAllItsMembers() throws Exception
   {
      MapJ map = new MapJ();
      map.loadMapDefinition(new File(dir(), "seamless.mdf").getPath());
      map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
      map.setBounds(new DoubleRect(0, 0, 20, 10));
      BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
      map.render(new LocalRenderer(img));

      // ten pixels a degree, y down from 10 degrees; above the evaluation watermark
      assertEquals("A1 at (2,3.5)", Color.red.getRGB(), img.getRGB(20, 65));
      // B1 at 12 degrees gives x = 10 * 12 = 120; as for A1, y = 10 * (10 - 3.5) = 65.
      assertEquals("B1 at (12,3.5)", Color.blue.getRGB(), img.getRGB(120, 65));
      // x = 70 is 7 degrees, past A1's 0..4 and short of B1's 10..14, so the white background must
      // show there.
      assertEquals("between the members", Color.white.getRGB(), img.getRGB(70, 65));
   }

   @Test
   public void keysNameTheMemberAndItsRow() throws Exception
   {
      DataProvider dp = TABDataProviderFactory.getDataProvider(dir().getPath());
      TABTableDescHelper tdh = new TABTableDescHelper("seamless");
      QueryParams qp = new QueryParams();
      FeatureSet fs = dp.queryByAttribute(tdh, new String[] { "NAME" }, null, new Attribute("B1"), "NAME", qp);
      Feature f = fs.getNextFeature();
      fs.dispose();
      PrimaryKey key = f.getPrimaryKey();
      // B1 is in the seamless table's second row, the one naming seam_b, so the key's first part
      // is 2; its second part is 1.
      assertEquals(2, key.getAttribute(0).getInt());
      assertEquals(1, key.getAttribute(1).getInt());

      // Passing the key back unchanged must find the same row, so the two-part key alone is enough
      // to reach the member's feature.
      fs = dp.queryByPrimaryKey(tdh, new String[] { "NAME" }, null, new PrimaryKey[] { key }, qp);
      assertEquals("B1", fs.getNextFeature().getAttribute(0).getString());
      fs.dispose();
   }
}
