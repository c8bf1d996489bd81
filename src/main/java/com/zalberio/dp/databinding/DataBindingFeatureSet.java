package com.zalberio.dp.databinding;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.graphics.Rendition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The features of a data binding layer: each TAB feature, with its geometry and TAB columns,
 * joined by the join columns to the row of the bind data holding the same values, whose columns
 * follow the TAB columns. A TAB feature that no row matches keeps null bind columns, or is left
 * out if the table description says so.
 */
public class DataBindingFeatureSet implements FeatureSet
{
	private FeatureSet m_tabFS;
	private final DataBindingTableDescHelper m_tdh;
	private final boolean m_returnNonBound;
	private Map m_bindRows = new HashMap();
	private int[] m_tabJoinIndexes;
	/** for each bind data column given out, its index in the bind rows */
	private int[] m_bindDataIndexes;
	private int[] m_bindDataTypes;
	private int m_rendIndex = -1;
	private DataBindingTableInfo m_tableInfo;

	/**
	 * Joins the features of a TAB query to the bind data.
	 * @param bindColumns the bind data columns wanted (rendition columns last), not join columns
	 * @param tabFeatureSet the TAB features, with their join columns
	 * @param tdh the data binding description
	 * @param bindDP the provider of the bind data
	 */
	public DataBindingFeatureSet(String[] bindColumns, FeatureSet tabFeatureSet, DataBindingTableDescHelper tdh,
		JDBCDataProvider bindDP) throws Exception
	{
		m_tdh = tdh;
		m_returnNonBound = tdh.getReturnNonBoundTABRecord();
		m_tabFS = tabFeatureSet;
		StringBuffer sql = new StringBuffer();
		JDBCTableDescHelper bindTDH = tdh.getBindTableDescHelper();
		if (bindTDH.isQuery())
		{
			sql.append("SELECT * FROM ").append(bindDP.fromSource(bindTDH));
		}
		else
		{
			DataBindingDataProvider.buildSelectClause(sql, bindColumns, tdh);
			DataBindingDataProvider.buildFromClause(sql, tdh);
			if (bindColumns.length > 0 && tdh.isColumnAggregated(bindColumns[0]))
				DataBindingDataProvider.buildGroupByClause(sql, tdh);
			DataBindingDataProvider.buildOrderByClause(sql, tdh);
		}
		init(bindColumns, bindDP.queryRows(sql.toString(), null));
	}

	/**
	 * The features of a search on the bind data: the rows of the select, joined to the TAB
	 * features holding their join values.
	 * @param tabColumns the TAB columns wanted, join columns included
	 * @param bindColumns the bind data columns wanted
	 * @param selectSQL the search, selecting the bind columns and then the join columns
	 */
	public DataBindingFeatureSet(String[] tabColumns, String[] bindColumns, String selectSQL, JDBCDataProvider bindDP,
		DataProvider tabDP, DataBindingTableDescHelper tdh, CoordSys coordSys, QueryParams qp) throws Exception
	{
		m_tdh = tdh;
		m_returnNonBound = false;
		JDBCDataProvider.Rows rows = bindDP.queryRows(selectSQL, null);
		String[] tabJoin = tdh.getTABJoinColumns();
		String[] bindJoin = tdh.getBindJoinColumns();
		TableInfo tabInfo = tabDP.getTableInfo(tdh.getTABTableDescHelper());
		List tuples = new ArrayList();
		for (int r = 0; r < rows.m_rows.size(); r++)
		{
			Attribute[] row = (Attribute[]) rows.m_rows.get(r);
			Attribute[] values = new Attribute[tabJoin.length];
			for (int j = 0; j < tabJoin.length; j++)
			{
				Attribute bindValue = row[rows.indexOf(bindJoin[j])];
				values[j] = asType(bindValue, tabInfo.getColumnType(tabInfo.getColumnIndex(tabJoin[j])));
			}
			tuples.add(new AttTuple(values));
		}
		if (!tuples.isEmpty())
		{
			List ops = new ArrayList();
			for (int j = 0; j < tabJoin.length; j++)
				ops.add(AttOperator.eq);
			m_tabFS = tabDP.queryByAttributes(tdh.getTABTableDescHelper(), coordSys, Arrays.asList(tabColumns),
				Arrays.asList(tabJoin), ops, tuples, qp);
		}
		init(bindColumns, rows);
	}

