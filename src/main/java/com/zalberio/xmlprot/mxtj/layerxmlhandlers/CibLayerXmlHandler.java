/*
 * Supplies the Cib provider types to AbstractRasterLayerXMLHandler. Each hook returns a new
 * CibDataProvider, CibDataProviderHelper or CibTableDescHelper, and connections use the "cib:"
 * prefix. All ServerQuery reading and writing is inherited.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.cib.CibDataProvider;
import com.zalberio.dp.cib.CibDataProviderHelper;
import com.zalberio.dp.cib.CibTableDescHelper;

public class CibLayerXmlHandler extends AbstractRasterLayerXMLHandler
{
   private static final String CIB_PROTOCOL = "cib:";

   public CibLayerXmlHandler()
   {
      super();
   }

   /**
    * The URL arrives already made absolute whenever the base class was given a dataset directory.
    */
   protected TableDescHelper createTableDescHelper(String rasterUrl)
   {
      return new CibTableDescHelper(rasterUrl);
   }

   protected String getProtocol()
   {
      return CIB_PROTOCOL;
   }

   protected DataProvider createDataProvider()
   {
      return new CibDataProvider();
   }

   protected DataProviderHelper createDataProviderHelper()
   {
      return new CibDataProviderHelper();
   }

}
