package com.zalberio.dp.view;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A data provider that shows a chosen set of the columns of a base table, read through
 * the base table's data provider. Queries take a {@link ViewTableDescHelper}; a query that
 * names no columns gets the view's columns, and a query may only name columns of the view.
 * The base provider may add the key columns it needs, as it does for its own tables.
 */
public class ViewDataProvider implements DataProvider, Serializable
{
	/**
	 * Set to null by dispose; any query after that fails with a NullPointerException.
	 */
	private DataProvider m_base;

	/**
	 * @param base the data provider of the base table
	 */
	public ViewDataProvider(DataProvider base)
	{
		if (base == null)
			throw new IllegalArgumentException("The base data provider cannot be null.");
		m_base = base;
	}

	/**
	 * @return the data provider of the base table
	 */
	public DataProvider getBaseDataProvider()
	{
		return m_base;
	}

	public void dispose() throws Exception
	{
		// The base provider is disposed with the view, so it must not be shared with anything
		// still in use; a second call does nothing.
		if (m_base != null)
		{
			m_base.dispose();
			m_base = null;
		}
	}

	public FeatureSet queryAll(TableDescHelper tableDesc, String[] columns, CoordSys cs, QueryParams qp) throws Exception
	{
		return m_base.queryAll(base(tableDesc), columns(tableDesc, columns), cs, qp);
	}

	public FeatureSet queryInRect(TableDescHelper tableDesc, String[] columns, CoordSys cs, DoubleRect rect, QueryParams qp) throws Exception
	{
		return m_base.queryInRect(base(tableDesc), columns(tableDesc, columns), cs, rect, qp);
	}

