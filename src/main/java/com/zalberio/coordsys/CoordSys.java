package com.zalberio.coordsys;

import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * A coordinate system. A reference system is either a projection of the earth on a datum
 * ("Earth"; long/lat is projection 1) or a plain plane in some linear unit ("NonEarth"). On top
 * of a reference system a coordinate system may carry an {@link AffineTransform} that maps
 * reference coordinates to derived ones, such as the pixels of a screen or of a raster: then
 * its coordinates are those derived coordinates. {@link CoordTransform} moves points between
 * any two coordinate systems.
 * <p>
 * Coordinate systems are described in the CoordSys clause syntax, both as clauses
 * ("CoordSys Earth Projection 8, 104, "m", 9, 0, 0.9996, 500000, 0") and as projection
 * catalogue (PRJ) lines ("8, 104, 7, 9, 0, 0.9996, 500000, 0", optionally preceded by a quoted
 * name that may end in "\p" and a code such as "EPSG:32632"). The projection types known here
 * and their parameters after the datum and unit are:
 * <pre>
 *  0 non-earth (unit only)              1 long/lat (no unit, no parameters)
 *  2 cylindrical equal area: lon0, standard parallel
 *  3 Lambert conformal conic, 6 equidistant conic, 9 Albers equal area conic:
 *    lon0, lat0, standard parallel 1, standard parallel 2, false easting, false northing
 *  4 and 29 Lambert azimuthal equal area, 5 and 28 azimuthal equidistant: lon0, lat0
 *  8 transverse Mercator, 20 stereographic: lon0, lat0, scale factor, false easting, false northing
 * 10 Mercator, 11 Miller, 12 Robinson, 13 Mollweide, 16 sinusoidal: lon0
 * </pre>
 * The projection and datum arithmetic is done by PROJ4J.
 */
public class CoordSys implements Serializable
{
	/** The precision of a reference system's coordinates, in its own units. */
	private static final double REFERENCE_PRECISION = 1e-7;
	private static final long serialVersionUID = 1L;

	/** Projection type of non-earth systems. */
	public static final int NON_EARTH = 0;
	/** Projection type of long/lat systems. */
	public static final int LONG_LAT = 1;

	/** Projection types: type, PROJ name, PROJ names of the parameters in PRJ order. */
	private static final Object[][] PROJECTIONS = {
		{ new Integer(2), "cea", new String[] { "lon_0", "lat_ts" } },
		{ new Integer(3), "lcc", new String[] { "lon_0", "lat_0", "lat_1", "lat_2", "x_0", "y_0" } },
		{ new Integer(4), "laea", new String[] { "lon_0", "lat_0" } },
		{ new Integer(5), "aeqd", new String[] { "lon_0", "lat_0" } },
		{ new Integer(6), "eqdc", new String[] { "lon_0", "lat_0", "lat_1", "lat_2", "x_0", "y_0" } },
		{ new Integer(8), "tmerc", new String[] { "lon_0", "lat_0", "k_0", "x_0", "y_0" } },
		{ new Integer(9), "aea", new String[] { "lon_0", "lat_0", "lat_1", "lat_2", "x_0", "y_0" } },
		{ new Integer(10), "merc", new String[] { "lon_0" } },
		{ new Integer(11), "mill", new String[] { "lon_0" } },
		{ new Integer(12), "robin", new String[] { "lon_0" } },
		{ new Integer(13), "moll", new String[] { "lon_0" } },
		{ new Integer(16), "sinu", new String[] { "lon_0" } },
		{ new Integer(20), "stere", new String[] { "lon_0", "lat_0", "k_0", "x_0", "y_0" } },
		{ new Integer(28), "aeqd", new String[] { "lon_0", "lat_0" } },
		{ new Integer(29), "laea", new String[] { "lon_0", "lat_0" } },
	};

	/** Long/lat (WGS 84): CoordSys Earth Projection 1, 104. */
	public static final CoordSys longLatWGS84 = new CoordSys(LONG_LAT, new HorizontalDatum(HorizontalDatum.WGS84),
		null, new double[0], null, null, 1, REFERENCE_PRECISION, "4326", "EPSG");

	/** Long/lat without a datum: CoordSys Earth Projection 1, 0. Points in it are taken to be on the datum of the system they are moved to. */
	public static final CoordSys longLatDatumless = new CoordSys(LONG_LAT, new HorizontalDatum(HorizontalDatum.DATUMLESS),
		null, new double[0], null, null, 1, REFERENCE_PRECISION, null, null);

	private static final CRSFactory CRS_FACTORY = new CRSFactory();

	private final int m_type;
	private final HorizontalDatum m_datum;
	private final LinearUnit m_unit;
	private final double[] m_params;
	private final DoubleRect m_bounds;
	private final AffineTransform m_affine;
	private final int m_quadrant;
	private final double m_precision;
	private final String m_code;
	private final String m_codeSpace;

	/** The projection between this reference system and long/lat on its datum, built on first use. */
	private transient BasicCoordinateTransform m_toGeographic;
	private transient BasicCoordinateTransform m_fromGeographic;

	/**
	 * The arrays, bounds and transform are stored as given and shared with derived systems.
	 * getProjectionParameters and getBounds hand out copies, so callers cannot change them.
	 */
	private CoordSys(int type, HorizontalDatum datum, LinearUnit unit, double[] params, DoubleRect bounds,
					 AffineTransform affine, int quadrant, double precision, String code, String codeSpace)
	{
		m_type = type;
		m_datum = datum;
		m_unit = unit;
		m_params = params;
		m_bounds = bounds;
		m_affine = affine;
		m_quadrant = quadrant;
		m_precision = precision;
		m_code = code;
		m_codeSpace = codeSpace;
	}

