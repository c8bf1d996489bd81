package com.zalberio.coordsys;

import java.io.Serializable;

/**
 * A long/lat coordinate system in degrees on a horizontal datum. Datum shifts
 * ({@link BursaWolfe}) move points between two of them.
 */
public class GeographicCoordinateSystem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final HorizontalDatum m_datum;

	public GeographicCoordinateSystem(HorizontalDatum datum)
	{
		// A null datum is refused here, so equals, hashCode and getShiftDefinition can use m_datum
		// without a null check.
		if (datum == null)
		{
			throw new IllegalArgumentException("A geographic coordinate system needs a datum");
		}
		m_datum = datum;
	}

	public HorizontalDatum getDatum()
	{
		return m_datum;
	}

	/**
	 * The PROJ definition of this system as used for datum shifts.
	 */
	String getShiftDefinition()
	{
		// The datum's shift parameters include its ellipsoid, so two systems give the same
		// definition exactly when their datums shift alike.
		return "+proj=longlat " + m_datum.getShiftParameters() + " +no_defs";
	}

	public boolean equals(Object o)
	{
		return o instanceof GeographicCoordinateSystem
			&& m_datum.equals(((GeographicCoordinateSystem) o).m_datum);
	}

	public int hashCode()
	{
		return m_datum.hashCode();
	}

	public String toString()
	{
		return "Longitude / Latitude (" + m_datum + ")";
	}
}
