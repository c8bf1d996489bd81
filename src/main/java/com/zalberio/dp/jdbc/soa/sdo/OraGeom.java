package com.zalberio.dp.jdbc.soa.sdo;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;

import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * The five parts of an Oracle Spatial MDSYS.SDO_GEOMETRY object: the geometry type (SDO_GTYPE,
 * DLTT: dimensions, measure dimension, type), the SRID (SDO_SRID, 0 for NULL), the point
 * (SDO_POINT x, y, z, or null), the element information triplets (SDO_ELEM_INFO: starting offset
 * from 1, element type, interpretation) and the ordinates (SDO_ORDINATES). It is read from and
 * written to the JDBC STRUCT of the driver; {@link SDOAdapter} converts it to and from the
 * toolkit's geometries.
 */
public class OraGeom
{
	/** The Oracle type of the geometry object. */
	public static final String SDO_GEOMETRY = "MDSYS.SDO_GEOMETRY";
	/** The Oracle type of the point part. */
	public static final String SDO_POINT_TYPE = "MDSYS.SDO_POINT_TYPE";
	/** The Oracle type of the element information array. */
	public static final String SDO_ELEM_INFO_ARRAY = "MDSYS.SDO_ELEM_INFO_ARRAY";
	/** The Oracle type of the ordinate array. */
	public static final String SDO_ORDINATE_ARRAY = "MDSYS.SDO_ORDINATE_ARRAY";

	/** SDO_GTYPE, e.g. 2003 for a two dimensional polygon. */
	public int gtype;
	/** SDO_SRID; 0 for NULL. */
	public int srid;
	/** SDO_POINT as x, y and z (NaN for NULL), or null. */
	public double[] point;
	/** SDO_ELEM_INFO, or null. */
	public int[] elemInfo;
	/** SDO_ORDINATES, or null. */
	public double[] ordinates;

	public OraGeom(int gtype, int srid, double[] point, int[] elemInfo, double[] ordinates)
	{
		this.gtype = gtype;
		this.srid = srid;
		this.point = point;
		this.elemInfo = elemInfo;
		this.ordinates = ordinates;
	}

	/** @return the number of dimensions of the ordinates (the D of DLTT); 2 if not given */
	public int getDimension()
	{
		// Old codes below 1000 carry no D and count as two dimensional, e.g. 3 gives 0 and so 2.
		int d = gtype / 1000;
		return d < 2 ? 2 : d;
	}

	/** @return the geometry type (the TT of DLTT, e.g. 3 for a polygon) */
	public int getGeometryType()
	{
		// The two lowest digits give the type, e.g. 3302 gives 2 (a line with a measure) and 2003
		// gives 3.
		return gtype % 100;
	}

	/**
	 * Reads a geometry from the driver's STRUCT.
	 * @param struct an MDSYS.SDO_GEOMETRY object
	 */
	public static OraGeom load(STRUCT struct) throws SQLException
	{
		return fromAttributes(struct.getAttributes());
	}

	/**
	 * Reads a geometry from the attributes of an SDO_GEOMETRY object, as JDBC gives them:
	 * numbers for the type and SRID, a Struct (or an array of its three numbers) for the point,
	 * and JDBC Arrays (or Java arrays) of numbers for the element information and ordinates.
	 * @throws SQLException if the attributes are not those of an SDO_GEOMETRY
	 */
	public static OraGeom fromAttributes(Object[] attributes) throws SQLException
	{
		if (attributes == null || attributes.length != 5)
		{
			throw new SQLException("Not an SDO_GEOMETRY: " + (attributes == null ? 0 : attributes.length)
				+ " attributes instead of 5");
		}
		if (attributes[0] == null)
		{
			throw new SQLException("SDO_GEOMETRY without SDO_GTYPE");
		}
		int gtype = ((Number) attributes[0]).intValue();
		// A NULL SRID becomes 0, and toAttributes writes 0 back as NULL, so an SRID of 0 cannot be
		// stored.
		int srid = (attributes[1] == null) ? 0 : ((Number) attributes[1]).intValue();
		double[] point = null;
		if (attributes[2] != null)
		{
			// The point may come as a Struct or as an array, which must hold at least three
			// values.
			Object[] xyz = (attributes[2] instanceof Struct) ? ((Struct) attributes[2]).getAttributes()
				: (Object[]) attributes[2];
			// A NULL coordinate, such as the z of a two dimensional point, becomes NaN.
			point = new double[] { toDouble(xyz[0]), toDouble(xyz[1]), toDouble(xyz[2]) };
		}
		// The element information is read as doubles and then cut to ints.
		double[] elem = toDoubles(attributes[3]);
		int[] elemInfo = null;
		if (elem != null)
		{
			elemInfo = new int[elem.length];
			for (int i = 0; i < elem.length; i++)
				elemInfo[i] = (int) elem[i];
		}
		return new OraGeom(gtype, srid, point, elemInfo, toDoubles(attributes[4]));
	}

