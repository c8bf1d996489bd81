package com.zalberio.dp.jdbc.db2se;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.util.DoubleRect;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A conversion class between Mapxtreme Java geometries and
 * the DB2 Spatial Extender's native format
 */
public final class DB2SEAdapter {

    /**
     * The point buffer holds a 4-byte type code and two 8-byte doubles.
     */
    private static final int POINT_BUFFER_SIZE = 20;
    private static final int VECTOR_GEOMETRY_HEADER_SIZE = 44;

    /**
     * Static method to create a DB2 Spatial Extender byte buffer - encompassing
     * a Mapxtreme Java geometry
     * @param geometry To wrap in a buffer
     * @return An array of bytes representing the geometry, or null for unsupported geometries
     *
     * @throws Exception
     */
    public static final byte[] mxtjToDB2SEGeometry(Geometry geometry) throws Exception {
        byte[] buffer = null;
        if (geometry instanceof PointGeometry) {
            buffer = buildPointGeometry((PointGeometry) geometry);
        }
        else if (geometry instanceof VectorGeometry) {
            buffer = buildVectorGeometry((VectorGeometry) geometry);
        }
        // Stays null for geometries that are neither points nor vectors.
        return buffer;
    }

    private static final byte[] buildPointGeometry(PointGeometry pointGeometry) throws Exception {
        byte[] buffer = new byte[POINT_BUFFER_SIZE];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        // Every int and double in the buffer is little-endian.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(1);
        // The point's coordinates are taken from the minimum corner of its bounds.
        byteBuffer.putDouble(pointGeometry.getBounds().xmin);
        byteBuffer.putDouble(pointGeometry.getBounds().ymin);

        return buffer;
    }

    private static final byte[] buildVectorGeometry(VectorGeometry geometry) throws Exception {
        int pointListCount = geometry.getPointListCount();
        int pointCount = 0;
        int[] partOffsets = new int[pointListCount];
        PointList pointList;
        double[] xys = null;
        // 2 = line geometry, 3 = polygon geometry
        int geometryType = geometry.getType();
        for (int i = 0; i < pointListCount; i++) {
            // Each part's offset is its starting point index, counting the closing points added to
            // earlier rings.
            partOffsets[i] = pointCount;
            pointList = geometry.getNextPointList();
            int noOfPoints = pointList.getPointCount();
            xys = new double[noOfPoints * 2];
            pointList.getNextPoints(xys, 0, noOfPoints);
            // This test must stay identical to the one in the write loop, or the extra closing
            // point is counted but not written, or written past the buffer's end.
            if (geometryType == 3 && (xys[0] != xys[xys.length - 2] || xys[1] != xys[xys.length - 1])) {
            	// add one to the number of points to ensure a closed loop
            	pointCount++;
            }
            pointCount += noOfPoints;
        }

        // Size is the 44-byte header (4 type, 32 bounds, 4 part count, 4 point count), plus 4
        // bytes per part offset and 16 per point; for example, one unclosed 4-point ring gives 44
        // + 4 + 5*16 = 128 bytes.
        byte[] buffer = new byte[VECTOR_GEOMETRY_HEADER_SIZE + (4 * pointListCount) + (pointCount * 16)];

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The written type code differs from getType(): line 2 becomes 3 and polygon 3 becomes 5.
        switch (geometryType) {
            case 2:
                byteBuffer.putInt(3);
                break;
            case 3:
                byteBuffer.putInt(5);
                break;
            default :
                break;
        }

        DoubleRect bounds = geometry.getBounds();
        byteBuffer.putDouble(bounds.xmin);
        byteBuffer.putDouble(bounds.ymin);
        byteBuffer.putDouble(bounds.xmax);
        byteBuffer.putDouble(bounds.ymax);
        byteBuffer.putInt(pointListCount);
        byteBuffer.putInt(pointCount);

        for (int i = 0; i < partOffsets.length; i++) {
            byteBuffer.putInt(partOffsets[i]);
        }
        // The counting loop consumed every point list, so the geometry must be rewound before the
        // coordinates are written.
        geometry.rewind();
        int i = 0;
        int j;
        while ((pointList = geometry.getNextPointList()) != null) {
            int listPointCount = pointList.getPointCount();
            j = listPointCount * 2;
            xys = new double[j];
            pointList.getNextPoints(xys, 0, listPointCount);
            for (i = 0; i < j; i++) {
                byteBuffer.putDouble(xys[i]);
            }
            // close every ring that was counted as unclosed above
            if (geometryType == 3 && (xys[0] != xys[j - 2] || xys[1] != xys[j - 1])) {
                byteBuffer.putDouble(xys[0]);
                byteBuffer.putDouble(xys[1]);
            }
        }

        return buffer;
    }

    /**
     * Factory method to create a new DB2SEGeometry implementation from a stream received from DB2
     * @param byteStream stream of geometry data
     * @param coordSys the coordinate system of the new geometry
     * @param transform the coord sys transform of the new geometry
     * @return a geometry implementation, or null for an empty geometry
     *
     * @throws Exception if the geometry type is not supported
     */
    public static final Geometry db2seGeometryToMxtj(BufferedInputStream byteStream, CoordSys coordSys, CoordTransform transform) throws Exception {
        DB2SEGeometry geometry = null;
        int shapeType = 0;
        byte[] typeBuffer = new byte[4];
        new DataInputStream(byteStream).readFully(typeBuffer);
        ByteBuffer byteBuffer = ByteBuffer.wrap(typeBuffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // The first four bytes are a little-endian type code, and each pair of codes maps to one
        // reader and shapeType.
        int type = byteBuffer.getInt();
        switch (type) {
            case 0:
                // empty geometry, nothing to read
                geometry = null;
                break;
            case 1:
            case 21:
                shapeType = 1;
                geometry = new DB2SEPointGeometry(coordSys, transform);
                break;
            case 3:
            case 23:
                geometry = new DB2SEPolyGeometry(coordSys, transform);
                shapeType = 2;
                break;
            case 5:
            case 25:
                geometry = new DB2SEPolyGeometry(coordSys, transform);
                shapeType = 3;
                break;
            case 8:
            case 28:
                shapeType = 8;
                geometry = new DB2SEPointGeometry(coordSys, transform);
                break;
            case 9:
            case 11:
                shapeType = 11;
                geometry = new DB2SEPointGeometry3D(coordSys, transform);
                break;
            case 10:
            case 13:
                geometry = new DB2SEPolyGeometry3D(coordSys, transform);
                shapeType = 2;
                break;
            case 15:
            case 19:
                geometry = new DB2SEPolyGeometry3D(coordSys, transform);
                shapeType = 3;
                break;
            case 18:
            case 20:
                shapeType = 20;
                geometry = new DB2SEPointGeometry3D(coordSys, transform);
                break;
            default:
                throw new Exception("Invalid geometry type " + type);
        }

        if (geometry != null) {
            // The stream is already past the type word, so read starts at the shape's body.
            geometry.read(shapeType, byteStream);
        }

        return geometry;
    }
}
