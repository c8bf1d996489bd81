package com.zalberio.unit;

import java.io.Serializable;

/** A utility class to convert between various map units. The
  * fundamental unit is "Points," which are 1/72 of an inch, equivalent
  * to the Interchange Format Reference units.
  * <p>
  * All conversions defined within this class are floating-point, so
  * precision in calculations involving this class should not be lost.
  */

public class PaperUnit implements Serializable
{
	private final double m_pointsPerUnit;
	public static final PaperUnit INCH       = new PaperUnit( 72.0 );
	public static final PaperUnit POINT      = new PaperUnit( 1.0 );
	public static final PaperUnit PICA       = new PaperUnit( 12.0 );
	public static final PaperUnit TWIP       = new PaperUnit( 1.0/20.0 );//20 twips = 1 point
	public static final PaperUnit MILLIMETER = new PaperUnit( 72.0/25.4 );//25.4mm = 1 inch
	public static final PaperUnit CENTIMETER = new PaperUnit( 72.0/2.54 );//2.54cm = 1 inch
	/**
	 * PIXEL has the same 1.0 as POINT, so equivalent() treats the two as the same unit and a pixel
	 * counts as one point.
	 */
	public static final PaperUnit PIXEL	 	 = new PaperUnit( 1.0 );
    
    /**
     * This must come after the constants, or static initialisation would fill it with nulls. POINT
     * is listed before PIXEL, so getPaperUnit(1.0) returns POINT.
     */
    private static final PaperUnit[] PAPER_UNIT_LIST = new PaperUnit[]{
                                                                        PaperUnit.INCH,
                                                                        PaperUnit.POINT,
                                                                        PaperUnit.PIXEL,
                                                                        PaperUnit.PICA,
                                                                        PaperUnit.TWIP,
                                                                        PaperUnit.MILLIMETER,
                                                                        PaperUnit.CENTIMETER
                                                                       };

	private PaperUnit( double pointsPerUnit )
	{
		m_pointsPerUnit = pointsPerUnit;
	}

	/** Returns the number of Points in one unit of this type of measure.
	 */
	public double getPointsPerUnit(){ return m_pointsPerUnit; }

	/** Converts a measurement from one unit to another.
	 * @param value a measurement in the "from" units
	 * @param from the units to convert from
	 * @param to the units to convert to
	 * @return the resulting value in the "to" units
	 */
	public static double convert( double value, PaperUnit from, PaperUnit to )
	{
        if ( from.equivalent( to ) )
        {
            // Equivalent units would give a factor of exactly 1 anyway. This branch just skips the
            // multiplication.
            return value;
        }
        else
        {
            return value * calculateConversionFactor( from, to );
        }
	}

    /** Converts a measurement to pixels at the given resolution
	 * @param pixelValue a measurement in the given paper units
	 * @param to paper unit of the measurement
	 * @param resolution resolution of the device
	 * @return the resulting value in pixel units
	 */
	public static double convert( double pixelValue, PaperUnit to, int resolution )
	{
        if ( to.equivalent( PIXEL ) )
        {
            // POINT also lands here, because it is equivalent to PIXEL.
            return pixelValue;
        }
        else
        {
            // The value goes through inches and is then multiplied by dots per inch. For example,
            // 25.4 MILLIMETER at resolution 96 is 1 inch, giving 96 pixels.
            return convert( pixelValue, to, INCH ) * resolution;
        }
	}


	/** Calculates the factor for converting from one unit to another
	*/
	public static double calculateConversionFactor( PaperUnit from, PaperUnit to )
	{
        if ( from == to )
        {
		  return 1.0;
        }
        else
        {
		  // The factor is points per from-unit over points per to-unit. INCH to POINT is 72 / 1 =
		  // 72, and POINT to INCH is 1/72.
		  return from.m_pointsPerUnit / to.m_pointsPerUnit;
        }
	}

    /**
     * This method returns a PaperUnit object, based on it's internal point Representation.
     * @param pPointRep The points per PaperUnit of the requested object.
     * @return returns the correct PaperUnit object based on the point
     *         representation.
     * @throws UnsupportedOperationException If a PaperUnit cannot be found.
     */
    public static PaperUnit getPaperUnit( double pPointRep )
    {
        for ( int x = 0; x < PAPER_UNIT_LIST.length; x++ )
        {
            // This is an exact double match, so the value must be computed as the constant was,
            // such as 72.0/25.4 for MILLIMETER. Any other value reaches the throw below.
            if ( PAPER_UNIT_LIST[x].m_pointsPerUnit == pPointRep )
                return PAPER_UNIT_LIST[x];
        }
        
        throw new UnsupportedOperationException();
    }
    /**
     * This method will return true if the PaperUnit passed in is an equivelant
     * PaperUnit. Note: == will not result in a proper equivalancy.
     * @param pPaperUnit This paper unit to match with.
     * @return true if equivalant, false if not.
     */
    public boolean equivalent(PaperUnit pPaperUnit)
    {
        return this.m_pointsPerUnit == pPaperUnit.m_pointsPerUnit;
    }
}
