/*
 * Decodes a 2D polyline or polygon shape of one or more parts from a little-endian stream and
 * exposes it as a sequence of point lists. read fills the bounds, a table of part start indices
 * and a flat x,y array. getNextPointList walks the parts by moving a cursor and returning this
 * same object, whose getPointCount and getNextPoints serve the current part. rewind resets the
 * cursor, so callers iterate once per rewind and must finish one part before asking for the next.
 */
package com.zalberio.dp.jdbc.db2se;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.util.DoubleRect;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DB2SEPolyGeometry extends DB2SEGeometry implements VectorGeometry, PointList {

	private static final int CONTENTS_HEADER_SIZE = 40;

	private int m_Type;

	private int m_NumPointLists;

	private int m_NumPoints;

	private int m_CurPointList;

	private int m_CurNumPoints;

	private int m_CurPoint;

	/**
	 * Holds the start offset, in points, of each part, plus a closing entry equal to the total
	 * point count, so each part's length is the difference between neighbouring entries.
	 */
	private int[] m_PointIndex;

	private double[] m_Points;

	/**
	 * Index into m_Points of the next x ordinate to hand out for the current part.
	 */
	private int m_CurOffset;

	{
		m_PointIndex = new int[10]; // default
	}

	DB2SEPolyGeometry(CoordSys destCoord, CoordTransform transform) {
		super(destCoord, transform);
	}
	
	/**
	 * Copies the part index and point arrays and then rewinds, so the copy starts its own
	 * iteration from the first part.
	 */
	public DB2SEPolyGeometry(DB2SEPolyGeometry toCopy) throws Exception {
	    super(toCopy);
	    m_Type = toCopy.m_Type;
	    m_Bounds = new DoubleRect(toCopy.m_Bounds);
	    m_NumPointLists = toCopy.m_NumPointLists;
	    m_NumPoints = toCopy.m_NumPoints;
	    m_PointIndex = new int[toCopy.m_PointIndex.length];
	    System.arraycopy(toCopy.m_PointIndex, 0, m_PointIndex, 0, toCopy.m_PointIndex.length);
	    m_Points = new double[toCopy.m_Points.length];
	    System.arraycopy(toCopy.m_Points, 0, m_Points, 0, toCopy.m_Points.length);
	    rewind();
	}

	boolean read(int geomType, BufferedInputStream is) throws Exception {
		m_Type = geomType;
	// Rect Bounds;
	// int NumParts;
	// int NumPoints;
	// int Parts[NumParts];
	// Point Points[NumPoints];

		byte[] headerBytes = new byte[CONTENTS_HEADER_SIZE];
		ByteBuffer bb = ByteBuffer.wrap(headerBytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		DataInputStream dataIn = new DataInputStream(is);
		dataIn.readFully(headerBytes); // read x1, y1, x2, y2, num parts, num points		
		m_Bounds.set(bb.getDouble(), // x1
		        bb.getDouble(), // y1
		        bb.getDouble(), // x2
		        bb.getDouble()  // y2
	            );        

		// NumParts
		m_NumPointLists = bb.getInt();
		m_NumPoints = bb.getInt();
		// These limits keep 4 * parts, the parts count + 1, and points * 16 within int before the
		// arrays are sized.
		if (m_NumPointLists < 0 || m_NumPointLists > (Integer.MAX_VALUE - 1) / 4) {
			throw new Exception("Invalid part count " + m_NumPointLists);
		}
		if (m_NumPoints < 0 || m_NumPoints > Integer.MAX_VALUE / (DB2SEGeometry.TWO_DIMENSIONAL * 8)) {
			throw new Exception("Invalid point count " + m_NumPoints);
		}
		
		// The extra slot holds the closing sentinel; the array is replaced only when it is too
		// small.
		if (m_PointIndex.length < m_NumPointLists + 1) {
			m_PointIndex = new int[m_NumPointLists + 1];
		}
		
		byte[] partsBytes = new byte[4 * m_NumPointLists];
		dataIn.readFully(partsBytes);
		ByteBuffer partsBuf = ByteBuffer.wrap(partsBytes);
		partsBuf.order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < m_NumPointLists; i++) {
		    m_PointIndex[i] = partsBuf.getInt();
		    // Each part start must lie within the point count and must not come before the
		    // previous start, so the part lengths computed later are never negative.
		    if (m_PointIndex[i] < 0 || m_PointIndex[i] > m_NumPoints
		            || (i > 0 && m_PointIndex[i] < m_PointIndex[i - 1])) {
		        throw new Exception("Invalid part index " + m_PointIndex[i]);
		    }
		}
		m_PointIndex[m_NumPointLists] = m_NumPoints;
		
		int numDoubles = DB2SEGeometry.TWO_DIMENSIONAL * m_NumPoints;
		    m_Points = new double[numDoubles];
		int numBytes = numDoubles * 8;
		byte[] pointsBytes = new byte[numBytes];
		dataIn.readFully(pointsBytes);
		readPoints(m_Points, numDoubles, pointsBytes);
		rewind();
		return true;
	}

	public int getType() {
		return m_Type;
	}

	public int getPointListCount() {
		return m_NumPointLists;
	}

	public PointList getNextPointList() throws Exception {
		// Returns null once the last part has been handed out. For example, with part starts 0 and
		// 4 and 10 points, the first call gives part 0 with 4 points at offset 0, the second gives
		// part 1 with 6 points at offset 8, and the third gives null.
		if (m_CurPointList >= m_NumPointLists - 1) {
			return null;
		}
		m_CurPointList++;
		m_CurNumPoints = m_PointIndex[m_CurPointList + 1] - m_PointIndex[m_CurPointList];
		m_CurPoint = 0;
		m_CurOffset = m_PointIndex[m_CurPointList] * DB2SEGeometry.TWO_DIMENSIONAL;
		return this;
	}

	public int getPointCount() {
		return m_CurNumPoints;
	}

	public void getNextPoints(double[] into, int offset, int count) throws Exception {
		// count is in points, and the cursor advances two ordinates per point. With no transform,
		// the raw x,y pairs are copied into the caller's array at offset.
		m_CurPoint += count;
		if (m_CurPoint > m_CurNumPoints) {
			throw new Exception("Tried to get too many points.");
		}
		if(m_CoordTransform != null) {
		    m_CoordTransform.forward(m_Points, m_CurOffset, into, offset, count);
		} else {
		    System.arraycopy(m_Points, m_CurOffset, into, offset, count * TWO_DIMENSIONAL);
		}
		m_CurOffset += count * TWO_DIMENSIONAL;
	}

	public DoubleRect getDoubleBounds() {
		return m_Bounds;
	}

	public int getDimension() {
		return TWO_DIMENSIONAL;
	}

	/**
	 * Places the cursor before the first part, so the next getNextPointList returns part 0.
	 */
	public void rewind() {
		m_CurPointList = -1;
	}
	
	public Geometry getCopy() throws Exception {
	    return new DB2SEPolyGeometry(this);
	}
}
