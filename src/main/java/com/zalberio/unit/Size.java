package com.zalberio.unit;

import java.io.Serializable;

/** A width and a height, each a {@link Distance}. A Size is immutable. */

public class Size implements Serializable
{
	private final Distance m_width;
	private final Distance m_height;

	/**
	 * @param width the width
	 * @param height the height
	 * @throws IllegalArgumentException if either is null
	 */
	public Size( Distance width, Distance height )
	{
		// Both fields are therefore never null, so equals and hashCode call them without checks.
		if ( width == null || height == null )
			throw new IllegalArgumentException( "A Size needs a width and a height" );
		m_width = width;
		m_height = height;
	}

	public Distance getWidth(){ return m_width; }

	public Distance getHeight(){ return m_height; }

	public boolean equals( Object o )
	{
		if ( this == o )
			return true;
		if ( !( o instanceof Size ) )
			return false;
		Size s = (Size) o;
		return m_width.equals( s.m_width ) && m_height.equals( s.m_height );
	}

	/**
	 * Hashes the same two fields that equals compares, so equal sizes hash alike.
	 */
	public int hashCode(){ return 37 * m_width.hashCode() + m_height.hashCode(); }

	public String toString(){ return m_width + " x " + m_height; }
}
