package com.zalberio.xml;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.Utils;

/**
 * A GMLWriter implements simple methods to output data to an XML stream
 * in GML format.
 */
public class GMLWriter
{
	private static final int MINIMUM_VERSION_SUPPORTED = 2;
	private static final int CURRENT_VERSION = 2;
	private XMLWriter m_writer;
	
	/**
	 * Keeps a GMLWriter from being built without an XMLWriter.
	 */
	private GMLWriter(){}
	
	/**
	 * Construct a GMLWriter from an XMLWriter.
	 * @param writer the XMLWriter which will receive the output.
	 */
	public GMLWriter(XMLWriter writer)
	{
		m_writer = writer;
	}
	/**
	 * Return the underlying XMLWriter.
	 * @return an XMLWriter.
	 */
	public XMLWriter getWriter()
	{
		 return m_writer;
	}
	/**
	 * Close this GMLWriter and its underlying XMLWriter
	 */
	public void close() throws Exception
	{
		m_writer.close();
		// After close, every write method throws NullPointerException.
		m_writer = null;
	}
	/**
	 * Write a GML X value.
	 * @param x the X value.
	 */
	public void writeX(double x) throws Exception
	{
		m_writer.element("X", x);
	}
	/**
	 * Write a GML Y value.
	 * @param y the Y value.
	 */
	public void writeY(double y) throws Exception
	{
		m_writer.element("Y", y);
	}
	/**
	 * Write a GML coord element.
	 * @param x the X value.
	 * @param y the Y value.
	 */
	public void writeCoord(double x, double y) throws Exception
	{
		m_writer.openElement("coord");
		writeX(x);
		writeY(y);
		m_writer.closeElement("coord");
	}
	/**
	 * Write a GML coord element.
	 * @param point a DoublePoint.
	 */
	public void writeCoord(DoublePoint point) throws Exception
	{
		writeCoord(point.x, point.y);
	}
	/**
	 * Write a GML Point.
	 * @param x the X value of the point.
	 * @param y the Y value of the point.
	 * @param gid the feature id for this point.
	 * @param srs the coordinate reference system to which this point belongs.
	 */
	public void writePoint(double x, double y, String gid, CoordSys srs) throws Exception
	{
		m_writer.openElement("Point", createAttributes(gid, srs));
		writeCoord(x,y);
		m_writer.closeElement("Point");
	}
	/**
	 * Write a GML Point.
	 * @param point a DoublePoint containing the coordinates for this point.
	 * @param gid the feature id for this point.
	 * @param srs the coordinate reference system to which this point belongs.
	 */
	public void writePoint(DoublePoint point, String gid, CoordSys srs) throws Exception
	{
		writePoint(point.x, point.y, gid, srs);
	}
	/**
	 * Write a GML Point.
	 * @param pointGeometry a point geometry from which this point is to be constructed.
	 * @param gid the feature id for this point.
	 * @param srs the coordinate reference system to which this point belongs.
	 */
	public void writePoint(PointGeometry pointGeometry, String gid, CoordSys srs) throws Exception
	{
		// When srs matches the geometry's own system, srs becomes null, so the Point omits srsName
		// and takes it from the caller's enclosing element.
		srs = selectCoordSys(srs, pointGeometry.getCoordSys());
		m_writer.openElement("Point", createAttributes(gid, srs));
		// Passing null lets getPoint supply the DoublePoint that is written.
		writeCoord(pointGeometry.getPoint(null));
		m_writer.closeElement("Point");
	}
	/**
	 * Write a GML Box.  This usually indicates a bounding box.
	 * @param rect the rectangle of this box.
	 * @param gid the feature id for this box.
	 * @param srs the coordinate reference system to which this box belongs.
	 */
	public void writeBox(DoubleRect rect, String gid, CoordSys srs) throws Exception
	{
		m_writer.openElement("Box", createAttributes(gid, srs));
		writeCoord(rect.xmin, rect.ymin);
		writeCoord(rect.xmax, rect.ymax);
		m_writer.closeElement("Box");
	}
	/**
	 * Write a GML Polygon corresponding to the first polygon in a VectorGeometry.  For
	 * regions with several polygons use writePolygonMember(PointList pointList,...).
	 * @param vectorGeometry contains the polygons.  If there is more than one polygon grouped
	 * in the vectorGeometry this method throws and IllegalArgumentException.  Call getPointListCount
	 * on the vectorGeometry to avoid this exception.
	 * @param gid the feature id for this polygon.
	 * @param srs the coordinate reference system to which this polygon belongs.
	 */
	public void writePolygon(VectorGeometry vectorGeometry, String gid, CoordSys srs) throws Exception
	{
		// Only counts above one are rejected. An empty geometry goes on and passes null to the
		// point list overload.
		if (vectorGeometry.getPointListCount() > 1)
		{
			throw new IllegalArgumentException("The region can not have more than one polygon.");
		}
		srs = selectCoordSys(srs, vectorGeometry.getCoordSys());
		writePolygon(vectorGeometry.getNextPointList(), gid, srs);
	}
	/**
	 * Write a GML Polygon.
	 * @param pointList a list of points comprising the polygon.
	 * @param gid the feature id for this polygon.
	 * @param srs the coordinate reference system to which this polygon belongs.
	 */
	public void writePolygon(PointList pointList, String gid, CoordSys srs) throws Exception
	{
		m_writer.openElement("Polygon", createAttributes(gid, srs));
		writeOuterBoundaryIs(pointList);
		m_writer.closeElement("Polygon");
	}
	/**
	 * Write a GML outerBoundaryIs.
	 * @param outerBoundary the points corresponding to the outer boundary of a Polygon.
	 */
	public void writeOuterBoundaryIs(PointList outerBoundary) throws Exception
	{
		m_writer.openElement("outerBoundaryIs");
		// The ring inside a boundary gets no gid or srsName; these belong on the enclosing
		// Polygon.
		writeLinearRing(outerBoundary, null, null);
		m_writer.closeElement("outerBoundaryIs");
	}
	/**
	 * Write a GML LinearRing.
	 * @param pointList a PointList containing the points to be written.
	 * @param gid the feature id for this collection of points.
	 * @param srs the coordinate reference system to which this point belongs.
	 */
	public void writeLinearRing(PointList pointList, String gid, CoordSys srs) throws Exception
	{
		int count = pointList.getPointCount();
		// Vertices arrive as interleaved x,y pairs, so 4 points fill 8 doubles: x0,y0,x1,y1 and so
		// on.
		double[] vertices = new double[count*2];
		pointList.getNextPoints(vertices, 0, count);
		m_writer.openElement("LinearRing", createAttributes(gid, srs));
		// The loop steps by 2 so that each pass reads one x,y pair.
		for (int i=0, e=count*2; i < e; i+=2)
		{
			writeCoord(vertices[i], vertices[i+1]);
		}
		// close the ring by repeating the first point
		writeCoord(vertices[0], vertices[1]);
		m_writer.closeElement("LinearRing");
	}
	/**
	 * Write a GML LinearRing from a region with a single polygon.
	 * @param geometry a VectorGeometry containing the points to be written.
	 * @param gid the feature id for the collection of points extracted from the region.
	 * @param srs the coordinate reference system to which these points belongs.
	 */
	public void writeLinearRing(VectorGeometry geometry, String gid, CoordSys srs) throws Exception
	{
		// Type 3 is treated as a region here and in writeGeometry. Type 2 is a line and type 1 a
		// point.
		if (geometry.getType() != Geometry.TYPE_REGION)
		{
			throw new IllegalArgumentException("Geometry specified is not a region.");
		}
		if (geometry.getPointListCount() > 1)
		{
			throw new IllegalArgumentException("Region specified cannot have more than one sub-region.");
		}
		srs = selectCoordSys(srs, geometry.getCoordSys());
		writeLinearRing(geometry.getNextPointList(), gid, srs);
	}
	/**
	 * Write the GML about a linestring.
	 * @param geometry the line to be written
	 * @param gid the feature id for the collection of points extracted from the geometry.
	 * @param srs the coordinate reference system to which these points belongs.
	 */
	public void writeMultiLineString(VectorGeometry geometry, String gid, CoordSys srs) throws Exception
	{
		if (geometry.getType() != Geometry.TYPE_LINE)
		{
			throw new IllegalArgumentException("Geometry specified is not a line.");
		}

		// Unlike the single-line overloads, the geometry's own coordinate system is always written
		// and the srs argument is ignored.
		m_writer.openElement("MultiLineString", createAttributes(gid, geometry.getCoordSys()));
		PointList pointList;
		// Point lists are read with getNextPointList, so the geometry's list cursor must be at the
		// start, and it is left consumed afterwards.
		while ((pointList = geometry.getNextPointList()) != null)
		{
			// Members carry no gid or srsName of their own; the enclosing MultiLineString carries
			// the srsName.
			writeLineStringMember(pointList, null, null);
		}
		m_writer.closeElement("MultiLineString");
	}
	/**
	 * Write the GML LineStringMember element.
	 * @param pointList the list of points to be written.
	 * @param gid the feature id for the collection of points extracted from the geometry.
	 * @param srs the coordinate reference system to which these points belongs.
	 */
	public void writeLineStringMember(PointList pointList, String gid, CoordSys srs) throws Exception
	{
		m_writer.openElement("lineStringMember");
		writeLineString(pointList, gid, srs);
		m_writer.closeElement("lineStringMember");
	}
	/**
	 * Write the GML about a linestring.
	 * @param pointList a list of points to be written as part of the GML construction.
	 * @param gid the feature id for the collection of points extracted from the geometry.
	 * @param srs the coordinate reference system to which these points belongs.
	 */
	public void writeLineString(PointList pointList, String gid, CoordSys srs) throws Exception
	{
		int count = pointList.getPointCount();
		// No closing point is repeated, unlike writeLinearRing; a line string stays open.
		double[] vertices = new double[count*2];
		pointList.getNextPoints(vertices, 0, count);
		m_writer.openElement("LineString", createAttributes(gid, srs));
		for(int i=0, e=count*2; i < e; i+=2)
		{
			writeCoord(vertices[i], vertices[i+1]);
		}
		m_writer.closeElement("LineString");
	}
	/**
	 * Write the GML about a lineString.
	 * @param geometry the geometry of the line to write.
	 * @param gid the feature id for the collection of points.
	 * @param srs the coordinate reference system to which these points belongs.
	 */
	public void writeLineString(VectorGeometry geometry, String gid, CoordSys srs) throws Exception
	{
		if (geometry.getType() != Geometry.TYPE_LINE)
		{
			throw new IllegalArgumentException("Geometry specified is not a line.");
		}
		if (geometry.getPointListCount() > 1)
		{
			throw new IllegalArgumentException("Line specified has more than one polyline.");
		}
		srs = selectCoordSys(srs, geometry.getCoordSys());
		
		writeLineString(geometry.getNextPointList(), gid, srs);
	}
	/**
	 * Write the GML to represent a multi-polygon.
	 * @param geometry the geometry of the region.  This region can have more than one point list.
	 * @param gid the feature id for the region.
	 * @param srs the coordinate reference system to which these points belong.
	 */
	public void writeMultiPolygon(VectorGeometry geometry, String gid, CoordSys srs) throws Exception
	{
		if (geometry.getType() != Geometry.TYPE_REGION)
		{
			throw new IllegalArgumentException("Geometry specified is not a region.");
		}

		// The region's own coordinate system is always written and the srs argument is ignored.
		m_writer.openElement("MultiPolygon", createAttributes(gid, geometry.getCoordSys()));
		PointList pointList;
		while((pointList = geometry.getNextPointList()) != null)
		{
			writePolygonMember(pointList, null, null);
		}
		m_writer.closeElement("MultiPolygon");
	}
	/**
	 * Write the GML to represent a polygonMember.
	 * @param pointList the point list to be written as XML.
	 * @param gid the feature id for the collection of points extracted from the geometry.
	 * @param srs the coordinate reference system to which these points belongs.
	 */
	public void writePolygonMember(PointList pointList, String gid, CoordSys srs) throws Exception
	{
		m_writer.openElement("polygonMember");
		writePolygon(pointList, gid, srs);
		m_writer.closeElement("polygonMember");
	}
	/**
	 * Write a GML feature.  This would normally be called from a writeFeatureSet method.
	 * @param feature a feature to write as XML.
	 * @param srs the coordinate reference system of the feature set.
	 */
	public void writeFeature(Feature feature, CoordSys srs) throws Exception
	{
		m_writer.openElement("MIFeature");
		m_writer.openElement("AttValueTuple");
		// Null attribute slots are skipped entirely, so the AttValue positions no longer line up
		// with column indexes after a gap.
		for (int i=0, e=feature.getAttributeCount(); i < e; ++i)
		{
			Attribute attr = feature.getAttribute(i);
			if (attr == null)
			{
				continue;
			}
			// Null values are flagged with IsNull="true", and the text from getString is still
			// written, so readers must check the flag rather than the text.
			if (attr.isNull())
			{
				XMLAttList attrs = new XMLAttList();
				attrs.addAttribute("IsNull", "true");
				m_writer.element("AttValue", attrs, attr.getString());
			}
			else
			{
				m_writer.element("AttValue", attr.getString());
			}
		}
		m_writer.closeElement("AttValueTuple");
		if (feature.getGeometry() != null)
		{
			// Features are never given a gid, and the set-level srs is passed on so that a
			// geometry in the same system omits its srsName.
			writeGeometry(feature.getGeometry(), null, srs);
		}
		m_writer.closeElement("MIFeature");
	}
	/**
	 * Write a GML representation of an appropriate geometry based
	 * on the geometry provided.
	 * @param geometry the geometry to be represents as XML.
	 * @param gid the acceptable GML geometry will be assigned the feature id in this
	 * parameter.
	 * @param srs the coordinate reference system to which these points belong.
	 */
	public void writeGeometry(Geometry geometry, String gid, CoordSys srs) throws Exception
	{
		switch(geometry.getType())
		{
		case Geometry.TYPE_POINT: // point
		{
			writePoint((PointGeometry)geometry, gid, srs);
			break;
		}
		case Geometry.TYPE_LINE: // line
		{
			VectorGeometry vg = (VectorGeometry)geometry;
			// A count of 0 goes to the multi form and writes an empty container. Only exactly one
			// point list uses the single-element form.
			if (vg.getPointListCount() == 1)
			{
				writeLineString(vg, gid, srs);
			}
			else
			{
				writeMultiLineString(vg, gid, srs);
			}
			break;
		}
		case Geometry.TYPE_REGION: // region
		{
			VectorGeometry vg = (VectorGeometry)geometry;
			if (vg.getPointListCount() == 1)
			{
				writePolygon(vg, gid, srs);
			}
			else
			{
				writeMultiPolygon(vg, gid, srs);
			}
			break;
		}
		default:
		{
			// Geometry types other than 1, 2 and 3 write nothing, so the feature keeps its
			// attributes but has no geometry element.
			break; // other geometry types are skipped.
		}
		}
	}
	/**
	 * Write a GML representation of a FeatureSet.
	 * @param fs the FeatureSet containing the Features to write as XML.
	 */
	public void writeFeatureSet(FeatureSet fs) throws Exception
	{
		m_writer.openElement("MIFeatureSet");
		// A null set still yields an empty but well-formed MIFeatureSet element.
		if (fs == null)
		{
			m_writer.closeElement("MIFeatureSet");
			// Add nothing to the stream.
			return;
		}
		// the feature set is rewound before and after writing,
		// so wrap it if it is not rewindable
		if (fs.isRewindable() == false)
		{
			// The wrapper lets the rewind calls work on a set that cannot rewind by itself.
			fs = new RewindableFeatureSet(fs);
		}
		fs.rewind();
		final TableInfo ti = fs.getTableInfo();
		writeGMLTableInfo(ti);
		// This throws NullPointerException if getTableInfo returns null, even though
		// writeGMLTableInfo accepts a null table info.
		final CoordSys srs = ti.getCoordSys();

		Feature f = null;
		while((f = fs.getNextFeature()) != null)
		{
			writeFeature(f, srs);
		}
		// Rewinding afterwards leaves a caller's rewindable set ready to read again; a wrapped set
		// is discarded here.
		fs.rewind();
		m_writer.closeElement("MIFeatureSet");
	}
	/**
	 * Writes table information for a TableInfo, such as the table name,
	 * bounds, coordinate system and column names and types.
	 */
	public void writeGMLTableInfo(TableInfo tableInfo) throws Exception
	{
		if (tableInfo != null)
		{
			String name = tableInfo.getName();
			if (name != null)
			{
				m_writer.element("name", name);
			}
			writeBoundedBy(tableInfo);
			writeCoordinateReferenceSystem(tableInfo.getCoordSys());
			writeTableInfoColumnNames(tableInfo);
		}
	}
	/**
	 * Writes out table bounds as XML in GML.  If the bounds have not been set
	 * for this table info, an empty boundedBy element is written.
	 * @param info the table whose bounds will be written as XML.
	 */
	public void writeBoundedBy(TableInfo info)
	throws Exception
	{
		final DoubleRect tbounds = info.getBounds(); // might be null
		m_writer.openElement("boundedBy");
		if (tbounds != null)
		{
			writeBox(tbounds, null, info.getCoordSys());
		}
		m_writer.closeElement("boundedBy");
	}
	/**
	 * Writes a coordinate reference system.  The method does not do anything if
	 * the CoordSys parameter is null.  The srs name is split at its first colon
	 * into the code space and the code.
	 * @param srs the coordinate reference system to write as XML.
	 */
	public void writeCoordinateReferenceSystem(CoordSys srs) 
	throws Exception
	{
		if (srs != null)
		{
			m_writer.openElement("CoordinateReferenceSystem");
			m_writer.openElement("Identifier");
			String fullCSNameWithClass 
				= CoordSysXMLCreator.constructSrsName(srs);
			// The srs name is split at its first colon: for "EPSG:4326" the code is "4326" and the
			// codeSpace is "EPSG". A name with no colon keeps the whole name as the code and makes
			// the substring call for the codeSpace throw.
			String csName 
				= fullCSNameWithClass.substring(
					fullCSNameWithClass.indexOf(":") + 1);
			String codeSpaceString 
					= fullCSNameWithClass.substring(
						0, fullCSNameWithClass.indexOf(":"));
			m_writer.element("code", csName);
			m_writer.element("codeSpace", codeSpaceString);
			m_writer.closeElement("Identifier");
			m_writer.closeElement("CoordinateReferenceSystem");
		}
	}
	/**
	 * Returns the minimum version of GML output that this implementation supports.
	 */
	public static final int getMinimumVersionSupported() {return 2;}
	/**
	 * Returns the current version of GML output that this implementation supports.
	 */	
	public static final int getCurrentVersion() {return 2;}
	
