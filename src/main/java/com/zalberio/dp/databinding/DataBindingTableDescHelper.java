package com.zalberio.dp.databinding;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.mapj.MXJLog;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Describes the data bound data provider. The TABTableDescHelper
 * object describes the MapInfo TAB table and the JDBCTableDescHelper
 * describes the JDBC bind data. The join columns should be specified in
 * the same order for the TAB and the JDBC bind data.
 */
public class DataBindingTableDescHelper implements TableDescHelper, Serializable
{

	private TABTableDescHelper m_tabTDH = null;
	private JDBCTableDescHelper m_bindTDH = null;
	private String[] m_tabJoinCols = null;
	private String[] m_bindJoinCols = null;
	private boolean m_bReturnNonBoundTAB = true;

	/**
	 * Keys are column names in upper case; values are Aggregation objects.
	 */
	private Hashtable m_aggregations = new Hashtable();

	private static final String AGG_ERROR_MSG = "Aggregation methods are not supported when the JDBC bind data is defined by a query.\nThe aggregation must be built into the query string.";
	private static final String ORDERBY_WARN_MSG = "The SQL query that defines the JDBC bind data does not contain an 'order by' "+
		"clause.\nThis will probably cause incorrect results.\n";
	
	private static final String ORDER_BY = "order[\\s]+by[\\s]";

	/**
	 * Constructs a DataBindingTableDescHelper from the two TableDescHelper objects.
	 *
	 * @param tabTDH the description of the TAB table.
	 * @param bindTDH the description of the JDBC bind data.
	 * @param tabJoinCols the join columns for the TAB table.
	 * @param bindJoinCols the join columns for the JDBC bind data.
	 */
	public DataBindingTableDescHelper(
		TABTableDescHelper tabTDH,
		JDBCTableDescHelper bindTDH,
		String[] tabJoinCols,
		String[] bindJoinCols)
		throws Exception
	{
		// Null arrays throw NullPointerException here, before either check. Empty arrays are
		// rejected outright.
		if ((tabJoinCols.length == 0) || (bindJoinCols.length == 0))
		{
			throw new IllegalArgumentException("Join columns must be specified for each table.");
		}

		// Join columns pair by position, so tabJoinCols[i] joins bindJoinCols[i] and the two
		// counts must match.
		if (tabJoinCols.length != bindJoinCols.length)
		{
			throw new IllegalArgumentException("The number of join columns for the two tables "+
				"must be the same.");
		}

		m_tabTDH = tabTDH;
		m_bindTDH = bindTDH;
		m_tabJoinCols = tabJoinCols;
		m_bindJoinCols = bindJoinCols;

		// Only query-defined bind data is checked, and only when warnings are logged, so the regex
		// split is skipped otherwise.
		if (bindTDH.isQuery())
		{
			// throw a warning back if there is no orderby statement in the query
			if (MXJLog.getLog().isWarnEnabled())
				checkOrderBy(bindTDH.getQuery());
		}
	}

	private void checkOrderBy(String query) throws Exception
	{
		// The query is lowercased, so the pattern matches any case. One piece means no match. For
		// example, "select a from t order by a" splits into two pieces, so no warning is logged.
		String[] pieces = query.toLowerCase().split(ORDER_BY);
		if (pieces.length == 1)
		{
			StringBuffer buf = new StringBuffer(ORDERBY_WARN_MSG);
			buf.append(query);
			MXJLog.getLog().warn(buf.toString());
		}
	}

	/**
	 * Note: this required method returns the coordinate system of the TAB
	 * data.
	 *
	 * @return the CoordSys of the geographical table.
	 * @see com.zalberio.coordsys.CoordSys
	 */
	public CoordSys getCoordSys()
	{
		return m_tabTDH.getCoordSys();
	}

	/**
	 * Note: this required method returns the name of the spatial column.
	 *
	 * @return the name of the spatial column.
	 */
	public String getSpatialColumn()
	{
		return m_tabTDH.getSpatialColumn();
	}

	/**
	 * @return the name of the per-feature rendition column.
	 */
	public String getRenditionColumn()
	{
		// A non-null rendition setting on the bind helper overrides the TAB helper's; the TAB
		// value is used only when the bind value is null.
		if (m_bindTDH.getRenditionColumn() != null)
			return m_bindTDH.getRenditionColumn();
		return m_tabTDH.getRenditionColumn();
	}

	/**
	 * @return the per-feature rendition type.
	 */
	public RenditionType getRenditionType()
	{
		if (m_bindTDH.getRenditionType() != null)
			return m_bindTDH.getRenditionType();
		return m_tabTDH.getRenditionType();
	}

	/**
	 * @return the name of the label rendition column.
	 */
	public String getLabelRenditionColumn()
	{
		if (m_bindTDH.getLabelRenditionColumn() != null)
			return m_bindTDH.getLabelRenditionColumn();
		return m_tabTDH.getLabelRenditionColumn();
	}

