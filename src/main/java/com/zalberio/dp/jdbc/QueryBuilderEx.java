/*
 * Extends QueryBuilder with a call that fetches statistics for one data-layer column.
 */
package com.zalberio.dp.jdbc;

import com.zalberio.dp.ColumnStatistics;
import com.zalberio.mapj.DataLayer;

public interface QueryBuilderEx extends QueryBuilder
{
	ColumnStatistics fetchColumnStatistics(DataLayer layer, String columnName) throws Exception;
}
