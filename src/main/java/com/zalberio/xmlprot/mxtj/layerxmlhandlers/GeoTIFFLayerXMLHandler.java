/*
 * Supplies the GeoTIFF table description helper, data provider, provider helper and protocol
 * prefix to AbstractRasterLayerXMLHandler. DataProviderMapper maps both "geotiff" and
 * GeoTIFFDataProviderHelper to this class.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.geotiff.GeoTIFFDataProvider;
import com.zalberio.dp.geotiff.GeoTIFFDataProviderHelper;
import com.zalberio.dp.geotiff.GeoTIFFTableDescHelper;

/**
 * LayerXMLHandler for the GeoTIFF data provider.
 */
public final class GeoTIFFLayerXMLHandler extends
		AbstractRasterLayerXMLHandler {

	/**
	 * Keeps its trailing colon, unlike the bare "geotiff" key in DataProviderMapper.
	 */
	private static final String GEOTIFF_PROTOCOL = "geotiff:";

	protected TableDescHelper createTableDescHelper(String tableName) {
		return new GeoTIFFTableDescHelper(tableName);
	}

	protected String getProtocol() {
		return GEOTIFF_PROTOCOL;
	}

	protected DataProvider createDataProvider() {
		return new GeoTIFFDataProvider();
	}

	protected DataProviderHelper createDataProviderHelper() {
		return new GeoTIFFDataProviderHelper();
	}

}
