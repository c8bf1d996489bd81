/*
 * Translates MrSID raster layers to and from XML. createQueryElement writes a ServerQuery holding
 * the raster URL as a Table, made relative to a base path when one is given, plus an optional
 * CoordSys and an optional PropertySet of registration points. createTableDescHelper reads that
 * structure back into an MrSIDTableDescHelper. Registration points cross the boundary as
 * comma-separated text, built and parsed by the two private helpers at the end.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.mrsid.MrSIDDataProvider;
import com.zalberio.dp.mrsid.MrSIDDataProviderHelper;
import com.zalberio.dp.mrsid.MrSIDTableDescHelper;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.DoublePoint;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public class MrSIDLayerXmlHandler extends LayerXMLHandlerExImpl {
  /**
   * Prefix that addRemoteUrl combines with the data provider reference to form the connection URL.
   */
  private static final String MRSID_PROTOCOL = "mrsid:";

  public Element createConnectionElement(DataProviderRef dpRef, DataProviderHelper dpHelper) throws Exception {
    String fullConnectionUrl = LayerXMLHandlerImpl.addRemoteUrl(MRSID_PROTOCOL, dpRef);
    return MapCommonElements.createConnection(fullConnectionUrl, null, null, null);
  }

  public DataProvider createDataProvider(Element connElem) throws Exception {
    // The connection element is not read, and each call returns a new provider.
    return new MrSIDDataProvider();
  }

  public Element createQueryElement(TableDescHelper tdHelper) throws Exception {
    return createQueryElement(tdHelper, null);
  }

  public Element createQueryElement(TableDescHelper tdHelper, String basePath) throws Exception {
    // Callers must pass a raster description, because any other TableDescHelper fails this cast
    // with a ClassCastException.
    RasterTableDescHelper rasterTdHelper = (RasterTableDescHelper) tdHelper;
    String rasterUrl = rasterTdHelper.getRasterUrl(); 
    if (basePath != null)
      rasterUrl = LayerHandlerXmlHandlerUtils.writeRelativePath(rasterUrl, basePath);
    
    Element table = MapCommonElements.createTable(rasterUrl, null, false);
    Element serverQuery = new Element("ServerQuery");
    serverQuery.addContent(table);
    
    // The CoordSys element
    if (rasterTdHelper.getCoordSys() != null) {
      Element coordSys = CoordSysXMLCreator.writeCoordSys(rasterTdHelper.getCoordSys());
      // The element is renamed so that the reader side can find it with getChild("CoordSys").
      coordSys.setName("CoordSys");
      serverQuery.addContent(coordSys);
    }
    
    // The PropertySet element
    double[] mapRegistrationPoints = rasterTdHelper.getMapRegistrationPoints();
    double[] rasterRegistrationPoints = rasterTdHelper.getRasterRegistrationPoints();
    // Both arrays are needed, so if either one is missing, no PropertySet is written at all.
    if (mapRegistrationPoints != null && rasterRegistrationPoints != null) {
      String mapRegPoints = pointsToCommaSeperatedValues(mapRegistrationPoints);
      String rasterRegPoints = pointsToCommaSeperatedValues(rasterRegistrationPoints);
      Properties props = new Properties();
      props.setProperty("mapRegPts", mapRegPoints);
      props.setProperty("rasterRegPts", rasterRegPoints);
      Element propertySet = MapCommonElements.createPropertySet(props);
      serverQuery.addContent(propertySet);
    }
    
    return serverQuery;
  }

  public TableDescHelper createTableDescHelper(Element rasterQueryElem) throws Exception {
    return createTableDescHelper(rasterQueryElem, null);
  }

  public TableDescHelper createTableDescHelper(Element rasterQueryElem, String basePath) throws Exception {
    // The argument is the element that contains ServerQuery, not the ServerQuery element that
    // createQueryElement returns.
    Element serverQuery = rasterQueryElem.getChild("ServerQuery");
    String rasterUrl = serverQuery.getChildTextTrim("Table");
    // Like the write side, the URL is only rewritten when a basePath is given.
    if (basePath != null)
      rasterUrl = LayerHandlerXmlHandlerUtils.readRelativePath(rasterUrl, basePath); 
    Element coordSysElem = serverQuery.getChild("CoordSys");
    
    // The PropertySet element
    Element propertySetElem = serverQuery.getChild("PropertySet");
    DoublePoint[] mapRegPts = null, rasterRegPts = null;
    if (propertySetElem != null) {
      List propList = propertySetElem.getChildren("Property");
      for (Iterator it = propList.iterator(); it.hasNext();) {
        Element propElem = (Element) it.next();
        String name = propElem.getAttributeValue("Name");
        String value = propElem.getAttributeValue("Value");
        // Only the two names written by createQueryElement are accepted, and any other property
        // name aborts the read with an Exception.
        if ("mapRegPts".equals(name))
          mapRegPts = commaSeperatedValuesToDoublePoints(value);
        else if ("rasterRegPts".equals(name))
          rasterRegPts = commaSeperatedValuesToDoublePoints(value);
        else
          throw new Exception("Unexpected property: " + name);
      }
    }

    if (coordSysElem != null) {
      CoordSys coordSys = CoordSysXMLCreator.createCoordSys(coordSysElem);
      // Registration points are kept only when a CoordSys is present and both sets were read;
      // otherwise they are dropped.
      if (mapRegPts != null && rasterRegPts != null)
        return new MrSIDTableDescHelper(rasterUrl, coordSys, mapRegPts, rasterRegPts);
      else
        return new MrSIDTableDescHelper(rasterUrl, coordSys);
    } else
      return new MrSIDTableDescHelper(rasterUrl);
  }

  public DataProviderHelper createDataProviderHelper(Element connElem) throws Exception {
    return new MrSIDDataProviderHelper();
  }

  /**
   * This overload takes the table description from the layer and writes it the same way as the
   * helper-based overload.
   */
  public Element createQueryElement(DataLayer dataLayer, String basePath) throws Exception {
    return createQueryElement(dataLayer.getTableDescHelper(), basePath);
  }
  
  private static DoublePoint[] commaSeperatedValuesToDoublePoints(String str) {
    String[] doubleStrs = str.split(",");
    // Values are taken as x,y pairs, and the integer division ignores an odd trailing value:
    // "1,2,3,4,5" gives a length of 2 and the points (1,2) and (3,4).
    int length = doubleStrs.length / 2;
    DoublePoint[] doublePoints = new DoublePoint[length];
    for (int i = 0; i < length; ++i)
      doublePoints[i] = new DoublePoint(Double.parseDouble(doubleStrs[i * 2]), Double.parseDouble(doubleStrs[i * 2 + 1]));
    return doublePoints;
  }

  private static String pointsToCommaSeperatedValues(double[] doublePoints) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < doublePoints.length; ++i) {
      buf.append(Double.toString(doublePoints[i]));
      buf.append(',');
    }
    // The flat array {1.0, 2.0, 3.0} becomes "1.0,2.0,3.0," and is cut to "1.0,2.0,3.0". The array
    // must be non-empty for this cut to work.
    return buf.substring(0, buf.length() - 1); // We chop off the last char
  }

}
