/*
 * Supplies the Dted provider types to AbstractRasterLayerXMLHandler. Each hook returns a new
 * DtedDataProvider, DtedDataProviderHelper or DtedTableDescHelper, and connections use the "dted:"
 * prefix. All ServerQuery reading and writing is inherited.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.dted.DtedDataProvider;
import com.zalberio.dp.dted.DtedDataProviderHelper;
import com.zalberio.dp.dted.DtedTableDescHelper;

public class DtedLayerXmlHandler extends AbstractRasterLayerXMLHandler
{
   private static final String DTED_PROTOCOL = "dted:";

   public DtedLayerXmlHandler()
   {
      super();
   }

   /**
    * The URL arrives already made absolute whenever the base class was given a dataset directory.
    */
   protected TableDescHelper createTableDescHelper(String rasterUrl)
   {
      return new DtedTableDescHelper(rasterUrl);
   }

   protected String getProtocol()
   {
      return DTED_PROTOCOL;
   }

   protected DataProvider createDataProvider()
   {
      return new DtedDataProvider();
   }

   protected DataProviderHelper createDataProviderHelper()
   {
      return new DtedDataProviderHelper();
   }
}
