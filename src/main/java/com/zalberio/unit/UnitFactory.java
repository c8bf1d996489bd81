package com.zalberio.unit;

/** Makes units from their projection catalogue unit codes or from their names. */

public class UnitFactory
{
	/**
	 * No instances; only the static factories are used.
	 */
	private UnitFactory(){}

	/** Returns the predefined linear unit with the given projection catalogue unit code
	 * (see {@link LinearUnit}).
	 * @throws IllegalArgumentException if the code is not a linear unit code
	 *         (check it with {@link UnitUtil#isValidLinearUnitIndex(int)})
	 */
	public static LinearUnit createLinearUnit( int unitIndex )
	{
		LinearUnit u = LinearUnit.predefined( unitIndex );
		if ( u == null )
			throw new IllegalArgumentException( "Invalid linear unit code: " + unitIndex );
		return u;
	}

	/** Returns the predefined linear unit named by the given string: its
	 * abbreviation (e.g. "mm", "pt", "survey ft"), its name (e.g. "meter")
	 * or its unit code as a number (e.g. "7"). Case and surrounding blanks
	 * are ignored.
	 * @return the unit, or null if the string names no linear unit
	 */
	public static LinearUnit createLinearUnit( String unit )
	{
		if ( unit == null )
			return null;
		String s = unit.trim();
		int[] codes = LinearUnit.codes();
		// All abbreviations are tried before any name, so an abbreviation wins over another unit's
		// name.
		for ( int i = 0; i < codes.length; i++ )
		{
			LinearUnit u = LinearUnit.predefined( codes[i] );
			if ( u.getAbbreviation().equalsIgnoreCase( s ) )
				return u;
		}
		for ( int i = 0; i < codes.length; i++ )
		{
			LinearUnit u = LinearUnit.predefined( codes[i] );
			if ( u.getName().equalsIgnoreCase( s ) )
				return u;
		}
		try
		{
			// A number is tried last. A code with no predefined unit gives null, like an unmatched
			// string.
			return LinearUnit.predefined( Integer.parseInt( s ) );
		}
		catch ( NumberFormatException e )
		{
			return null;
		}
	}
}
