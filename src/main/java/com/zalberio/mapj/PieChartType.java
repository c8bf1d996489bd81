package com.zalberio.mapj;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Typesafe enum of pie shapes; only FULL_PIES and HALF_PIES exist, and readResolve keeps that true
 * after deserialisation.
 */
public final class PieChartType implements Serializable
{
	private static final String TYPE_FULL_PIES = "full";
	private static final String TYPE_HALF_PIES = "half";
	
	public static final PieChartType FULL_PIES = new PieChartType( TYPE_FULL_PIES );
	public static final PieChartType HALF_PIES = new PieChartType( TYPE_HALF_PIES );
	
	private static final int FULL_PIES_RANGE = 360;
	private static final int HALF_PIES_RANGE = 180;
	
	private final String m_type;

	private PieChartType( String type )
	{
		m_type = type;
	}
	
	/**
	 * Returns a range of 360 degrees for {@link #FULL_PIES} and 180 for 
	 * {@link #HALF_PIES}.
	 * 
	 * @return the range in degrees
	 */
	public int getRange()
	{
		// Compared by identity with the interned literal; this works because the constructor is
		// private and only receives these constants.
		if( m_type == TYPE_FULL_PIES )
		{
			return FULL_PIES_RANGE;
		}
		else
		{
			// Any type other than full is treated as half.
			return HALF_PIES_RANGE;
		}
	}
	
	public String toString()
	{
		return m_type;
	}
	
	/**
	 * Resolves pie chart types to make them singletons.
	 * Throws <code>IllegalArgumentException</code> if the string does not
	 * match a constant.
	 * 
	 * @param type the type constant to be resolved
	 * @return the resolved singleton instance
	 */
	public static final PieChartType getPieChartType( String type )
	{
		// Unknown strings throw, and a null type throws NullPointerException.
		if( type.equals(TYPE_FULL_PIES) )
		{
			return FULL_PIES;
		}
		else if( type.equals(TYPE_HALF_PIES) )
		{
			return HALF_PIES;
		}
		else
		{
			throw new IllegalArgumentException("Invalid type constant: " + type);
		}
	}

	public int hashCode()
	{
		return m_type.hashCode();
	}
	
	/**
	 * Resolves serialized pie chart types with the singleton constants.
	 * 
	 * @return the singleton instance
	 * @throws ObjectStreamException 
	 */
	Object readResolve() throws ObjectStreamException
	{
		// Swaps the deserialised copy for the shared constant so == comparisons and getRange keep
		// working.
		return getPieChartType( m_type );
	}
}
