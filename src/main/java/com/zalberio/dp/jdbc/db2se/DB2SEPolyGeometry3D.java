/*
 * Parses a little-endian binary stream into a multi-part 3D geometry and then serves its parts
 * through one shared cursor. read() fills the bounds, the part start indices, the x/y pairs, the z
 * range and the z values, and then calls rewind(). Each getNextPointList() call moves to the next
 * part and returns this same object as the PointList. getNextPoints() then hands out that part's
 * x/y pairs in order, transformed if a transform is set, while the z values are kept but never
 * returned. Because the cursor fields are shared, only one part can be walked at a time.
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

public class DB2SEPolyGeometry3D extends DB2SEGeometry implements VectorGeometry, PointList {
  /**
   * The header holds four doubles for the bounds, then an int part count and an int point count:
   * 4*8 + 2*4 = 40 bytes.
   */
  private static final int CONTENTS_HEADER_SIZE = 40;
  private int m_Type;
  private int m_NumPointLists;
  private int m_NumPoints;
  private int m_CurPointList;
  private int m_CurNumPoints;
  private int m_CurPoint;
  /**
   * Holds the start point of each part plus one last entry equal to the total point count, so part
   * i has m_PointIndex[i+1] - m_PointIndex[i] points.
   */
  private int[] m_PointIndex;
  private double[] m_Points;
  private double m_zMin;
  private double m_zMax;
  private double[] m_zPoints;
  /**
   * This is a position in m_Points counted in doubles, so it is two per point.
   */
  private int m_CurOffset;

  DB2SEPolyGeometry3D(CoordSys curCoordSys, CoordTransform coordTrans) {
    super(curCoordSys, coordTrans);
    // This is only a starting capacity; read() replaces the array when a geometry has more parts.
    this.m_PointIndex = new int[10];
  }

  @Override
  public Geometry getCopy() throws Exception {
    return new DB2SEPolyGeometry3D(this);
  }

  public DB2SEPolyGeometry3D(DB2SEPolyGeometry3D source) throws Exception {
    super(source);

    this.m_Type = source.m_Type;
    this.m_Bounds = new DoubleRect(source.m_Bounds);
    this.m_NumPointLists = source.m_NumPointLists;
    this.m_NumPoints = source.m_NumPoints;
    this.m_PointIndex = new int[source.m_PointIndex.length];
    System.arraycopy(source.m_PointIndex, 0, this.m_PointIndex, 0, source.m_PointIndex.length);
    this.m_Points = new double[source.m_Points.length];
    System.arraycopy(source.m_Points, 0, this.m_Points, 0, source.m_Points.length);
    this.m_zMin = source.m_zMin;
    this.m_zMax = source.m_zMax;
    this.m_zPoints = new double[source.m_zPoints.length];
    System.arraycopy(source.m_zPoints, 0, this.m_zPoints, 0, source.m_zPoints.length);

    rewind();
  }

  @Override
  boolean read(int geometryType, BufferedInputStream _dataInputStream)
    throws Exception
  {
    m_Type = geometryType;

    byte[] bytesMBR = new byte[CONTENTS_HEADER_SIZE];
    ByteBuffer ibb = ByteBuffer.wrap(bytesMBR);
    ibb.order(ByteOrder.LITTLE_ENDIAN);
    DataInputStream dataIn = new DataInputStream(_dataInputStream);
    dataIn.readFully(bytesMBR);
    m_Bounds.set(ibb.getDouble(), ibb.getDouble(), ibb.getDouble(), ibb.getDouble());
    this.m_NumPointLists = ibb.getInt();
    this.m_NumPoints = ibb.getInt();

    // These limits keep the byte array sizes (parts*4 and points*16) within int range.
    if (m_NumPointLists < 0 || m_NumPointLists >= Integer.MAX_VALUE / 4
        || m_NumPoints < 0 || m_NumPoints > Integer.MAX_VALUE / 16) {
      throw new Exception("Invalid point counts in geometry.");
    }

    if(m_PointIndex.length < (m_NumPointLists + 1)){
      m_PointIndex = new int[m_NumPointLists +1];
    }

    byte[] bytesArray = new byte[this.m_NumPointLists * 4];
    ByteBuffer ibbArray = ByteBuffer.wrap(bytesArray);
    ibbArray.order(ByteOrder.LITTLE_ENDIAN);
    dataIn.readFully(bytesArray);

    for (int i = 0; i < m_NumPointLists; i++) {
      m_PointIndex[i] = ibbArray.getInt();
      if (m_PointIndex[i] < 0 || m_PointIndex[i] > m_NumPoints) {
        throw new Exception("Invalid point index in geometry.");
      }
    }
    // The extra last entry lets the last part's size be found the same way as the others'.
    m_PointIndex[m_NumPointLists] = m_NumPoints;

    // x/y pairs, followed by the z range and the z values
    m_Points = new double[m_NumPoints * 2];
    byte[] bytesXY = new byte[m_NumPoints * 16];
    dataIn.readFully(bytesXY);

    readPoints(m_Points,  m_NumPoints * 2, bytesXY);

    byte[] bytesZ = new byte[16];
    dataIn.readFully(bytesZ);
    ibb = ByteBuffer.wrap(bytesZ);
    ibb.order(ByteOrder.LITTLE_ENDIAN);
    m_zMin = ibb.getDouble();
    m_zMax = ibb.getDouble();

    bytesZ = new byte[m_NumPoints * 8];
    dataIn.readFully(bytesZ);
    m_zPoints = new double[m_NumPoints];
    readPoints(m_zPoints, m_NumPoints, bytesZ);

    // Resets the cursor so the first getNextPointList() call returns part 0.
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
    // The cursor starts at -1, so with 3 parts the calls move it to 0, 1 and 2 and the fourth call
    // returns null; with 0 parts the first call returns null.
    if (m_CurPointList >= m_NumPointLists - 1) {
      return null;
    }
    m_CurPointList++;
    m_CurNumPoints = m_PointIndex[m_CurPointList + 1] - m_PointIndex[m_CurPointList];
    m_CurPoint = 0;
    // For example, if the current part starts at point 5, reading begins at double 10 in m_Points.
    m_CurOffset = 2 * m_PointIndex[m_CurPointList];
    return this;
  }
  
  public void rewind() {
    m_CurPointList = -1;
  }

  public int getPointCount() {
    return m_CurNumPoints;
  }

  public void getNextPoints(double[] points, int offset, int num) throws Exception {
    // The count is advanced before it is checked, so it stays advanced even when the exception is
    // thrown.
    m_CurPoint += num;
    if (m_CurPoint > m_CurNumPoints) {
      throw new Exception("Tried to get too many points.");
    }
    if (m_CoordTransform != null) {
      // Each call moves num points, which is num*2 doubles.
      m_CoordTransform.forward(m_Points, m_CurOffset, points, offset, num);
    } else {
      System.arraycopy(m_Points, m_CurOffset, points, offset, num * 2);
    }
    m_CurOffset += num * 2;
  }

  public DoubleRect getDoubleBounds() {
    return m_Bounds;
  }

  public int getDimension() {
    return 3;
  }
}
