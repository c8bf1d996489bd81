/*
 * Decodes a point or multipoint with Z, or with Z and M, values from a little-endian stream,
 * keeping the x and y of one point and the bounds. read accepts only the four 3D point and
 * multipoint shape types. It fills m_pts, m_Point and m_Bounds, which getPoint, getBounds and
 * getCopy then use. The third ordinate of each point is read into m_pts, but only x and y reach
 * m_Point.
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

public class DB2SEPointGeometry3D extends DB2SEGeometry implements PointGeometry {

	private DoublePoint m_Point;

	/**
	 * Holds the raw ordinates, three per point. It starts with room for three and is only ever
	 * grown, so later reads reuse it.
	 */
	private double[] m_pts;

	private static final int CONTENTS_HEADER_SIZE = 36;

	DB2SEPointGeometry3D(CoordSys destCoord, CoordTransform transform) {
	    super(destCoord, transform);
	    m_pts = new double[THREE_DIMENSIONAL];
	    m_Point = new DoublePoint();
	    m_Bounds = new DoubleRect();
	}

	/**
	 * Copies the ordinate array and the point so the copy and its source can be read independently
	 * while still sharing the coordinate system and transform.
	 */
	DB2SEPointGeometry3D(DB2SEPointGeometry3D toCopy) throws Exception {
        super(toCopy);
        m_pts = new double[toCopy.m_pts.length];
        
    	m_Point = new DoublePoint(toCopy.m_Point);
    	m_Bounds = new DoubleRect(toCopy.m_Bounds);
    	System.arraycopy(toCopy.m_pts, 0, m_pts, 0, toCopy.m_pts.length);
	}

	boolean read(int geomType, BufferedInputStream bis) throws Exception {
		switch (geomType) {
			case SHAPE_TYPE_POINTZM :
			case SHAPE_TYPE_POINTZ : 
			    readPoint(bis);
				break;
			case SHAPE_TYPE_MULTIPOINTZM : 
			case SHAPE_TYPE_MULTIPOINTZ : 
                readMultiPoint(bis);
				break;
			default :
				throw new Exception("Invalid geometry type " + geomType);
		}
		return true;
	}

	/**
	 * A single point is three doubles in 24 bytes; the third lands in m_pts[2] and is not
	 * otherwise used here.
	 */
	private boolean readPoint(BufferedInputStream bis) throws Exception {
		byte[] bytes = new byte[24];
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		new DataInputStream(bis).readFully(bytes);
		m_pts[0] = bb.getDouble();
		m_pts[1] = bb.getDouble();
		m_pts[2] = bb.getDouble();
		m_Point.set(m_pts[0], m_pts[1]);
		m_Bounds.set(m_Point, m_Point);
		return true;
	}

	private boolean readMultiPoint(BufferedInputStream bis) throws Exception {
		// Read the content header (start at position 0)
		byte[] bytes = new byte[CONTENTS_HEADER_SIZE];
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		new DataInputStream(bis).readFully(bytes);
		m_Bounds.set(bb.getDouble(), bb.getDouble(),
		        bb.getDouble(), bb.getDouble());
		int numPoints = bb.getInt();
		// The MAX_VALUE / 24 limit keeps numPoints * 24 within int. For example, 4 points need 12
		// doubles and 96 bytes.
		if (numPoints < 0 || numPoints > Integer.MAX_VALUE / 24) {
			throw new Exception("Invalid point count " + numPoints);
		}
		int numDoubles = THREE_DIMENSIONAL * numPoints;
		// The array is replaced only when it is too small, so entries past numDoubles may still
		// hold ordinates from an earlier read.
		if (numDoubles > m_pts.length) {
		    m_pts = new double[numDoubles];
		}
		bytes = new byte[numPoints * 24]; // three doubles per point
		new DataInputStream(bis).readFully(bytes);
		readPoints(m_pts, numDoubles, bytes);
		m_Point.set(m_pts[0], m_pts[1]);
		if (numPoints > 0) {
			m_Bounds.set(m_pts, 1);
		}
		m_Point.set(m_Point);
		return true;
	}

	public int getType() {
		return 1;
	}

	/**
	 * Fills the caller's point, or a new one, and transforms that copy, leaving m_Point in
	 * database units.
	 */
	public DoublePoint getPoint(DoublePoint into) {
		if (into != null) {
			into.set(m_Point);
		}
		else {
			into = new DoublePoint(m_Point);
		}
		if (m_CoordTransform != null) {
		    m_CoordTransform.forward(into);
		}
		return into;
	}

	DoubleRect getDoubleBounds() {
		return m_Bounds;
	}

	public int getDimension() {
		return THREE_DIMENSIONAL;
	}

	public void rewind() throws Exception {
	}

	public Geometry getCopy() throws Exception {
		return new DB2SEPointGeometry3D(this);
	}

}
