/*
 * Decodes a 2D point or multipoint shape from a little-endian stream into one point plus its
 * bounds, and serves that point through the point-geometry interface. read picks the decoder from
 * the shape type, and both decoders fill m_Point and m_Bounds. getPoint, getBounds and getCopy
 * then use those fields, so read must run before the point is asked for. Only the first point of a
 * multipoint is kept as the point.
 */
package com.zalberio.dp.jdbc.db2se;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DB2SEPointGeometry extends DB2SEGeometry implements PointGeometry {

	private DoublePoint m_Point;

	private static final int CONTENTS_HEADER_SIZE = 36;

	DB2SEPointGeometry(CoordSys destCoord, CoordTransform transform) {
		super(destCoord, transform);
		m_Point = new DoublePoint();
		m_Bounds = new DoubleRect();
	}

	DB2SEPointGeometry(DB2SEPointGeometry toCopy) throws Exception {
		super(toCopy);
		m_Point = new DoublePoint(toCopy.m_Point);
		m_Bounds = new DoubleRect(toCopy.m_Bounds);
	}

	boolean read(int geomType, BufferedInputStream bis) throws Exception {
		switch (geomType) {
			case SHAPE_TYPE_POINT :
				readPoint(bis);
				break;
			case SHAPE_TYPE_MULTIPOINT :
				readMultiPoint(bis);
				break;
			default :
				throw new Exception("Invalid geometry type " + geomType);
		}
		return true;
	}

	/**
	 * A point is exactly two little-endian doubles, x then y, in 16 bytes; the bounds collapse to
	 * that single point.
	 */
	private boolean readPoint(BufferedInputStream bis) throws Exception {
		byte[] bytes = new byte[16];
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		new DataInputStream(bis).readFully(bytes);
		m_Point.set(bb.getDouble(), bb.getDouble());
		m_Bounds.set(m_Point, m_Point);
		return true;
	}

	private boolean readMultiPoint(BufferedInputStream bis) throws Exception {
		/* Read the content header (start at position 0) */
		byte[] bytes = new byte[CONTENTS_HEADER_SIZE];
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		new DataInputStream(bis).readFully(bytes);

		// The 36-byte header holds four doubles of bounds (32 bytes), then a 4-byte point count.
		m_Bounds.set(bb.getDouble(), bb.getDouble(), bb.getDouble(), bb.getDouble());
		int numPoints = bb.getInt();
		// Rejecting counts above MAX_VALUE / 16 keeps numPoints * 16 within int. For example, 3
		// points give 6 doubles read from 48 bytes.
		if (numPoints < 0 || numPoints > Integer.MAX_VALUE / 16) {
			throw new Exception("Invalid point count " + numPoints);
		}
		int numDoubles = TWO_DIMENSIONAL * numPoints;
		double[] points = new double[numDoubles];
		bytes = new byte[numPoints * 16];
		new DataInputStream(bis).readFully(bytes);
		readPoints(points, numDoubles, bytes);
		// With no points the header bounds are kept; only the first point is
		// kept as the point.
		if (numPoints > 0) {
			m_Bounds.set(points, 1);
			m_Point.set(points, 0);
		}
		return true;
	}

	/**
	 * Reports 1, the SHAPE_TYPE_POINT value, for both points and multipoints.
	 */
	public int getType() {
		return 1;
	}

	/**
	 * Copies the stored point into the caller's object when one is given, or else into a new one.
	 * Only that copy is transformed, so m_Point stays in database units.
	 */
	public DoublePoint getPoint(DoublePoint into) {
		if (into != null) {
			into.set(m_Point);
		}
		else {
			into = new DoublePoint(m_Point);
		}
		if (m_CoordTransform != null) m_CoordTransform.forward(into);
		return into;
	}

	DoubleRect getDoubleBounds() {
		return m_Bounds;
	}

	public int getDimension() {
		return TWO_DIMENSIONAL;
	}

	public void rewind() throws Exception {
	}

	public Geometry getCopy() throws Exception {
		return new DB2SEPointGeometry(this);
	}
}
