package com.zalberio.unit;

import java.io.Serializable;

/** The common base of the units of measure: a unit has a name, an
  * abbreviation, and a size given in the base unit of its kind (metres
  * for {@link LinearUnit}, radians for {@link AngularUnit}).
  * <p>
  * Two units are equal when they are of the same kind and have the same
  * name, abbreviation and size.
  */

public abstract class Unit implements Serializable
{
	private final String m_name;
	private final String m_abbreviation;
	private final double m_baseUnitsPerUnit;

	/**
	 * @param name the full name of the unit, e.g. "meter"
	 * @param abbreviation the short name of the unit, e.g. "m"
	 * @param baseUnitsPerUnit the size of one unit in the base unit of its kind
	 * @throws IllegalArgumentException if the size is not a positive finite number
	 */
	protected Unit( String name, String abbreviation, double baseUnitsPerUnit )
	{
		// NaN also fails the > test, so zero, negative, NaN and infinite sizes are all rejected.
		if ( !( baseUnitsPerUnit > 0.0 ) || Double.isInfinite( baseUnitsPerUnit ) )
			throw new IllegalArgumentException( "Invalid unit size: " + baseUnitsPerUnit );
		m_name = name;
		m_abbreviation = abbreviation;
		m_baseUnitsPerUnit = baseUnitsPerUnit;
	}

	/** Returns the full name of the unit, e.g. "meter". */
	public String getName(){ return m_name; }

	/** Returns the abbreviation of the unit, e.g. "m". */
	public String getAbbreviation(){ return m_abbreviation; }

	/** Returns the size of one unit in the base unit of its kind. */
	protected double getBaseUnitsPerUnit(){ return m_baseUnitsPerUnit; }

	/** Converts a value given in <code>from</code> units into this unit.
	 * Both units must be of the same kind.
	 */
	protected double convertFrom( double value, Unit from )
	{
		// Equal sizes return the value untouched, with no rounding from the multiply and divide.
		if ( from.m_baseUnitsPerUnit == m_baseUnitsPerUnit )
			return value;
		// Example: 2 units of size 0.3048 into a unit of size 1.0 gives 2 * 0.3048 / 1.0 = 0.6096.
		return value * from.m_baseUnitsPerUnit / m_baseUnitsPerUnit;
	}

	/** The unit name. */
	public String toString(){ return m_name; }

	public boolean equals( Object o )
	{
		if ( this == o )
			return true;
		if ( !( o instanceof Unit ) )
			return false;
		Unit u = (Unit) o;
		// kind() is compared by identity, so a linear and an angular unit with the same name and
		// size are never equal.
		return kind() == u.kind()
			&& m_baseUnitsPerUnit == u.m_baseUnitsPerUnit
			&& equal( m_name, u.m_name )
			&& equal( m_abbreviation, u.m_abbreviation );
	}

	public int hashCode()
	{
		// Sizes are positive and finite, so == in equals agrees with hashing the bit pattern.
		// Leaving out the kind only lets units of different kinds share a hash.
		long bits = Double.doubleToLongBits( m_baseUnitsPerUnit );
		int result = 17;
		result = 37 * result + (int) ( bits ^ ( bits >>> 32 ) );
		result = 37 * result + ( m_name == null ? 0 : m_name.hashCode() );
		result = 37 * result + ( m_abbreviation == null ? 0 : m_abbreviation.hashCode() );
		return result;
	}

	/** The kind of the unit (LinearUnit or AngularUnit), so that subclasses such as
	 * LinearUnitExt still compare equal to the plain unit. */
	abstract Class kind();

	private static boolean equal( Object a, Object b )
	{
		return a == null ? b == null : a.equals( b );
	}
}
