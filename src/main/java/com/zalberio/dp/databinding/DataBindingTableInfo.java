package com.zalberio.dp.databinding;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.util.DoubleRect;

/**
 * The columns of a data binding layer: those of the TAB table, then those of the bind data
 * other than its join columns, from {@link #getFirstBindColumn()} on.
 */
public class DataBindingTableInfo extends TableInfoImpl
{
	private final int m_firstBindColumn;

	/**
	 * @param firstBindColumn the index of the first bind data column, or -1 if there is none
	 */
	public DataBindingTableInfo(String name, CoordSys cs, String[] columnNames, int[] columnTypes, int firstBindColumn,
		int[] primaryKeyColumns, boolean hasRaster, DoubleRect bounds)
	{
		// The base class gets as many columns as there are names; null names give a table with no
		// columns.
		super(name, cs, columnNames, columnTypes, columnNames == null ? 0 : columnNames.length, primaryKeyColumns,
			hasRaster, bounds);
		m_firstBindColumn = firstBindColumn;
	}

	/** @return the index of the first bind data column, or -1 if there is none */
	public int getFirstBindColumn()
	{
		return m_firstBindColumn;
	}

	/** @return true if the column comes from the bind data */
	public boolean isBindColumn(int index)
	{
		// -1 means no column is a bind column. Otherwise every column from the first bind column
		// on is one: with 3 TAB columns and firstBindColumn 3, indexes 3 and 4 are bind columns.
		return m_firstBindColumn >= 0 && index >= m_firstBindColumn;
	}
}
