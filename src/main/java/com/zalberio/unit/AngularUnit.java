package com.zalberio.unit;

/** A unit of angle. The base unit is the radian. Long/lat coordinate
  * systems measure their coordinates in an angular unit.
  */

public class AngularUnit extends Unit
{
	public static final AngularUnit radian = new AngularUnit( "radian", "rad", 1.0 );
	public static final AngularUnit degree = new AngularUnit( "degree", "deg", Math.PI / 180.0 );
	public static final AngularUnit minute = new AngularUnit( "minute", "min", Math.PI / ( 180.0 * 60.0 ) );
	public static final AngularUnit second = new AngularUnit( "second", "sec", Math.PI / ( 180.0 * 3600.0 ) );
	/** The grad (gon): a right angle is 100 grads. */
	public static final AngularUnit grad   = new AngularUnit( "grad", "gr", Math.PI / 200.0 );

	/**
	 * This must come after the constants. Static fields initialise in order, so placing it above
	 * them would fill it with nulls.
	 */
	private static final AngularUnit[] PREDEFINED = { radian, degree, minute, second, grad };

	/** Makes an angular unit.
	 * @param name the name of the unit
	 * @param abbreviation the abbreviation of the unit
	 * @param radiansPerUnit the size of one unit in radians
	 */
	public AngularUnit( String name, String abbreviation, double radiansPerUnit )
	{
		super( name, abbreviation, radiansPerUnit );
	}

	/** Returns the number of radians in one unit. */
	public double getRadiansPerUnit(){ return getBaseUnitsPerUnit(); }

	/** Converts an angle given in <code>from</code> units into this unit;
	 * e.g. <code>AngularUnit.minute.convert(1, AngularUnit.degree)</code> is 60.
	 */
	public double convert( double value, AngularUnit from )
	{
		return convertFrom( value, from );
	}

	/** Returns true if the given unit has the same size as this one,
	 * whatever its name. */
	public boolean equivalent( AngularUnit unit )
	{
		// This is an exact double comparison, so a custom unit made with 0.0174533 is not
		// equivalent to degree, which is pi/180 = 0.017453292519943295.
		return getRadiansPerUnit() == unit.getRadiansPerUnit();
	}

	final Class kind(){ return AngularUnit.class; }

	/** Keeps the predefined units unique when deserialised. */
	protected Object readResolve()
	{
		// Only exact AngularUnit instances equal to a predefined unit are replaced by it, so ==
		// keeps working on predefined units after deserialisation. Subclasses are returned as
		// read.
		if ( getClass() == AngularUnit.class )
		{
			for ( int i = 0; i < PREDEFINED.length; i++ )
				if ( PREDEFINED[i].equals( this ) )
					return PREDEFINED[i];
		}
		return this;
	}
}
