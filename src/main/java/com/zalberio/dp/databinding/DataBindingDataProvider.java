package com.zalberio.dp.databinding;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.BruteForceColumnStatistics;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A DataProvider that answers spatial and key queries from a tab-file provider and adds columns
 * read through a JDBC provider, matched on the join columns. Attribute searches may instead be run
 * as one SQL query against the bind table.
 */
public class DataBindingDataProvider implements DataProvider, Serializable
{
	private DataProvider m_tabDP = null; // the DataProvider for the tab-file
	private JDBCDataProvider m_bindDP = null; // the JDBC DataProvider to use for binding

	static final String INVALID_AGGREGATION_MSG = "Either all requested columns must have an associated Aggregation or non can have one.";

	/**
	 * Construct a data binding DataProvider
	 * @param tabDP a DataProvider for the tab-file
	 * @param bindDP a JDBC DataProvider to use for binding
	 */
	public DataBindingDataProvider(DataProvider tabDP, JDBCDataProvider bindDP) throws Exception
	{
		m_tabDP = tabDP;
		m_bindDP = bindDP;
	}

	/**
	 * Dispose of this DataProvider
	 */
	public void dispose() throws Exception
	{
		m_tabDP.dispose();
		m_bindDP.dispose();
	}

	/**
	 * Query all features from this DataProvider.
	 * @param tableDesc helper for the 'top' table in the hierarchy
	 * @param columnNames column names to fetch, or null (or empty) for all columns
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
	public FeatureSet queryAll(TableDescHelper tableDesc, String[] columnNames, CoordSys coordSys, QueryParams qp) throws Exception
	{
		// The helper must be a DataBindingTableDescHelper; any other type fails this cast.
		DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;

		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());

		// Tab columns are resolved first because the bind list excludes any name the tab file
		// already supplies.
		String[] tabColumns = getAllTABColumns(columnNames, tabTabInfo, dbTableDesc, bindTableInfo);
		String[] bindColumns = getBindDataColumns(columnNames, bindTableInfo, dbTableDesc, tabColumns);

		FeatureSet tabFeatureSet = m_tabDP.queryAll(dbTableDesc.getTABTableDescHelper(), tabColumns, coordSys, qp);
		// The tab result drives which features are returned, and the bind columns are supplied
		// through the JDBC provider.
		return new DataBindingFeatureSet(bindColumns, tabFeatureSet, dbTableDesc, m_bindDP);
	}

   /**
	 * Query features from this DataProvider in a given range.
	 * @param tableDesc helper for the 'top' table in the hierarchy
	 * @param columnNames column names to fetch, or null (or empty) for all columns
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param rect range in which to search
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
   public FeatureSet queryInRect(TableDescHelper tableDesc, String[] columnNames, CoordSys coordSys, DoubleRect rect, QueryParams qp) throws Exception
   {
	   DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;

		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());

		String[] tabColumns = getAllTABColumns(columnNames, tabTabInfo, dbTableDesc, bindTableInfo);
		String[] bindColumns = getBindDataColumns(columnNames, bindTableInfo, dbTableDesc, tabColumns);

		FeatureSet tabFeatureSet = m_tabDP.queryInRect(dbTableDesc.getTABTableDescHelper(), tabColumns, coordSys, rect, qp);
		return new DataBindingFeatureSet(bindColumns, tabFeatureSet, dbTableDesc, m_bindDP);
   }

	/**
	 * Query features in the vicinity of a point.
	 * @param tableDesc helper for the 'top' table in the hierarchy
	 * @param columnNames column names to fetch, or null (or empty) for all columns
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param center center of the search
	 * @param radius search radius
	 * @param searchUnit unit of the radius
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
	public FeatureSet queryInRadius(TableDescHelper tableDesc, String[] columnNames, CoordSys coordSys, DoublePoint center, double radius, Unit searchUnit, QueryParams qp)
      throws Exception
   {
	   DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;

		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());

		String[] tabColumns = getAllTABColumns(columnNames, tabTabInfo, dbTableDesc, bindTableInfo);
		String[] bindColumns = getBindDataColumns(columnNames, bindTableInfo, dbTableDesc, tabColumns);

		FeatureSet tabFeatureSet = m_tabDP.queryInRadius(dbTableDesc.getTABTableDescHelper(), tabColumns, coordSys, center, radius, searchUnit, qp);
		return new DataBindingFeatureSet(bindColumns, tabFeatureSet, dbTableDesc, m_bindDP);
   }

	/**
	 * Query features which contain the given region. May not be implemented by all DataProviders
	 * @param tableDesc helper for the 'top' table in the hierarchy
	 * @param columnNames column names to fetch, or null (or empty) for all columns
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param region region to search in
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columnNames, CoordSys coordSys, Geometry region, QueryParams qp)
	   throws Exception
	{
	   DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;

		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());

		String[] tabColumns = getAllTABColumns(columnNames, tabTabInfo, dbTableDesc, bindTableInfo);
		String[] bindColumns = getBindDataColumns(columnNames, bindTableInfo, dbTableDesc, tabColumns);

		FeatureSet tabFeatureSet = m_tabDP.queryInRegion(dbTableDesc.getTABTableDescHelper(), tabColumns, coordSys, region, qp);
		return new DataBindingFeatureSet(bindColumns, tabFeatureSet, dbTableDesc, m_bindDP);
	}

	/**
	 * Query features which contain the given point. May not be implemented by all DataProviders
	 * @param tableDesc helper for the 'top' table in the hierarchy
	 * @param columnNames column names to fetch, or null (or empty) for all columns
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param point the point location in the layer's Coordinate System
	 * @param pointCS a CoordinateSystem for the point location, or null for layer CS
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
   public FeatureSet queryAtPoint(TableDescHelper tableDesc, String[] columnNames, CoordSys coordSys, DoublePoint point, CoordSys pointCS, QueryParams qp)
      throws Exception
   {
	   DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;

		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());

		String[] tabColumns = getAllTABColumns(columnNames, tabTabInfo, dbTableDesc, bindTableInfo);
		String[] bindColumns = getBindDataColumns(columnNames, bindTableInfo, dbTableDesc, tabColumns);

		FeatureSet tabFeatureSet = m_tabDP.queryAtPoint(dbTableDesc.getTABTableDescHelper(), tabColumns, coordSys, point, pointCS, qp);
		return new DataBindingFeatureSet(bindColumns, tabFeatureSet, dbTableDesc, m_bindDP);
   }

	/**
	 * Query features by their primary key values.
	 * @param tableDesc helper for the 'top' table in the hierarchy
	 * @param columnNames column names to fetch, or null (or empty) for all columns
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param primaryKeyValues primary keys of the features to fetch
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
   public FeatureSet queryByPrimaryKey(TableDescHelper tableDesc, String[] columnNames, CoordSys coordSys, PrimaryKey[] primaryKeyValues, QueryParams qp)
      throws Exception
   {
	   DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;

		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());

		String[] tabColumns = getAllTABColumns(columnNames, tabTabInfo, dbTableDesc, bindTableInfo);
		String[] bindColumns = getBindDataColumns(columnNames, bindTableInfo, dbTableDesc, tabColumns);

		FeatureSet tabFeatureSet = m_tabDP.queryByPrimaryKey(dbTableDesc.getTABTableDescHelper(), tabColumns, coordSys, primaryKeyValues, qp);
		return new DataBindingFeatureSet(bindColumns, tabFeatureSet, dbTableDesc, m_bindDP);
   }

	/**
	 * Appends SELECT with the requested bind columns and then all bind join columns. The columns
	 * must be either all aggregated or all unaggregated.
	 */
	static void buildSelectClause(StringBuffer selectSQL, String[] columnNames, DataBindingTableDescHelper dbTableDesc) throws Exception
	{
		boolean firstTime = true;

		boolean useQuotes = dbTableDesc.getBindTableDescHelper().isUseQuotes();
		String quote = (useQuotes ? "\"" : "");
		String[] bindJoinColumns = dbTableDesc.getBindJoinColumns();
		// Throws if some of the columns are aggregated and others are not. An empty column list
		// counts as not aggregated.
		boolean aggregate = useAggregations(columnNames, dbTableDesc);

		selectSQL.append("SELECT ");
		for (int i = 0; i < columnNames.length; i++)
		{
			String columnName = columnNames[i];

			if (firstTime)
				firstTime = false;
			else
				selectSQL.append(", ");
			if (aggregate)
			{
				// Aggregated form, given aggregation text A, quotes and join column id: SELECT
				// A("pop") AS pop, "id".
				selectSQL.append(dbTableDesc.getAggregation(columnName).toString()).append("(");
				selectSQL.append(quote).append(columnName).append(quote).append(") AS ").append(columnName);
			}
			else
				selectSQL.append(quote).append(columnName).append(quote);
		}
		for (int i = 0; i < bindJoinColumns.length; i++)
		{
			if (firstTime)
				firstTime = false;
			else
				selectSQL.append(", ");
			selectSQL.append(quote).append(bindJoinColumns[i]).append(quote);
		}
	}