	/**
	 * @return the value as an attribute of a TAB column's type
	 */
	private static Attribute asType(Attribute value, int type)
	{
		if (value == null || value.isNull())
			return value;
		switch (type)
		{
			case TableInfo.COLUMN_TYPE_BYTE:
			case TableInfo.COLUMN_TYPE_SHORT:
			case TableInfo.COLUMN_TYPE_INT:
				return new Attribute((int) Math.round(value.getDouble()));
			case TableInfo.COLUMN_TYPE_FLOAT:
			case TableInfo.COLUMN_TYPE_DOUBLE:
			case TableInfo.COLUMN_TYPE_DECIMAL:
				return new Attribute(value.getDouble());
			case TableInfo.COLUMN_TYPE_STRING:
				return new Attribute(value.getString());
			default:
				return value;
		}
	}

	/**
	 * Indexes the bind rows by their join values and lays out the joined columns.
	 */
	private void init(String[] bindColumns, JDBCDataProvider.Rows rows) throws Exception
	{
		String[] bindJoin = m_tdh.getBindJoinColumns();
		int[] bindJoinIndexes = new int[bindJoin.length];
		for (int j = 0; j < bindJoin.length; j++)
		{
			bindJoinIndexes[j] = rows.indexOf(bindJoin[j]);
			if (bindJoinIndexes[j] < 0)
				throw new IllegalArgumentException("The bind data has no join column " + bindJoin[j]);
		}
		for (int r = 0; r < rows.m_rows.size(); r++)
		{
			Attribute[] row = (Attribute[]) rows.m_rows.get(r);
			Attribute[] key = new Attribute[bindJoinIndexes.length];
			for (int j = 0; j < key.length; j++)
				key[j] = row[bindJoinIndexes[j]];
			String k = joinKey(key);
			if (!m_bindRows.containsKey(k))
				m_bindRows.put(k, row);
		}

		String rendColumn = m_tdh.getRenditionColumn();
		List dataIndexes = new ArrayList();
		for (int i = 0; i < bindColumns.length; i++)
		{
			int index = rows.indexOf(bindColumns[i]);
			if (index < 0)
				throw new IllegalArgumentException("The bind data has no column " + bindColumns[i]);
			if (rendColumn != null && bindColumns[i].equalsIgnoreCase(rendColumn))
				m_rendIndex = index;
			else if (!(m_tdh.getLabelRenditionColumn() != null && bindColumns[i].equalsIgnoreCase(m_tdh.getLabelRenditionColumn())))
				dataIndexes.add(new Integer(index));
		}
		m_bindDataIndexes = new int[dataIndexes.size()];
		m_bindDataTypes = new int[dataIndexes.size()];
		for (int i = 0; i < m_bindDataIndexes.length; i++)
		{
			m_bindDataIndexes[i] = ((Integer) dataIndexes.get(i)).intValue();
			m_bindDataTypes[i] = rows.m_types[m_bindDataIndexes[i]];
		}

		TableInfo tabInfo = (m_tabFS != null) ? m_tabFS.getTableInfo() : null;
		int tabCount = (tabInfo != null) ? tabInfo.getColumnCount() : 0;
		String[] names = new String[tabCount + m_bindDataIndexes.length];
		int[] types = new int[names.length];
		for (int i = 0; i < tabCount; i++)
		{
			names[i] = tabInfo.getColumnName(i);
			types[i] = tabInfo.getColumnType(i);
		}
		for (int i = 0; i < m_bindDataIndexes.length; i++)
		{
			names[tabCount + i] = rows.m_names[m_bindDataIndexes[i]];
			types[tabCount + i] = m_bindDataTypes[i];
		}
		String[] tabJoin = m_tdh.getTABJoinColumns();
		m_tabJoinIndexes = new int[tabJoin.length];
		for (int j = 0; j < tabJoin.length; j++)
		{
			m_tabJoinIndexes[j] = (tabInfo != null) ? tabInfo.getColumnIndex(tabJoin[j]) : -1;
			if (tabInfo != null && m_tabJoinIndexes[j] < 0)
				throw new IllegalArgumentException("The TAB features have no join column " + tabJoin[j]);
		}
		m_tableInfo = new DataBindingTableInfo("", tabInfo != null ? tabInfo.getCoordSys() : m_tdh.getCoordSys(), names,
			types, m_bindDataIndexes.length > 0 ? tabCount : -1,
			tabInfo != null && tabInfo.getPrimaryKeyInfo() != null ? tabInfo.getPrimaryKeyInfo() : new int[0], false,
			tabInfo != null ? tabInfo.getBounds() : null);
	}

