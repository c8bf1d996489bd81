package com.zalberio.unit;

import java.io.Serializable;

/** A length: a number together with its linear unit. A Distance is immutable. */

public class Distance implements Serializable
{
	private final double m_value;
	private final LinearUnit m_unit;

	/**
	 * @param value the length in <code>unit</code> units
	 * @param unit the unit of the length
	 * @throws IllegalArgumentException if the unit is null
	 */
	public Distance( double value, LinearUnit unit )
	{
		if ( unit == null )
			throw new IllegalArgumentException( "A Distance needs a unit" );
		m_value = value;
		m_unit = unit;
	}

	/** Returns the length in its own unit. */
	public double getScalarValue(){ return m_value; }

	/** Returns the length converted into the given unit. */
	public double getScalarValue( LinearUnit unit )
	{
		// For example, 1500 with unit meter gives 1.5 when asked for in kilometers.
		return unit.convert( m_value, m_unit );
	}

	/** Returns the unit of the length. */
	public LinearUnit getLinearUnit(){ return m_unit; }

	/** Equal when both the number and the unit are equal (1 km is not equal to 1000 m). */
	public boolean equals( Object o )
	{
		if ( this == o )
			return true;
		if ( !( o instanceof Distance ) )
			return false;
		Distance d = (Distance) o;
		// Unlike ==, Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, which matches
		// the bit pattern the hash uses.
		return Double.compare( m_value, d.m_value ) == 0 && m_unit.equals( d.m_unit );
	}

	public int hashCode()
	{
		long bits = Double.doubleToLongBits( m_value );
		// 629 is 37 * 17. The value's 64 bits are folded into 32 by xoring the high half into the
		// low half.
		return 37 * ( 629 + (int) ( bits ^ ( bits >>> 32 ) ) ) + m_unit.hashCode();
	}

	/** E.g. "12.5 mm". */
	public String toString(){ return m_value + " " + m_unit.getAbbreviation(); }
}