	/**
	 * Creates the coordinate system whose coordinates are those of the given system mapped by
	 * the affine transform, named by a code in a code space (e.g. "4326" in "EPSG").
	 *
	 * @param reference the system the affine transform starts from; an affine transform it has
	 *        itself is applied first
	 * @param affine the transform from reference coordinates to the new ones, or null for none
	 * @param code the code of the system, or null
	 * @param codeSpace the authority of the code, or null
	 */
	public CoordSys(CoordSys reference, AffineTransform affine, String code, String codeSpace)
	{
		// The reference's own affine transform runs first and the new one second. The code and
		// code space given here are kept even when an affine transform is added.
		this(reference.m_type, reference.m_datum, reference.m_unit, reference.m_params, reference.m_bounds,
			 combine(reference.m_affine, affine), reference.m_quadrant, reference.m_precision, code, codeSpace);
	}

	/**
	 * Creates the coordinate system whose coordinates are those of the given system mapped by
	 * the affine transform, e.g. the pixel system of a registered raster.
	 */
	public CoordSys(CoordSys reference, AffineTransform affine)
	{
		this(reference, affine, reference.m_quadrant, reference.m_precision);
	}

	/**
	 * Creates the coordinate system whose coordinates are those of the given system mapped by
	 * the affine transform, with the quadrant and precision of a device system.
	 */
	public CoordSys(CoordSys reference, AffineTransform affine, int quadrant, double precision)
	{
		// A code names the reference system only, so it is kept only when no affine transform is
		// added.
		this(reference.m_type, reference.m_datum, reference.m_unit, reference.m_params, reference.m_bounds,
			 combine(reference.m_affine, affine), quadrant, precision,
			 affine == null ? reference.m_code : null, affine == null ? reference.m_codeSpace : null);
	}

	/**
	 * Creates the device system (quadrant 4, y down) that shows the map bounds of the reference
	 * system centered in the device rectangle, with the aspect ratio kept and, for a long/lat
	 * system, the scale true at the middle latitude of the bounds.
	 */
	public CoordSys(CoordSys reference, DoubleRect mapBounds, DoubleRect deviceBounds)
	{
		// The defaults are quadrant 4, one scale on both axes, the standard parallel at the
		// bounds' middle latitude, and device precision 1.
		this(reference, mapBounds, deviceBounds, 4, true, true, mapBounds.center().y, 1);
	}

	/**
	 * Creates a device system that maps the map bounds of the reference system onto the device
	 * rectangle, centre on centre.
	 *
	 * @param reference the reference system of the map bounds
	 * @param mapBounds the area of the map to show; a zero width or height is taken from the
	 *        other side when the aspect ratio is corrected
	 * @param deviceBounds the device rectangle
	 * @param quadrant the direction of the device axes: 1 x right, y up; 2 x left, y up;
	 *        3 x left, y down; 4 x right, y down
	 * @param correctAspectRatio true to use one scale for both axes, so the whole map bounds fit
	 *        the device and the map is not stretched; false to stretch the bounds onto the device
	 * @param useStdParallel true to scale the longitudes of a long/lat system by the cosine of the
	 *        standard parallel, so shapes at that latitude keep their proportions
	 * @param stdParallel the standard parallel in degrees
	 * @param precision the precision of the device coordinates
	 * @throws IllegalArgumentException for an unknown quadrant, or bounds that fix no scale
	 */
	public CoordSys(CoordSys reference, DoubleRect mapBounds, DoubleRect deviceBounds, int quadrant,
					boolean correctAspectRatio, boolean useStdParallel, double stdParallel, double precision)
	{
		// The reference's affine transform is already undone inside deviceTransform, so the new
		// transform starts from the bare reference system.
		this(reference.getReferenceSystem(),
			 deviceTransform(reference, mapBounds, deviceBounds, quadrant, correctAspectRatio, useStdParallel, stdParallel),
			 quadrant, precision);
	}

	private static AffineTransform combine(AffineTransform first, AffineTransform second)
	{
		if (first == null)
		{
			return second;
		}
		// preConcatenate applies first, then second.
		return second == null ? first : first.preConcatenate(second);
	}

	private static AffineTransform deviceTransform(CoordSys reference, DoubleRect map, DoubleRect device, int quadrant,
												   boolean correctAspectRatio, boolean useStdParallel, double stdParallel)
	{
		if (quadrant < 1 || quadrant > 4)
		{
			throw new IllegalArgumentException("Quadrant must be 1, 2, 3 or 4: " + quadrant);
		}
		// The bounds are taken in the reference system itself.
		DoubleRect bounds = new DoubleRect(map);
		// The map bounds are in the reference's own (possibly derived) coordinates, so their
		// corners are mapped back to reference coordinates first.
		if (reference.m_affine != null)
		{
			double[] xy = { map.xmin, map.ymin, map.xmax, map.ymax };
			reference.m_affine.inverse(xy, 0, xy, 0, 2);
			bounds.set(xy[0], xy[1], xy[2], xy[3]);
		}
		// For example, a standard parallel of 60 gives a factor of 0.5: a degree of longitude then
		// takes half the device width of a degree of latitude.
		double xFactor = (useStdParallel && reference.m_type == LONG_LAT) ? Math.cos(Math.toRadians(stdParallel)) : 1.0;
		// Device 800 by 600 over bounds 40 by 30 degrees with factor 1 gives sx = sy = 20. A zero
		// width or height gives an infinite or NaN scale.
		double sx = device.width() / (bounds.width() * xFactor);
		double sy = device.height() / bounds.height();
		boolean xValid = sx > 0 && !Double.isInfinite(sx) && !Double.isNaN(sx);
		boolean yValid = sy > 0 && !Double.isInfinite(sy) && !Double.isNaN(sy);
		if (!xValid && !yValid)
		{
			throw new IllegalArgumentException("The map bounds " + map + " and device bounds " + device + " fix no scale");
		}
		// When only one axis gives a usable scale, that scale is used for both axes even if
		// correctAspectRatio is false.
		if (correctAspectRatio || !xValid || !yValid)
		{
			// The smaller scale makes the whole bounds fit. Device 800 by 400 over bounds 10 by 10
			// gives sx = 80, sy = 40, so both become 40.
			double s = !xValid ? sy : (!yValid ? sx : Math.min(sx, sy));
			sx = s;
			sy = s;
		}
		double px = sx * xFactor;
		double py = sy;
		// Quadrants 2 and 3 run x to the left, and quadrants 3 and 4 run y down, so those axes get
		// negative scales.
		if (quadrant == 2 || quadrant == 3)
		{
			px = -px;
		}
		if (quadrant == 3 || quadrant == 4)
		{
			py = -py;
		}
		DoublePoint mc = bounds.center();
		DoublePoint dc = device.center();
		// The offsets are chosen so the bounds' centre lands on the device centre: dc.x = px *
		// mc.x + c.
		return new AffineTransform(px, 0.0, dc.x - px * mc.x, 0.0, py, dc.y - py * mc.y);
	}

