package com.zalberio.coordsys;

/**
 * Creates coordinate systems from their names (the srsName of protocol and GML elements) and
 * names them. Names are either EPSG codes ("EPSG:4326", also in the URL and URN forms) or
 * projection catalogue numbers ("mapinfo:coordsys 8, 104, 7, 9, 0, 0.9996, 500000, 0");
 * a CoordSys clause ("CoordSys Earth Projection 1, 104") is read as well.
 * <p>
 * The EPSG codes known here are long/lat on WGS 84 (4326), NAD 83 (4269), NAD 27 (4267),
 * JGD2000 (4612) and Tokyo (4301); World Mercator (3395); the web Mercator (3857, also 900913
 * and 3785); and the UTM zones on WGS 84 (32601-32660 north, 32701-32760 south), NAD 83
 * (26901-26923) and NAD 27 (26703-26722).
 */
public class CoordSysFactory
{
	/** The code space of projection catalogue names. */
	public static final String CATALOGUE_CODESPACE = "mapinfo";
	/** The word that starts a projection catalogue name after the code space. */
	public static final String CATALOGUE_PREFIX = "coordsys";
	/**
	 * Code space given to systems made from EPSG codes; getEpsgCode matches it ignoring case and
	 * returns the stored code.
	 */
	public static final String EPSG_CODESPACE = "EPSG";

	/**
	 * Pairs of EPSG code and datum number. Each datum appears once, so getEpsgCode finds a single
	 * code from a datum.
	 */
	private static final int[][] LONG_LAT_CODES = {
		{ 4326, HorizontalDatum.WGS84 },
		{ 4269, HorizontalDatum.NAD83 },
		{ 4267, HorizontalDatum.NAD27 },
		{ 4612, HorizontalDatum.JGD2000 },
		{ 4301, HorizontalDatum.TOKYO },
	};

	/** UTM ranges: first code, first zone, last zone, datum, true for the southern hemisphere. */
	private static final int[][] UTM_CODES = {
		{ 32601, 1, 60, HorizontalDatum.WGS84, 0 },
		{ 32701, 1, 60, HorizontalDatum.WGS84, 1 },
		{ 26901, 1, 23, HorizontalDatum.NAD83, 0 },
		{ 26703, 3, 22, HorizontalDatum.NAD27, 0 },
	};

	/**
	 * Only static methods; no instances.
	 */
	private CoordSysFactory()
	{
	}

	/**
	 * Creates the coordinate system a srsName names.
	 * @throws IllegalArgumentException if the name is not understood
	 */
	public static CoordSys createCoordSys(String srsName)
	{
		if (srsName == null)
		{
			throw new IllegalArgumentException("No coordinate system name");
		}
		String name = srsName.trim();
		// Prefixes are matched in lower case so "EPSG:" and "epsg:" both work, while the text
		// handed on comes from name and keeps its case.
		String lower = name.toLowerCase();
		try
		{
			if (lower.startsWith(CATALOGUE_CODESPACE + ":"))
			{
				String rest = name.substring(CATALOGUE_CODESPACE.length() + 1).trim();
				if (rest.toLowerCase().startsWith(CATALOGUE_PREFIX + " "))
				{
					// "mapinfo:coordsys 8, 104, ..." hands the numbers after the word to
					// createFromPRJ.
					return CoordSys.createFromPRJ(rest.substring(CATALOGUE_PREFIX.length()));
				}
				// Anything else after the code space is read as a MapBasic clause.
				return CoordSys.createFromMapBasic(rest);
			}
			if (lower.startsWith("coordsys ") || lower.startsWith("earth ") || lower.startsWith("nonearth "))
			{
				return CoordSys.createFromMapBasic(name);
			}
		}
		catch (IllegalArgumentException e)
		{
			// Rethrown as is so its message is kept; other failures become
			// IllegalArgumentException naming the srsName.
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Unknown coordinate system " + srsName + ": " + e.getMessage());
		}
		if (lower.equals("crs:84"))
		{
			return CoordSys.longLatWGS84;
		}
		int code = parseEpsgCode(lower);
		if (code < 0)
		{
			throw new IllegalArgumentException("Unknown coordinate system " + srsName);
		}
		return createFromEpsg(code);
	}

