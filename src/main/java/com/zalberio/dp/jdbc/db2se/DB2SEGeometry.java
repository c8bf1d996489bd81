package com.zalberio.dp.jdbc.db2se;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.Verify;

import java.io.BufferedInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This abstract class defines a generic geometry parsing class. This class should be considered package protected.
 * 
 */
public abstract class DB2SEGeometry implements Geometry {

	protected DoubleRect m_Bounds = new DoubleRect();

	/** The destination coordinate system */
	protected CoordSys m_DestCoordSys;

	/** The forward coordinate transform */
	protected CoordTransform m_CoordTransform;

	public static final int SHAPE_TYPE_NULL = 0;

	// 2D shapes:
	public static final int SHAPE_TYPE_POINT = 1;

	public static final int SHAPE_TYPE_POLYLINE = 3;

	public static final int SHAPE_TYPE_POLYGON = 5;

	public static final int SHAPE_TYPE_MULTIPOINT = 8;

	// 3D shapes:
	public static final int SHAPE_TYPE_POINTZM = 9;

	public static final int SHAPE_TYPE_POLYLINEZ = 10;

	public static final int SHAPE_TYPE_POINTZ = 11;

	public static final int SHAPE_TYPE_POLYLINEZM = 13;

	public static final int SHAPE_TYPE_POLYGONZM = 15;

	public static final int SHAPE_TYPE_MULTIPOINTZM = 18;

	public static final int SHAPE_TYPE_POLYGONZ = 19;

	public static final int SHAPE_TYPE_MULTIPOINTZ = 20;

	public static final int SHAPE_TYPE_POINTM = 21;

	public static final int SHAPE_TYPE_POLYLINEM = 23;

	public static final int SHAPE_TYPE_POLYGONM = 25;

	public static final int SHAPE_TYPE_MULTIPOINTM = 28;

	public static final int TWO_DIMENSIONAL = 2;

	public static final int THREE_DIMENSIONAL = 3;

	/**
	 * Creates a geometry with the given destination coordinate system and forward coordinate transform.
	 */
	DB2SEGeometry(CoordSys destCoordSys, CoordTransform coordTransform) {
		m_DestCoordSys = destCoordSys;
		m_CoordTransform = coordTransform;
	}

	/**
	 * Create a copy of another DB2SEGeometry, sharing its coordinate system and coordinate transform.
	 * 
	 * @param toCopy the {@link DB2SEGeometry} to copy
	 */
	DB2SEGeometry(DB2SEGeometry toCopy) throws Exception {
		Verify.notNull(toCopy, "toCopy");
		// Bounds are copied so the two geometries do not share one rectangle; the coordinate
		// system and transform are shared.
		m_Bounds = new DoubleRect(toCopy.m_Bounds);
		m_DestCoordSys = toCopy.m_DestCoordSys;
		m_CoordTransform = toCopy.m_CoordTransform;
	}

	/**
	 * Read the geometry from the metadata. The implementation should set m_Bounds appropriately.
	 * 
	 * @param geomType the geometry type as defined by the constants SHAPE_TYPE_*
	 * @param bis the buffered input stream to load the geometry from
	 * @return true if the read was succesful, false if it failed
	 * @throws Exception if an error occurs in the loading of the byte array
	 */
	abstract boolean read(int geomType, BufferedInputStream bis) throws Exception;

	/**
	 * Return the bounds of the geometry in database units.
	 * 
	 * @return the bounding rectangle of the geometry.
	 */
	abstract DoubleRect getDoubleBounds();

	/**
	 * Get the dimension of the geometry.
	 * 
	 * @return 2 or 3 if 2D or 3D
	 * @see DB2SEGeometry#TWO_DIMENSIONAL
	 * @see DB2SEGeometry#THREE_DIMENSIONAL
	 */
	public abstract int getDimension();

	/**
	 * This method fills the supplied array with the supplied number of ordinates, starting at the beginning of the
	 * array.
	 * 
	 * @param ordinates the array to fill with points
	 * @param numToLoad the number of ordinates to load
	 * @param bytes the little endian byte buffer to load points from
	 * @throws Exception if the bytes cannot be read as doubles
	 */
	protected void readPoints(double[] ordinates, int numToLoad, byte[] bytes) throws Exception {
		// Shape records store ordinates little endian, unlike the big endian ByteBuffer default.
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		int count = 0;
		// Reads exactly numToLoad doubles; the array must hold that many and bytes must hold 8 per
		// double, or getDouble throws.
		while (count < numToLoad) {
			ordinates[count++] = bb.getDouble();
		}
	}

	/**
	 * Fills in the bounds, transformed by the coordinate transform if one is set, and returns them.
	 */
	public DoubleRect getBounds() throws Exception {
		// m_Bounds is reused on each call, so the returned rectangle is overwritten by the next
		// call and is never a private copy.
		m_Bounds.set(getDoubleBounds());
		if (m_CoordTransform != null) m_CoordTransform.forward(m_Bounds);
		return m_Bounds;
	}

	public DoublePoint getLabelPoint(DoublePoint into) {
		// No label point is computed; callers always get null.
		return null;
	}

	public CoordSys getCoordSys() {

		return m_DestCoordSys;
	}
}