	/**
	 * Returns this system without its affine transform: the system its reference coordinates
	 * are in.
	 */
	public CoordSys getReferenceSystem()
	{
		if (m_affine == null)
		{
			return this;
		}
		// The reference system keeps the bounds but takes quadrant 1, reference precision and no
		// code.
		return new CoordSys(m_type, m_datum, m_unit, m_params, m_bounds, null, 1, REFERENCE_PRECISION, null, null);
	}

	/**
	 * Returns the transform from reference coordinates to the coordinates of this system, or
	 * null if they are the same.
	 */
	public AffineTransform getAffineTransform()
	{
		return m_affine;
	}

	public int getQuadrant()
	{
		return m_quadrant;
	}

	public double getPrecision()
	{
		return m_precision;
	}

	/** Returns the code of the system in its code space (e.g. "4326"), or null. */
	public String getCode()
	{
		return m_code;
	}

	/** Returns the code space of the code (e.g. "EPSG"), or null. */
	public String getCodeSpace()
	{
		return m_codeSpace;
	}

	/** Returns the projection type (0 non-earth, 1 long/lat, ...). */
	public int getProjectionType()
	{
		return m_type;
	}

	/** Returns the datum, or null for a non-earth system. */
	public HorizontalDatum getDatum()
	{
		return m_datum;
	}

	/** Returns the projection parameters that follow the unit in the PRJ syntax. */
	public double[] getProjectionParameters()
	{
		return m_params.clone();
	}

	/** Returns the bounds given with the system, or null. */
	public DoubleRect getBounds()
	{
		return m_bounds == null ? null : new DoubleRect(m_bounds);
	}

	/**
	 * True if the coordinates are longitudes and latitudes: a long/lat system without an affine
	 * transform.
	 */
	public boolean isLongLat()
	{
		return m_type == LONG_LAT && m_affine == null;
	}

	public boolean isNonEarth()
	{
		return m_type == NON_EARTH;
	}

	/**
	 * Returns the unit of the reference coordinates of a projected or non-earth system, or null
	 * for long/lat.
	 */
	public LinearUnit getLinearUnit()
	{
		return m_unit;
	}

	/**
	 * Returns the unit of the reference coordinates of a long/lat system (degrees), or null for
	 * other systems.
	 */
	public AngularUnit getAngularUnit()
	{
		return m_type == LONG_LAT ? AngularUnit.degree : null;
	}

	/**
	 * Returns the long/lat system on this system's datum, or null for a non-earth system.
	 */
	public GeographicCoordinateSystem getGeographicCoordinateSystem()
	{
		return m_datum == null ? null : new GeographicCoordinateSystem(m_datum);
	}

	// ------------------------------------------------------------------ distances

	/**
	 * Returns the straight line distance between two points of this system in the given unit.
	 * Long/lat coordinates have no straight line distance; for them this is the spherical
	 * distance.
	 */
	public double cartesianDistance(DoublePoint p1, DoublePoint p2, LinearUnit unit)
	{
		return cartesianDistance(p1.x, p1.y, p2.x, p2.y, unit);
	}

	/**
	 * Returns the straight line distance between (x1, y1) and (x2, y2) in the given unit,
	 * measured in the reference system. For long/lat the degrees of longitude are scaled by the
	 * cosine of the middle latitude, so a line across the whole world at the equator measures the
	 * earth's circumference.
	 */
	public double cartesianDistance(double x1, double y1, double x2, double y2, LinearUnit unit)
	{
		double[] xy = { x1, y1, x2, y2 };
		toReference(xy, 0, 2);
		if (m_type == LONG_LAT)
		{
			// Longitude degrees shrink by the cosine of the middle latitude. At latitude 60, one
			// degree of longitude counts as half a degree.
			double dx = (xy[2] - xy[0]) * Math.cos(Math.toRadians((xy[1] + xy[3]) / 2));
			// The combined degrees, turned into radians and multiplied by the earth radius, give
			// an arc length in metres. 360 degrees at the equator gives the circumference.
			double angle = Math.toRadians(Math.sqrt(dx * dx + (xy[3] - xy[1]) * (xy[3] - xy[1])));
			return unit.convert(angle * UnitUtil.EARTH_RADIUS_METERS, LinearUnit.meter);
		}
		double d = Math.sqrt((xy[2] - xy[0]) * (xy[2] - xy[0]) + (xy[3] - xy[1]) * (xy[3] - xy[1]));
		// For projected and non-earth systems the distance is in the system's own unit before
		// conversion.
		return unit.convert(d, m_unit);
	}

	/**
	 * Returns the great circle distance between two points of this system in the given unit,
	 * on a sphere of radius {@link UnitUtil#EARTH_RADIUS_METERS}. For a non-earth system this is
	 * the cartesian distance.
	 */
	public double sphericalDistance(DoublePoint p1, DoublePoint p2, LinearUnit unit)
	{
		return sphericalDistance(p1.x, p1.y, p2.x, p2.y, unit);
	}

