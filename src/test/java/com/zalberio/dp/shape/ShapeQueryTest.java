/*
 * Queries the shape test files through the provider and table description that
 * ShapeLayerXMLHandler builds from small XML elements. The tests cover point, rectangle and
 * attribute queries, column statistics, dates, Z records, code-page fallback and a missing
 * attribute file. Two tests copy files into a temporary directory, so they can add a code-page
 * file or leave out the .dbf without touching the resources.
 */
package com.zalberio.dp.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.tab.TABQueryTest;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.ShapeLayerXMLHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.jdom.Element;
import org.junit.Test;

/**
 * Queries on the shape files of src/test/resources/shape, made by ogr2ogr (-lco RESIZE=YES)
 * from GeoJSON: polygons holds Alpha 100 (0,0)-(10,10), Beta 250 (20,0)-(30,10) and Gamma 75
 * (0,20)-(10,30) with a hole (4,24)-(6,26); points holds Well (5,5), Mill (25,5) and Tower
 * (15,25); lines holds one PolyLineZ record, Road (0,15,100) (12,15,110) (12,18,120). The
 * provider and table description are the ones ShapeLayerXMLHandler builds from a layer
 * definition.
 */
public class ShapeQueryTest
{
   private static final String[] COLUMNS = { "NAME", "POP" };

   /**
    * Resolves the directory holding the shape resources from polygons.shp; ShapeMapTest reuses it.
    */
   static File dataDir() throws Exception
   {
      return new File(ShapeQueryTest.class.getResource("/shape/polygons.shp").toURI()).getParentFile();
   }

   /**
    * Wraps the table name as Layer/ServerQuery/Table, which is the layer-definition form the
    * handler reads.
    */
   private static TableDescHelper table(ShapeLayerXMLHandler handler, String name) throws Exception
   {
      return handler.createTableDescHelper(new Element("Layer").addContent(
         new Element("ServerQuery").addContent(new Element("Table").setText(name))));
   }

   /**
    * The connection URL is "shape:", then the directory path, then "?" and a table name.
    */
   private static DataProvider provider(ShapeLayerXMLHandler handler, File dir, String name) throws Exception
   {
      return handler.createDataProvider(
         new Element("Connection").addContent(new Element("Url").setText("shape:" + dir.getPath() + "?" + name)));
   }

   @Test
   public void queriesReturnTheRightRecordsAndValues() throws Exception
   {
      ShapeLayerXMLHandler handler = new ShapeLayerXMLHandler();
      DataProvider dp = provider(handler, dataDir(), "polygons");
      TableDescHelper tdh = table(handler, "polygons");
      CoordSys cs = dp.getTableInfo(tdh).getCoordSys();
      QueryParams qp = new QueryParams();

      // (5,5) lies in Alpha. (5,25) is in Gamma's hole and so matches nothing. (2,22) is in Gamma,
      // outside the hole. The rectangle (21,1)-(25,3) lies inside Beta.
      assertEquals("Alpha=100#1", TABQueryTest.rows(dp.queryAtPoint(tdh, COLUMNS, cs, new DoublePoint(5, 5), null, qp)));
      assertEquals("", TABQueryTest.rows(dp.queryAtPoint(tdh, COLUMNS, cs, new DoublePoint(5, 25), null, qp)));
      assertEquals("Gamma=75#3", TABQueryTest.rows(dp.queryAtPoint(tdh, COLUMNS, cs, new DoublePoint(2, 22), null, qp)));
      assertEquals("Beta=250#2", TABQueryTest.rows(dp.queryInRect(tdh, COLUMNS, cs, new DoubleRect(21, 1, 25, 3), qp)));
      assertEquals("Gamma=75#3", TABQueryTest.rows(dp.queryByAttribute(tdh, COLUMNS, cs, new Attribute("Gamma"), "NAME", qp)));

      // Beta is the record with POP 250, and its DENSITY field is read back as a double.
      FeatureSet fs = dp.queryByAttribute(tdh, new String[] { "DENSITY" }, cs, new Attribute(250), "POP", qp);
      assertEquals(2.25, fs.getNextFeature().getAttribute(0).getDouble(), 0);
      fs.dispose();
      // Over the three POP values, the minimum is 75 and the mean is (100 + 250 + 75) / 3 = 425 /
      // 3, about 141.67.
      ColumnStatistics stats = dp.queryForColumnStatistics(tdh, "POP", qp);
      assertEquals(3, stats.getCount());
      assertEquals(75, stats.getMin().getInt());
      assertEquals(425 / 3.0, stats.getMean(), 1e-9);

      // The provider built for polygons also answers for the points table, since the table is
      // taken from its description. The rectangle 0..30 by 0..10 holds Well and Mill but not
      // Tower, which is at y = 25.
      TableDescHelper points = table(handler, "points");
      fs = dp.queryInRect(points, new String[] { "NAME", "SINCE" }, cs, new DoubleRect(0, 0, 30, 10), qp);
      Feature f = fs.getNextFeature();
      assertEquals("Well", f.getAttribute(0).getString());
      // GregorianCalendar counts months from zero, so the 1 here is the second month.
      assertEquals(new java.util.GregorianCalendar(2001, 1, 3).getTime(), f.getAttribute(1).getDate());
      assertEquals("Mill", fs.getNextFeature().getAttribute(0).getString());
      assertEquals(null, fs.getNextFeature());
      fs.dispose();
   }

