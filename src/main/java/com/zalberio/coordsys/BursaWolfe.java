package com.zalberio.coordsys;

import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Moves long/lat points (degrees) from one datum to another with the Bursa Wolfe (Helmert)
 * shift of each datum to WGS 84. The shift itself is computed by PROJ4J. Points between
 * equivalent datums, or to or from a datumless system, stay where they are.
 * <p>
 * Subclasses may replace the shift for particular datums (a grid, for instance) by overriding
 * {@link #transform(double[], int, double[], int, int, boolean)}, which both {@link #forward}
 * and {@link #inverse} go through.
 */
public class BursaWolfe
{
	private static final CRSFactory CRS_FACTORY = new CRSFactory();

	private final GeographicCoordinateSystem m_src;
	private final GeographicCoordinateSystem m_dest;
	private final boolean m_identity;

	private BasicCoordinateTransform m_forward;
	private BasicCoordinateTransform m_inverse;

	public BursaWolfe(GeographicCoordinateSystem src, GeographicCoordinateSystem dest)
	{
		m_src = src;
		m_dest = dest;
		// Identity is decided once, from datum equivalence; later calls never consult PROJ4J for
		// it.
		m_identity = src.getDatum().equivalent(dest.getDatum());
	}

	public GeographicCoordinateSystem getSource()
	{
		return m_src;
	}

	public GeographicCoordinateSystem getDestination()
	{
		return m_dest;
	}

	/**
	 * True if the shift leaves every point where it is.
	 */
	public boolean isIdentity()
	{
		return m_identity;
	}

	/**
	 * Shifts length points (x, y pairs) from the source datum to the destination datum.
	 */
	public void forward(double[] src, int srcIndex, double[] dest, int destIndex, int length)
	{
		transform(src, srcIndex, dest, destIndex, length, true);
	}

	/**
	 * Shifts length points (x, y pairs) from the destination datum back to the source datum.
	 */
	public void inverse(double[] src, int srcIndex, double[] dest, int destIndex, int length)
	{
		transform(src, srcIndex, dest, destIndex, length, false);
	}

	/**
	 * Shifts length points (x, y pairs), from source to destination if forward is true and back
	 * otherwise. Points the shift cannot handle come out as NaN.
	 */
	public void transform(double[] src, int srcIndex, double[] dest, int destIndex, int length, boolean forward)
	{
		if (m_identity)
		{
			// When source and destination are the same slots there is nothing to copy. Otherwise 2
			// * length doubles are copied.
			if (src != dest || srcIndex != destIndex)
			{
				System.arraycopy(src, srcIndex, dest, destIndex, 2 * length);
			}
			return;
		}
		BasicCoordinateTransform t = getTransform(forward);
		ProjCoordinate in = new ProjCoordinate();
		ProjCoordinate out = new ProjCoordinate();
		// Calls on one shared PROJ4J transform are serialized across threads; the ProjCoordinate
		// buffers are per call.
		synchronized (t)
		{
			for (int i = 0; i < length; i++)
			{
				in.x = src[srcIndex + 2 * i];
				in.y = src[srcIndex + 2 * i + 1];
				try
				{
					t.transform(in, out);
					dest[destIndex + 2 * i] = out.x;
					dest[destIndex + 2 * i + 1] = out.y;
				}
				catch (RuntimeException e)
				{
					// A point PROJ4J rejects becomes NaN, so the rest of the batch is still
					// shifted.
					dest[destIndex + 2 * i] = Double.NaN;
					dest[destIndex + 2 * i + 1] = Double.NaN;
				}
			}
		}
	}

	/**
	 * Both directions are built together on first use, under the lock, so each is created only
	 * once.
	 */
	private synchronized BasicCoordinateTransform getTransform(boolean forward)
	{
		if (m_forward == null)
		{
			CoordinateReferenceSystem s = CRS_FACTORY.createFromParameters(null, m_src.getShiftDefinition());
			CoordinateReferenceSystem d = CRS_FACTORY.createFromParameters(null, m_dest.getShiftDefinition());
			m_forward = new BasicCoordinateTransform(s, d);
			m_inverse = new BasicCoordinateTransform(d, s);
		}
		return forward ? m_forward : m_inverse;
	}
}
