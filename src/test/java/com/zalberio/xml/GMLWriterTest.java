/*
 * Writes a point, a box and a square polygon under one root element with GMLWriter, then parses
 * the text with JDOM. Each element is read back through OGCUtil, and its coordinates are compared
 * exactly.
 */
package com.zalberio.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.OGCUtil;

import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Element;
import org.junit.Test;

/**
 * GML written by GMLWriter (through XMLWriter) parses back, through OGCUtil, to the same
 * coordinates.
 */
public class GMLWriterTest
{
	@Test
	public void pointBoxAndPolygonParseBackToTheirCoordinates() throws Exception
	{
		StringWriter out = new StringWriter();
		GMLWriter gml = new GMLWriter(new XMLWriter(out));
		// A single root g wraps the three elements, so the output is one well-formed document.
		gml.getWriter().openElement("g");
		gml.writePoint(-73.5, 40.25, "p1", null);
		gml.writeBox(new DoubleRect(-10, -5, 20.5, 7), null, null);
		// Four corners as x,y pairs, without a closing point.
		double[] ring = {0, 0, 10, 0, 10, 10, 0, 10};
		gml.writePolygon(new PointListImpl(ring), null, null);
		gml.getWriter().closeElement("g");
		// The writer is closed before out.toString() is read.
		gml.close();

		Element g = XMLUtils.createSAXBuilder(false).build(new StringReader(out.toString())).getRootElement();
		assertEquals("p1", g.getChild("Point").getAttributeValue("gid"));
		assertEquals(new DoublePoint(-73.5, 40.25), OGCUtil.parsePoint(g.getChild("Point")));
		assertEquals(new DoubleRect(-10, -5, 20.5, 7), OGCUtil.parseBox(g.getChild("Box")));

		VectorGeometry region = (VectorGeometry) OGCUtil.createGeometry(g.getChild("Polygon"), null);
		assertEquals(Geometry.TYPE_REGION, region.getType());
		// The polygon must come back with exactly one ring.
		assertEquals(1, region.getPointListCount());
		PointList pl = region.getNextPointList();
		double[] read = new double[pl.getPointCount() * 2];
		pl.getNextPoints(read, 0, pl.getPointCount());
		// the closing point GMLWriter repeats is not a vertex of its own
		assertArrayEquals(ring, read, 0);
	}
}