	private static double toDouble(Object o)
	{
		return (o == null) ? Double.NaN : ((Number) o).doubleValue();
	}

	private static double[] toDoubles(Object o) throws SQLException
	{
		if (o == null)
			return null;
		if (o instanceof double[])
			return (double[]) o;
		if (o instanceof ARRAY)
			return ((ARRAY) o).getDoubleArray();
		// Anything not caught above must be an array of Numbers, or the casts throw
		// ClassCastException.
		Object values = (o instanceof Array) ? ((Array) o).getArray() : o;
		if (values instanceof double[])
			return (double[]) values;
		if (values instanceof int[])
		{
			int[] ints = (int[]) values;
			double[] d = new double[ints.length];
			for (int i = 0; i < ints.length; i++)
				d[i] = ints[i];
			return d;
		}
		Object[] objects = (Object[]) values;
		double[] d = new double[objects.length];
		for (int i = 0; i < objects.length; i++)
			d[i] = toDouble(objects[i]);
		return d;
	}

	/**
	 * @return the five attributes of the SDO_GEOMETRY, with the point and the arrays as Java
	 * arrays (BigDecimal numbers), NULL parts as null
	 */
	public Object[] toAttributes()
	{
		Object[] point3 = null;
		if (point != null)
		{
			point3 = new Object[3];
			for (int i = 0; i < 3; i++)
				point3[i] = (i < point.length && !Double.isNaN(point[i])) ? new BigDecimal(point[i]) : null;
		}
		BigDecimal[] elem = null;
		if (elemInfo != null)
		{
			elem = new BigDecimal[elemInfo.length];
			for (int i = 0; i < elemInfo.length; i++)
				elem[i] = BigDecimal.valueOf(elemInfo[i]);
		}
		BigDecimal[] ords = null;
		if (ordinates != null)
		{
			ords = new BigDecimal[ordinates.length];
			for (int i = 0; i < ordinates.length; i++)
				ords[i] = new BigDecimal(ordinates[i]);
		}
		return new Object[] { BigDecimal.valueOf(gtype), srid == 0 ? null : BigDecimal.valueOf(srid), point3, elem,
			ords };
	}

	/**
	 * Makes the driver's STRUCT of a geometry, to bind to a statement of the connection.
	 * @param geom the geometry
	 * @param conn a connection to an Oracle database (or a wrapper of one)
	 */
	public static STRUCT store(OraGeom geom, Connection conn) throws SQLException
	{
		// The descriptors and STRUCTs are made on the Oracle connection, not on a wrapper of it.
		if (conn.isWrapperFor(OracleConnection.class))
			conn = conn.unwrap(OracleConnection.class);
		Object[] attrs = geom.toAttributes();
		// The point and the arrays are turned into Oracle objects before the outer STRUCT is made
		// from them.
		if (attrs[2] != null)
		{
			attrs[2] = new STRUCT(StructDescriptor.createDescriptor(SDO_POINT_TYPE, conn), conn, (Object[]) attrs[2]);
		}
		if (attrs[3] != null)
		{
			attrs[3] = new ARRAY(ArrayDescriptor.createDescriptor(SDO_ELEM_INFO_ARRAY, conn), conn, attrs[3]);
		}
		if (attrs[4] != null)
		{
			attrs[4] = new ARRAY(ArrayDescriptor.createDescriptor(SDO_ORDINATE_ARRAY, conn), conn, attrs[4]);
		}
		return new STRUCT(StructDescriptor.createDescriptor(SDO_GEOMETRY, conn), conn, attrs);
	}
}
