package com.zalberio.coordsys.oraso;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.coordsys.HorizontalDatum;

/**
 * Maps coordinate systems to and from Oracle Spatial SRIDs (the SDO_SRID of a geometry and the
 * SRID of a layer in the SDO_GEOM_METADATA views).
 * <p>
 * Long/lat systems on WGS 84, NAD 83 and NAD 27 get Oracle's own geodetic SRIDs 8307, 8265 and
 * 8260; other systems with an EPSG code get that code, which Oracle takes as SRID for EPSG
 * systems. A system made by {@link #getCSFromSRID} keeps the SRID it was made from. A system
 * without a known SRID gets 0, which the callers write as SQL NULL.
 */
public class OracleSRID
{
	/** The code space of coordinate systems named by an Oracle SRID. */
	public static final String ORACLE_CODESPACE = "Oracle";

	/** Oracle's SRID of long/lat on WGS 84. */
	public static final int LONGLAT_WGS84 = 8307;
	/** Oracle's SRID of long/lat on NAD 83. */
	public static final int LONGLAT_NAD83 = 8265;
	/** Oracle's SRID of long/lat on NAD 27. */
	public static final int LONGLAT_NAD27 = 8260;

	/** Oracle's geodetic SRIDs and the datums of their long/lat systems. */
	private static final int[][] ORACLE_LONG_LAT = {
		{ LONGLAT_WGS84, HorizontalDatum.WGS84 },
		{ LONGLAT_NAD83, HorizontalDatum.NAD83 },
		{ LONGLAT_NAD27, HorizontalDatum.NAD27 },
	};

	private OracleSRID()
	{
	}

	/**
	 * @param cs a coordinate system, or null
	 * @return the Oracle SRID of the system, or 0 if it has none (null, a system with an affine
	 * transform, or one Oracle has no SRID known here for)
	 */
	public static int getSRIDFromCS(CoordSys cs)
	{
		// A system with an affine transform is not the plain system an SRID names, so it gets
		// none.
		if (cs == null || cs.getAffineTransform() != null)
		{
			return 0;
		}
		// A system made by getCSFromSRID gives back its own number. A code that is not numeric
		// falls through to the checks below.
		if (ORACLE_CODESPACE.equalsIgnoreCase(cs.getCodeSpace()) && cs.getCode() != null)
		{
			try
			{
				return Integer.parseInt(cs.getCode().trim());
			}
			catch (NumberFormatException e)
			{
				// not a number: found from the system instead
			}
		}
		// Oracle's geodetic SRIDs are tried before EPSG, so long/lat on WGS 84 gives 8307 rather
		// than its EPSG code.
		if (cs.isLongLat() && cs.getDatum() != null)
		{
			int datum = cs.getDatum().getNumber();
			for (int i = 0; i < ORACLE_LONG_LAT.length; i++)
			{
				if (ORACLE_LONG_LAT[i][1] == datum)
				{
					return ORACLE_LONG_LAT[i][0];
				}
			}
		}
		int epsg = CoordSysFactory.getEpsgCode(cs);
		// An EPSG code of 0 or below is reported as 0, meaning no SRID.
		return epsg > 0 ? epsg : 0;
	}

	/**
	 * Oracle treats long/lat layers as geodetic: their windows must lie within the earth's
	 * bounds and are built through SDO_CS.VIEWPORT_TRANSFORM.
	 * @return true if the system is a long/lat system
	 */
	public static boolean isGeodetic(CoordSys cs)
	{
		return cs != null && cs.isLongLat();
	}

	/**
	 * @param srid an Oracle SRID; 0 or less for none
	 * @return the coordinate system of the SRID, named by it in {@link #ORACLE_CODESPACE}, or
	 * null for no SRID
	 * @throws IllegalArgumentException if the SRID is not one known here
	 */
	public static CoordSys getCSFromSRID(int srid)
	{
		if (srid <= 0)
		{
			return null;
		}
		CoordSys ref = null;
		for (int i = 0; i < ORACLE_LONG_LAT.length; i++)
		{
			if (ORACLE_LONG_LAT[i][0] == srid)
			{
				try
				{
					// "1, <datum>" is the CoordSys clause of long/lat on that datum.
					ref = CoordSys.createFromPRJ("1, " + ORACLE_LONG_LAT[i][1]);
				}
				catch (Exception e)
				{
					throw new IllegalArgumentException("Oracle SRID " + srid + ": " + e.getMessage());
				}
			}
		}
		if (ref == null)
		{
			// Any other SRID is taken to be an EPSG code.
			ref = CoordSysFactory.createFromEpsg(srid);
		}
		// Naming the system by the SRID in the Oracle code space makes getSRIDFromCS return this
		// same number.
		return new CoordSys(ref, null, String.valueOf(srid), ORACLE_CODESPACE);
	}
}
