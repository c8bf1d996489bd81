package com.zalberio.graphics;

import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * A Shape over the point lists of a polyline or region geometry: each point list is a subpath,
 * closed for a region, and regions use the even-odd rule so inner rings are holes. The geometry
 * can be replaced, so one instance can serve many geometries in turn; the points are read when
 * an iterator is asked for.
 */
public final class VectorGeometryShape extends PathShape
{
	private static final double[][] NO_PARTS = new double[0][];

	private VectorGeometry m_geometry;

	/**
	 * @param geometry the geometry, or null to set one later.
	 */
	public VectorGeometryShape(VectorGeometry geometry)
	{
		m_geometry = geometry;
	}

	/**
	 * Replaces the geometry the shape stands for.
	 */
	public void setGeometry(VectorGeometry geometry)
	{
		m_geometry = geometry;
	}

	/**
	 * Reads all point lists of the geometry, each as x,y pairs.
	 */
	private double[][] readParts()
	{
		if (m_geometry == null)
		{
			return NO_PARTS;
		}
		try
		{
			// Rewinds first so that a read started elsewhere does not shift which point list comes
			// first.
			m_geometry.rewind();
			int count = m_geometry.getPointListCount();
			double[][] parts = new double[count][];
			for (int i = 0; i < count; i++)
			{
				PointList pl = m_geometry.getNextPointList();
				// A null point list becomes an empty subpath, so parts keeps exactly count
				// entries.
				int n = (pl == null) ? 0 : pl.getPointCount();
				// Two doubles per point, so a list of 3 points fills 6 entries.
				parts[i] = new double[2 * n];
				if (n > 0)
				{
					pl.getNextPoints(parts[i], 0, n);
				}
			}
			// Rewinds again so the geometry is left at its start for the next reader.
			m_geometry.rewind();
			return parts;
		}
		catch (RuntimeException e)
		{
			// Runtime exceptions pass unchanged; checked ones are wrapped, since getPathIterator
			// cannot declare them.
			throw e;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private boolean isClosed()
	{
		return m_geometry != null && m_geometry.getType() == Geometry.TYPE_REGION;
	}

	public PathIterator getPathIterator(AffineTransform at)
	{
		return new ClippedShape.PartsIterator(readParts(), isClosed(), at);
	}


}