	/**
	 * Returns true if the columns have an {@link com.zalberio.dp.Aggregation}. Throws an exception naming the
	 * unaggregated columns if only some of the columns have one.
	 */
	private static boolean useAggregations(String[] columnNames, DataBindingTableDescHelper dbTableDesc) throws Exception
	{
		StringBuffer unaggregatedColumns = new StringBuffer();
		boolean haveAggregations = false;
		boolean haveLeftEmpties = false;

		for (int i = 0; i < columnNames.length; i++)
		{
			String colName = columnNames[i];

			if (dbTableDesc.isColumnAggregated(colName))
				haveAggregations = true;
			else
			{
				haveLeftEmpties = true;
				unaggregatedColumns.append(colName + " ");
			}
		}

		if (haveAggregations && haveLeftEmpties)
				throw new Exception("The columns: " + unaggregatedColumns.toString() + "must have an associated Aggregation object.");

		return (haveAggregations);
	}

	static void buildFromClause(StringBuffer fromSQL, DataBindingTableDescHelper dbTableDesc) throws Exception
	{
		boolean useQuotes = dbTableDesc.getBindTableDescHelper().isUseQuotes();
		String quote = (useQuotes ? "\"" : "");
		String owner = dbTableDesc.getBindTableDescHelper().getOwner();
		String tableName = dbTableDesc.getBindTableDescHelper().getTableName();

		// A non-null owner is prefixed to the table name with a dot.
		if (owner != null)
			tableName = owner + quote + "." + quote + tableName;

		fromSQL.append(" FROM ");
		fromSQL.append(quote).append(tableName).append(quote);
	}