   @Test
   public void zRecordsAreReadIn2D() throws Exception
   {
      ShapeLayerXMLHandler handler = new ShapeLayerXMLHandler();
      FeatureSet fs = provider(handler, dataDir(), "lines").queryAll(table(handler, "lines"), null, null, new QueryParams());
      VectorGeometry g = (VectorGeometry)fs.getNextFeature().getGeometry();
      fs.dispose();
      assertEquals(Geometry.TYPE_LINE, g.getType());
      // The array holds x,y pairs, two slots for each point. The record's Z values must not
      // appear, leaving just the six numbers below.
      PointList pl = g.getNextPointList();
      double[] pts = new double[2 * pl.getPointCount()];
      pl.getNextPoints(pts, 0, pl.getPointCount());
      assertTrue(java.util.Arrays.equals(new double[] { 0, 15, 12, 15, 12, 18 }, pts));
   }

   @Test
   public void aCodePageJavaCannotNameFallsBackToTheDefault() throws Exception
   {
      // The resources stay untouched: the three files are copied to a temporary directory, and a
      // .cpg file is added beside them holding a code-page name that Java has no charset for.
      File dir = Files.createTempDirectory("shape").toFile();
      String[] parts = { "points.shp", "points.shx", "points.dbf" };
      for (int i = 0; i < parts.length; i++)
         Files.copy(new File(dataDir(), parts[i]).toPath(), new File(dir, parts[i]).toPath());
      Files.write(new File(dir, "points.cpg").toPath(), "ANSI 1252".getBytes("ISO-8859-1"));
      ShapeLayerXMLHandler handler = new ShapeLayerXMLHandler();
      FeatureSet fs = provider(handler, dir, "points").queryByAttribute(table(handler, "points"), new String[] { "NAME" }, null,
         new Attribute("Mill"), "NAME", new QueryParams());
      // The attribute query still matches, so reading went on with a default charset instead of
      // failing.
      assertEquals("Mill", fs.getNextFeature().getAttribute(0).getString());
      fs.dispose();
      for (int i = 0; i < parts.length; i++)
         new File(dir, parts[i]).delete();
      new File(dir, "points.cpg").delete();
      dir.delete();
   }

   @Test
   public void aMissingAttributeFileFailsClearly() throws Exception
   {
      // Only the .shp and .shx files are copied, so the .dbf is missing.
      File dir = Files.createTempDirectory("shape").toFile();
      try
      {
         Files.copy(new File(dataDir(), "points.shp").toPath(), new File(dir, "points.shp").toPath());
         Files.copy(new File(dataDir(), "points.shx").toPath(), new File(dir, "points.shx").toPath());
         ShapeLayerXMLHandler handler = new ShapeLayerXMLHandler();
         // Creating the provider succeeds; the failure is expected only once a query opens the
         // table.
         DataProvider dp = provider(handler, dir, "points");
         try
         {
            dp.queryAll(table(handler, "points"), null, null, new QueryParams());
            fail("a table without its .dbf file was read");
         }
         catch (FileNotFoundException e)
         {
            // The message must name both points.shp and the .dbf extension.
            assertTrue(e.getMessage(), e.getMessage().indexOf("points.shp") >= 0 && e.getMessage().indexOf(".dbf") >= 0);
         }
      }
      finally
      {
         // Cleanup runs whether or not the query failed as expected.
         new File(dir, "points.shp").delete();
         new File(dir, "points.shx").delete();
         dir.delete();
      }
   }
}
