package com.zalberio.beans.addlayer;

/**
 * Simple structure to store partial Rdbms table description information that is
 * specified in the add layer wizard.
 */
public class PartialTableDescHelper
{
	String m_table;
	String m_owner;
	boolean m_bUseQuotes;
	String m_query;
	String m_idColumn;

	/**
	 * No argument is checked; each value, null included, is stored and returned as given.
	 */
	public PartialTableDescHelper(String table, String owner, boolean useQuotes,
	                              String query, String idColumn)
	{
		m_table = table;
		m_owner = owner;
		m_bUseQuotes = useQuotes;
		m_query = query;
		m_idColumn = idColumn;
	}

	public String getTable()
	{
		return m_table;
	}

	public String getOwner()
	{
		return m_owner;
	}

	public boolean getUseQuotes()
	{
		return m_bUseQuotes;
	}

	public String getQuery()
	{
		return m_query;
	}

	public String getIdColumn()
	{
		return m_idColumn;
	}
}