	static void buildGroupByClause(StringBuffer groupBySQL, DataBindingTableDescHelper dbTableDesc) throws Exception
	{
		String quote = (dbTableDesc.getBindTableDescHelper().isUseQuotes() ? "\"" : "");
		String[] bindJoinColumns = dbTableDesc.getBindJoinColumns();

		// Grouping is by the join columns only. This is why every selected data column must be
		// aggregated: each result row stands for one join key.
		groupBySQL.append(" GROUP BY ");

		for (int i = 0; i < bindJoinColumns.length; i++)
		{
			if (i > 0)
				groupBySQL.append(", ");
			groupBySQL.append(quote).append(bindJoinColumns[i]).append(quote);
		}
	}

	static void buildOrderByClause(StringBuffer orderBySQL, DataBindingTableDescHelper dbTableDesc) throws Exception
	{
		String quote = (dbTableDesc.getBindTableDescHelper().isUseQuotes() ? "\"" : "");
		String[] bindJoinColumns = dbTableDesc.getBindJoinColumns();

		// Rows always come back ordered by the join columns.
		orderBySQL.append(" ORDER BY ");

		for (int i = 0; i < bindJoinColumns.length; i++)
		{
			if (i > 0)
				orderBySQL.append(", ");
			orderBySQL.append(quote).append(bindJoinColumns[i]).append(quote);
		}
	}