	/**
	 * Returns the great circle distance between (x1, y1) and (x2, y2) in the given unit. For a
	 * non-earth system this is the cartesian distance.
	 */
	public double sphericalDistance(double x1, double y1, double x2, double y2, LinearUnit unit)
	{
		if (m_type == NON_EARTH)
		{
			return cartesianDistance(x1, y1, x2, y2, unit);
		}
		double[] xy = { x1, y1, x2, y2 };
		toReference(xy, 0, 2);
		// The affine transform must be undone before the projection, because the projection works
		// on reference coordinates.
		toGeographic(xy, 0, 2);
		return greatCircle(xy, unit);
	}

	private static double greatCircle(double[] ll, LinearUnit unit)
	{
		double lon1 = Math.toRadians(ll[0]), lat1 = Math.toRadians(ll[1]);
		double lon2 = Math.toRadians(ll[2]), lat2 = Math.toRadians(ll[3]);
		double sinDLat = Math.sin((lat2 - lat1) / 2);
		double sinDLon = Math.sin((lon2 - lon1) / 2);
		double h = sinDLat * sinDLat + Math.cos(lat1) * Math.cos(lat2) * sinDLon * sinDLon;
		// Clamping to 1 keeps rounding just above 1 from turning asin into NaN for antipodal
		// points.
		double angle = 2 * Math.asin(Math.min(1.0, Math.sqrt(h)));
		return unit.convert(angle * UnitUtil.EARTH_RADIUS_METERS, LinearUnit.meter);
	}

	/**
	 * Moves p2 along the line from p1 until the cartesian distance between them is the given
	 * distance, in at most 10 steps. If the points coincide, p2 is first moved off p1 along x or
	 * along y.
	 *
	 * @param p1 the reference point
	 * @param p2 the point moved to the distance
	 * @param distance the distance wanted between the points
	 * @param unit the unit of the distance
	 * @param bChange1 true to move p1 by half of each step the other way, so the midpoint of the
	 *        two points stays where it is
	 * @param bOnlyXExtent true to separate coinciding points along x, false along y
	 */
	public void adjustPointsUsingDistance(DoublePoint p1, DoublePoint p2, double distance, LinearUnit unit,
										  boolean bChange1, boolean bOnlyXExtent)
	{
		// The tolerance applies to the ratio distance / actual, not to an absolute distance.
		final double tolerance = 1.0E-6;
		for (int loop = 0; loop < 10; loop++)
		{
			double xChange, yChange;
			double actual = cartesianDistance(p1, p2, unit);
			if (actual == 0.0)
			{
				if (bOnlyXExtent)
				{
					// Coinciding points are pushed apart by 1% of the coordinate towards zero, for
					// example -5 at x = 500, or by -1 when the coordinate is 0.
					xChange = (p1.x == 0.0) ? -1.0 : (p1.x / -100.0);
					yChange = 0.0;
				}
				else
				{
					xChange = 0.0;
					yChange = (p1.y == 0.0) ? -1.0 : (p1.y / -100.0);
				}
			}
			else
			{
				// Scaling the offset p2 - p1 by diff makes the straight line distance exact for
				// linear systems. A distance of 10 with an actual of 8 gives diff = 0.25, and the
				// offset grows from 8 to 10. Projected distances need the further passes.
				double diff = distance / actual - 1.0;
				if (Math.abs(diff) < tolerance)
				{
					return;
				}
				xChange = diff * (p2.x - p1.x);
				yChange = diff * (p2.y - p1.y);
			}
			if (bChange1)
			{
				// Each point moves half the step in opposite directions, so the separation still
				// changes by the full step and the midpoint stays put.
				xChange /= 2.0;
				yChange /= 2.0;
				p1.offset(-xChange, -yChange);
			}
			p2.offset(xChange, yChange);
		}
	}

	// ------------------------------------------------------------------ point arithmetic

	/** Maps count points of this system to its reference system, in place. */
	void toReference(double[] xy, int index, int count)
	{
		if (m_affine != null)
		{
			m_affine.inverse(xy, index, xy, index, count);
		}
	}

	/** Maps count points of the reference system to this system, in place. */
	void fromReference(double[] xy, int index, int count)
	{
		if (m_affine != null)
		{
			m_affine.forward(xy, index, xy, index, count);
		}
	}

	/** Maps count reference points to long/lat degrees on this system's datum, in place. */
	void toGeographic(double[] xy, int index, int count)
	{
		// Long/lat reference coordinates already are degrees on the datum.
		if (m_type == LONG_LAT)
		{
			return;
		}
		if (m_type == NON_EARTH)
		{
			throw new IllegalStateException("A non-earth coordinate system has no longitudes and latitudes");
		}
		project(getProjection(true), xy, index, count);
	}

	/** Maps count long/lat points on this system's datum to reference points, in place. */
	void fromGeographic(double[] xy, int index, int count)
	{
		if (m_type == LONG_LAT)
		{
			return;
		}
		if (m_type == NON_EARTH)
		{
			throw new IllegalStateException("A non-earth coordinate system has no longitudes and latitudes");
		}
		project(getProjection(false), xy, index, count);
	}

	private static void project(BasicCoordinateTransform t, double[] xy, int index, int count)
	{
		ProjCoordinate in = new ProjCoordinate();
		ProjCoordinate out = new ProjCoordinate();
		synchronized (t)
		{
			for (int i = 0; i < count; i++)
			{
				int k = index + 2 * i;
				in.x = xy[k];
				in.y = xy[k + 1];
				try
				{
					// NaN input is sent through the same failure path as a point PROJ4J rejects,
					// so it never reaches PROJ4J.
					if (Double.isNaN(in.x) || Double.isNaN(in.y))
					{
						throw new IllegalArgumentException();
					}
					t.transform(in, out);
					xy[k] = out.x;
					xy[k + 1] = out.y;
				}
				catch (RuntimeException e)
				{
					// A point the projection cannot take, such as a pole in Mercator.
					xy[k] = Double.NaN;
					xy[k + 1] = Double.NaN;
				}
			}
		}
	}

