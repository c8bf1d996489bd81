/*
 * Handles raster layers whose XML form is only a ServerQuery with a Table URL, so subclasses need
 * only supply four hooks: the provider, the provider helper, the table description helper for a
 * URL, and the connection protocol prefix. The public methods are final. On read they take the
 * Table text and, when a dataset directory is given, pass its file part through
 * FileUtilities.readRelativePath. On write they take the URL from the RasterTableDescHelper and,
 * when a map definition location is given, pass it through FileUtilities.writeRelativePath.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.FileUtilities;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.net.URL;

import org.jdom.Element;

public abstract class AbstractRasterLayerXMLHandler extends LayerXMLHandlerExImpl
{
   /**
    * Put back in front of converted paths, because URL.getFile() returns the path without the
    * scheme.
    */
   private static final String FILE_PROTOCOL = "file://";

   protected abstract DataProviderHelper createDataProviderHelper();

   protected abstract DataProvider createDataProvider();

   protected abstract TableDescHelper createTableDescHelper(String rasterURL);

   protected abstract String getProtocol();

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createDataProvider(org.jdom.Element)
    */
   public final DataProvider createDataProvider(Element e) throws Exception
   {
      // The element is ignored; each call returns whatever the subclass hook creates.
      return createDataProvider();  
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createDataProviderHelper(org.jdom.Element)
    */
   public final DataProviderHelper createDataProviderHelper(Element e) throws Exception
   {
      return createDataProviderHelper();
   }
   
   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createTableDescHelper(org.jdom.Element)
    */
   public final TableDescHelper createTableDescHelper(Element dataLayerElement) throws Exception
   {
      // With no dataset directory, the Table text is passed to the hook unchanged.
      return createTableDescHelper(dataLayerElement, null);
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createTableDescHelper(org.jdom.Element)
    */
   public final TableDescHelper createTableDescHelper(Element dataLayerElement, String dataSetDir) throws Exception
   {
      //Convert the map def relative path to a full path if neccessary
      String urlToOpen = dataLayerElement.getChild("ServerQuery").getChildText("Table");
      // The text is parsed before the null check, so a Table value that is not a valid URL throws
      // MalformedURLException even when no directory is given.
      URL url = new URL(urlToOpen);
      if (dataSetDir == null)
         return createTableDescHelper(urlToOpen);
      String filename = FileUtilities.readRelativePath(url.getFile(), dataSetDir);
      return createTableDescHelper(FILE_PROTOCOL + filename);
   }

   /* (non-Javadoc)
    * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler#createConnection(com.zalberio.dp.DataProviderRef, com.zalberio.dp.DataProviderHelper)
    */
   public final Element createConnectionElement(DataProviderRef providerRef,
                                          DataProviderHelper helper) throws Exception
   {
      // The connection text combines the subclass prefix with the provider reference.
      String connElem = LayerXMLHandlerImpl.addRemoteUrl(getProtocol(), providerRef);
      return MapCommonElements.createConnection(connElem, null, null, null);
   }

   public final Element createQueryElement(TableDescHelper helper) throws Exception
   {
      // The helper must be a RasterTableDescHelper, or the cast throws ClassCastException; the URL
      // is written as it stands.
      return createQueryElement(((RasterTableDescHelper)helper).getRasterUrl(), null);
   }

   public final Element createQueryElement(DataLayer l, String baseDir) throws Exception
   {
      // Same as the other overload, but it takes the layer's own helper and makes the path
      // relative to baseDir.
      return createQueryElement(((RasterTableDescHelper)l.getTableDescHelper()).getRasterUrl(), baseDir);
   }




   private Element createQueryElement(String rasterURL, String mapdefLocation) throws Exception
   {
      String rasterUrl = rasterURL;
     
      if (mapdefLocation != null)
      {
         URL url = new URL(rasterUrl);
         String filename = FileUtilities.writeRelativePath(url.getFile(), mapdefLocation);
         rasterUrl = FILE_PROTOCOL + filename;
      }

      // The query holds just the Table child; these rasters carry no coordinate system or property
      // set.
      Element tableElem = MapCommonElements.createTable(rasterUrl, null, false);
      Element queryElem = new Element("ServerQuery");
      queryElem.addContent(tableElem);
      
      return queryElem;
   }
   


}
