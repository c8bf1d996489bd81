package com.zalberio.coordsys;

import java.io.Serializable;

/**
 * A horizontal datum: an ellipsoid and its shift to WGS 84 (three or seven Bursa Wolfe
 * parameters), with a prime meridian. Datums are known by the numbers of the
 * CoordSys clause syntax ("CoordSys Earth Projection 1, 104" is long/lat on datum 104);
 * 999 and 9999 are custom datums whose parameters are written out.
 * <p>
 * The shift parameters follow the PROJ "towgs84" convention: dx, dy, dz in meters, rotations in
 * arc seconds and the scale difference in parts per million.
 */
public class HorizontalDatum implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Datum number of the datumless long/lat system: points are taken to be on the other system's datum. */
	public static final int DATUMLESS = 0;
	public static final int NAD27 = 62;
	public static final int NAD83 = 74;
	public static final int WGS84 = 104;
	public static final int JGD2000 = 152;
	/** WGS 84 coordinates projected on a sphere of the WGS 84 major axis (web mercator maps). */
	public static final int WGS84_SPHERE = 157;
	public static final int TOKYO = 1015;
	/** Custom datum with a three parameter shift. */
	public static final int CUSTOM_3 = 999;
	/** Custom datum with a seven parameter shift and a prime meridian. */
	public static final int CUSTOM_7 = 9999;

	/** Ellipsoids by number: number, major axis, inverse flattening (0 for a sphere), name. */
	private static final Object[][] ELLIPSOIDS = {
		{ new Integer(0), new Double(6378137.0), new Double(298.257222101), "GRS 80" },
		{ new Integer(2), new Double(6377397.155), new Double(299.1528128), "Bessel 1841" },
		{ new Integer(4), new Double(6378388.0), new Double(297.0), "International 1924" },
		{ new Integer(7), new Double(6378206.4), new Double(294.9786982), "Clarke 1866" },
		{ new Integer(9), new Double(6377563.396), new Double(299.3249646), "Airy 1830" },
		{ new Integer(27), new Double(6378135.0), new Double(298.26), "WGS 72" },
		{ new Integer(28), new Double(6378137.0), new Double(298.257223563), "WGS 84" },
	};

	private static final int ELLIPSOID_WGS84 = 28;

	/** Predefined datums: number, ellipsoid number (-1: WGS 84 sphere), dx, dy, dz, name. */
	private static final Object[][] DATUMS = {
		{ new Integer(DATUMLESS), new Integer(ELLIPSOID_WGS84), new double[] { 0, 0, 0 }, "None" },
		{ new Integer(NAD27), new Integer(7), new double[] { -8, 160, 176 }, "North American 1927" },
		{ new Integer(NAD83), new Integer(0), new double[] { 0, 0, 0 }, "North American 1983" },
		{ new Integer(WGS84), new Integer(ELLIPSOID_WGS84), new double[] { 0, 0, 0 }, "World Geodetic System 1984" },
		{ new Integer(JGD2000), new Integer(0), new double[] { 0, 0, 0 }, "Japanese Geodetic Datum 2000" },
		{ new Integer(WGS84_SPHERE), new Integer(-1), new double[] { 0, 0, 0 }, "WGS 84 (sphere)" },
		{ new Integer(TOKYO), new Integer(2), new double[] { -146.414, 507.337, 680.507 }, "Tokyo" },
	};

	private final int m_number;
	private final int m_ellipsoid;
	private final double m_a;
	private final double m_rf;
	/** dx, dy, dz, rx, ry, rz, ds */
	private final double[] m_shift;
	private final double m_primeMeridian;

	/**
	 * Creates a predefined datum by its number.
	 * @throws IllegalArgumentException if the number is not a known datum
	 */
	public HorizontalDatum(int number)
	{
		Object[] row = findRow(DATUMS, number);
		if (row == null)
		{
			throw new IllegalArgumentException("Unknown datum number " + number);
		}
		m_number = number;
		m_ellipsoid = ((Integer) row[1]).intValue();
		// Ellipsoid -1 is the WGS 84 sphere: the WGS 84 major axis with inverse flattening 0,
		// which getEllipsoidParameters turns into b equal to a.
		if (m_ellipsoid < 0)
		{
			m_a = 6378137.0;
			m_rf = 0.0;
		}
		else
		{
			// Every DATUMS row names an ellipsoid listed in ELLIPSOIDS, so this lookup finds a
			// row.
			Object[] ell = findRow(ELLIPSOIDS, m_ellipsoid);
			m_a = ((Double) ell[1]).doubleValue();
			m_rf = ((Double) ell[2]).doubleValue();
		}
		double[] s = (double[]) row[2];
		// Predefined datums have only dx, dy and dz; the rotations and the scale stay 0.
		m_shift = new double[] { s[0], s[1], s[2], 0, 0, 0, 0 };
		m_primeMeridian = 0.0;
	}

	/**
	 * Creates a custom datum (999 with a three parameter shift, 9999 with seven parameters and a
	 * prime meridian).
	 * @param ellipsoid the ellipsoid number
	 * @param shift dx, dy, dz and, for seven parameters, rx, ry, rz and the scale in ppm
	 * @param primeMeridian the prime meridian in degrees east of Greenwich
	 * @throws IllegalArgumentException if the ellipsoid number is not known
	 */
	public HorizontalDatum(int ellipsoid, double[] shift, double primeMeridian)
	{
		Object[] ell = findRow(ELLIPSOIDS, ellipsoid);
		if (ell == null)
		{
			throw new IllegalArgumentException("Unknown ellipsoid number " + ellipsoid);
		}
		m_ellipsoid = ellipsoid;
		m_a = ((Double) ell[1]).doubleValue();
		m_rf = ((Double) ell[2]).doubleValue();
		m_shift = new double[7];
		// At most seven values are taken. A shorter array leaves the remaining parameters 0, and
		// values past the seventh are ignored.
		System.arraycopy(shift, 0, m_shift, 0, Math.min(7, shift.length));
		m_primeMeridian = primeMeridian;
		// The number comes from the values and not from the array length. Seven values with zero
		// rotations, a zero scale and no prime meridian still give CUSTOM_3.
		boolean seven = primeMeridian != 0.0;
		for (int i = 3; i < 7; i++)
		{
			seven |= m_shift[i] != 0.0;
		}
		m_number = seven ? CUSTOM_7 : CUSTOM_3;
	}

	private static Object[] findRow(Object[][] table, int number)
	{
		for (int i = 0; i < table.length; i++)
		{
			if (((Integer) table[i][0]).intValue() == number)
			{
				return table[i];
			}
		}
		return null;
	}

	/**
	 * True if the number names a predefined datum.
	 */
	public static boolean isKnown(int number)
	{
		return findRow(DATUMS, number) != null;
	}

	/**
	 * True if the number names a known ellipsoid.
	 */
	public static boolean isKnownEllipsoid(int number)
	{
		return findRow(ELLIPSOIDS, number) != null;
	}

	public int getNumber()
	{
		return m_number;
	}

	public int getEllipsoid()
	{
		return m_ellipsoid;
	}

	/** Returns dx, dy, dz, rx, ry, rz, ds. */
	public double[] getShift()
	{
		return m_shift.clone();
	}

	public double getPrimeMeridian()
	{
		return m_primeMeridian;
	}

	public double getSemiMajorAxis()
	{
		return m_a;
	}

	public boolean isDatumless()
	{
		return m_number == DATUMLESS;
	}

	/**
	 * True if the datum is the old Tokyo datum.
	 */
	public static boolean isOldTokyo(GeographicCoordinateSystem gcs)
	{
		return gcs.getDatum().m_number == TOKYO;
	}

	/**
	 * True if the datum is the Japanese Geodetic Datum 2000.
	 */
	public static boolean isJGD2000(GeographicCoordinateSystem gcs)
	{
		return gcs.getDatum().m_number == JGD2000;
	}

	/**
	 * The PROJ parameters of the ellipsoid, its major and minor axes, e.g.
	 * "+a=6378137.0 +b=6356752.314245179". (PROJ4J misreads an inverse flattening, +rf, in
	 * some projections.)
	 */
	String getEllipsoidParameters()
	{
		// With rf 0 the ellipsoid is a sphere, so b equals a. For WGS 84, 6378137 * (1 -
		// 1/298.257223563) gives b = 6356752.314245179.
		double b = m_rf == 0.0 ? m_a : m_a * (1.0 - 1.0 / m_rf);
		return "+a=" + m_a + " +b=" + b;
	}

	/**
	 * The PROJ parameters of the datum used for the shift to another datum. A datum on the WGS 84
	 * sphere shifts as WGS 84: its long/lat values are WGS 84 values.
	 */
	String getShiftParameters()
	{
		if (m_number == WGS84_SPHERE)
		{
			// This recursion ends after one step, because the WGS84 datum takes the branch below.
			return new HorizontalDatum(WGS84).getShiftParameters();
		}
		StringBuffer sb = new StringBuffer(getEllipsoidParameters());
		sb.append(" +towgs84=").append(m_shift[0]).append(',').append(m_shift[1]).append(',').append(m_shift[2]);
		// Only CUSTOM_7 writes seven values. Every other datum has zero rotations and scale, so
		// three values say the same thing.
		if (m_number == CUSTOM_7)
		{
			for (int i = 3; i < 7; i++)
			{
				sb.append(',').append(m_shift[i]);
			}
		}
		// Only the custom constructor sets a prime meridian; predefined datums always have 0.
		if (m_primeMeridian != 0.0)
		{
			sb.append(" +pm=").append(m_primeMeridian);
		}
		return sb.toString();
	}

	/**
	 * True if moving points between the two datums leaves them where they are: same ellipsoid
	 * shape and shift, or one of them datumless.
	 */
	public boolean equivalent(HorizontalDatum d)
	{
		if (d == null)
		{
			return false;
		}
		// A datumless system matches any datum, so this relation is not transitive: NAD27 and WGS
		// 84 are each equivalent to datumless, but not to each other.
		if (isDatumless() || d.isDatumless())
		{
			return true;
		}
		// The comparison is on the PROJ strings. NAD83 and JGD2000 (both GRS 80 with a zero shift)
		// come out equivalent, while NAD83 and WGS 84 do not, because their b values differ.
		return getShiftParameters().equals(d.getShiftParameters());
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof HorizontalDatum))
		{
			return false;
		}
		HorizontalDatum d = (HorizontalDatum) o;
		return m_number == d.m_number && m_ellipsoid == d.m_ellipsoid && m_primeMeridian == d.m_primeMeridian
			&& java.util.Arrays.equals(m_shift, d.m_shift);
	}

	public int hashCode()
	{
		// Only fields that equals also compares go into the hash, so equal datums always hash
		// alike.
		return m_number * 31 + m_ellipsoid;
	}

	public String toString()
	{
		Object[] row = findRow(DATUMS, m_number);
		// Custom numbers 999 and 9999 have no DATUMS row, so a custom datum prints its parameters
		// instead.
		return row != null ? (String) row[3] : "Custom datum " + getShiftParameters();
	}
}
