package com.zalberio.dp;

import com.zalberio.coordsys.CoordSys;

/**
 * Describes the table a data provider reads: its name, coordinate system, spatial,
 * rendition and primary key columns.
 */
public interface TableDescHelper
{
	public String getTableName();

	public CoordSys getCoordSys();

	public String getSpatialColumn();

	public String getRenditionColumn();

	public RenditionType getRenditionType();

	/**
	 * The label rendition has its own column and type, separate from the feature rendition pair
	 * above.
	 */
	public String getLabelRenditionColumn();

	public RenditionType getLabelRenditionColumnType();

	/**
	 * @return the names of the primary key columns, or null if none are given
	 */
	public String[] getPrimaryKeyColumns();
}
