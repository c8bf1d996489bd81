package com.zalberio.unit;

/** Helpers for units: projection catalogue unit codes, and conversion between a length on
  * the earth's surface and the angle it spans.
  * <p>
  * The length/angle conversion treats the earth as a sphere with the radius of
  * the WGS 84 equator ({@link #EARTH_RADIUS_METERS}), so one degree is about
  * 111.32 km. It is exact along the equator and along meridians for that sphere.
  */

public class UnitUtil
{
	/** The radius of the sphere used to turn angles into lengths: the WGS 84 semi-major axis. */
	public static final double EARTH_RADIUS_METERS = 6378137.0;

	private UnitUtil(){}

	/** Returns the projection catalogue unit code of the unit (see {@link LinearUnit}), or -1
	 * for a unit that is not one of the predefined units. */
	public static int getLinearUnitIndex( LinearUnit unit )
	{
		return unit.getIndex();
	}

	/** Returns true if the number is the projection catalogue code of a linear unit. */
	public static boolean isValidLinearUnitIndex( int unitIndex )
	{
		// A negative result from find means no linear unit has the code.
		return LinearUnit.find( unitIndex ) >= 0;
	}

	/** Converts a length on the earth's surface into the angle it spans at the
	 * earth's centre.
	 * @param value the length in <code>from</code> units
	 * @param from the unit of the length
	 * @param to the angular unit of the result
	 */
	public static double convert( double value, LinearUnit from, AngularUnit to )
	{
		// The angle is arc length over radius: 1000 m / 6378137 m is about 1.568e-4 radians, or
		// about 0.00898 degrees.
		double radians = value * from.getMetersPerUnit() / EARTH_RADIUS_METERS;
		return radians / to.getRadiansPerUnit();
	}

	/** Converts an angle at the earth's centre into the length of the arc it
	 * spans on the earth's surface.
	 * @param value the angle in <code>from</code> units
	 * @param from the unit of the angle
	 * @param to the linear unit of the result
	 */
	public static double convert( double value, AngularUnit from, LinearUnit to )
	{
		// This is the inverse of the method above: 1 degree gives 6378137 * π / 180, about
		// 111319.5 m.
		double meters = value * from.getRadiansPerUnit() * EARTH_RADIUS_METERS;
		return meters / to.getMetersPerUnit();
	}
}
