/*
 * Supplies the NITF pieces that AbstractRasterLayerXMLHandler requests through four hooks: a table
 * description built from only a raster URL, the "nitf:" protocol prefix, and new data provider and
 * helper objects.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.nitf.NitfDataProvider;
import com.zalberio.dp.nitf.NitfDataProviderHelper;
import com.zalberio.dp.nitf.NitfTableDescHelper;

public class NitfLayerXmlHandler extends AbstractRasterLayerXMLHandler {
  private static final String NITF_PROTOCOL = "nitf:";
  
  protected TableDescHelper createTableDescHelper(String rasterUrl) {
    // Only the URL is stored, with no coordinate system or registration points.
    return new NitfTableDescHelper(rasterUrl);
  }

  protected String getProtocol() {
    return NITF_PROTOCOL;
  }

  protected DataProvider createDataProvider() {
    return new NitfDataProvider();
  }

  protected DataProviderHelper createDataProviderHelper() {
    return new NitfDataProviderHelper();
  }
  
}
