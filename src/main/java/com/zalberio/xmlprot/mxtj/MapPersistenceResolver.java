package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.LinearUnit;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.RequestVersionHandler;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.csys.UnitXmlCreator;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The <code>MapPersistenceResolver</code> class provides the capability to build a <code>MapJ</code> object
 * from a XML exchange file.
 *
 */

public final class MapPersistenceResolver
{
    private MapJ m_map = null;
    /**
     * Only mapPersistence documents at version 400 are accepted.
     */
    private static RequestVersionHandler m_rvh = new RequestVersionHandler(1);
    static 
    {
      m_rvh.addSupportedRequest(ProtocolRequestType.mapPersistence,
                              400);
    }

    /**
     * Main public method
     * Takes a MapJ object as parameter and fills it with the state as found in the
     * mapDefinition XML file. Environments with file access should use
     * loadMapDef(MapJ, Element, String).
     * @param map The empty MapJ object to load the XML map definition into.
     * @param mdf The MapDefinition JDOM Element to load.
     * @exception Exception 
     */
    public static final void loadMapDef(MapJ map, Element mdf) throws Exception
    {
      // With no path, layer addresses are resolved without a document location.
      loadMapDef(map, mdf, null);
    }

    /**
     * Main public method
     * Takes a MapJ object as parameter and fills it with the state as found in the
     * mapDefinition XML file.
     * @param map The empty MapJ object to load the XML map definition into.
     * @param mdf The mapdefinition Element to load.
     * @param mdfFilePath The path of this file, may be <code>null</code>.
     * The path is used to create the correct address of the layers in this document when loaded into
     * the MapJ.
     * @exception Exception 
     */
     public static final void loadMapDef(MapJ map, Element mdf, String mdfFilePath) throws Exception
     {
      String mdfVers = mdf.getAttributeValue("MI_XMLProtocolVersion");
      // The version is checked before the map is touched, so an unsupported document leaves the
      // map unchanged.
      if (!m_rvh.isRequestSupported(ProtocolRequestType.mapPersistence.getTypeHeader(), mdfVers)) {
          throw new IllegalArgumentException("Unsupported version: " + mdfVers);
      }
      int ver = RequestVersionHandler.extractVersion(mdfVers);
      if (ver == 400) 
      {
      }
      Element mapUnits = mdf.getChild("MapUnits");
      Element lUnitElem = mapUnits.getChild("LinearUnit");
      LinearUnit unit = UnitXmlCreator.createLinearUnit(lUnitElem);
      
      // From here on, each setting is applied directly to the map. An exception part way through
      // leaves the earlier settings in place.
      map.setDistanceUnits(unit);
      
      CoordSys numericCoordSys = CoordSysXMLCreator.createCoordSys(
                                 mdf.getChild("NumericCoordSys").getChild("CoordinateReferenceSystem"));
        
      map.setNumericCoordSys(numericCoordSys);

      CoordSys displayCoordSys = CoordSysXMLCreator.createCoordSys(
                                 mdf.getChild("DisplayCoordSys").getChild("CoordinateReferenceSystem"));

      // The raster transform on the DisplayCoordSys element is applied to the display coord sys,
      // matching how MapPersistenceComposer writes it.
      map.setDisplayCoordSys(Utils.applyRasterTransform(mdf.getChild("DisplayCoordSys"), displayCoordSys));

      // The bounds are parsed in the numeric coord sys read above, which is the same one just set
      // on the map.
      map.setBounds(Utils.getMapBounds(mdf.getChild("MapBounds"), numericCoordSys));
      
      // Layers are added to the map's existing Layers object; nothing here removes layers already
      // present.
      loadLayers(map.getLayers(), mdf.getChild("MapDefinitionLayerList"), mdfFilePath);

      Element appData = mdf.getChild("ApplicationData");
      // ApplicationData is optional. When it is absent, the map's application properties are left
      // as they were.
      if( appData != null )
      {
        map.setApplicationProperties(Utils.getApplicationDataProperties(appData));
      }
    }
    


    /**
     * Loads the layers from a mapDef layer list Element into a Layers object.
     * @param layers The Layers object to load the new objects into.
     * @param mdLayerList The layer list element to load into the layers parameter.
     * @param mdfPath The path referring to the mdf file, used to resolve the table addresses
     * when set into the newly created table objects.
     * @exception Exception if a map layer cannot be created from the definition
     */
    public static final void loadLayers(Layers layers, Element mdLayerList, String mdfPath) throws Exception
    {
      List mdLayers = mdLayerList.getChildren("MapDefinitionLayer");
      // Layers are added in document order. A failing layer stops the loop and leaves the layers
      // before it added.
      for (Iterator i = mdLayers.iterator(); i.hasNext();) {
        Element mdLayer = (Element)i.next();
        LayerUtils.addLayer(layers, mdLayer, mdfPath);
      }
    }
}