	/**
	 * inverse = true returns the transform towards long/lat. The fields are transient, so after
	 * deserialization they are null and are rebuilt here on first use.
	 */
	private synchronized BasicCoordinateTransform getProjection(boolean inverse)
	{
		if (m_toGeographic == null)
		{
			CoordinateReferenceSystem projected = CRS_FACTORY.createFromParameters(null, getProjDefinition());
			// The long/lat side uses the same ellipsoid parameters as the projected side, so this
			// step only projects and shifts no datum.
			CoordinateReferenceSystem geographic = CRS_FACTORY.createFromParameters(null,
				"+proj=longlat " + m_datum.getEllipsoidParameters() + " +no_defs");
			m_toGeographic = new BasicCoordinateTransform(projected, geographic);
			m_fromGeographic = new BasicCoordinateTransform(geographic, projected);
		}
		return inverse ? m_toGeographic : m_fromGeographic;
	}

	/**
	 * Returns the PROJ definition of the projection of this system on its ellipsoid, e.g.
	 * "+proj=tmerc +lon_0=9 +lat_0=0 +k_0=0.9996 +x_0=500000 +y_0=0 +a=6378137.0 +rf=298.257223563 +to_meter=1.0".
	 * Long/lat systems give "+proj=longlat" on their ellipsoid.
	 */
	public String getProjDefinition()
	{
		if (m_type == NON_EARTH)
		{
			throw new IllegalStateException("A non-earth coordinate system has no projection");
		}
		StringBuffer sb = new StringBuffer();
		if (m_type == LONG_LAT)
		{
			sb.append("+proj=longlat");
		}
		else
		{
			// A type outside the table never gets here through the parsers, because parameterCount
			// rejects it when the system is read.
			Object[] row = projectionRow(m_type);
			String[] names = (String[]) row[2];
			sb.append("+proj=").append(row[1]);
			for (int i = 0; i < names.length; i++)
			{
				// PROJ takes false eastings and northings in metres, the system gives them in its unit
				boolean offset = names[i].equals("x_0") || names[i].equals("y_0");
				// For example, a false easting of 1640416.67 in feet (0.3048 m) is written as
				// about 500000.
				sb.append(" +").append(names[i]).append('=').append(offset ? m_params[i] * m_unit.getMetersPerUnit() : m_params[i]);
			}
		}
		sb.append(' ').append(m_datum.getEllipsoidParameters());
		if (m_unit != null)
		{
			sb.append(" +to_meter=").append(m_unit.getMetersPerUnit());
		}
		sb.append(" +no_defs");
		return sb.toString();
	}

	private static Object[] projectionRow(int type)
	{
		for (int i = 0; i < PROJECTIONS.length; i++)
		{
			if (((Integer) PROJECTIONS[i][0]).intValue() == type)
			{
				return PROJECTIONS[i];
			}
		}
		// Unknown types give null. parameterCount turns that into an exception.
		return null;
	}

	private static int parameterCount(int type)
	{
		if (type == NON_EARTH || type == LONG_LAT)
		{
			return 0;
		}
		Object[] row = projectionRow(type);
		if (row == null)
		{
			throw new IllegalArgumentException("Unsupported projection type " + type);
		}
		return ((String[]) row[2]).length;
	}

	// ------------------------------------------------------------------ comparison

	/**
	 * True if o is a coordinate system equal to this one.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof CoordSys) && equals((CoordSys) o);
	}

	/**
	 * True if the two systems have the same projection, datum, unit, parameters and affine
	 * transform. Their names (codes) and bounds do not count.
	 */
	public boolean equals(CoordSys cs)
	{
		if (cs == this)
		{
			return true;
		}
		if (cs == null)
		{
			return false;
		}
		// Units need only be equivalent, and datums must be equal. Codes and bounds are ignored.
		return m_type == cs.m_type
			&& (m_datum == null ? cs.m_datum == null : m_datum.equals(cs.m_datum))
			&& (m_unit == null ? cs.m_unit == null : (cs.m_unit != null && m_unit.equivalent(cs.m_unit)))
			&& Arrays.equals(m_params, cs.m_params)
			&& (m_affine == null ? cs.m_affine == null : m_affine.equals(cs.m_affine));
	}

	public int hashCode()
	{
		// The unit is left out because equivalent units need not hash alike. Leaving it out keeps
		// equal systems on equal hashes.
		int h = m_type * 31 + (m_datum == null ? 0 : m_datum.hashCode());
		h = h * 31 + Arrays.hashCode(m_params);
		return h * 31 + (m_affine == null ? 0 : m_affine.hashCode());
	}

	/**
	 * True if moving points from this system to the given one leaves them where they are: the
	 * two are equal, or differ only in a datum that is missing on one side or has the same
	 * ellipsoid and shift.
	 */
	public boolean equivalent(CoordSys cs)
	{
		if (cs == null)
		{
			return false;
		}
		if (m_type != cs.m_type || !Arrays.equals(m_params, cs.m_params))
		{
			return false;
		}
		if (m_affine == null ? cs.m_affine != null : !m_affine.equals(cs.m_affine))
		{
			return false;
		}
		if (m_unit == null ? cs.m_unit != null : (cs.m_unit == null || !m_unit.equivalent(cs.m_unit)))
		{
			return false;
		}
		// Datum equivalence decides the rest; equals uses strict datum equality instead.
		return m_datum == null ? cs.m_datum == null : m_datum.equivalent(cs.m_datum);
	}

	// ------------------------------------------------------------------ string forms

	/**
	 * Returns the CoordSys clause of this system, with its affine transform and bounds, e.g.
	 * "CoordSys Earth Projection 1, 104" or
	 * "CoordSys Earth Projection 8, 104, "m", 9, 0, 0.9996, 500000, 0 Affine Units "m", 1, 0, 0, 0, -1, 0".
	 */
	public String createMapBasicString()
	{
		StringBuffer sb = new StringBuffer(referenceClause());
		appendAffine(sb);
		appendBounds(sb);
		return sb.toString();
	}