	private void writeTableInfoColumnNames(TableInfo ti)
	throws Exception
	{
		m_writer.openElement("AttNameTypedTuple");
		for (int i=0, e = ti.getColumnCount(); i < e; ++i)
		{
			String colName = ti.getColumnName(i);
			// Column types are mapped to their protocol type names by Utils.getTableInfoType.
			String colType = Utils.getTableInfoType(ti.getColumnType(i));
			writeAttNameTyped(colName, colType);
		}
		m_writer.closeElement("AttNameTypedTuple");
	}
	private void writeAttNameTyped(String name, String type)
		throws Exception
	{
		XMLAttList attl = new XMLAttList();
		attl.addAttribute("Type", type);
		m_writer.element("AttNameTyped", attl, name);
	}
	private void writeAttName(String name)
		throws Exception
	{
		if (name != null)
		{
		    m_writer.element("AttName", name);
		}
		else
		{
		    m_writer.emptyElement("AttName");
		}
	}
	
	private static final XMLAttList createAttributes(String gid, CoordSys srs)
	{
		XMLAttList attrs = new XMLAttList();
		if (gid != null)
		{
		    attrs.addAttribute("gid", gid);
		}
		if (srs != null)
		{
			attrs.addAttribute("srsName", CoordSysXMLCreator.constructSrsName(srs));
		}
		return attrs;
	}
	// returns null when the geometry's coordinate system equals the given one,
	// so the srsName is not repeated
	private static final CoordSys selectCoordSys(CoordSys srs1, CoordSys srs2)
	{
		// When srs1 is non-null and equal, this returns null so that nested elements do not repeat
		// the srsName. A null srs2 throws when srs1 is non-null.
		return (srs1 != null && srs2.equals(srs1)) ? null : srs2;
	}
}
