package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.MapJ;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.csys.UnitXmlCreator;

import java.util.Properties;

import org.jdom.DocType;
import org.jdom.Element;

/**
 * Utility class that can create JDOM trees representing a mapPersistence XML
 * document.
 */

public final class MapPersistenceComposer extends JDOMComposer
{
    /**
     * Shared instance. getDocType() returns clones because a JDOM DocType can belong to only one
     * document.
     */
    private static final DocType DOC_TYPE = new DocType("MapDefinition", ProtocolRequestType.mapPersistence.getCurrentDTD());
  private MapJ m_map = null;
    private String m_mdfPath = null;


    /**
     * Constructor.
     * Takes a MapJ object as parameter.
     * @param map The map object from which this request should be created.
     */
    public MapPersistenceComposer(MapJ map)
    {
        this(map, null);
    }

    /**
     * Constructor.
     * Takes a MapJ object as parameter.
     * <p>In this case the mdf path is used to determine the path used in
     * the construction of the layer elements.
     * @param map The map object from which this request should be created.
     * @param mdfFilePath The path of the MDF file to be created.
     */
    public MapPersistenceComposer(MapJ map, String mdfFilePath)
    {
        m_map = map;
        // mdfFilePath may be null. It is passed through unchanged to the creation of each layer
        // element.
        m_mdfPath = mdfFilePath;
    }
    
    public DocType getDocType() {
      return (DocType)DOC_TYPE.clone();
    }

    public Element build() throws Exception
    {
      Element mapDefinition = new Element("MapDefinition");
      // MapPersistenceResolver checks this attribute on load and rejects versions it does not
      // support, so this header must be one it accepts.
      mapDefinition.setAttribute("MI_XMLProtocolVersion", ProtocolRequestType.mapPersistence.getCurrentVersionHeader());
      mapDefinition.addContent(MapCommonElements.createMapBounds(m_map));
      
      Element mapUnits = new Element("MapUnits");
      mapUnits.addContent(UnitXmlCreator.writeLinearUnit(m_map.getDistanceUnits()));
      mapDefinition.addContent(mapUnits);
      
      Element numericCoordSys = new Element ("NumericCoordSys");
      numericCoordSys.addContent(CoordSysXMLCreator.writeCoordSys(m_map.getNumericCoordSys()));
      mapDefinition.addContent(numericCoordSys);
      
      Element displayCoordSys = new Element ("DisplayCoordSys");
      CoordSys mapjDisplayCoordSys = m_map.getDisplayCoordSys();
      displayCoordSys.addContent(CoordSysXMLCreator.writeCoordSys(mapjDisplayCoordSys));
      // The raster transform is written into DisplayCoordSys after its coord sys child. Loading
      // reads it back from the same element.
      MapCommonElements.createRasterTransform(displayCoordSys, mapjDisplayCoordSys);
      mapDefinition.addContent(displayCoordSys);
      
      mapDefinition.addContent(createMapLayerList(m_map.getLayers()));
      
      Properties p = m_map.getApplicationProperties();
      // ApplicationData is written only when the map has properties. The resolver treats the
      // element as optional.
      if (p != null) {
          mapDefinition.addContent(MapCommonElements.createApplicationData(p));
      }
      
      return mapDefinition;
    }

    /**
     * Attaches a collection of layers to an Element object.
     * In this case the layers are these associated with the map.
     * @param layers The layers to add to the map persitence document representation.
     * @return An Element representing the collection of layers.
     */
    private Element createMapLayerList(Layers layers) throws Exception
    {
        Element mapDefinitionLayerList = new Element("MapDefinitionLayerList");

        // index is 1-based and advances for every layer, including those skipped below. With three
        // layers and the second one not written, the written layers get indices 1 and 3.
        int index = 1;
        int size = layers.size();
        for (int i = 0; i < size; i++)
        {
          Element mapDefinitionLayer = LayerUtils.createMapPersistenceLayer(layers.get(i), index++, size, m_mdfPath);
          if ( mapDefinitionLayer != null ) // only include those layers we can
            mapDefinitionLayerList.addContent(mapDefinitionLayer);
        }
        return mapDefinitionLayerList;
    }
}
