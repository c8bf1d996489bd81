package com.zalberio.dp.util;

import com.zalberio.coordsys.AffineTransform;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.RasterUtil;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * Holds raster-specific table info
 *
 */
public class RasterTableInfo implements TableInfo, Serializable
{
	private String m_tableName = null;
	private DoubleRect m_bounds = null;
	private CoordSys m_coordSys = null;
	private boolean m_bHasRaster = true;
	private Dimension m_rasterDimension;
	private RasterRendition m_rasterRendition;
	private double[] m_mapRegPoints;
	private double[] m_rasterRegPoints;
	private int m_numberOfRegPoints;
	private String m_tabFilename;
	private String m_rasterUrl;
	
	/**
	 * Construct a RasterTableInfo
	 * @param tableName the name
	 * @param bounds the bounds
	 * @param coordSys the coordsys
	 * @param bHasRaster true if it has a raster
	 * @param rasterDimension the pixel dimensions
	 * @param rasterRendition the raster rendition
	 * @param mapReferencePoints array of registration points in map coordinates
	 * @param rasterReferencePoints array of registration points in pixel coordinates
	 * @param numberOfReferencePoints num ref points to use
	 * @param tabFilename the TAB filename of the raster
	 * @param rasterUrl the URL to the raster file
	 * @throws Exception
	 */
	public RasterTableInfo(
		String tableName, 
		DoubleRect bounds, 
		CoordSys coordSys, 
		boolean bHasRaster, 
		Dimension rasterDimension,
		RasterRendition rasterRendition,
		double[] mapReferencePoints,
		double[] rasterReferencePoints,
		int numberOfReferencePoints,
		String tabFilename,
		String rasterUrl) throws Exception
	{
		// Builds a pixel coordsys from the registration points and converts the given bounds into
		// it.
		this.m_tableName = tableName;
		
		// create transform
		AffineTransform affine = new AffineTransform
			(mapReferencePoints, 
			 rasterReferencePoints, 
			 numberOfReferencePoints);
		// create pixel coordsys
		CoordSys tgtCoordSys = new CoordSys(coordSys, affine);

		// toggle the pixel coordsys
		m_coordSys = RasterUtil.toggleCoordSys(tgtCoordSys);

		this.m_bHasRaster = bHasRaster;
		this.m_rasterDimension = rasterDimension;
		this.m_rasterRendition = rasterRendition;
		this.m_mapRegPoints = mapReferencePoints;
		this.m_rasterRegPoints = rasterReferencePoints;
		this.m_numberOfRegPoints = numberOfReferencePoints;
		this.m_tabFilename = tabFilename;
		this.m_rasterUrl = rasterUrl;  
		// Copied so the caller's rect is left alone when the forward transform changes it in
		// place.
		this.m_bounds = new DoubleRect(bounds);

		// Must come after m_coordSys is set, since it converts from the input coordsys into that
		// one.
		new CoordTransform(coordSys,m_coordSys).forward(m_bounds);
	}

	/**
	 * 
	 * @return table bounds
	 *
	 */
	public DoubleRect getBounds() throws Exception
	{
		return m_bounds;
	}

	/**
	 * 
	 * @return number of columns
	 *
	 */
	public int getColumnCount() throws Exception
	{
		// The table has no columns; the column lookups return 0 or null whatever the argument.
		return 0;
	}

	/**
	 * 
	 * @param colName the column name
	 * @return the index of the column name
	 *
	 */
	public int getColumnIndex(String colName) throws Exception
	{
		return 0;
	}

	/**
	 * 
	 * @param index the column index
	 * @return the name of the column at the index
	 *
	 */
	public String getColumnName(int index) throws Exception
	{
		return null;
	}

	/**
	 * 
	 * @param index the column index
	 * @return the type of the column in ODBCColTypes
	 *
	 */
	public int getColumnType(int index) throws Exception
	{
		return 0;
	}

	/**
	 * 
	 * @return the coordinate system
	 *
	 */
	public CoordSys getCoordSys() throws Exception
	{
		return m_coordSys;
	}

	/**
	 * 
	 * @return the table name
	 *
	 */
	public String getName() throws Exception
	{
		return m_tableName;
	}

	/**
	 * Gets the primary key info.
	 * @return null, there is no primary key
	 */
	public int[] getPrimaryKeyInfo() throws Exception
	{
		return null;
	}

	/**
	 * 
	 * @return whether the table has a raster
	 *
	 */
	public boolean hasRaster() throws Exception
	{
		return m_bHasRaster;
	}

	/**
	 * Get the map ref points
	 * @return the map ref points
	 *
	 */
	public double[] getMapRegPoints()
	{
		// These arrays are the caller's own, not copies.
		return m_mapRegPoints;
	}
	
	/**
	 * Get the num ref points
	 * @return the num ref points
	 *
	 */
	public int getNumberOfRegPoints()
	{
		return m_numberOfRegPoints;
	}
	
	/**
	 * Get the raster dimension
	 * @return the raster dimension
	 *
	 */
	public Dimension getRasterDimension()
	{
		return m_rasterDimension;
	}

	/**
	 * Get the raster ref points
	 * @return the raster ref points
	 *
	 */
	public double[] getRasterRegPoints()
	{
		return m_rasterRegPoints;
	}
	
	/**
	 * Get the raster rendition
	 * @return the raster rendition
	 *
	 */
	public RasterRendition getRasterRendition()
	{
		return m_rasterRendition;
	}

	/**
	 * Gets the raster URL
	 * @return the URL to the raster file
	 *
	 */
	public String getRasterUrl()
	{
		return m_rasterUrl;
	}
	
	/**
	 * Gets the TAB filename
	 * @return the TAB filename
	 *
	 */
	public String getTabFilename()
	{
		return m_tabFilename;
	}
}