	private void appendAffine(StringBuffer sb)
	{
		if (m_affine != null)
		{
			double[] c = m_affine.getCoefficients();
			// Long/lat systems have no linear unit, so their affine coefficients are labelled
			// "degree".
			sb.append(" Affine Units \"").append(m_unit == null ? "degree" : m_unit.getAbbreviation()).append('"');
			for (int i = 0; i < 6; i++)
			{
				sb.append(", ").append(format(c[i]));
			}
		}
	}

	/**
	 * Returns the CoordSys clause of the reference system alone: without the affine transform
	 * and the bounds.
	 */
	public String toMapBasicString()
	{
		return referenceClause();
	}

	private String referenceClause()
	{
		StringBuffer sb = new StringBuffer("CoordSys ");
		if (m_type == NON_EARTH)
		{
			// Non-earth systems have a unit only: no datum and no parameters.
			sb.append("NonEarth Units \"").append(m_unit.getAbbreviation()).append('"');
			return sb.toString();
		}
		sb.append("Earth Projection ").append(m_type).append(", ");
		appendDatum(sb);
		if (m_unit != null)
		{
			sb.append(", \"").append(m_unit.getAbbreviation()).append('"');
		}
		for (int i = 0; i < m_params.length; i++)
		{
			sb.append(", ").append(format(m_params[i]));
		}
		return sb.toString();
	}

	private void appendDatum(StringBuffer sb)
	{
		int number = m_datum.getNumber();
		sb.append(number);
		// Custom datums write their ellipsoid and 3 or 7 shift values; the 7 value form also
		// writes a prime meridian. readDatum reads them in the same order.
		if (number == HorizontalDatum.CUSTOM_3 || number == HorizontalDatum.CUSTOM_7)
		{
			double[] s = m_datum.getShift();
			sb.append(", ").append(m_datum.getEllipsoid());
			int n = number == HorizontalDatum.CUSTOM_3 ? 3 : 7;
			for (int i = 0; i < n; i++)
			{
				sb.append(", ").append(format(s[i]));
			}
			if (number == HorizontalDatum.CUSTOM_7)
			{
				sb.append(", ").append(format(m_datum.getPrimeMeridian()));
			}
		}
	}

	private void appendBounds(StringBuffer sb)
	{
		if (m_bounds != null)
		{
			sb.append(" Bounds (").append(format(m_bounds.xmin)).append(", ").append(format(m_bounds.ymin))
			  .append(") (").append(format(m_bounds.xmax)).append(", ").append(format(m_bounds.ymax)).append(')');
		}
	}