	/** The EPSG number in "epsg:n", ".../epsg.xml#n" or "urn:ogc:def:crs:epsg:[version]:n", or -1. */
	private static int parseEpsgCode(String lower)
	{
		String digits = null;
		if (lower.startsWith("epsg:"))
		{
			digits = lower.substring(5);
		}
		else if (lower.indexOf("epsg.xml#") >= 0)
		{
			// URL form: the code is whatever follows the "#".
			digits = lower.substring(lower.indexOf("epsg.xml#") + 9);
		}
		else if (lower.startsWith("urn:ogc:def:crs:epsg:"))
		{
			// URN form: the last colon-separated part is the code, so the version between may be
			// empty or present.
			digits = lower.substring(lower.lastIndexOf(':') + 1);
		}
		if (digits == null)
		{
			return -1;
		}
		try
		{
			// Spaces around the digits are allowed; anything non-numeric gives -1.
			return Integer.parseInt(digits.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Creates the coordinate system of an EPSG code.
	 * @throws IllegalArgumentException if the code is not one known here
	 */
	public static CoordSys createFromEpsg(int code)
	{
		String prj = null;
		// The tables and ranges do not overlap, so at most one entry sets prj.
		for (int i = 0; i < LONG_LAT_CODES.length; i++)
		{
			if (LONG_LAT_CODES[i][0] == code)
			{
				prj = "1, " + LONG_LAT_CODES[i][1];
			}
		}
		if (code == 3395)
		{
			prj = "10, 104, 7, 0";
		}
		else if (code == 3857 || code == 900913 || code == 3785)
		{
			// Web Mercator differs from 3395 only by its datum, which is how getEpsgCode tells
			// them apart.
			prj = "10, " + HorizontalDatum.WGS84_SPHERE + ", 7, 0";
		}
		for (int i = 0; i < UTM_CODES.length; i++)
		{
			int[] u = UTM_CODES[i];
			// Zone from the code, e.g. 32633 - 32601 + 1 = 33, or 26703 - 26703 + 3 = 3; codes
			// outside the range fall outside the first and last zone.
			int zone = code - u[0] + u[1];
			if (zone >= u[1] && zone <= u[2])
			{
				// Central meridian 6 * zone - 183 (zone 33 gives 15, zone 1 gives -177); scale
				// 0.9996, false easting 500000, false northing 10000000 in the south only.
				prj = "8, " + u[3] + ", 7, " + (6 * zone - 183) + ", 0, 0.9996, 500000, " + (u[4] == 1 ? 10000000 : 0);
			}
		}
		if (prj == null)
		{
			throw new IllegalArgumentException("Unknown EPSG code " + code);
		}
		try
		{
			// The code is stored with the EPSG code space, so getEpsgCode returns it without a
			// lookup.
			return new CoordSys(CoordSys.createFromPRJ(prj), null, String.valueOf(code), EPSG_CODESPACE);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("EPSG code " + code + ": " + e.getMessage());
		}
	}

	/**
	 * Returns the EPSG code of the reference system of a coordinate system: the code it was
	 * given, or the known code whose system it equals; -1 if it has none.
	 */
	public static int getEpsgCode(CoordSys cs)
	{
		// Only a system without an affine transform has its stored code returned; otherwise its
		// reference system is looked up.
		if (EPSG_CODESPACE.equalsIgnoreCase(cs.getCodeSpace()) && cs.getAffineTransform() == null)
		{
			try
			{
				return Integer.parseInt(cs.getCode().trim());
			}
			catch (NumberFormatException e)
			{
				// not a number: look the system up instead
			}
		}
		CoordSys ref = cs.getReferenceSystem();
		int candidate = -1;
		if (ref.getProjectionType() == CoordSys.LONG_LAT)
		{
			int datum = ref.getDatum().getNumber();
			for (int i = 0; i < LONG_LAT_CODES.length; i++)
			{
				if (LONG_LAT_CODES[i][1] == datum)
				{
					candidate = LONG_LAT_CODES[i][0];
				}
			}
		}
		else if (ref.getProjectionType() == 10)
		{
			candidate = ref.getDatum().getNumber() == HorizontalDatum.WGS84_SPHERE ? 3857 : 3395;
		}
		else if (ref.getProjectionType() == 8)
		{
			double[] p = ref.getProjectionParameters();
			// Zone back from the central meridian: (15 + 183) / 6 = 33. Zones that are not whole
			// numbers match no range.
			double zone = (p[0] + 183) / 6;
			for (int i = 0; i < UTM_CODES.length; i++)
			{
				int[] u = UTM_CODES[i];
				if (u[3] == ref.getDatum().getNumber() && zone == Math.rint(zone) && zone >= u[1] && zone <= u[2]
					&& p[4] == (u[4] == 1 ? 10000000 : 0))
				{
					candidate = u[0] + (int) zone - u[1];
				}
			}
		}
		// A candidate counts only if the system made from it equals the reference, so a matching
		// type and datum with other parameters gets no code.
		if (candidate > 0 && createFromEpsg(candidate).equals(ref))
		{
			return candidate;
		}
		return -1;
	}

	/**
	 * Returns the srsName of the reference system of a coordinate system: "EPSG:n" when it has
	 * an EPSG code, else "mapinfo:coordsys " and its projection catalogue numbers with bounds.
	 */
	public static String getSrsName(CoordSys cs)
	{
		int epsg = getEpsgCode(cs);
		if (epsg > 0)
		{
			return EPSG_CODESPACE + ":" + epsg;
		}
		return CATALOGUE_CODESPACE + ":" + CATALOGUE_PREFIX + " " + cs.getReferenceSystem().computeMapInfoString(true);
	}
}
