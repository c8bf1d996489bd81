package com.zalberio.dp.jdbc;

import java.io.Serializable;

/**
 * A SQL query that defines a database layer, with the description of its result columns that a
 * {@link QueryBuilder} needs to qualify it.
 */
public class SpatialQueryDef implements Serializable
{
	private final String m_query;
	private final SpatialQueryMetaData m_metaData;

	/**
	 * @param query the SQL query
	 * @param metaData the description of the query's spatial, key and style columns
	 * @throws IllegalArgumentException if query is null
	 */
	public SpatialQueryDef(String query, SpatialQueryMetaData metaData)
	{
		// Only the query is required; metaData may be null.
		if (query == null)
			throw new IllegalArgumentException("query cannot be null.");
		m_query = query;
		m_metaData = metaData;
	}

	/**
	 * @return the SQL query.
	 */
	public String getQuery()
	{
		return m_query;
	}

	/**
	 * @return the description of the query's columns.
	 */
	public SpatialQueryMetaData getMetaData()
	{
		return m_metaData;
	}

	/**
	 * The query text stands for the def wherever it is turned into a string.
	 */
	public String toString()
	{
		return m_query;
	}
}
