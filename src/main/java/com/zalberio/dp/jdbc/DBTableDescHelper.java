/*
 * Checks and records the settings for a database layer that is backed either by a named table or
 * by a query string. Most settings are stored as keyed entries in the inherited m_pl. Subclasses
 * call initTable or initQuery, and may also call initXYColumns. Both init paths check their
 * arguments first and then pass the shared settings through initCommonParams. Table and query
 * layers are told apart only by whether a table name is set, so isQueryLayer is true whenever
 * getTableName returns null.
 */
package com.zalberio.dp.jdbc;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.util.TableDescHelperImpl;
import com.zalberio.util.ParamArray;

import java.io.Serializable;

/**
 * The base table description helper for database data providers, describing
 * either a table or a query.
 */

public abstract class DBTableDescHelper extends TableDescHelperImpl implements Serializable
{

	/**
	 * Set to true only by initXYColumns, and copied explicitly by the copy constructor along with
	 * whatever super(other) copies.
	 */
	private boolean m_bIsXYLayer = false;

	/**
	 * Constructs an empty TableDescHelper.
	 */
	public DBTableDescHelper()
	{
		super();
	}

	protected DBTableDescHelper(DBTableDescHelper other)
	{
		super(other);
		m_bIsXYLayer = other.m_bIsXYLayer;
	}

	public abstract DBTableDescHelper getCopy();

	protected void initTable(String tableName,
		      boolean useQuotes,
		      String spatialColumn,
		      String renditionColumn,
		      RenditionType renditionType,
		      String labelRenditionColumn,
		      RenditionType labelRenditionColumnType,
		      CoordSys coordSys,
		      int dimension,
		      String[] idColumns,
		      String ownerName)
	{
		// Unlike initQuery, this allows a null spatial column, coordinate system or id-column
		// array.
		if (tableName == null || renditionType == null || labelRenditionColumnType == null)
			throw new IllegalArgumentException("Required constructor argument cannot be null.");

		// Passing true lets a null column pair with determine for tables, while a null column with
		// mapbasic or mapxtreme still fails.
		validateRenditionColumn(renditionColumn,renditionType,true,
		    "per-feature");

		validateRenditionColumn(labelRenditionColumn, labelRenditionColumnType,true,
		    "label");

		// Tables may leave dimension at 0, unlike queries; any other value except 2 is rejected.
		if (dimension != 0 && dimension != 2)
		  	throw new UnsupportedOperationException("Invalid dimension: " + dimension
		  	    + ", only 2-dimensional geometries are supported.");

		setTableName(tableName);

		// set extended params
		m_pl.put("usequotes",useQuotes);
		if (ownerName != null)
			m_pl.put("ownername",ownerName);

		// An empty array, or one whose first entry is null, counts as no id columns, so
		// initCommonParams writes no idcolumns entry; {null, "ID"} is dropped entirely.
		if (idColumns != null)
			if (idColumns.length < 1 || idColumns[0] == null)
				idColumns = null;

		initCommonParams(idColumns,
		    	     spatialColumn,
		    	     renditionColumn,
		    	     renditionType,
		    	     labelRenditionColumn,
		    	     labelRenditionColumnType,
		    	     coordSys,
		    	     dimension);
	}

	protected void initQuery(String queryString,
		      String[] idColumns,
		      String spatialColumn,
		      String renditionColumn,
		      RenditionType renditionType,
		      String labelRenditionColumn,
		      RenditionType labelRenditionColumnType,
		      CoordSys coordSys,
		      int dimension)
	{
		// Queries must supply id columns and a coordinate system, both of which initTable allows
		// to be null.
		if (queryString == null || idColumns == null || renditionType == null ||
			labelRenditionColumnType == null || coordSys == null)
			throw new IllegalArgumentException("Required constructor argument cannot be null.");

		// Only the first entry is checked, so {"ID", null} passes.
		if (idColumns.length < 1 || idColumns[0] == null)
			throw new IllegalArgumentException("idColumns must contain at least one column name.");

		// With false, determine fails both with and without a column, so a query must name
		// concrete rendition types.
		validateRenditionColumn(renditionColumn,renditionType,false,
		    "per-feature");
		validateRenditionColumn(labelRenditionColumn, labelRenditionColumnType,false,
		    "label");

		// Zero is rejected here even though initTable accepts it, and 2 is the only value that
		// gets through.
		if (dimension == 0)
		  	throw new IllegalArgumentException("Invalid dimension: "+ dimension +
		  	       ", the dimension for a query must be provided.");
		else if (dimension != 2)
		  	throw new UnsupportedOperationException("Invalid dimension: "+ dimension +
		  	       ", only 2 dimensional geometries are supported");

		// getQueryString reads this entry back, and table layers never set it, so it returns null
		// for them.
		m_pl.put("query",queryString);

		initCommonParams(idColumns,
		    	     spatialColumn,
		    	     renditionColumn,
		    	     renditionType,
		    	     labelRenditionColumn,
		    	     labelRenditionColumnType,
		    	     coordSys,
		    	     dimension);

	}

