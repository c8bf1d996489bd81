package com.zalberio.dp.view;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes a view: a base table and the columns of it the view shows. Everything but the
 * columns is the base table's.
 */
public class ViewTableDescHelper implements TableDescHelper, Serializable
{
	private final TableDescHelper m_base;

	private final List m_columns;

	/**
	 * @param base the description of the base table
	 * @param columns the names (String) of the base table's columns the view shows, in the
	 * order it shows them
	 */
	public ViewTableDescHelper(TableDescHelper base, List columns)
	{
		if (base == null)
			throw new IllegalArgumentException("The base table desc helper cannot be null.");
		// ViewDataProvider falls back to these columns when a query names none, so an empty view
		// is refused.
		if (columns == null || columns.isEmpty())
			throw new IllegalArgumentException("A view needs at least one column.");
		m_base = base;
		// Copied so later changes to the caller's list do not alter the view, and wrapped so
		// callers of getViewColumns cannot change it.
		m_columns = Collections.unmodifiableList(new ArrayList(columns));
	}

	/**
	 * @return the description of the base table
	 */
	public TableDescHelper getBaseTableDescHelper()
	{
		return m_base;
	}

	/**
	 * @return the names of the columns the view shows (String), in order; the list cannot be
	 * changed
	 */
	public List getViewColumns()
	{
		return m_columns;
	}

	public String getTableName()
	{
		return m_base.getTableName();
	}

	public CoordSys getCoordSys()
	{
		return m_base.getCoordSys();
	}

	public String getSpatialColumn()
	{
		return m_base.getSpatialColumn();
	}

	public String getRenditionColumn()
	{
		return m_base.getRenditionColumn();
	}

	public RenditionType getRenditionType()
	{
		return m_base.getRenditionType();
	}

	public String getLabelRenditionColumn()
	{
		return m_base.getLabelRenditionColumn();
	}

	public RenditionType getLabelRenditionColumnType()
	{
		return m_base.getLabelRenditionColumnType();
	}

	/**
	 * This is the base table's key, even when the view leaves out some of its columns;
	 * ViewDataProvider.getTableInfo drops the key in that case.
	 */
	public String[] getPrimaryKeyColumns()
	{
		return m_base.getPrimaryKeyColumns();
	}
}
