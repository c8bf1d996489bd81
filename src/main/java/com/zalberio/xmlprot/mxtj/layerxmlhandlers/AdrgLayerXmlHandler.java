/*
 * Supplies the Adrg provider types to AbstractRasterLayerXMLHandler. Each hook returns a new
 * AdrgDataProvider, AdrgDataProviderHelper or AdrgTableDescHelper, and connections use the "adrg:"
 * prefix. All ServerQuery reading and writing is inherited.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.adrg.AdrgDataProvider;
import com.zalberio.dp.adrg.AdrgDataProviderHelper;
import com.zalberio.dp.adrg.AdrgTableDescHelper;

public class AdrgLayerXmlHandler extends AbstractRasterLayerXMLHandler
{

   private static final String ADRG_PROTOCOL = "adrg:";

   public AdrgLayerXmlHandler()
   {
      super();
   }

   /**
    * The URL arrives already made absolute whenever the base class was given a dataset directory.
    */
   protected TableDescHelper createTableDescHelper(String rasterUrl)
   {
      return new AdrgTableDescHelper(rasterUrl);
   }

   protected String getProtocol()
   {
      return ADRG_PROTOCOL;
   }

   protected DataProvider createDataProvider()
   {
      return new AdrgDataProvider();
   }

   protected DataProviderHelper createDataProviderHelper()
   {
      return new AdrgDataProviderHelper();
   }
}
