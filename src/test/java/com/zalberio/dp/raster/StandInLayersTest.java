/*
 * Loads a map definition whose raster layers have no readable file behind them. For each layer it
 * checks the table description class, coordinate system and file location, that the layer draws
 * without failing, and that it returns no features. It then checks that all of this comes back the
 * same after saving to a temporary file and loading again.
 */
package com.zalberio.dp.raster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.adrg.AdrgTableDescHelper;
import com.zalberio.dp.cadrg.CadrgTableDescHelper;
import com.zalberio.dp.cib.CibTableDescHelper;
import com.zalberio.dp.dted.DtedTableDescHelper;
import com.zalberio.dp.ecw.ECWTableDescHelper;
import com.zalberio.dp.migrid.MIGridTableDescHelper;
import com.zalberio.dp.mrsid.MrSIDTableDescHelper;
import com.zalberio.dp.nitf.NitfTableDescHelper;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/**
 * raster/standins.mdf names one layer of each raster format that has no reader here (ECW, MrSID,
 * NITF, DTED, CIB, CADRG, ADRG, .mig grid); its files do not exist.
 */
public class StandInLayersTest
{
	/**
	 * Each row holds the layer name, the expected table description class, and the file name
	 * relative to the data directory. The first two rows must stay ecw and mrsid, because
	 * assertLayers tells them apart by index.
	 */
	private static final Object[][] LAYERS = {
		{ "ecw", ECWTableDescHelper.class, "a.ecw" },
		{ "mrsid", MrSIDTableDescHelper.class, "a.sid" },
		{ "nitf", NitfTableDescHelper.class, "a.ntf" },
		{ "dted", DtedTableDescHelper.class, "a.dt1" },
		{ "cib", CibTableDescHelper.class, "a.i12" },
		{ "cadrg", CadrgTableDescHelper.class, "a.gn2" },
		{ "adrg", AdrgTableDescHelper.class, "a.gen" },
		{ "migrid", MIGridTableDescHelper.class, "a.mig" },
	};

	/**
	 * Checks the layer count first, then looks up each layer by its name.
	 */
	private static void assertLayers(MapJ map, File dir) throws Exception
	{
		assertEquals(LAYERS.length, map.getLayers().size());
		for (int i = 0; i < LAYERS.length; i++)
		{
			FeatureLayer layer = (FeatureLayer)map.getLayers().get((String)LAYERS[i][0]);
			RasterTableDescHelper td = (RasterTableDescHelper)layer.getTableDescHelper();
			assertEquals(LAYERS[i][1], td.getClass());
			// the ecw and mrsid layers carry a coordinate system, written as their handlers write it
			assertEquals(i < 2 ? CoordSys.longLatWGS84 : null, td.getCoordSys());
			String url = td.getRasterUrl();
			assertEquals(LAYERS[i][0] + " " + url, new File(dir, (String)LAYERS[i][2]).getCanonicalFile(),
						 new File(url.startsWith("file:") ? url.substring(url.indexOf(':') + 1).replaceFirst("^//", "") : url).getCanonicalFile());
			// A layer with no file behind it must yield no features rather than fail.
			assertNull(layer.searchAll(new java.util.Vector(), null).getNextFeature());
		}
	}

	@Test
	public void standInLayersLoadRenderAndSave() throws Exception
	{
		File dir = GeoTIFFLayerTest.dataDir();
		MapJ map = new MapJ();
		map.loadMapDefinition(new File(dir, "standins.mdf").getPath());
		map.setDeviceBounds(new DoubleRect(0, 0, 100, 100));
		map.setBounds(new DoubleRect(0, 0, 10, 10));
		assertLayers(map, dir);
		// Rendering must finish even though no layer can read its file.
		map.render(new LocalRenderer(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB)));

		File saved = File.createTempFile("helperM-standins", ".mdf");
		try
		{
			map.saveMapDefinition(saved.getPath());
			MapJ back = new MapJ();
			back.loadMapDefinition(saved.getPath());
			assertLayers(back, dir);
		}
		finally
		{
			// The temporary definition is deleted whether or not the reloaded layers pass.
			saved.delete();
		}
	}
}