	/**
	 * Construct a WHERE (some filter...) clause from the search information provided.
	 * <p/>
	 * With a single search column, the values of all AttTuples are combined into an IN clause, with an
	 * IS NULL condition added for null values. With several search columns, each AttTuple yields an AND of
	 * column comparisons, using the tuple value with the same index as the column; these are or'd together.
	 * <p/>
	 *
	 * @param selectSql           Where the sql should be appended
	 * @param searchColumns       list (ArrayList) of column names to compare with, one per value of each AttTuple
	 * @param operators           operators to use; for a single search column the first must be AttOperator.eq
	 * @param includeAttributes   list (ArrayList) of AttTuples to use as filters, these are or'd together
	 * @param tableInfo           tableInfo for the table being searched
	 * @param useQuotes           if quotes should be used around column names
	 * @return the contents of selectSql after appending
	 * @throws Exception
	 */
	public static String buildAttributesWhereClause(StringBuffer selectSql, List searchColumns, List operators, List includeAttributes,
		TableInfo tableInfo, boolean useQuotes) throws Exception
	{
		selectSql.append(" WHERE ");

		String QUOTE = (useQuotes ? "\"" : "");

		// build the type grammar to use for this clause
		// basically .. all strings get quotes around them, numbers do not
		List quoteMarks = new ArrayList(searchColumns.size());
		for (Iterator it = searchColumns.iterator(); it.hasNext();)
		{
			String name = (String)it.next();
			int colIndex = tableInfo.getColumnIndex(name);
			int colType = tableInfo.getColumnType(colIndex);
			switch (colType)
			{
				// Columns of type 7 or 8 get single-quoted literals. Every other type is written
				// unquoted, subject to the numeric check in formatAttributeValue.
				case 7:
				case 8:
					quoteMarks.add("'");
					break;
				default:
					quoteMarks.add("");
			}
		}

		// optimize one column type of query
		if (searchColumns.size() == 1)
		{
			// limit the operator for the column to "="
			AttOperator op = (AttOperator)operators.get(0);
			// Only equality can be merged into a single IN list, so any other operator is rejected
			// here.
			if (op != AttOperator.eq)
				throw new UnsupportedOperationException("Operator: " + op.getOperator() + " not supported for Attribute searches");

			// the tuples probably only contain a single attribute, but do this in a loop anyway
			boolean haveNulls = false;
			int nonNullCount = 0;
			StringBuffer pureQuery = new StringBuffer();
			pureQuery.append(QUOTE + searchColumns.get(0) + QUOTE + " IN (");

			for (Iterator it = includeAttributes.iterator(); it.hasNext();)
			{
				AttTuple selection = (AttTuple)it.next();
				Attribute att = selection.get(0);
				if (att.isNull())
					haveNulls = true;
				else
				{
					if (nonNullCount > 0)
						pureQuery.append(", ");

					pureQuery.append(formatAttributeValue(att, (String)quoteMarks.get(0)));
					nonNullCount++;
				}
			}
			// Example with values 3, null, 5 for column c: "c" IN (3, 5) OR "c" IS NULL. With only
			// nulls the clause is just "c" IS NULL.
			if (nonNullCount > 0 && !haveNulls)
			{
				pureQuery.append(")");
				selectSql.append(pureQuery);
			}
			else if (nonNullCount > 0 && haveNulls)
			{
				pureQuery.append(")");
				selectSql.append(pureQuery);
				selectSql.append(" OR ");
				selectSql.append(QUOTE + searchColumns.get(0) + QUOTE).append(" IS NULL");
			}
			else if (nonNullCount == 0 && haveNulls)
			{
				selectSql.append(QUOTE + searchColumns.get(0) + QUOTE).append(" IS NULL");
			}
		}
		else
		{
			// multiple columns, this query is the 'slow' one
			for (int rowCount = 0; rowCount < includeAttributes.size(); rowCount++)
			{
				// Each tuple becomes one parenthesised AND group, and the groups are joined by OR.
				// Example with columns a and b and tuples (1, null) and (2, x): (a = 1 AND b IS
				// NULL) OR (a = 2 AND b = 'x').
				AttTuple rowTuple = (AttTuple)includeAttributes.get(rowCount);

				if (rowCount > 0)
					selectSql.append(" OR ");

				selectSql.append("(");
				for (int colCount = 0; colCount < searchColumns.size(); colCount++)
				{
					if (colCount > 0)
						selectSql.append(" AND ");
					selectSql.append(QUOTE).append((String)searchColumns.get(colCount)).append(QUOTE);
					if (rowTuple.get(colCount).isNull())
						selectSql.append(" IS NULL");
					else
					{
						selectSql.append(" = ");
						selectSql.append(formatAttributeValue(rowTuple.get(colCount), (String)quoteMarks.get(colCount)));
					}
				}
				selectSql.append(")");
			}
		}

		return (selectSql.toString());
	}