	/**
	 * Neither name is checked, and the XY flag is set regardless.
	 */
	protected void initXYColumns(String xColumn, String yColumn)
	{
		m_pl.put("xcolumn",xColumn);
		m_pl.put("ycolumn",yColumn);

		m_bIsXYLayer = true;
	}

	/**
	 * Shared final step of both init paths. When idColumns is null no idcolumns entry is written,
	 * so any earlier entry stays in place.
	 */
	protected void initCommonParams(String[] idColumns, String spatialColumn,
	String renditionColumn, RenditionType renditionType,
	String labelRenditionColumn, RenditionType labelRenditionColumnType,
	CoordSys coordSys, int dimension)
	{
		// set the column parameters
		if (idColumns != null)
		  	m_pl.put("idcolumns",new ParamArray(idColumns));
		setSpatialColumn(spatialColumn);
		setRenditionColumn(renditionColumn);
		setRenditionType(renditionType);
		setLabelRenditionColumn(labelRenditionColumn);
		setLabelRenditionColumnType(labelRenditionColumnType);
		setCoordSys(coordSys);

		m_pl.put("dimension",dimension);
	}

	/**
	 * Keeps a rendition column and its type consistent: mapbasic and mapxtreme need a column, none
	 * and determine forbid one, and determine without a column passes only when bIgnoreDetermine
	 * is true. For example, (null, determine, true) passes, (null, determine, false) throws, and
	 * ("STYLE", none, either flag) throws. Other type values are not checked.
	 */
	private void validateRenditionColumn(String column, RenditionType type, boolean bIgnoreDetermine, String name)
	{
		if (column == null && (type == RenditionType.mapbasic || type == RenditionType.mapxtreme
		    || (type == RenditionType.determine && !bIgnoreDetermine)))
			throw new IllegalArgumentException("Invalid "+ name +" rendition column/type combination.");

		// This check ignores bIgnoreDetermine.
		if (column != null && (type == RenditionType.none || type == RenditionType.determine))
			throw new IllegalArgumentException("Invalid "+ name +" rendition column/type combination.");

	}

	/**
	 * @return the name of the owner of the table, or null if not set.
	 */
	public String getOwner()
	{
		return m_pl.getString("ownername",null);
	}

	/**
	 * @return true to use quotes.
	 */
	public boolean isUseQuotes()
	{
		// Returns false for layers set up through initQuery, which never stores usequotes.
		return m_pl.getBoolean("usequotes", false);
	}

	public boolean isTableLayer()
	{
		// A null table name, as left by initQuery, makes this a query layer.
		return getTableName() != null;
	}

	public boolean isQueryLayer()
	{
		return !isTableLayer();
	}

	public boolean isXY()
	{
		return m_bIsXYLayer;
	}

	public String getQueryString()
	{
		return m_pl.getString("query", null);
	}

	public void setQueryString( String value )
	{
		m_pl.put("query",value);
	}

	/**
	 * Unlike initTable, empty or null-led arrays are stored as given here rather than dropped.
	 */
	public void setPrimaryKey(String[] columns)
	{
		m_pl.put("idcolumns",new ParamArray(columns));
	}

	/**
	 * @return the table dimensionality; 2 if not set.
	 */
	public int getDimension()
	{
		// Falls back to 2 only when no dimension entry has been stored.
		return m_pl.getInt("dimension", 2);
	}

	/**
	 * @return the name of the column containing the X portion of an XY layer.
	 */
	public String getXColumn()
	{
		return m_pl.getString("xcolumn",null);
	}

	/**
	 * @return the name of the column containing the Y portion of an XY layer.
	 */
	public String getYColumn()
	{
		return m_pl.getString("ycolumn",null);
	}
}
