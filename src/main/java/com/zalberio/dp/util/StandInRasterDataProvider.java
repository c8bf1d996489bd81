package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

/**
 * STAND-IN. The base of the raster data providers for formats that this toolkit has no reader
 * for (ECW and MrSID need their makers' native SDKs; NITF, DTED, CIB, CADRG, ADRG and .mig
 * grids have no Java reader to be had). Such a provider takes the table description its layer
 * handler or add-layer page gives it, so layers of these formats load, save and render, but it
 * reads no pixels: every query answers an empty feature set (the layer draws nothing), the table
 * info has the table's name and coordinate system and no bounds, and
 * {@link #loadImage(String, URL)} answers false, so the raster factory moves on to its next
 * provider for the file.
 */
public abstract class StandInRasterDataProvider extends AbstractRasterDataProvider
{
	/**
	 * @return the name of the format, e.g. "ECW", for messages
	 */
	protected abstract String getFormatName();

	/**
	 * @return false: no file of this format can be read
	 */
	public boolean loadImage(String name, URL url) throws IOException
	{
		return false;
	}

	private UnsupportedOperationException noReader()
	{
		return new UnsupportedOperationException("No reader for " + getFormatName() + " rasters: their pixels cannot be read");
	}

	/**
	 * @throws UnsupportedOperationException always: the size is in the file, which is not read
	 */
	protected Dimension getRasterDimension(TableDescHelper tableDesc) throws Exception
	{
		throw noReader();
	}

	/**
	 * @throws UnsupportedOperationException always: no pixels can be read
	 */
	protected MIRaster getRaster(TableDescHelper tableDesc, DoubleRect rasterRect, DoubleRect mapRect,
								 RasterRendition imageRendition) throws Exception
	{
		throw noReader();
	}

	/**
	 * A table of no columns with the raster's name and the description's coordinate system (may
	 * be null) and no bounds.
	 */
	protected TableInfo getTableInfo(TableDescHelper tableDesc, boolean loadData) throws Exception
	{
		RasterTableDescHelper rtd = (RasterTableDescHelper)tableDesc;
		return new TableInfoImpl(createTableName(rtd), rtd.getCoordSys(), new String[0], new int[0], 0, null,
								 true, null);
	}

	private FeatureSet empty(TableDescHelper tableDesc) throws Exception
	{
		return new RasterFeatureSet(getTableInfo(tableDesc, false), null, null);
	}

	public FeatureSet queryAll(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, QueryParams params)
		throws Exception
	{
		return empty(tableDesc);
	}

	public FeatureSet queryInRect(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, DoubleRect qr,
								  QueryParams params) throws Exception
	{
		return empty(tableDesc);
	}

	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, Geometry qrgn,
									QueryParams params) throws Exception
	{
		return empty(tableDesc);
	}

	public FeatureSet queryInRadius(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, DoublePoint center,
									double radius, Unit units, QueryParams params) throws Exception
	{
		return empty(tableDesc);
	}

	public FeatureSet queryAtPoint(TableDescHelper tableDesc, String[] columnNames, CoordSys cs, DoublePoint point,
								   CoordSys pointCoordSys, QueryParams params) throws Exception
	{
		return empty(tableDesc);
	}
}
