package com.zalberio.dp.databinding;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;

import java.io.Serializable;

/**
 * Describes attribute data read over JDBC: either a table (with its owner and whether its
 * name is quoted) or an SQL query. The data has no geometry, so it has no coordinate system
 * and no spatial column. Rendition settings left unset are null, so that a
 * {@link DataBindingTableDescHelper} falls back to those of its TAB table.
 */
public class JDBCTableDescHelper implements TableDescHelper, Serializable
{
	private final String m_tableName;
	private final boolean m_useQuotes;
	private final String m_owner;
	private final String m_query;
	private final String m_renditionColumn;
	private final RenditionType m_renditionType;
	private final String m_labelRenditionColumn;
	private final RenditionType m_labelRenditionType;

	/**
	 * Describes a table.
	 */
	public JDBCTableDescHelper(String tableName, boolean useQuotes, String owner)
	{
		// All four rendition settings are null, so a DataBindingTableDescHelper uses those of its
		// TAB table.
		this(tableName, useQuotes, owner, null, null, null, null);
	}

	/**
	 * Describes a table with its per-feature and label rendition columns.
	 */
	public JDBCTableDescHelper(String tableName, boolean useQuotes, String owner,
		String renditionColumn, RenditionType renditionType,
		String labelRenditionColumn, RenditionType labelRenditionType)
	{
		m_tableName = tableName;
		m_useQuotes = useQuotes;
		m_owner = owner;
		// A null query is what marks a table; isTable and isQuery test only this field.
		m_query = null;
		m_renditionColumn = renditionColumn;
		m_renditionType = renditionType;
		m_labelRenditionColumn = labelRenditionColumn;
		m_labelRenditionType = labelRenditionType;
	}

	/**
	 * Describes the rows an SQL query returns.
	 */
	public JDBCTableDescHelper(String query)
	{
		this(query, null, null, null, null);
	}

	/**
	 * Describes the rows an SQL query returns, with rendition columns.
	 *
	 * @throws IllegalArgumentException if the query is null or blank
	 */
	public JDBCTableDescHelper(String query, String renditionColumn, RenditionType renditionType,
		String labelRenditionColumn, RenditionType labelRenditionType)
	{
		// This check keeps isQuery true for every query description, since a null query here would
		// be read as a table.
		if (query == null || query.trim().length() == 0)
			throw new IllegalArgumentException("The query cannot be empty.");
		// A query has no table name or owner, and is never quoted.
		m_tableName = null;
		m_useQuotes = false;
		m_owner = null;
		m_query = query;
		m_renditionColumn = renditionColumn;
		m_renditionType = renditionType;
		m_labelRenditionColumn = labelRenditionColumn;
		m_labelRenditionType = labelRenditionType;
	}

	/** @return true when a table, not a query, is described */
	public boolean isTable()
	{
		// Decided by the query alone, so a table description with a null name still counts as a
		// table.
		return m_query == null;
	}

	/** @return true when a query is described */
	public boolean isQuery()
	{
		return m_query != null;
	}

	/** @return the query, or null for a table */
	public String getQuery()
	{
		return m_query;
	}

	/** @return the table name, or null for a query */
	public String getTableName()
	{
		return m_tableName;
	}

	/**
	 * Always false for a query.
	 */
	public boolean isUseQuotes()
	{
		return m_useQuotes;
	}

	public String getOwner()
	{
		return m_owner;
	}

	/** Attribute data has no coordinate system. */
	public CoordSys getCoordSys()
	{
		return null;
	}

	/** Attribute data has no spatial column. */
	public String getSpatialColumn()
	{
		return null;
	}

	public String getRenditionColumn()
	{
		return m_renditionColumn;
	}

	public RenditionType getRenditionType()
	{
		return m_renditionType;
	}

	public String getLabelRenditionColumn()
	{
		return m_labelRenditionColumn;
	}

	public RenditionType getLabelRenditionColumnType()
	{
		return m_labelRenditionType;
	}

	/** The key of bound data is the join, not a key of its own. */
	public String[] getPrimaryKeyColumns()
	{
		return null;
	}
}
