package com.zalberio.dp.jdbc.db2spw;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.DBTableDescHelper;

import java.io.Serializable;

/**
 * The table (or query) description of a DB2 spatial layer.
 */
public class Db2SpwTableDescHelper extends DBTableDescHelper implements Serializable
{
	/**
	 * Describes a table.
	 * @param tableName the table
	 * @param ownerName the owner (schema) of the table, or null
	 * @param useQuotes true to quote the table and column names
	 * @param idColumns the key columns, or null to find them from the table's primary key
	 * @param spatialColumn the geometry column, or null to take it from the map catalog
	 * @param renditionColumn the per-feature rendition column, or null
	 * @param renditionType the type of the per-feature renditions
	 * @param labelRenditionColumn the label rendition column, or null
	 * @param labelRenditionType the type of the label renditions
	 * @param coordSys the coordinate system, or null to take it from the map catalog
	 */
	public Db2SpwTableDescHelper(String tableName, String ownerName, boolean useQuotes, String[] idColumns,
		String spatialColumn, String renditionColumn, RenditionType renditionType, String labelRenditionColumn,
		RenditionType labelRenditionType, CoordSys coordSys)
	{
		initTable(tableName, useQuotes, spatialColumn, renditionColumn, renditionType, labelRenditionColumn,
			labelRenditionType, coordSys, 2, idColumns, ownerName);
	}

	/**
	 * Describes a query.
	 * @throws IllegalArgumentException if the spatial column, or another required argument, is
	 * missing
	 */
	public Db2SpwTableDescHelper(String queryStr, String[] idColumns, String spatialColumn, String renditionColumn,
		RenditionType renditionType, String labelRenditionColumn, RenditionType labelRenditionType,
		CoordSys coordSys)
	{
		// The table constructor accepts a null spatial column and takes it from the map catalog. A
		// query has no such fallback, so a null column is rejected here before initQuery runs.
		if (spatialColumn == null)
		{
			throw new IllegalArgumentException("Required constructor argument spatialColumn cannot be null.");
		}
		initQuery(queryStr, idColumns, spatialColumn, renditionColumn, renditionType, labelRenditionColumn,
			labelRenditionType, coordSys, 2);
	}

	/**
	 * Used by getCopy. This class adds no fields, so the superclass constructor copies all of its
	 * state.
	 */
	protected Db2SpwTableDescHelper(Db2SpwTableDescHelper helper)
	{
		super(helper);
	}

	/**
	 * The copy is a Db2SpwTableDescHelper, not the base type, so it keeps this class's overrides.
	 */
	public DBTableDescHelper getCopy()
	{
		return new Db2SpwTableDescHelper(this);
	}
}
