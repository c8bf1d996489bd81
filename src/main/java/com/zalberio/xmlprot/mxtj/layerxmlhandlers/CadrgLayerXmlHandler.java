/*
 * Supplies the Cadrg provider types to AbstractRasterLayerXMLHandler. Each hook returns a new
 * CadrgDataProvider, CadrgDataProviderHelper or CadrgTableDescHelper, and connections use the
 * "cadrg:" prefix. All ServerQuery reading and writing is inherited.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.cadrg.CadrgDataProvider;
import com.zalberio.dp.cadrg.CadrgDataProviderHelper;
import com.zalberio.dp.cadrg.CadrgTableDescHelper;

public class CadrgLayerXmlHandler extends AbstractRasterLayerXMLHandler
{
   private static final String CADRG_PROTOCOL = "cadrg:";

   public CadrgLayerXmlHandler()
   {
      super();
   }

   /**
    * The URL arrives already made absolute whenever the base class was given a dataset directory.
    */
   protected TableDescHelper createTableDescHelper(String rasterUrl)
   {
      return new CadrgTableDescHelper(rasterUrl);
   }

   protected String getProtocol()
   {
      return CADRG_PROTOCOL;
   }

   protected DataProvider createDataProvider()
   {
      return new CadrgDataProvider();
   }

   protected DataProviderHelper createDataProviderHelper()
   {
      return new CadrgDataProviderHelper();
   }
}
