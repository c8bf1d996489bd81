package com.zalberio.dp.jdbc;

import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the select list of a database layer query: the requested columns in the order given,
 * then what the query parameters ask for and the list does not hold yet: the spatial column (or
 * the x and y columns of an XY layer), the rendition and label rendition columns and the key
 * columns. The result starts with SELECT and ends before FROM.
 */
public class DBSelectClauseFactory
{
	private DBSelectClauseFactory()
	{
	}

	/**
	 * @param columnNames the attribute columns wanted, or null for none
	 * @param tableInfo the layer's table
	 * @param qp the query parameters, or null for the defaults
	 * @throws IllegalArgumentException if a column is not one of the table's
	 */
	public static String getSelectClause(String[] columnNames, DBLayerTableInfo tableInfo, QueryParams qp)
	{
		if (qp == null)
			qp = QueryParams.m_defaultQP;
		List columns = new ArrayList();
		for (int i = 0; columnNames != null && i < columnNames.length; i++)
		{
			// The table's own spelling of the column is quoted, not the spelling the caller gave.
			int index = tableInfo.getColumnIndex(columnNames[i]);
			if (index < 0)
			{
				throw new IllegalArgumentException("The column " + columnNames[i] + " is not in the table "
					+ tableInfo.getName());
			}
			addOnce(columns, tableInfo.getColumnName(index));
		}
		if (qp.getGeometry())
		{
			// An XY layer adds its x and y columns instead of a spatial column. A non-XY layer
			// with no spatial column adds nothing.
			if (tableInfo.isXYLayer())
			{
				addOnce(columns, tableInfo.getXColumn());
				addOnce(columns, tableInfo.getYColumn());
			}
			else if (tableInfo.getSpatialColumn() != null)
			{
				addOnce(columns, tableInfo.getSpatialColumn());
			}
		}
		// The rendition column is added only for mapbasic or mapxtreme types. A determine or none
		// type adds nothing, even when a column is named.
		if (qp.getRendition() && hasColumn(tableInfo.getFeatureRenditionColumn(), tableInfo.getFeatureRenditionColumnType()))
			addOnce(columns, tableInfo.getFeatureRenditionColumn());
		if (qp.getLabelRendition()
			&& hasColumn(tableInfo.getLabelRenditionColumn(), tableInfo.getLabelRenditionColumnType()))
			addOnce(columns, tableInfo.getLabelRenditionColumn());
		if (qp.getPrimaryKey())
		{
			List keys = tableInfo.getPrimaryKeyColumns();
			for (int i = 0; i < keys.size(); i++)
				addOnce(columns, (String) keys.get(i));
		}

		StringBuffer sb = new StringBuffer("SELECT ");
		if (columns.isEmpty())
		{
			// nothing asked for: one column keeps the statement valid
			sb.append(tableInfo.getColumnCount() > 0 ? tableInfo.quote(tableInfo.getColumnName(0)) : "*");
			return sb.toString();
		}
		for (int i = 0; i < columns.size(); i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(tableInfo.quote((String) columns.get(i)));
		}
		return sb.toString();
	}

	/**
	 * As {@link #getSelectClause(String[], DBLayerTableInfo, QueryParams)} with the columns in a
	 * list of strings.
	 */
	public static String getSelectClause(List columnNames, DBLayerTableInfo tableInfo, QueryParams qp)
	{
		// A null list passes null, which selects no attribute columns.
		String[] names = columnNames == null ? null : (String[]) columnNames.toArray(new String[columnNames.size()]);
		return getSelectClause(names, tableInfo, qp);
	}

	private static boolean hasColumn(String column, RenditionType type)
	{
		return column != null && (type == RenditionType.mapbasic || type == RenditionType.mapxtreme);
	}

	/**
	 * Compares names ignoring case, so "Name" after "NAME" is dropped and the first spelling is
	 * kept.
	 */
	private static void addOnce(List columns, String column)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			if (((String) columns.get(i)).equalsIgnoreCase(column))
				return;
		}
		columns.add(column);
	}
}
