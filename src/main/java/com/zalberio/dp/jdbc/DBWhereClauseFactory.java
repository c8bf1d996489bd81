package com.zalberio.dp.jdbc;

import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Builds the conditions of database layer queries: on the key columns, on one attribute and on
 * lists of attribute conditions. The callers append the text to statements they run as they are,
 * so values are written as SQL literals: numbers are checked to be numbers, text is quoted with
 * its quotes doubled (and, for databases that read backslash escapes, its backslashes), and
 * column names must be columns of the table.
 */
public class DBWhereClauseFactory
{
	private DBWhereClauseFactory()
	{
	}

	/**
	 * @return " WHERE " and the condition selecting the row with the key
	 * @throws IllegalArgumentException if the table has no key, or the key's size differs
	 */
	public static String keyWhere(DBLayerTableInfo tableInfo, PrimaryKey key)
	{
		return " WHERE " + keyCondition(tableInfo, key);
	}

	/**
	 * @return " WHERE " and the condition selecting the rows with any of the keys
	 */
	public static String keyWhere(DBLayerTableInfo tableInfo, PrimaryKey[] keys)
	{
		// With no keys the condition is 1=0, which matches no row and keeps the statement valid.
		if (keys == null || keys.length == 0)
			return " WHERE 1=0";
		StringBuffer sb = new StringBuffer(" WHERE ");
		for (int i = 0; i < keys.length; i++)
		{
			if (i > 0)
				sb.append(" OR ");
			// The parentheses keep each key's AND group whole under the OR, e.g. (a = 1 AND b = 2)
			// OR (a = 3 AND b = 4).
			sb.append('(').append(keyCondition(tableInfo, keys[i])).append(')');
		}
		return sb.toString();
	}