	/**
	 * Formats an attribute value as an SQL literal. Values for unquoted columns are written as numbers;
	 * anything that is not a number is written as a string literal with embedded quotes doubled.
	 */
	private static String formatAttributeValue(Attribute att, String quoteMark) throws Exception
	{
		String attValue = att.getString();
		// An unquoted column value is written bare only if BigDecimal accepts it once trimmed, so
		// " 12 " becomes 12. Anything else falls back to a quoted string, so abc becomes 'abc'.
		if (quoteMark.length() == 0)
		{
			String trimmed = attValue.trim();
			try
			{
				new BigDecimal(trimmed);
				return (trimmed);
			}
			catch (NumberFormatException e)
			{
				quoteMark = "'";
			}
		}
		// Embedded single quotes are doubled, so O'Neil becomes 'O''Neil'. Quoted values are not
		// trimmed.
		return (quoteMark + attValue.replace("'", "''") + quoteMark);
	}

	/**
	 * Query all features in the dataset that have a specified attribute value. Appends to any existing query.
	 * @param tableDesc helper for the 'top' table in the hierarchy
	 * @param columnNames column names to fetch
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param attribute attribute to search on
	 * @param attributeName a column to search
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
	public FeatureSet queryByAttribute(TableDescHelper tableDesc, String[] columnNames, CoordSys coordSys, Attribute attribute, String attributeName, QueryParams qp)
		throws Exception
	{
		ArrayList searchColumns = new ArrayList();
		searchColumns.add(attributeName);

		ArrayList operators = new ArrayList();
		operators.add(AttOperator.eq);

		ArrayList tuples = new ArrayList();
		tuples.add( new AttTuple(attribute) );

		return( queryByAttributes(tableDesc, coordSys, Arrays.asList(columnNames), searchColumns, operators, tuples, qp) );
	}

	/**
	 * Query all features in the dataset that have a specified set of attribute values. Appends to any existing query (or in this case, nothing).
	 * @param tableDesc metadata for the 'top' table in the hierarchy
	 * @param coordSys requested Coordinate System, or null for layer CS
	 * @param columns list of column names to fetch
	 * @param searchNames names of the columns to search
	 * @param operators operators to use for the search
	 * @param tuples AttTuples holding the values to search for
	 * @param qp user supplied query parameter data
	 * @return Feature set of all discovered features
	 */
	public FeatureSet queryByAttributes(TableDescHelper tableDesc, CoordSys coordSys, List columns, List searchNames, List operators, List tuples,
		QueryParams qp) throws Exception
	{
		DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;

		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());

		// the search attributes can come from either the table (original or view of the tab) or the tab itself
		// (not actually the same as the DP used, the tab should be viewed on the server)
		boolean attributeSearch = false;
		boolean searchTable = dbTableDesc.getBindTableDescHelper().isTable();

		List businessSearchNames = new ArrayList(searchNames.size());
		// A search on the bind side is tried only when the bind source is a table. The loop stops
		// at the first name missing from the bind table, leaving attributeSearch false; in that
		// case businessSearchNames may be only partly filled and is not used.
		attributeSearch = searchTable;
		for (Iterator it = searchNames.iterator(); it.hasNext() && attributeSearch;)
		{
			String name = (String)it.next();
			// A leading "<table name>." prefix is stripped, matched without case, so qualified and
			// bare names resolve to the same column.
			if (name.toUpperCase().startsWith(bindTableInfo.getName().toUpperCase() + "."))
				name = name.substring(bindTableInfo.getName().length() + 1);
			businessSearchNames.add(name);
			attributeSearch = (bindTableInfo.getColumnIndex(name) >= 0);
		}

