package com.zalberio.mapj;

/**
 *  Holds key and value members that represent a metadata item.
 */
public class Metadata
{	
	/**
	 * Constructor.
	 *
	 * @param key the key that identifies a metadata item
	 * @param value the metadata items value
	 */
	public Metadata( String key, String value )
	{
		// Stores both strings as given; null or empty keys and values are accepted unchanged.
		m_key = key;
		m_value = value;
	}

	/**
	 * Gets the key associated with the metadata item.
	 * @return the key
	 */
	public String getKey()
	{
		return m_key;
	}
	
	/**
	 * Gets the value associated with the metadata item.
	 * @return the value
	 */
	public String getValue()
	{
		return m_value;
	}

	/** the m_key member. */
	protected String m_key;
	
	/** the m_value member. */
	protected String m_value;

}