	/**
	 * @return the label rendition column type.
	 */
	public RenditionType getLabelRenditionColumnType()
	{
		if (m_bindTDH.getLabelRenditionColumnType() != null)
			return m_bindTDH.getLabelRenditionColumnType();
		return m_tabTDH.getLabelRenditionColumnType();
	}

	/**
	 * @return the join columns for the TAB table.
	 */
	public String[] getTABJoinColumns()
	{
		return m_tabJoinCols;
	}

	/**
	 * @return the join columns for the JDBC bind table.
	 */
	public String[] getBindJoinColumns()
	{
		return m_bindJoinCols;
	}

	/**
	 * @return the TABTableDescHelper for the TAB table.
	 */
	public TABTableDescHelper getTABTableDescHelper()
	{
		return m_tabTDH;
	}

	/**
	 * @return the JDBCTableDescHelper for the JDBC bind table.
	 */
	public JDBCTableDescHelper getBindTableDescHelper()
	{
		return m_bindTDH;
	}

	/**
	 * The primary key always comes from the TAB table, never from the bind data.
	 */
	public String[] getPrimaryKeyColumns()
	{
		return m_tabTDH.getPrimaryKeyColumns();
	}

	/**
	 * Always returns null since the data binding table has no single
	 * table name.
	 */
	public String getTableName()
	{
		return null;
	}

	/**
	 * @param b the boolean to turn on/off the return of non-bound TAB records.
	 */
	public void setReturnNonBoundTABRecord(boolean b)
	{
		m_bReturnNonBoundTAB = b;
	}

	/**
	 * @return the boolean to turn on/off the return of non-bound TAB records.
	 */
	public boolean getReturnNonBoundTABRecord()
	{
		return m_bReturnNonBoundTAB;
	}

	/**
	 * Adds the column and aggregation type to the table bind table.
	 *
	 * This operation is not supported when the JDBC bind data is defined
	 * by a query.
	 *
	 * @param column the column.
	 * @param aggregation the aggregation to perform on the column.
	 *
	 * @return true if the aggregated column was added successfully.
	 *
	 * @exception UnsupportedOperationException if the JDBC bind data is
	 * defined by a query. The aggregation must be built into the query.
	 */
	public boolean addAggregation(
		String column,
		Aggregation aggregation)
	{
		// Every aggregation method refuses query-defined bind data, even for reads.
		if (m_bindTDH.isQuery())
			throw new UnsupportedOperationException(AGG_ERROR_MSG);
			
		// Upper-casing makes lookups case-insensitive. Adding the same column again replaces its
		// aggregation. A null column or a null aggregation throws NullPointerException.
		m_aggregations.put(column.toUpperCase(), aggregation);
		return m_aggregations.containsKey(column.toUpperCase());
	}

	/**
	 * Removes the aggregation at the column. It is valid to add this
	 * column again using <code>addAggregation</code>.
	 *
	 * This operation is not supported when the JDBC bind data is defined
	 * by a query.
	 *
	 * @param column the column.
	 *
	 * @return true if the aggregation was removed successfully.
	 *
	 * @exception UnsupportedOperationException if the JDBC bind data is
	 * defined by a query. The aggregation must be built into the query.
	 */
	public boolean removeAggregation(String column)
	{
		if (m_bindTDH.isQuery())
			throw new UnsupportedOperationException(AGG_ERROR_MSG);
			
		m_aggregations.remove(column.toUpperCase());
		// This also returns true when the column was never aggregated.
		return ! m_aggregations.containsKey(column.toUpperCase());
	}

	/**
	 * Determine whether the column has been aggregated.
	 *
	 * This operation is not supported when the JDBC bind data is defined
	 * by a query.
	 *
	 * @param column the column.
	 *
	 * @return true if the column has been aggregated.
	 *
	 * @exception UnsupportedOperationException if the JDBC bind data is
	 * defined by a query. The aggregation must be built into the query.
	 */
	public boolean isColumnAggregated(String column)
	{
		if (m_bindTDH.isQuery())
			throw new UnsupportedOperationException(AGG_ERROR_MSG);
			
		return m_aggregations.containsKey(column.toUpperCase());
	}

	/**
	 * Get the aggregation at the column.
	 *
	 * This operation is not supported when the JDBC bind data is defined
	 * by a query.
	 *
	 * @param column the column.
	 *
	 * @return the Aggregation at the column.
	 *
	 * @exception UnsupportedOperationException if the JDBC bind data is
	 * defined by a query. The aggregation must be built into the query.
	 */
	public Aggregation getAggregation(String column)
	{
		if (m_bindTDH.isQuery())
			throw new UnsupportedOperationException(AGG_ERROR_MSG);
			
		// Returns null when the column has no aggregation.
		return (Aggregation)m_aggregations.get(column.toUpperCase());
	}

	/**
	 * @return an enumeration of the aggregation columns.
	 */
	public Enumeration getAggregationColumns()
	{
		if (m_bindTDH.isQuery())
			throw new UnsupportedOperationException(AGG_ERROR_MSG);
			
		// The keys are the upper-cased names, not the names as they were passed in.
		return m_aggregations.keys();
	}
}
