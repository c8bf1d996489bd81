package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;

/**
 *  Extends the <i>com.zalberio.coordsys.CoordSys</i> class to provide
 * the ability to create a new coordinate system based on a <i>PRJ</i>
 * string.  It also overrides the <i>equals</i> method, so that an exact
 * match is not required.
 */
public class MIPrjCoordSys extends CoordSys
{

	/**
	 * Set only by the public constructor. toString depends on m_prjString, so it works only on
	 * objects built from a PRJ string.
	 */
	String m_prjString;
	String m_category;

	/**
	 * Create a new <i>MIPrjCoordSys</i> from a PRJ formatted string.
	 * @param prjString A standard PRJ formtted string describing a coordinate system.
	 * @throws Exception If the prj string can not be parsed properly.
	 */
	
	public MIPrjCoordSys(String prjString, String category) throws Exception
	{
		//copy the coordinate system created from the PRJ string
		this( CoordSys.createFromPRJ(prjString) );
		// Assigned after the chained constructor returns. The superclass holds only what the
		// parsed system passed in.
		m_prjString = prjString;
		m_category = category;
	}

	/**
	 * Private so that the public constructor can chain to it through this() with the parsed
	 * system.
	 */
	private MIPrjCoordSys(CoordSys sys) throws Exception
	{
		// Only the reference system, affine transform, code and code space are carried over from
		// the parsed system.
		super(sys.getReferenceSystem(), sys.getAffineTransform(), sys.getCode(), sys.getCodeSpace());
	}

	/**
	 * Override the <i>equals</i> method of the <i>CoordSys</i>
	 * object so we can determine if a CoorSys is equal to this one.
	 * basing the comparison on the ellipsoid and projection parameters
	 * alone and ignoring the display units.
	 * @param sys The <i>CoordSys</i> to compare with this one.
	 * @param useMapBasic A boolean that signifies whether the full MapBasic string of
     *        the supplied coordsys parameter is used, or the reduced one without
     *        affine units.
	 * @return true if same, false if not.
	 */
	public boolean equals(CoordSys sys, boolean useMapBasic)
	{

		//convert coordsys to a MapBasic string
		String cs2String = null;
        if(useMapBasic)
        {
            cs2String = sys.createMapBasicString();
        }
        else
        {
           // The reduced string drops everything from " Affine Units" onward, so systems that
           // differ only in affine units compare equal.
           cs2String = getPrjMapBasicString(sys);
        }
        

		//compare with this one
		return (useMapBasic ? this.createMapBasicString() : getPrjMapBasicString(this)).equals(cs2String);
	 }


	/**
	 * Defaults to the reduced comparison, which ignores affine units.
	 */
	public boolean equals(CoordSys sys)
	{
		return this.equals(sys, false);
	}

	/**
	 * Returns the prj string used to create this <i>CoordSys</i>.
	 * @return The prj string used to create this object.
	 */
	public String getPrjString()
	{
		return m_prjString;
	}

	/**
	 * Returns the category name for this <i>MIPrjCoordSys</i>.
	 * @return The name of the category for this <i>MIPrjCoordSys</i>.
	 */
	public String getCategory()
	{
		return m_category;
	}

	/**
	 * Returns the name of the type of this coordinate system from
	 * the prjString.
	 *
	 * @return The type of this coordsys object
	 */
	public String toString()
	{
		// The name runs from after the opening quote up to "\p" if present, otherwise up to the
		// next quote. For example "\"Longitude / Latitude (WGS 84)\\pEPSG:4326\", 1, 104" gives
		// "Longitude / Latitude (WGS 84)". The string must start with a quote, and hold "\p" or a
		// second quote, or substring(1, -1) throws.
		int pos = m_prjString.indexOf("\\p");
		if( pos == -1 )
		{
			pos = m_prjString.indexOf('"', 1);
		}
		return m_prjString.substring(1, pos);
	}

    /**
     * This method creates a reduced MapBasic String for equality and uniqueness comparisons with another CoordSys object
     * @param pCoordSys to compare.
     * @return A stripped down MapBasic String.
     */
    protected static String getPrjMapBasicString(CoordSys pCoordSys)
    {
    	String strReturn = pCoordSys.createMapBasicString();
        //See if it has UNITS in it
        int index = strReturn.indexOf(" Affine Units");

        if(index != -1)
        {
            // The cut is made before the leading space of " Affine Units", so no trailing space is
            // left.
            strReturn = strReturn.substring(0, index);
        }
        return strReturn;
    }
}
