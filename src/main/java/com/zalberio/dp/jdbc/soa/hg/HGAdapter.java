package com.zalberio.dp.jdbc.soa.hg;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.jdbc.db2se.DB2SEAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

/**
 * STAND-IN. The geometry blob ("HG" blob, the binary form of the spatial type) of the SQL
 * Server and Informix spatial layers has no public description, so this class does not read or
 * write that layout: it writes and reads the shape record layout of {@link DB2SEAdapter}
 * instead (a little-endian type code, then the bounds, part and point counts, part offsets and
 * x, y pairs). Blobs it writes read back with it; blobs written by the spatial layer itself are
 * not read (their type code is refused or their content misread).
 */
public final class HGAdapter
{
	private HGAdapter()
	{
	}

	/**
	 * @param geometry a point, polyline or region
	 * @return the blob of the geometry, in the stand-in layout
	 * @throws IllegalArgumentException for other geometries
	 */
	public static byte[] createHGBlob(Geometry geometry) throws Exception
	{
		// A null blob means the geometry type has no shape record layout, e.g. a type other than
		// point, polyline or region.
		byte[] blob = DB2SEAdapter.mxtjToDB2SEGeometry(geometry);
		if (blob == null)
		{
			throw new IllegalArgumentException("Geometries of type " + geometry.getType() + " cannot be stored");
		}
		return blob;
	}

	/**
	 * @param blob a blob in the stand-in layout
	 * @param coordSys the coordinate system of the blob's coordinates
	 * @param transform the transform from coordSys to the coordinate system wanted, or null to
	 * keep coordSys
	 * @return the geometry, in the transform's destination system if there is a transform; null
	 * for an empty blob
	 */
	public static Geometry createGeometry(byte[] blob, CoordSys coordSys, CoordTransform transform)
		throws Exception
	{
		// A zero-length blob reads as no geometry; a null blob throws on its length.
		if (blob.length == 0)
		{
			return null;
		}
		// With a transform, the geometry is built in the transform's destination system, not in
		// coordSys.
		CoordSys destCoordSys = (transform == null) ? coordSys : transform.getDestCoordSys();
		return DB2SEAdapter.db2seGeometryToMxtj(new BufferedInputStream(new ByteArrayInputStream(blob)),
			destCoordSys, transform);
	}
}