	public FeatureSet queryInRadius(TableDescHelper tableDesc, String[] columns, CoordSys cs, DoublePoint center, double radius, Unit radiusUnit, QueryParams qp) throws Exception
	{
		return m_base.queryInRadius(base(tableDesc), columns(tableDesc, columns), cs, center, radius, radiusUnit, qp);
	}

	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columns, CoordSys cs, Geometry region, QueryParams qp) throws Exception
	{
		return m_base.queryInRegion(base(tableDesc), columns(tableDesc, columns), cs, region, qp);
	}

	public FeatureSet queryAtPoint(TableDescHelper tableDesc, String[] columns, CoordSys cs, DoublePoint point, CoordSys pointCoordSys, QueryParams qp) throws Exception
	{
		return m_base.queryAtPoint(base(tableDesc), columns(tableDesc, columns), cs, point, pointCoordSys, qp);
	}

	public FeatureSet queryByPrimaryKey(TableDescHelper tableDesc, String[] columns, CoordSys cs, PrimaryKey[] keys, QueryParams qp) throws Exception
	{
		return m_base.queryByPrimaryKey(base(tableDesc), columns(tableDesc, columns), cs, keys, qp);
	}

	/**
	 * The search column (<code>column</code>) must be a column of the view.
	 */
	public FeatureSet queryByAttribute(TableDescHelper tableDesc, String[] columns, CoordSys cs, Attribute value, String column, QueryParams qp) throws Exception
	{
		// Checked against the view before the base is asked, so a column the view hides is
		// rejected even though the base table has it.
		checkColumn(tableDesc, column);
		return m_base.queryByAttribute(base(tableDesc), columns(tableDesc, columns), cs, value, column, qp);
	}

	/**
	 * The returned columns (the first list) are those of the view when the list is null or
	 * empty; the search columns (the second list) must be columns of the view.
	 */
	public FeatureSet queryByAttributes(TableDescHelper tableDesc, CoordSys cs, List columns, List searchColumns, List operators, List values, QueryParams qp) throws Exception
	{
		String[] names = (columns == null) ? null : (String[]) columns.toArray(new String[columns.size()]);
		List viewColumns = new ArrayList();
		// Only this query treats an empty list as meaning the view's columns; the other queries
		// pass an empty array to the base as it is.
		String[] shown = columns(tableDesc, (names != null && names.length == 0) ? null : names);
		for (int i = 0; i < shown.length; i++)
			viewColumns.add(shown[i]);
		// A null search list is passed on unchecked.
		if (searchColumns != null)
		{
			for (int i = 0; i < searchColumns.size(); i++)
				checkColumn(tableDesc, (String) searchColumns.get(i));
		}
		return m_base.queryByAttributes(base(tableDesc), cs, viewColumns, searchColumns, operators, values, qp);
	}

	/**
	 * The column must be a column of the view.
	 */
	public ColumnStatistics queryForColumnStatistics(TableDescHelper tableDesc, String column, QueryParams qp) throws Exception
	{
		checkColumn(tableDesc, column);
		return m_base.queryForColumnStatistics(base(tableDesc), column, qp);
	}

	/**
	 * @return the base table's info with only the view's columns, in the view's order; the
	 * primary key is kept only when all its columns are in the view
	 */
	public TableInfo getTableInfo(TableDescHelper tableDesc) throws Exception
	{
		TableInfo ti = m_base.getTableInfo(base(tableDesc));
		if (ti == null)
			return null;
		List viewColumns = view(tableDesc).getViewColumns();
		int n = viewColumns.size();
		String[] names = new String[n];
		int[] types = new int[n];
		int[] baseIndexes = new int[n];
		for (int i = 0; i < n; i++)
		{
			// Names and types come from the base info, so the view reports the base table's
			// spelling of each name.
			int index = ti.getColumnIndex((String) viewColumns.get(i));
			if (index < 0)
				throw new IllegalArgumentException("The view column " + viewColumns.get(i) + " is not a column of table " + ti.getName() + ".");
			baseIndexes[i] = index;
			names[i] = ti.getColumnName(index);
			types[i] = ti.getColumnType(index);
		}
		int[] pk = ti.getPrimaryKeyInfo();
		int[] viewPk = null;
		// Maps each key column to its position in the view, and one missing key column drops the
		// whole key. For example, base columns ID, NAME, GEOM with key {0} and view NAME, ID give
		// view key {1}; view NAME alone gives no key.
		if (pk != null && pk.length > 0)
		{
			viewPk = new int[pk.length];
			for (int k = 0; k < pk.length && viewPk != null; k++)
			{
				viewPk[k] = -1;
				// The loop does not stop at a match, so a base column listed twice in the view
				// maps to its last position.
				for (int i = 0; i < n; i++)
				{
					if (baseIndexes[i] == pk[k])
						viewPk[k] = i;
				}
				if (viewPk[k] < 0)
					viewPk = null;
			}
		}
		return new TableInfoImpl(ti.getName(), ti.getCoordSys(), names, types, n, viewPk, ti.hasRaster(), ti.getBounds());
	}

	private static ViewTableDescHelper view(TableDescHelper tableDesc)
	{
		// Every query goes through here, so any other descriptor fails before the base provider is
		// called.
		if (!(tableDesc instanceof ViewTableDescHelper))
			throw new IllegalArgumentException("A view data provider needs a ViewTableDescHelper.");
		return (ViewTableDescHelper) tableDesc;
	}

	private static TableDescHelper base(TableDescHelper tableDesc)
	{
		return view(tableDesc).getBaseTableDescHelper();
	}

	/**
	 * The columns to ask the base provider for: the view's when none are named, otherwise the
	 * named ones, each of which must be a column of the view.
	 */
	private static String[] columns(TableDescHelper tableDesc, String[] requested)
	{
		List viewColumns = view(tableDesc).getViewColumns();
		if (requested == null)
			return (String[]) viewColumns.toArray(new String[viewColumns.size()]);
		for (int i = 0; i < requested.length; i++)
			checkColumn(tableDesc, requested[i]);
		// The caller's own array is passed on, not a copy.
		return requested;
	}

	private static void checkColumn(TableDescHelper tableDesc, String column)
	{
		List viewColumns = view(tableDesc).getViewColumns();
		for (int i = 0; i < viewColumns.size(); i++)
		{
			// Names match ignoring case; a null column never matches and so is rejected.
			if (((String) viewColumns.get(i)).equalsIgnoreCase(column))
				return;
		}
		throw new IllegalArgumentException("Column " + column + " is not a column of the view.");
	}
}