	/**
	 * @return the join values as one text, the same for equal numbers of any type
	 */
	private static String joinKey(Attribute[] values)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			Attribute a = values[i];
			sb.append('\u0001');
			if (a == null || a.isNull())
			{
				sb.append('\u0000');
				continue;
			}
			String text = a.getString().trim();
			if (a.isNumeric() || a.getType() == TableInfo.COLUMN_TYPE_STRING)
			{
				try
				{
					text = new BigDecimal(text).stripTrailingZeros().toPlainString();
				}
				catch (NumberFormatException e)
				{
					// text stays text
				}
			}
			sb.append(text);
		}
		return sb.toString();
	}

	public Feature getNextFeature() throws Exception
	{
		if (m_tabFS == null)
			return null;
		Feature tab;
		while ((tab = m_tabFS.getNextFeature()) != null)
		{
			Attribute[] key = new Attribute[m_tabJoinIndexes.length];
			for (int j = 0; j < key.length; j++)
				key[j] = tab.getAttribute(m_tabJoinIndexes[j]);
			Attribute[] row = (Attribute[]) m_bindRows.get(joinKey(key));
			if (row == null && !m_returnNonBound)
				continue;
			int tabCount = tab.getAttributeCount();
			Attribute[] atts = new Attribute[tabCount + m_bindDataIndexes.length];
			for (int i = 0; i < tabCount; i++)
				atts[i] = tab.getAttribute(i);
			for (int i = 0; i < m_bindDataIndexes.length; i++)
			{
				if (row != null)
				{
					atts[tabCount + i] = row[m_bindDataIndexes[i]];
				}
				else
				{
					atts[tabCount + i] = new Attribute();
				}
			}
			Rendition rend = tab.getRendition();
			if (row != null && m_rendIndex >= 0 && !row[m_rendIndex].isNull())
				rend = RenditionFactory.createRenditionFromString(row[m_rendIndex].getString(), m_tdh.getRenditionType());
			return new JoinedFeature(tab, atts, rend);
		}
		return null;
	}

	public Rendition getRendition() throws Exception
	{
		return m_tabFS == null ? null : m_tabFS.getRendition();
	}

	public TableInfo getTableInfo()
	{
		return m_tableInfo;
	}

	public boolean isRewindable()
	{
		return m_tabFS != null && m_tabFS.isRewindable();
	}

	public void rewind() throws Exception
	{
		if (m_tabFS != null)
			m_tabFS.rewind();
	}

	public void dispose() throws Exception
	{
		if (m_tabFS != null)
			m_tabFS.dispose();
		m_bindRows = new HashMap();
	}

	/**
	 * A TAB feature with the bind columns after its own.
	 */
	private static class JoinedFeature implements Feature
	{
		private final Feature m_tab;
		private final Attribute[] m_atts;
		private final Rendition m_rend;

		JoinedFeature(Feature tab, Attribute[] atts, Rendition rend)
		{
			m_tab = tab;
			m_atts = atts;
			m_rend = rend;
		}

		public PrimaryKey getPrimaryKey() throws Exception
		{
			return m_tab.getPrimaryKey();
		}

		public Geometry getGeometry() throws Exception
		{
			return m_tab.getGeometry();
		}

		public int getAttributeCount()
		{
			return m_atts.length;
		}

		public Attribute getAttribute(int index)
		{
			return m_atts[index];
		}

		public Rendition getRendition()
		{
			return m_rend;
		}

		public Rendition getLabelRendition() throws Exception
		{
			return m_tab.getLabelRendition();
		}

		public MIRaster getRaster() throws Exception
		{
			return m_tab.getRaster();
		}
	}
}