	/**
	 * Returns the system as a projection catalogue (PRJ) line without a name, e.g.
	 * "8, 104, 7, 9, 0, 0.9996, 500000, 0", followed by its affine transform in the CoordSys
	 * clause syntax if it has one; {@link #createFromPRJ(String)} reads it back. Non-earth systems are
	 * written "0, unit".
	 *
	 * @param withBounds true to append the bounds given with the system, if any
	 */
	public String computeMapInfoString(boolean withBounds)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(m_type);
		if (m_type != NON_EARTH)
		{
			sb.append(", ");
			appendDatum(sb);
		}
		if (m_unit != null)
		{
			// The PRJ form writes the unit's catalogue index where the clause writes its
			// abbreviation.
			sb.append(", ").append(UnitUtil.getLinearUnitIndex(m_unit));
		}
		for (int i = 0; i < m_params.length; i++)
		{
			sb.append(", ").append(format(m_params[i]));
		}
		appendAffine(sb);
		if (withBounds)
		{
			appendBounds(sb);
		}
		return sb.toString();
	}

	/**
	 * Returns the projection as geoset files store it: the projection catalogue numbers of the
	 * reference system, e.g. "1, 104".
	 */
	public String createMapXString()
	{
		// Only the reference system is written, with no affine transform and no bounds.
		return getReferenceSystem().computeMapInfoString(false);
	}

	public String toString()
	{
		return createMapBasicString();
	}

	private static String format(double d)
	{
		// Whole numbers are written without ".0", so 500000.0 becomes "500000". From 1e15 up the
		// plain double form is kept.
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
		{
			return Long.toString((long) d);
		}
		return Double.toString(d);
	}

	// ------------------------------------------------------------------ parsing

	/**
	 * Creates a coordinate system from a projection catalogue (PRJ) line, such as
	 * <code>"UTM Zone 32, Northern Hemisphere (WGS 84)\pEPSG:32632", 8, 104, 7, 9, 0, 0.9996, 500000, 0</code>.
	 * The quoted name is optional; a "\p" in it introduces the code of the system.
	 *
	 * @throws Exception if the line describes no coordinate system known here
	 */
	public static CoordSys createFromPRJ(String prj) throws Exception
	{
		String s = prj.trim();
		String code = null;
		String codeSpace = null;
		if (s.startsWith("\""))
		{
			int end = s.indexOf('"', 1);
			if (end < 0)
			{
				throw new IllegalArgumentException("Unterminated name in " + prj);
			}
			String name = s.substring(1, end);
			int p = name.indexOf("\\p");
			if (p >= 0)
			{
				// "EPSG:32632" gives code space "EPSG" and code "32632". An id without a colon, or
				// one starting with a colon, is kept whole as the code.
				String id = name.substring(p + 2).trim();
				int colon = id.indexOf(':');
				if (colon > 0)
				{
					codeSpace = id.substring(0, colon);
					code = id.substring(colon + 1);
				}
				else if (id.length() > 0)
				{
					code = id;
				}
			}
			s = s.substring(end + 1).trim();
			// This drops the comma that separates the name from the numbers.
			if (s.startsWith(","))
			{
				s = s.substring(1);
			}
		}

		// The numbers may be followed by an affine transform and bounds in the CoordSys clause syntax.
		Object[] tail = { null, null };
		// The first "affine" or "bounds" anywhere in the line, matched case-insensitively as a
		// substring, starts the tail. Everything before it must be numbers.
		int tailStart = firstWord(s.toLowerCase(), new String[] { "affine", "bounds" });
		if (tailStart >= 0)
		{
			List tailTokens = tokenize(s.substring(tailStart));
			int[] tailPos = { 0 };
			while (tailPos[0] < tailTokens.size())
			{
				if (!parseAffineOrBounds(tailTokens, tailPos, tail))
				{
					throw new IllegalArgumentException("Unexpected " + tailTokens.get(tailPos[0]) + " in " + prj);
				}
			}
			s = s.substring(0, tailStart);
		}

		List tokens = tokenize(s);
		List numbers = new ArrayList();
		for (int i = 0; i < tokens.size(); i++)
		{
			String t = (String) tokens.get(i);
			if (!t.equals(","))
			{
				// Commas are dropped, so only the order of the numbers matters.
				numbers.add(new Double(parseNumber(t)));
			}
		}
		if (numbers.isEmpty())
		{
			throw new IllegalArgumentException("No projection in " + prj);
		}
		int[] pos = { 0 };
		// The numbers are read in order: type, datum (with its custom fields), a unit index except
		// for long/lat, then the projection parameters. Any numbers left over are ignored.
		int type = (int) number(numbers, pos);
		HorizontalDatum datum = null;
		if (type != NON_EARTH)
		{
			datum = readDatum(numbers, pos);
		}
		LinearUnit unit = null;
		if (type != LONG_LAT)
		{
			unit = UnitFactory.createLinearUnit((int) number(numbers, pos));
		}
		double[] params = new double[parameterCount(type)];
		for (int i = 0; i < params.length; i++)
		{
			params[i] = number(numbers, pos);
		}
		// Parsed systems are reference systems: quadrant 1 and reference precision.
		return new CoordSys(type, datum, unit, params, (DoubleRect) tail[1], (AffineTransform) tail[0], 1, REFERENCE_PRECISION, code, codeSpace);
	}

	private static int firstWord(String lower, String[] words)
	{
		int first = -1;
		for (int i = 0; i < words.length; i++)
		{
			int k = lower.indexOf(words[i]);
			if (k >= 0 && (first < 0 || k < first))
			{
				first = k;
			}
		}
		return first;
	}

	/**
	 * Parses "Affine Units unit, A, B, C, D, E, F" into found[0] or "Bounds (x1, y1) (x2, y2)"
	 * into found[1], if one of them starts at pos; returns false if neither does.
	 */
	private static boolean parseAffineOrBounds(List tokens, int[] pos, Object[] found)
	{
		if (isWord(tokens, pos[0], "Affine"))
		{
			pos[0]++;
			if (!isWord(tokens, pos[0], "Units"))
			{
				throw new IllegalArgumentException("Expected Units after Affine");
			}
			pos[0]++;
			// The unit of the affine coordinates is read and discarded; the coefficients are taken
			// as they stand.
			next(tokens, pos); // the unit of the affine coordinates
			double[] c = new double[6];
			for (int i = 0; i < 6; i++)
			{
				expect(tokens, pos, ",");
				c[i] = parseNumber(next(tokens, pos));
			}
			found[0] = new AffineTransform(c);
			return true;
		}
		if (isWord(tokens, pos[0], "Bounds"))
		{
			pos[0]++;
			found[1] = parseBounds(tokens, pos);
			return true;
		}
		return false;
	}

	private static double number(List numbers, int[] pos)
	{
		if (pos[0] >= numbers.size())
		{
			throw new IllegalArgumentException("Too few projection parameters");
		}
		return ((Double) numbers.get(pos[0]++)).doubleValue();
	}

	private static HorizontalDatum readDatum(List numbers, int[] pos)
	{
		int number = (int) number(numbers, pos);
		if (number == HorizontalDatum.CUSTOM_3 || number == HorizontalDatum.CUSTOM_7)
		{
			int ellipsoid = (int) number(numbers, pos);
			int n = number == HorizontalDatum.CUSTOM_3 ? 3 : 7;
			// The shift always holds 7 values. For a 3 parameter datum the last 4 stay 0, and so
			// does the prime meridian.
			double[] shift = new double[7];
			for (int i = 0; i < n; i++)
			{
				shift[i] = number(numbers, pos);
			}
			double pm = number == HorizontalDatum.CUSTOM_7 ? number(numbers, pos) : 0.0;
			return new HorizontalDatum(ellipsoid, shift, pm);
		}
		return new HorizontalDatum(number);
	}

	/**
	 * Creates a coordinate system from a CoordSys clause such as
	 * "CoordSys Earth Projection 8, 104, "m", 9, 0, 0.9996, 500000, 0", with an optional
	 * "Affine Units unit, A, B, C, D, E, F" part and optional "Bounds (x1, y1) (x2, y2)". The
	 * leading "CoordSys" keyword may be left out.
	 *
	 * @throws Exception if the clause describes no coordinate system known here
	 */
	public static CoordSys createFromMapBasic(String clause) throws Exception
	{
		List tokens = tokenize(clause);
		int[] pos = { 0 };
		if (isWord(tokens, pos[0], "CoordSys"))
		{
			pos[0]++;
		}
		int type;
		HorizontalDatum datum = null;
		LinearUnit unit = null;
		double[] params = new double[0];
		if (isWord(tokens, pos[0], "NonEarth"))
		{
			pos[0]++;
			type = NON_EARTH;
		}
		else if (isWord(tokens, pos[0], "Earth"))
		{
			pos[0]++;
			if (!isWord(tokens, pos[0], "Projection"))
			{
				throw new IllegalArgumentException("Expected Projection in " + clause);
			}
			pos[0]++;
			type = (int) parseNumber(next(tokens, pos));
			List numbers = new ArrayList();
			expect(tokens, pos, ",");
			numbers.add(new Double(parseNumber(next(tokens, pos))));
			int datumNumber = (int) ((Double) numbers.get(0)).doubleValue();
			if (datumNumber == HorizontalDatum.CUSTOM_3 || datumNumber == HorizontalDatum.CUSTOM_7)
			{
				// The extra fields are the ellipsoid plus 3 shifts (4), or the ellipsoid, 7 shifts
				// and a prime meridian (9). Collecting them into a list lets readDatum be shared
				// with the PRJ form.
				int n = datumNumber == HorizontalDatum.CUSTOM_3 ? 4 : 9;
				for (int i = 0; i < n; i++)
				{
					expect(tokens, pos, ",");
					numbers.add(new Double(parseNumber(next(tokens, pos))));
				}
			}
			datum = readDatum(numbers, new int[] { 0 });
			if (type != LONG_LAT)
			{
				expect(tokens, pos, ",");
				unit = parseUnit(next(tokens, pos));
			}
			else if (pos[0] + 1 < tokens.size() && ",".equals(tokens.get(pos[0])) && isQuoted((String) tokens.get(pos[0] + 1)))
			{
				// A long/lat system may name its (angular) unit; the coordinates are degrees.
				pos[0] += 2;
			}
			params = new double[parameterCount(type)];
			for (int i = 0; i < params.length; i++)
			{
				expect(tokens, pos, ",");
				params[i] = parseNumber(next(tokens, pos));
			}
			// Parameters beyond those of the projection are skipped.
			while (pos[0] + 1 < tokens.size() && ",".equals(tokens.get(pos[0])))
			{
				// Each skipped parameter is a comma and its value.
				pos[0] += 2;
			}
		}
		else
		{
			throw new IllegalArgumentException("Expected Earth or NonEarth in " + clause);
		}

		Object[] tail = { null, null };
		while (pos[0] < tokens.size())
		{
			// A later Units overrides any unit read before. This is how a NonEarth system gets its
			// unit.
			if (isWord(tokens, pos[0], "Units"))
			{
				pos[0]++;
				unit = parseUnit(next(tokens, pos));
			}
			else if (!parseAffineOrBounds(tokens, pos, tail))
			{
				throw new IllegalArgumentException("Unexpected " + tokens.get(pos[0]) + " in " + clause);
			}
		}
		if (type == NON_EARTH && unit == null)
		{
			throw new IllegalArgumentException("A NonEarth system needs Units: " + clause);
		}
		return new CoordSys(type, datum, unit, params, (DoubleRect) tail[1], (AffineTransform) tail[0], 1, REFERENCE_PRECISION, null, null);
	}

	private static LinearUnit parseUnit(String token)
	{
		// Quoted tokens keep their opening quote, so it is stripped here.
		String name = isQuoted(token) ? token.substring(1) : token;
		LinearUnit unit = UnitFactory.createLinearUnit(name);
		if (unit == null)
		{
			throw new IllegalArgumentException("Unknown unit " + name);
		}
		return unit;
	}

	private static DoubleRect parseBounds(List tokens, int[] pos)
	{
		expect(tokens, pos, "(");
		double x1 = parseNumber(next(tokens, pos));
		expect(tokens, pos, ",");
		double y1 = parseNumber(next(tokens, pos));
		expect(tokens, pos, ")");
		// The comma between the two corner pairs is optional.
		if (pos[0] < tokens.size() && ",".equals(tokens.get(pos[0])))
		{
			pos[0]++;
		}
		expect(tokens, pos, "(");
		double x2 = parseNumber(next(tokens, pos));
		expect(tokens, pos, ",");
		double y2 = parseNumber(next(tokens, pos));
		expect(tokens, pos, ")");
		return new DoubleRect(x1, y1, x2, y2);
	}

	/**
	 * Splits a clause into words, numbers, quoted strings (kept with their opening quote) and
	 * the punctuation "," "(" ")".
	 */
	private static List tokenize(String s)
	{
		List tokens = new ArrayList();
		int i = 0;
		int n = s.length();
		while (i < n)
		{
			char c = s.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (c == ',' || c == '(' || c == ')')
			{
				tokens.add(String.valueOf(c));
				i++;
			}
			else if (c == '"')
			{
				int end = s.indexOf('"', i + 1);
				if (end < 0)
				{
					throw new IllegalArgumentException("Unterminated string in " + s);
				}
				// The opening quote is kept and the closing one dropped, so "m" in quotes becomes
				// the token "m preceded by one quote mark. Quoted strings cannot contain a quote.
				tokens.add(s.substring(i, end));
				i = end + 1;
			}
			else
			{
				int start = i;
				// A word or number runs until whitespace, punctuation or a quote.
				while (i < n && !Character.isWhitespace(s.charAt(i)) && ",()\"".indexOf(s.charAt(i)) < 0)
				{
					i++;
				}
				tokens.add(s.substring(start, i));
			}
		}
		return tokens;
	}

	private static boolean isQuoted(String token)
	{
		return token.startsWith("\"");
	}

	private static boolean isWord(List tokens, int index, String word)
	{
		// Keywords match regardless of case.
		return index < tokens.size() && word.equalsIgnoreCase((String) tokens.get(index));
	}

	private static String next(List tokens, int[] pos)
	{
		if (pos[0] >= tokens.size())
		{
			throw new IllegalArgumentException("Unexpected end of coordinate system clause");
		}
		return (String) tokens.get(pos[0]++);
	}

	private static void expect(List tokens, int[] pos, String punctuation)
	{
		String t = next(tokens, pos);
		if (!punctuation.equals(t))
		{
			throw new IllegalArgumentException("Expected " + punctuation + " but found " + t);
		}
	}

	private static double parseNumber(String token)
	{
		try
		{
			return Double.parseDouble(token);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("Expected a number but found " + token);
		}
	}
}