	private static String keyCondition(DBLayerTableInfo tableInfo, PrimaryKey key)
	{
		List keyColumns = tableInfo.getPrimaryKeyColumns();
		if (keyColumns.isEmpty())
			throw new IllegalArgumentException("The table " + tableInfo.getName() + " has no key columns");
		// Attribute i of the key pairs with key column i, so the key must hold its values in the
		// order of getPrimaryKeyColumns.
		if (key == null || key.getAttributeCount() != keyColumns.size())
			throw new IllegalArgumentException("The key " + key + " does not match the key columns "
				+ keyColumns + " of the table " + tableInfo.getName());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keyColumns.size(); i++)
		{
			if (i > 0)
				sb.append(" AND ");
			sb.append(condition(tableInfo, (String) keyColumns.get(i), "=", key.getAttribute(i), false));
		}
		return sb.toString();
	}

	/**
	 * @return the condition that the column equals the value (or is NULL)
	 */
	public static String attributeWhere(String attributeName, Attribute value, DBLayerTableInfo tableInfo)
	{
		return condition(tableInfo, attributeName, "=", value, false);
	}

	/**
	 * Builds the condition of attribute searches: one term for each tuple, OR'd together, each
	 * term the AND of the search columns compared with the tuple's values by their operators.
	 * @param searchColumns the column names
	 * @param operators one AttOperator (or SQL operator string) for each column
	 * @param tuples AttTuples holding a value for each column; an Attribute counts as a tuple of
	 * one value
	 * @param tableInfo the table
	 * @param qualify true to write the column names with the table name before them
	 * @return the condition, without WHERE; "1=1" if there are no columns
	 */
	public static String attributesWhere(List searchColumns, List operators, List tuples, DBLayerTableInfo tableInfo,
		boolean qualify)
	{
		// No columns or no tuples gives 1=1, which matches every row, not none.
		if (searchColumns == null || searchColumns.isEmpty() || tuples == null || tuples.isEmpty())
			return "1=1";
		if (operators == null || operators.size() != searchColumns.size())
			throw new IllegalArgumentException("One operator is needed for each search column.");
		StringBuffer sb = new StringBuffer();
		for (int t = 0; t < tuples.size(); t++)
		{
			Object tuple = tuples.get(t);
			// Anything that is not an AttTuple counts as one value. The cast below then requires
			// it to be an Attribute.
			int size = (tuple instanceof AttTuple) ? ((AttTuple) tuple).size() : 1;
			if (size != searchColumns.size())
				throw new IllegalArgumentException("Each tuple must hold one value for each search column.");
			if (t > 0)
				sb.append(" OR ");
			sb.append('(');
			for (int c = 0; c < searchColumns.size(); c++)
			{
				if (c > 0)
					sb.append(" AND ");
				Attribute value = (tuple instanceof AttTuple) ? ((AttTuple) tuple).get(c) : (Attribute) tuple;
				Object op = operators.get(c);
				// Operator strings are trimmed before the check; AttOperator values are used as
				// returned.
				String sqlOp = (op instanceof AttOperator) ? ((AttOperator) op).getOperator() : String.valueOf(op).trim();
				sb.append(condition(tableInfo, (String) searchColumns.get(c), sqlOp, value, qualify));
			}
			sb.append(')');
		}
		return sb.toString();
	}

	private static String condition(DBLayerTableInfo tableInfo, String column, String op, Attribute value, boolean qualify)
	{
		int index = tableInfo.getColumnIndex(column);
		if (index < 0)
			throw new IllegalArgumentException("The column " + column + " is not in the table " + tableInfo.getName());
		if (!isOperator(op))
			throw new IllegalArgumentException("Unknown operator: " + op);
		StringBuffer sb = new StringBuffer();
		// Only a table layer has an owner and table name to write before the column.
		if (qualify && tableInfo.isTableLayer())
			sb.append(tableInfo.getQuotedOwnerTableName()).append('.');
		sb.append(tableInfo.quote(tableInfo.getColumnName(index)));
		// A NULL value cannot be written as a literal, and "= NULL" is never true in SQL. So "="
		// becomes IS NULL, "<>" or "!=" becomes IS NOT NULL, and any other operator throws.
		if (value == null || value.isNull())
		{
			if (op.equals("="))
				return sb.append(" IS NULL").toString();
			if (op.equals("<>") || op.equals("!="))
				return sb.append(" IS NOT NULL").toString();
			throw new IllegalArgumentException("A NULL value cannot be compared with " + op);
		}
		sb.append(' ').append(op).append(' ');
		sb.append(literal(value, tableInfo.getColumnType(index), tableInfo.isBackslashEscaping()));
		return sb.toString();
	}

	private static boolean isOperator(String op)
	{
		return op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<") || op.equals(">")
			|| op.equals("<=") || op.equals(">=") || op.equalsIgnoreCase("LIKE");
	}

	/**
	 * @return the value as an SQL literal for a column of the given TableInfo type
	 */
	static String literal(Attribute value, int columnType, boolean backslashEscaping)
	{
		// Dates are written as a JDBC date escape, {d 'yyyy-mm-dd'}, so any time of day is
		// dropped.
		if (value.getType() == TableInfo.COLUMN_TYPE_DATE)
			return "{d '" + new java.sql.Date(value.getDate().getTime()).toString() + "'}";
		if (value.getType() == TableInfo.COLUMN_TYPE_BOOLEAN)
			return value.getBoolean() ? "TRUE" : "FALSE";
		String text = value.getString();
		// Every column type except string and date counts as numeric. For these, the text is
		// parsed as a number and written back, so " 42 " becomes 42. Text that does not parse
		// falls through and is quoted as a string.
		boolean numericColumn = columnType != TableInfo.COLUMN_TYPE_STRING && columnType != TableInfo.COLUMN_TYPE_DATE;
		if (numericColumn)
		{
			try
			{
				return new BigDecimal(text.trim()).toString();
			}
			catch (NumberFormatException e)
			{
				// not a number: written as text
			}
		}
		// Example: it's becomes 'it''s'. With backslash escaping, a\b becomes 'a\\b'.
		if (backslashEscaping)
			text = text.replace("\\", "\\\\");
		return "'" + text.replace("'", "''") + "'";
	}
}
