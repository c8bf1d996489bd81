/*
 * Maps an ECW raster layer between its XML form and its provider objects, adding an optional
 * coordinate system and registration points to the plain raster handling. Reading takes the Table,
 * CoordSys and PropertySet children of ServerQuery and picks an ECWTableDescHelper constructor by
 * which of them are present. Writing does the reverse: it emits CoordSys when the helper has one,
 * and a PropertySet only when both point arrays exist. Points are stored as comma-separated text
 * with x and y alternating; they are written from flat double arrays and paired into DoublePoints
 * on read.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.ecw.ECWDataProvider;
import com.zalberio.dp.ecw.ECWDataProviderHelper;
import com.zalberio.dp.ecw.ECWTableDescHelper;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.DoublePoint;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public class ECWLayerXmlHandler extends LayerXMLHandlerExImpl
{
   private static final String ECW_PROTOCOL = "ecw:";

   /**
    * The array must hold at least one value, because the final substring drops exactly one
    * character, the trailing comma; e.g. {1.0, 2.5} gives "1.0,2.5".
    */
   private static String pointsToCommaSeperatedValues(double[] points)
   {
      StringBuffer buffer = new StringBuffer();
      for (double point : points)
      {
         // Double.toString keeps enough digits for Double.parseDouble on the read side to recover
         // the same value.
         buffer.append(Double.toString(point));
         buffer.append(',');
      }
      return buffer.substring(0, buffer.length() - 1);
   }

   private static DoublePoint[] commaSeperatedValuesToDoublePoints(String values)
   {
      // values alternate x and y coordinates
      String[] tokens = values.split(",");
      // Integer division pairs the tokens and drops an unpaired last one; e.g. "1,2,3" gives one
      // point (1,2) and ignores 3.
      DoublePoint[] points = new DoublePoint[tokens.length / 2];
      for (int i = 0; i < tokens.length / 2; i++)
      {
         points[i] =
               new DoublePoint(Double.parseDouble(tokens[i * 2]),
                     Double.parseDouble(tokens[i * 2 + 1]));
      }
      return points;
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createDataProvider(org.jdom.Element)
    */
   public DataProvider createDataProvider(Element e) throws Exception
   {
      // The element is not consulted; every call returns a new provider.
      return new ECWDataProvider();
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createDataProviderHelper(org.jdom.Element)
    */
   public DataProviderHelper createDataProviderHelper(Element e) throws Exception
   {
      return new ECWDataProviderHelper();
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createTableDescHelper(org.jdom.Element)
    */
   public TableDescHelper createTableDescHelper(Element dataLayer) throws Exception
   {
      // With no dataset directory, the Table text is used as it stands.
      return createTableDescHelper(dataLayer, null);
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createQueryElement(com.zalberio.dp.TableDescHelper)
    */
   public Element createQueryElement(TableDescHelper tdh) throws Exception
   {
      return createQueryElement(tdh, null);
   }


   public TableDescHelper createTableDescHelper(Element dataLayer, String dataSetDir) throws Exception
   {
      // read from query element...
      Element serverQueryElement = dataLayer.getChild("ServerQuery");
      // The text is trimmed here, so surrounding whitespace in the XML does not reach the URL
      // parser or the helper.
      String rasterUrl = serverQueryElement.getChildTextTrim("Table");
      Element coordSysElem = serverQueryElement.getChild("CoordSys");

      // As on the write side, the URL is only rewritten when a directory is given; then a Table
      // text that is not a URL is wrapped as a RuntimeException.
      String filename = (dataSetDir == null) ? rasterUrl : LayerHandlerXmlHandlerUtils.readRelativePath(rasterUrl, dataSetDir);

      // Both point arrays stay null when there is no PropertySet, which later selects a
      // constructor without registration points.
      Element propertySet = serverQueryElement.getChild("PropertySet");
      DoublePoint[] mapRegPoints = null;
      DoublePoint[] rasterRegPoints = null;
      if (propertySet != null)
      {

         List props = propertySet.getChildren("Property");
         Iterator iProp = props.iterator();
         while (iProp.hasNext())
         {
            Element e = (Element) iProp.next();
            String name = e.getAttributeValue("Name");
            String value = e.getAttributeValue("Value");

            // Names are matched exactly; any other name aborts reading with an exception, and a
            // repeated name overwrites the earlier points.
            if ("mapRegPts".equals(name))
            {
               mapRegPoints = commaSeperatedValuesToDoublePoints(value);
            }
            else if ("rasterRegPts".equals(name))
            {
               rasterRegPoints = commaSeperatedValuesToDoublePoints(value);
            }
            else
            {
               throw new Exception("Unexpected property: " + name);
            }
         }
      }


      ECWTableDescHelper ecwTdh = null;
      // Registration points are used only together with a coordinate system. Without CoordSys they
      // are parsed but ignored, and if only one of the two point sets is present the
      // coordinate-system-only constructor is chosen.
      if (coordSysElem != null)
      {
         CoordSys coordSys = CoordSysXMLCreator.createCoordSys(coordSysElem);
         if (mapRegPoints != null && rasterRegPoints != null)
         {
            ecwTdh = new ECWTableDescHelper(filename, coordSys, mapRegPoints, rasterRegPoints);
         }
         else
         {
            ecwTdh = new ECWTableDescHelper(filename, coordSys);
         }
      }
      else
      {
         ecwTdh = new ECWTableDescHelper(filename);
      }
      return ecwTdh;
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createQueryElement(com.zalberio.mapj.DataLayer, java.lang.String)
    */
   public Element createQueryElement(DataLayer l, String baseDir) throws Exception
   {
      // Uses the layer's own helper, so the cast in the next overload applies to it as well.
      TableDescHelper tdh = l.getTableDescHelper();
      return createQueryElement(tdh, baseDir);
   }

   /**
    * Creates the server query element for a raster table, including its
    * coordinate system and registration points when present.
    *
    * @param tdh the raster table description helper
    * @param baseDir the base directory for relative paths, or null
    * @return the server query element
    * @throws Exception if the element cannot be created
    */
   public Element createQueryElement(TableDescHelper tdh, String baseDir) throws Exception
   {
      RasterTableDescHelper rth = (RasterTableDescHelper) tdh;
      String rasterUrl = rth.getRasterUrl();
      // Unlike the base raster handler, a malformed URL here comes back as a RuntimeException from
      // the utility class.
      if (baseDir != null)
      {
         rasterUrl = LayerHandlerXmlHandlerUtils.writeRelativePath(rasterUrl, baseDir);
      }
      Element tableElem = MapCommonElements.createTable(rasterUrl, null, false);

      Element queryElem = new Element ("ServerQuery");
      queryElem.addContent(tableElem);

      if (rth.getCoordSys() != null)
      {
         Element e = CoordSysXMLCreator.writeCoordSys(rth.getCoordSys());
         // Renamed so that the read side's getChild("CoordSys") finds this element.
         e.setName("CoordSys");
         queryElem.addContent(e);
      }

      double[] mapPts = rth.getMapRegistrationPoints();
      double[] rasterPts = rth.getRasterRegistrationPoints();
      // Both arrays are needed; a helper with only one set of points writes no PropertySet, and
      // reading it back gives a helper without registration points.
      if (mapPts != null && rasterPts != null)
      {
         String mapRegStr = pointsToCommaSeperatedValues(mapPts);
         String rasterRegStr = pointsToCommaSeperatedValues(rasterPts);
         Properties props = new Properties();
         // These keys must match the names accepted on read, mapRegPts and rasterRegPts; any other
         // name makes reading throw.
         props.setProperty("mapRegPts", mapRegStr);
         props.setProperty("rasterRegPts", rasterRegStr);
         Element propSet = MapCommonElements.createPropertySet(props);
         queryElem.addContent(propSet);
      }
      return queryElem;
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createConnection(com.zalberio.dp.DataProviderRef, com.zalberio.dp.DataProviderHelper)
    */
   public Element createConnectionElement(DataProviderRef ref, DataProviderHelper dph)
         throws Exception
   {
      // Same connection form as the raster base class, with the fixed "ecw:" prefix.
      String connElem = LayerXMLHandlerImpl.addRemoteUrl(ECW_PROTOCOL, ref);
      return MapCommonElements.createConnection(connElem, null, null, null);
   }


}
