/*
 * Runs the TAB provider's point, rectangle, attribute and primary-key queries on the bundled
 * regions sample. It also checks that a header declaring UTF-8 gives a column name with a
 * non-ASCII letter. Providers and table descriptions are built the way a layer definition builds
 * them: small JDOM Connection and Layer elements are handed to TABLayerXMLHandler. rows flattens
 * each query's feature set into one string, so a single equality covers row order, values and
 * keys.
 */
package com.zalberio.dp.tab;

import static org.junit.Assert.assertEquals;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.TABLayerXMLHandler;

import java.io.File;
import java.nio.file.Files;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Queries on the regions table (made by ogr2ogr; ogrinfo lists West 1200 with a hole at 2..4,
 * East 3400 of two parts, North 560, Isle 75 stored with compressed coordinates), through the
 * provider and table description TABLayerXMLHandler builds from a layer definition.
 */
public class TABQueryTest
{
   /**
    * rows reads column 0 as a string and column 1 as an int, so any column list passed with it
    * must keep that order.
    */
   private static final String[] COLUMNS = { "NAME", "POP" };

   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   /**
    * Finds the directory of the sample tables through the classpath resource regions.tab; the
    * cache and file-error tests copy their files from here.
    */
   static File dataDir() throws Exception
   {
      return new File(TABQueryTest.class.getResource("/tab/regions.tab").toURI()).getParentFile();
   }

   /** The rows of a feature set as "NAME=POP#key ..."; also used by the shape queries' test. */
   public static String rows(FeatureSet fs) throws Exception
   {
      // A space goes before every row except the first, which is detected by the buffer still
      // being empty; a set with no rows gives the empty string. The set is disposed once it has
      // been drained.
      StringBuffer sb = new StringBuffer();
      Feature f;
      while ((f = fs.getNextFeature()) != null)
      {
         sb.append(sb.length() == 0 ? "" : " ").append(f.getAttribute(0).getString()).append('=')
           .append(f.getAttribute(1).getInt()).append('#').append(f.getPrimaryKey().getAttribute(0).getInt());
      }
      fs.dispose();
      return sb.toString();
   }

   private static DataProvider provider(File dir) throws Exception
   {
      // The Url text joins the tab: prefix, the directory path and, after '?', the table name.
      return new TABLayerXMLHandler().createDataProvider(
         new Element("Connection").addContent(new Element("Url").setText("tab:" + dir.getPath() + "?regions")));
   }

   private static TableDescHelper regions() throws Exception
   {
      // Only the table name under ServerQuery is given.
      return new TABLayerXMLHandler().createTableDescHelper(new Element("Layer").addContent(
         new Element("ServerQuery").addContent(new Element("Table").setText("regions"))));
   }

   @Test
   public void queriesReturnTheRightRowsAndValues() throws Exception
   {
      DataProvider dp = provider(dataDir());
      TableDescHelper tdh = regions();
      // The queries are posed in the table's own coordinate system, so the points and rectangles
      // below are in its units.
      CoordSys cs = dp.getTableInfo(tdh).getCoordSys();
      QueryParams qp = new QueryParams();

      assertEquals("West=1200#1", rows(dp.queryAtPoint(tdh, COLUMNS, cs, new DoublePoint(5, 5), null, qp)));
      // (3, 3) lies inside West's hole, which spans 2 to 4, so no row matches there.
      assertEquals("", rows(dp.queryAtPoint(tdh, COLUMNS, cs, new DoublePoint(3, 3), null, qp)));
      // This point lies within Isle, the region stored with compressed coordinates, so the match
      // depends on those coordinates being read correctly.
      assertEquals("Isle=75#4", rows(dp.queryAtPoint(tdh, COLUMNS, cs, new DoublePoint(21.005, 12.005), null, qp)));
      assertEquals("East=3400#2", rows(dp.queryInRect(tdh, COLUMNS, cs, new DoubleRect(21, 0, 25, 3), qp)));
      assertEquals("North=560#3", rows(dp.queryByAttribute(tdh, COLUMNS, cs, new Attribute("North"), "NAME", qp)));
      // The keys are asked for as 2 and then 1, and the rows must come back in that same order.
      assertEquals("East=3400#2 West=1200#1", rows(dp.queryByPrimaryKey(tdh, COLUMNS, cs,
         new PrimaryKey[] { new PrimaryKey(new Attribute(2)), new PrimaryKey(new Attribute(1)) }, qp)));
   }

   @Test
   public void aUTF8HeaderNamesItsColumnsInUTF8() throws Exception
   {
      // TemporaryFolder supplies a new directory for each test and removes it afterwards.
      File dir = m_tmp.getRoot();
      for (String ext : new String[] { ".dat", ".map", ".id" })
         Files.copy(new File(dataDir(), "regions" + ext).toPath(), new File(dir, "regions" + ext).toPath());
      // The .dat, .map and .id files are plain copies; only the header is rewritten, giving column
      // 0 a non-ASCII name and writing the text as UTF-8 bytes.
      Files.write(new File(dir, "regions.tab").toPath(), ("!table\n!version 300\n!charset UTF-8\n\nDefinition Table\n"
         + "  Type NATIVE Charset \"UTF-8\"\n  Fields 2\n    NOT\u00c4 Char (12) ;\n    POP Integer ;\n").getBytes("UTF-8"));
      DataProvider dp = provider(dir);
      String[] columns = { "NOT\u00c4", "POP" };
      // The attribute is looked up through the renamed column; getting the same North row as in
      // the other test shows the name was read as UTF-8.
      assertEquals("North=560#3", rows(dp.queryByAttribute(regions(), columns, null, new Attribute("North"), columns[0], new QueryParams())));
   }
}