		List tabSearchNames = new ArrayList(searchNames.size());
		boolean tabSearch = true;
		// The tab-side check runs only if the bind-side search was ruled out. It stops at the
		// first name that is not in the tab file, and throws if that name is in neither table.
		for (Iterator it = searchNames.iterator(); it.hasNext() && (attributeSearch == false) && tabSearch;)
		{
			String name = (String)it.next();
			if (name.toUpperCase().startsWith(tabTabInfo.getName().toUpperCase() + "."))
				name = name.substring(tabTabInfo.getName().length() + 1);
			tabSearchNames.add(name);
			tabSearch = (tabTabInfo.getColumnIndex(name) >= 0);
			// A name found only in the bind table sets tabSearch to false. That leads to the "not
			// both" error below, or, for a query bind source, to the "not supported" error.
			if (! tabSearch && bindTableInfo.getColumnIndex(name) < 0)
				throw new IllegalArgumentException("Invalid column name. The column: " + name + ", is not " +
					"in the tab file or the jdbc table.");
		}

		FeatureSet featureSet = null;
		String[] tabColumns = getAllTABColumns((String[])columns.toArray(new String[0]), tabTabInfo, dbTableDesc, bindTableInfo);
		String[] bindColumns = getBindDataColumns((String[])columns.toArray(new String[0]), bindTableInfo, dbTableDesc, tabColumns);

		// if the attribute search is on the jdbc table, then build a special Feature Set th use the unified query
		if (attributeSearch)
		{
			StringBuffer selectSQL = new StringBuffer();
			boolean useQuotes = dbTableDesc.getBindTableDescHelper().isUseQuotes();

			buildSelectClause(selectSQL, bindColumns, dbTableDesc);
			buildFromClause(selectSQL, dbTableDesc);
			buildAttributesWhereClause(selectSQL, businessSearchNames, operators, tuples, bindTableInfo, useQuotes);
			// Checking only the first column is enough, because useAggregations has already thrown
			// unless every column is aggregated or none is. With no bind data columns there is no
			// GROUP BY, and the select holds only the join columns.
			if (bindColumns.length > 0 && dbTableDesc.isColumnAggregated(bindColumns[0]))
				buildGroupByClause(selectSQL, dbTableDesc);
			buildOrderByClause(selectSQL, dbTableDesc);

			featureSet = new DataBindingFeatureSet(tabColumns, bindColumns, selectSQL.toString(), m_bindDP, m_tabDP, dbTableDesc, coordSys, qp);
		}
		else if( ! tabSearch )
		{
			StringBuffer msg = new StringBuffer();
			if( searchTable )
			{
				msg.append("For queryByAttributes() on this databinding layer,\n");
				msg.append("all search columns must be from either the tab file or the database table but not both.");
			}
			else
			{
				msg.append("For queryByAttributes() on this databinding layer,\n");
				msg.append("all search columns must be from the tab file.\n");
				msg.append("Searching a bind data source defined by a query is not supported.\n");
				msg.append("Try rewriting the original query to include the attribute conditions.");
			}
			throw new UnsupportedOperationException(msg.toString());
		}
		else
		{
			// The tab provider receives the names with their table prefix removed, and only the
			// tab columns to fetch. The bind columns are attached by the wrapping feature set.
			FeatureSet tabFeatureSet = m_tabDP.queryByAttributes(dbTableDesc.getTABTableDescHelper(), coordSys, Arrays.asList(tabColumns),
				tabSearchNames, operators, tuples, qp);
			featureSet = new DataBindingFeatureSet(bindColumns, tabFeatureSet, dbTableDesc, m_bindDP);
		}

