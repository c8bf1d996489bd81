package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.graphics.RasterRendition;

import java.io.Serializable;

/**
 * Table description for a table holding
 * a raster image.
 */
public class RasterTableDescHelper implements TableDescHelper, Serializable
{
	/**
	 * Keeps the values as given; the arrays are kept by reference, not copied.
	 */
	private String m_tableName;
	private String m_rasterUrl;
	private CoordSys m_coordSys;
	private RasterRendition m_rasterRendition;
	private double[] m_mapRegistrationPoints;
	private double[] m_rasterRegistrationPoints;
	private int m_numberOfRegistrationPoints;
	private boolean m_bHillshade;


	/**
	 * No registration points: both arrays are null and the count is 0, and hillshade is off.
	 */
	public RasterTableDescHelper(String tableName, String rasterURL, CoordSys cs, RasterRendition rr)
	{
		init(tableName,
			 rasterURL, 
			 cs, 
			 rr,
			 null,
			 null,
			 0,
			 false);
	}

	public RasterTableDescHelper(
		String tableName, 
		String rasterURL, 
		CoordSys cs, 
		RasterRendition rr,
		double[] mapRegistrationPoints,
		double[] rasterRegistrationPoints,
		int numberOfRegistrationPoints,
		boolean bHillShade)
	{
		init(tableName,
		 	 rasterURL, 
		 	 cs, 
		 	 rr,
		 	 mapRegistrationPoints,
		 	 rasterRegistrationPoints,
		 	 numberOfRegistrationPoints,
		 	 bHillShade);
	}
	
	/**
	 * Both constructors set every field only through this method, so a subclass that overrides it
	 * takes charge of all field setup.
	 */
	protected void init(
		String tableName, 
		String rasterURL, 
		CoordSys cs, 
		RasterRendition rr,
		double[] mapRegistrationPoints,
		double[] rasterRegistrationPoints,
		int numberOfRegistrationPoints,
		boolean bHillShade)
	{
		this.m_tableName = tableName;
		this.m_rasterUrl = rasterURL;
		this.m_coordSys = cs;
		this.m_rasterRendition = rr;
		// The arrays are kept by reference, so later changes to them by the caller show through
		// the getters.
		this.m_mapRegistrationPoints = mapRegistrationPoints;
		this.m_rasterRegistrationPoints = rasterRegistrationPoints;
		this.m_numberOfRegistrationPoints = numberOfRegistrationPoints;
		this.m_bHillshade = bHillShade;
	}
	

	/**
	 * 
	 * @return The table name
	 */
	public String getTableName()
	{
		return m_tableName;
	}

	/**
	 * Gets the table coordsys.
	 * @return table coordsys
	 */
	public CoordSys getCoordSys()
	{
		return m_coordSys;
	}

	/**
	 * Gets the label rendition column.
	 * @return null, there is no label rendition column
	 */
	public String getLabelRenditionColumn()
	{
		// Rasters have no columns, so every column accessor returns null and both rendition types
		// are none.
		return null;
	}

	/**
	 * Gets the label rendition type.
	 * @return the label rendition type
	 */
	public RenditionType getLabelRenditionColumnType()
	{
		return RenditionType.none;
	}

	/**
	 * Gets the primary key.
	 * @return null, there are no primary key columns
	 */
	public String[] getPrimaryKeyColumns()
	{
		return null;
	}

	/**
	 * Gets the rendition column
	 * @return null, there is no rendition column
	 */
	public String getRenditionColumn()
	{
		return null;
	}

	/**
	 * Gets the rendition type.
	 * @return the rendition type
	 */
	public RenditionType getRenditionType()
	{
		return RenditionType.none;
	}

	/**
	 * Gets the spatial column
	 * @return null, there is no spatial column
	 */
	public String getSpatialColumn()
	{
		return null;
	}

	public RasterRendition getRasterRendition()
	{
		return m_rasterRendition;
	}

	public String getRasterUrl()
	{
		return m_rasterUrl;
	}

	public double[] getMapRegistrationPoints() {
		return m_mapRegistrationPoints;
	}

	public int getNumberOfRegistrationPoints() {
		return m_numberOfRegistrationPoints;
	}

	public double[] getRasterRegistrationPoints()	{
		return m_rasterRegistrationPoints;
	}

	public boolean getHillshade()	{
		return m_bHillshade;
	}
	
	/**
	 * The only mutator; it lets the rendition change after construction.
	 */
	public void setRasterRendition(RasterRendition rr)
	{
		this.m_rasterRendition =rr;
	}
}
