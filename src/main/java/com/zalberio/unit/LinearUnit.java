package com.zalberio.unit;

/** A unit of length. The base unit is the metre.
  * <p>
  * The predefined units carry the projection catalogue unit code (see
  * {@link UnitUtil#getLinearUnitIndex(LinearUnit)}), which the geoset and map
  * definition files store: 0 mile, 1 kilometer, 2 inch, 3 foot, 4 yard,
  * 5 millimeter, 6 centimeter, 7 meter, 8 US survey foot, 9 nautical mile,
  * 10 twip, 11 point, 12 pica, 30 link, 31 chain, 32 rod. A unit made with
  * {@link #LinearUnit(String, String, double)} has no code (-1).
  */

public class LinearUnit extends Unit
{
	/** The unit code of a unit that is not one of the predefined units. */
	static final int CUSTOM_INDEX = -1;

	private static final double INCH_M = 0.0254;
	private static final double FOOT_M = 0.3048;

	/** Unit codes, names, abbreviations and metres per unit of the predefined units. */
	private static final int[]    CODES  = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 30, 31, 32 };
	/**
	 * NAMES, ABBREVS, METERS and CODES are parallel: entry i of each describes the unit whose code
	 * is CODES[i]. An entry added to one must go in at the same position in all four.
	 */
	private static final String[] NAMES  = { "mile", "kilometer", "inch", "foot", "yard",
	                                         "millimeter", "centimeter", "meter", "US Survey foot",
	                                         "nautical mile", "twip", "point", "pica",
	                                         "link", "chain", "rod" };
	private static final String[] ABBREVS = { "mi", "km", "in", "ft", "yd", "mm", "cm", "m",
	                                          "survey ft", "nmi", "twip", "pt", "pica",
	                                          "li", "ch", "rd" };
	/**
	 * Worked values: mile = 5280 * 0.3048 = 1609.344 m, chain = 66 * 0.3048 = 20.1168 m, and the
	 * US survey foot is 1200/3937, about 0.3048006 m, slightly longer than the foot.
	 */
	private static final double[] METERS = { 5280.0 * FOOT_M,      // mile
	                                         1000.0,               // kilometer
	                                         INCH_M,               // inch
	                                         FOOT_M,               // foot
	                                         3.0 * FOOT_M,         // yard
	                                         0.001,                // millimeter
	                                         0.01,                 // centimeter
	                                         1.0,                  // meter
	                                         1200.0 / 3937.0,      // US survey foot
	                                         1852.0,               // nautical mile
	                                         INCH_M / 1440.0,      // twip = 1/20 point
	                                         INCH_M / 72.0,        // point
	                                         INCH_M / 6.0,         // pica = 12 points
	                                         0.66 * FOOT_M,        // link = 1/100 chain
	                                         66.0 * FOOT_M,        // chain
	                                         16.5 * FOOT_M };      // rod

	/**
	 * These must stay below the tables. Static fields initialise in order, and the constructor
	 * reads NAMES, ABBREVS and METERS, which would still be null above this point.
	 */
	public static final LinearUnit mile         = new LinearUnit( 0 );
	public static final LinearUnit kilometer    = new LinearUnit( 1 );
	public static final LinearUnit inch         = new LinearUnit( 2 );
	public static final LinearUnit foot         = new LinearUnit( 3 );
	public static final LinearUnit yard         = new LinearUnit( 4 );
	public static final LinearUnit millimeter   = new LinearUnit( 5 );
	public static final LinearUnit centimeter   = new LinearUnit( 6 );
	public static final LinearUnit meter        = new LinearUnit( 7 );
	public static final LinearUnit surveyFoot   = new LinearUnit( 8 );
	public static final LinearUnit nauticalMile = new LinearUnit( 9 );
	public static final LinearUnit twip         = new LinearUnit( 10 );
	public static final LinearUnit point        = new LinearUnit( 11 );
	public static final LinearUnit pica         = new LinearUnit( 12 );
	public static final LinearUnit link         = new LinearUnit( 30 );
	public static final LinearUnit chain        = new LinearUnit( 31 );
	public static final LinearUnit rod          = new LinearUnit( 32 );

	private final int m_index;

	/** Makes the predefined unit with the given projection catalogue unit code.
	 * @throws IllegalArgumentException if the code is not a linear unit code
	 */
	protected LinearUnit( int unitIndex )
	{
		// position() maps a code to its table slot, for example code 30 (link) to slot 13. It
		// throws for any code not in CODES.
		super( NAMES[position( unitIndex )], ABBREVS[position( unitIndex )],
		       METERS[position( unitIndex )] );
		m_index = unitIndex;
	}

	/** Makes a unit that is not one of the predefined units.
	 * @param name the name of the unit
	 * @param abbreviation the abbreviation of the unit
	 * @param metersPerUnit the length of one unit in metres
	 */
	public LinearUnit( String name, String abbreviation, double metersPerUnit )
	{
		super( name, abbreviation, metersPerUnit );
		// A custom unit gets -1, so it never equals a predefined unit, even one with the same
		// metres per unit.
		m_index = CUSTOM_INDEX;
	}

	/** Returns the number of metres in one unit. */
	public double getMetersPerUnit(){ return getBaseUnitsPerUnit(); }

	/** Converts a length given in <code>from</code> units into this unit;
	 * e.g. <code>LinearUnit.kilometer.convert(5000, LinearUnit.meter)</code> is 5.
	 */
	public double convert( double value, LinearUnit from )
	{
		return convertFrom( value, from );
	}

	/** Returns true if the given unit has the same length as this one,
	 * whatever its name. */
	public boolean equivalent( LinearUnit unit )
	{
		// This is an exact comparison, so foot and surveyFoot, about 6e-7 m apart, are not
		// equivalent.
		return getMetersPerUnit() == unit.getMetersPerUnit();
	}

	/** Returns the unit code, or -1 for a unit that is not predefined. */
	int getIndex(){ return m_index; }

	public boolean equals( Object o )
	{
		// Equal units need the same code as well as passing Unit's own comparison.
		return super.equals( o ) && m_index == ( (LinearUnit) o ).m_index;
	}

	/**
	 * m_index is part of the hash because equals compares it.
	 */
	public int hashCode(){ return 37 * super.hashCode() + m_index; }

	final Class kind(){ return LinearUnit.class; }

	/** Position of a unit code in the tables, or -1. */
	static int find( int unitIndex )
	{
		for ( int i = 0; i < CODES.length; i++ )
			if ( CODES[i] == unitIndex )
				return i;
		return -1;
	}

	private static int position( int unitIndex )
	{
		int i = find( unitIndex );
		if ( i < 0 )
			throw new IllegalArgumentException( "Invalid linear unit code: " + unitIndex );
		return i;
	}

	/** The predefined unit with the given code; null for an unknown code. */
	static LinearUnit predefined( int unitIndex )
	{
		// These cases must list the same codes as CODES. A code in CODES with no case here would
		// make readResolve return null.
		switch ( unitIndex )
		{
			case 0:  return mile;
			case 1:  return kilometer;
			case 2:  return inch;
			case 3:  return foot;
			case 4:  return yard;
			case 5:  return millimeter;
			case 6:  return centimeter;
			case 7:  return meter;
			case 8:  return surveyFoot;
			case 9:  return nauticalMile;
			case 10: return twip;
			case 11: return point;
			case 12: return pica;
			case 30: return link;
			case 31: return chain;
			case 32: return rod;
			default: return null;
		}
	}

	/** The unit codes of the predefined units, in table order. */
	static int[] codes(){ return CODES.clone(); }

	/** Keeps the predefined units unique when deserialised. */
	protected Object readResolve()
	{
		// A deserialised predefined unit is replaced with the shared constant, so == works on it.
		// Subclasses and custom units are returned as read.
		if ( getClass() == LinearUnit.class && m_index != CUSTOM_INDEX )
			return predefined( m_index );
		return this;
	}
}