		return (featureSet);
	}

	/**
	 * Get distribution information about an attribute or column in the data set registered by
	 * the TableDescHelper.
	 */
	public ColumnStatistics queryForColumnStatistics(TableDescHelper tableDesc, String name, QueryParams qp) throws Exception
	{
		ColumnStatistics result = null;

		FeatureSet fs = queryAll(tableDesc, new String[] { name }, getTableInfo(tableDesc).getCoordSys(), qp);
		DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;
		TableInfo tabTabInfo = m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper());
		TableInfo bindTableInfo = m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper());
		boolean searchTable = dbTableDesc.getBindTableDescHelper().isTable();

		// The query above uses the name as given, possibly prefixed. The statistics are built with
		// the bare name, and the tab prefix is checked before the bind prefix.
		if (name.toUpperCase().startsWith(tabTabInfo.getName().toUpperCase() + "."))
			name = name.substring(tabTabInfo.getName().length() + 1);
		else if (searchTable && name.toUpperCase().startsWith(bindTableInfo.getName().toUpperCase() + "."))
			name = name.substring(bindTableInfo.getName().length() + 1);

		result = new BruteForceColumnStatistics(fs, name);

		// Disposed only after the statistics object has been built from it.
		fs.dispose();
		return (result);
	}

	/**
	 * Builds a TableInfo combining the columns of the tab file and the bind table.
	 */
	public TableInfo getTableInfo(TableDescHelper tableDesc) throws Exception
	{
		DataBindingTableDescHelper dbTableDesc = (DataBindingTableDescHelper)tableDesc;
		return( createTableInfo(m_tabDP.getTableInfo(dbTableDesc.getTABTableDescHelper()),
			m_bindDP.getTableInfo(dbTableDesc.getBindTableDescHelper()), dbTableDesc.getBindJoinColumns()) );
	}

	//
	//  private methods
	//
	private String[] getAllTABColumns(String[] columnNames, TableInfo tabTabInfo, DataBindingTableDescHelper dbTableDesc, TableInfo bindTabInfo) throws Exception
	{
		String[] tabJoinColumns = dbTableDesc.getTABJoinColumns();
		boolean isQuery = dbTableDesc.getBindTableDescHelper().isQuery();
		// Returns the tab columns to fetch: the requested columns the tab side owns, then any join
		// columns not already present.
		ArrayList cols = new ArrayList();
		ArrayList colsByIndex = new ArrayList();

		// all columns from the object itself
		for (int i = 0; columnNames != null && i < columnNames.length; i++)
		{
			Integer colIndex;
			String columnName = columnNames[i];

			boolean tableSpecified = false;
			if( columnName.toUpperCase().startsWith(tabTabInfo.getName().toUpperCase() + ".") )
			{
				columnName = columnName.substring(tabTabInfo.getName().length() + 1);
				tableSpecified = true;
			}

			colIndex = tabTabInfo.getColumnIndex(columnName);
			if (colIndex >= 0)
			{
	 			int bindColIndex = bindTabInfo.getColumnIndex(columnName);
	 			// A tab column is fetched from the tab file if it was written with the tab table
	 			// prefix, if the bind table has no column of that name, or if the bind source is a
	 			// table. When the bind source is a query and both sides have the column, the
	 			// unqualified name is left to the bind side. Example: a query bind source with
	 			// columns a and c, a request of {a, T.b, c}, and join column id give tab columns
	 			// {b, id}.
	 			if (tableSpecified || (bindColIndex < 0 || isQuery == false))
				{
	 				// Duplicates are detected by column index, so "T.a" and "a" are fetched once.
	 				if (! colsByIndex.contains(colIndex) )
	 				{
	 					cols.add(columnName);
	 					colsByIndex.add(colIndex);
	 				}
				}
			}
		}

		// all join columns
		for (int j = 0; j < tabJoinColumns.length; j++)
		{
			String columnName = tabJoinColumns[j];
			Integer colIndex = tabTabInfo.getColumnIndex(columnName);
			if( colIndex >= 0 && ! colsByIndex.contains(colIndex) )
			{
				cols.add(columnName);
				colsByIndex.add(colIndex);
			}
		}

		// convert the set of columns back into an array of Strings
		String[] requestedTabColumns = new String[cols.size()];
		requestedTabColumns = (String[])cols.toArray(requestedTabColumns);

		return (requestedTabColumns);
	}

	/**
	 * Returns the bind columns to fetch: requested bind columns not already fetched from the tab
	 * file and not join columns, followed by any rendition columns.
	 */
	private String[] getBindDataColumns(String[] columnNames, TableInfo bindTableInfo, DataBindingTableDescHelper dbTableDesc, String[] tabColumns) throws Exception
	{
		String[] bindJoinColumns = dbTableDesc.getBindJoinColumns();
 		boolean searchTable = dbTableDesc.getBindTableDescHelper().isTable();
 
 		ArrayList fullTabColumns = new ArrayList();
 		// Upper-cased so the containment test below ignores case.
 		for (int i = 0; i < tabColumns.length; i++)
 			fullTabColumns.add(tabColumns[i].toUpperCase());
 
 		// get all join columns
 		ArrayList colsByIndex = new ArrayList();
 		// The join column indexes are added here first, so a requested column that is also a join
 		// column is not added again. buildSelectClause always appends the join columns after the
 		// data columns.
 		for (int j = 0; j < bindJoinColumns.length; j++)
 		{
 			String columnName = bindJoinColumns[j];
 			Integer colIndex = bindTableInfo.getColumnIndex(columnName);
 			colsByIndex.add(colIndex);
 		}
 
		// all columns from the object itself
 		ArrayList cols = new ArrayList();
 		for (int i = 0; columnNames != null && i < columnNames.length; i++)
 		{
 			String columnName = columnNames[i];
 			if (searchTable &&
 				columnName.toUpperCase().startsWith(bindTableInfo.getName().toUpperCase() + "."))
 			{
 				columnName = columnName.substring(bindTableInfo.getName().length() + 1);
 			}
 
 			Integer colIndex = bindTableInfo.getColumnIndex(columnName);
 			// A bind column is skipped if the tab file already supplies a column of the same name,
 			// compared without case. The order of the calls in each query method matters for this:
 			// tab columns must be resolved first, because the bind list is computed from them.
 			if (colIndex >= 0 && !colsByIndex.contains(colIndex) && ! fullTabColumns.contains(columnName.toUpperCase()))
 			{
 				cols.add(columnName);
 				colsByIndex.add(colIndex);
 			}
 		}

 		// The rendition columns are appended after the requested columns, without the duplicate
 		// check used above.
 		if (dbTableDesc.getRenditionColumn() != null)
 			cols.add(dbTableDesc.getRenditionColumn());

 		if (dbTableDesc.getLabelRenditionColumn() != null)
 			cols.add(dbTableDesc.getLabelRenditionColumn());

 		// convert the set of columns back into an array of Strings
 		String[] requestedBindColumns = new String[cols.size()];
 		requestedBindColumns = (String[])cols.toArray(requestedBindColumns);

 		return (requestedBindColumns);
 	}

 	/**
 	 * Combined layout: all tab columns in order, then the bind columns other than the join
 	 * columns. firstBindColumn marks where the bind columns begin.
 	 */
 	private DataBindingTableInfo createTableInfo(TableInfo tabTableInfo, TableInfo bindTableInfo, String[] bindJoinColumns) throws Exception
 	{
 		// Sized on the rule that every bind join column names a distinct column of the bind table,
 		// so each one is skipped exactly once below; for example 5 tab columns + 4 bind columns −
 		// 1 join column = 8 combined columns.
 		String[] columnNames = new String[tabTableInfo.getColumnCount() + bindTableInfo.getColumnCount() - bindJoinColumns.length];
 		int[] columnTypes = new int[columnNames.length];
 
 		// Stays -1 if every bind column is a join column.
 		int firstBindColumn = -1;
 
 		for (int i = 0; i < tabTableInfo.getColumnCount(); i++)
 		{
 			columnNames[i] = tabTableInfo.getColumnName(i);
 			columnTypes[i] = tabTableInfo.getColumnType(i);
 		}
 		int counter = tabTableInfo.getColumnCount();
 
 		// append the bind table columns, skipping the join columns
 		for (int j = 0; j < bindTableInfo.getColumnCount(); j++)
 		{
 			String bindColName = bindTableInfo.getColumnName(j);
 			boolean isJoinColumn = false;
 
 			for (int i = 0; i < bindJoinColumns.length && !isJoinColumn; i++)
 			{
 				if (bindJoinColumns[i].equalsIgnoreCase(bindColName))
 					isJoinColumn = true;
 			}
 
 			if (!isJoinColumn)
 			{
 				if (firstBindColumn == -1)
 					firstBindColumn = counter;
 				columnNames[counter] = bindColName;
 				columnTypes[counter] = bindTableInfo.getColumnType(j);
 				counter++;
 			}
 		}
 
 		DataBindingTableInfo tableInfo = new DataBindingTableInfo("", tabTableInfo.getCoordSys(), columnNames, columnTypes,
 			firstBindColumn, tabTableInfo.getPrimaryKeyInfo(), tabTableInfo.hasRaster(), tabTableInfo.getBounds());
 
 		return (tableInfo);
 	}
}
