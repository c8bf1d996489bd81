package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.util.PointListImpl;

/**
 * LinearRing object
 *
 */
public class LinearRing
{
	private PointListImpl m_pointList;
	private CoordSys m_coordsys;
	private DoubleRect m_bounds;
	private double m_area;


	public LinearRing (PointListImpl pl, CoordSys coordSys)
		{
		m_pointList = pl;
		m_coordsys = coordSys;
		m_bounds = null;
		// -1 marks the area as not yet computed; a real area is never negative because abs() is
		// applied.
		m_area = -1;
		}

	public DoubleRect getBounds() throws Exception
		{
		if (m_bounds == null)
			{
			// bounds have not been calculated previously -- calculate now and stash away
			m_bounds = new DoubleRect();
			m_bounds.initBounds();
			double[] dd = getPoints(null);
			// Points are read as x, y pairs; each merge call consumes two entries.
			for (int i = 0; i < dd.length; )
				m_bounds.merge(dd[i++], dd[i++]);
			m_pointList.rewind();
			}
		// return stashed bounds
		return m_bounds;

		}

	public double getArea() throws Exception
		{
		if (m_area == -1)
			{
			// area has not been cached yet; calculate now and cache away
			m_area = Math.abs(GeometryUtils.area(getPoints(null), m_coordsys));
			}
		return m_area;
		}


	public int getPointCount() throws Exception
		{
		return m_pointList.getPointCount();
		}

	public double[] getPoints(double[] dd) throws Exception
		{
		dd = (dd != null) ? dd : new double[m_pointList.getPointCount() * 2];
		// Reading advances the point list's cursor, so rewinding afterwards keeps repeated calls
		// returning the same points.
		m_pointList.getNextPoints(dd, 0, m_pointList.getPointCount());
		m_pointList.rewind();
		return dd;
		}

	public CoordSys getCoordsys()
		{
		return m_coordsys;
		}
}
