package com.zalberio.dp.jdbc;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;

import java.io.Serializable;

/**
 * Describes the columns of a layer's SQL query: where the geometry comes from (one spatial
 * column, or an X and a Y column), the primary key columns, the per-feature style columns and
 * the coordinate system of the geometries.
 */
public class SpatialQueryMetaData implements Serializable
{
	private final String m_spatialColumn;
	private final String m_spatialTable;
	private final String m_xColumn;
	private final String m_yColumn;
	private final String[] m_primaryKeyColumns;
	private final String m_primaryKeyTable;
	private final String m_renditionColumn;
	private final RenditionType m_renditionColumnType;
	private final String m_labelRenditionColumn;
	private final RenditionType m_labelRenditionColumnType;
	private final CoordSys m_coordSys;
	private final int m_dimension;

	/**
	 * Describes a query whose points come from an X and a Y column.
	 *
	 * @param primaryKeyTable the table (or alias) of the query holding the primary key columns,
	 *        or null if the column names are unambiguous
	 */
	public SpatialQueryMetaData(String xColumn, String yColumn, String[] primaryKeyColumns,
		String primaryKeyTable, String renditionColumn, RenditionType renditionColumnType,
		String labelRenditionColumn, RenditionType labelRenditionColumnType, CoordSys coordSys)
	{
		// The X/Y form always has dimension 2 and no spatial column or table. The null check comes
		// after this(...) because Java needs that call first, and a throw still stops the object
		// from being returned.
		this(null, null, xColumn, yColumn, primaryKeyColumns, primaryKeyTable, renditionColumn,
			renditionColumnType, labelRenditionColumn, labelRenditionColumnType, coordSys, 2);
		if (xColumn == null || yColumn == null)
			throw new IllegalArgumentException("xColumn and yColumn cannot be null.");
	}

	/**
	 * Describes a query whose geometries come from one spatial column.
	 *
	 * @param primaryKeyTable the table (or alias) of the query holding the primary key columns,
	 *        or null if the column names are unambiguous
	 * @param dimension the dimension of the geometries
	 * @param spatialTable the table (or alias) of the query holding the spatial column, or null
	 *        if the column name is unambiguous
	 */
	public SpatialQueryMetaData(String spatialColumn, String[] primaryKeyColumns,
		String primaryKeyTable, String renditionColumn, RenditionType renditionColumnType,
		String labelRenditionColumn, RenditionType labelRenditionColumnType, CoordSys coordSys,
		int dimension, String spatialTable)
	{
		// spatialColumn is not checked. A null one yields a description with neither a spatial
		// column nor X/Y columns.
		this(spatialColumn, spatialTable, null, null, primaryKeyColumns, primaryKeyTable,
			renditionColumn, renditionColumnType, labelRenditionColumn, labelRenditionColumnType,
			coordSys, dimension);
	}

	private SpatialQueryMetaData(String spatialColumn, String spatialTable, String xColumn,
		String yColumn, String[] primaryKeyColumns, String primaryKeyTable,
		String renditionColumn, RenditionType renditionColumnType, String labelRenditionColumn,
		RenditionType labelRenditionColumnType, CoordSys coordSys, int dimension)
	{
		m_spatialColumn = spatialColumn;
		m_spatialTable = spatialTable;
		m_xColumn = xColumn;
		m_yColumn = yColumn;
		// The array is cloned here and in the getter, so neither the caller's array nor a returned
		// copy can change the stored key columns. A shallow clone is enough because Strings are
		// immutable.
		m_primaryKeyColumns = primaryKeyColumns == null ? null : primaryKeyColumns.clone();
		m_primaryKeyTable = primaryKeyTable;
		// The rendition columns and types are stored without the column and type checks that
		// DBTableDescHelper applies.
		m_renditionColumn = renditionColumn;
		m_renditionColumnType = renditionColumnType;
		m_labelRenditionColumn = labelRenditionColumn;
		m_labelRenditionColumnType = labelRenditionColumnType;
		m_coordSys = coordSys;
		m_dimension = dimension;
	}

	/**
	 * @return true if the points come from an X and a Y column rather than a spatial column.
	 */
	public boolean isXY()
	{
		// Only the X column is tested. The X/Y constructor rejects a null Y, so the Y column is
		// set whenever this is true.
		return m_xColumn != null;
	}

	/**
	 * @return the spatial column, or null for an X/Y query.
	 */
	public String getSpatialColumn()
	{
		return m_spatialColumn;
	}

	/**
	 * @return the table (or alias) holding the spatial column, or null.
	 */
	public String getSpatialTable()
	{
		return m_spatialTable;
	}

	/**
	 * @return the X column, or null if the geometries come from a spatial column.
	 */
	public String getXColumn()
	{
		return m_xColumn;
	}

	/**
	 * @return the Y column, or null if the geometries come from a spatial column.
	 */
	public String getYColumn()
	{
		return m_yColumn;
	}

	/**
	 * @return a copy of the primary key column names, or null.
	 */
	public String[] getPrimaryKeyColumns()
	{
		return m_primaryKeyColumns == null ? null : m_primaryKeyColumns.clone();
	}

	/**
	 * @return the table (or alias) holding the primary key columns, or null.
	 */
	public String getPrimaryKeyTable()
	{
		return m_primaryKeyTable;
	}

	public String getRenditionColumn()
	{
		return m_renditionColumn;
	}

	public RenditionType getRenditionColumnType()
	{
		return m_renditionColumnType;
	}

	public String getLabelRenditionColumn()
	{
		return m_labelRenditionColumn;
	}

	public RenditionType getLabelRenditionColumnType()
	{
		return m_labelRenditionColumnType;
	}

	/**
	 * @return the coordinate system of the geometries.
	 */
	public CoordSys getCoordSys()
	{
		return m_coordSys;
	}

	/**
	 * @return the dimension of the geometries (2 for an X/Y query).
	 */
	public int getDimension()
	{
		return m_dimension;
	}
}
