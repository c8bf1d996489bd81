/*
 * Both tests draw onto an SvgGraphics, write it to bytes and parse the result with a
 * namespace-aware DOM parser to check its structure. The first test draws a gradient-filled square
 * region and a green line inside a named layer; the second draws two points with one shape symbol.
 * Each draw sits between a pushRendition and a popRendition, and the layer's shapes sit between
 * pushLayerRendition and popLayerRendition. toStream is called before dispose.
 */
package com.zalberio.graphics.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.Geometry;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.ClippedShape;
import com.zalberio.graphics.ColorStop;
import com.zalberio.graphics.LinearGradient;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * SvgGraphics writes a document that parses, holding a layer group with the drawn shapes and
 * a gradient definition that the region's fill refers to.
 */
public class SvgGraphicsTest
{
	/**
	 * Every element lookup passes this namespace, because the parser is namespace-aware and plain
	 * tag-name lookups would not match the SVG elements.
	 */
	private static final String SVG_NS = "http://www.w3.org/2000/svg";

	@Test
	public void writesShapesAndGradientDefinition() throws Exception
	{
		Rectangle2D view = new Rectangle2D.Double(0, 0, 200, 100);
		// The clip rectangle reaches 6 past each edge of the 200 by 100 view: -6 to 206 across and
		// -6 to 106 down.
		Rectangle2D clip = new Rectangle2D.Double(-6, -6, 212, 112);
		SvgGraphics svg = new SvgGraphics(200, 100);

		// Opens the group whose id the test later searches for among the g elements.
		svg.pushLayerRendition("Layer_parcels", new RenditionImpl());
		List stops = new ArrayList();
		stops.add(new ColorStop(Color.red, 0.0));
		stops.add(new ColorStop(Color.blue, 1.0));
		RenditionImpl fill = new RenditionImpl();
		// A red-to-blue gradient with stops at 0 and 1; it is expected once, as a linearGradient
		// inside defs with two stop children.
		fill.setValue(Rendition.FILL, new LinearGradient(stops));
		svg.pushRendition(fill);
		// The ring starts and closes on (10,10), so the region's path data should begin with M,
		// 10, 10.
		svg.fillAndDrawShape(new ClippedShape(geometry(Geometry.TYPE_REGION,
			new double[] { 10, 10, 90, 10, 90, 90, 10, 90, 10, 10 }), clip, view, null));
		svg.popRendition();

		RenditionImpl pen = new RenditionImpl();
		pen.setValue(Rendition.STROKE, Color.green);
		svg.pushRendition(pen);
		// An open line from (100,50) to (190,50), drawn rather than filled, so its path is
		// expected to carry fill="none".
		svg.drawShape(new ClippedShape(geometry(Geometry.TYPE_LINE,
			new double[] { 100, 50, 190, 50 }), clip, view, null));
		svg.popRendition();
		svg.popLayerRendition();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		svg.toStream(out);
		svg.dispose();
		Document doc = parse(out.toByteArray());

		Element root = doc.getDocumentElement();
		assertEquals("svg", root.getLocalName());
		// The width is compared as a number, so "200" and "200.0" both pass.
		assertEquals(200.0, Double.parseDouble(root.getAttribute("width")), 0.0);

		NodeList gradients = doc.getElementsByTagNameNS(SVG_NS, "linearGradient");
		assertEquals(1, gradients.getLength());
		Element gradient = (Element) gradients.item(0);
		assertEquals("defs", ((Element) gradient.getParentNode()).getLocalName());
		assertEquals(2, gradient.getElementsByTagNameNS(SVG_NS, "stop").getLength());
		// The gradient id is generated, so it is read here and the region's fill must refer to it
		// as url(#id).
		String id = gradient.getAttribute("id");

		Element layer = null;
		NodeList groups = doc.getElementsByTagNameNS(SVG_NS, "g");
		// Every g element is scanned because the layer group need not be a direct child of the
		// root.
		for (int i = 0; i < groups.getLength(); i++)
			if ("Layer_parcels".equals(((Element) groups.item(i)).getAttribute("id")))
				layer = (Element) groups.item(i);
		assertNotNull("layer group", layer);

		NodeList paths = layer.getElementsByTagNameNS(SVG_NS, "path");
		// Paths come back in document order: the region first and the line second, matching the
		// order in which they were drawn.
		assertEquals(2, paths.getLength());
		Element region = (Element) paths.item(0);
		assertEquals("url(#" + id + ")", region.getAttribute("fill"));
		// Whitespace is stripped first, so "M 10 10" and "M10 10" both reduce to M1010.
		assertTrue(region.getAttribute("d"), region.getAttribute("d").replaceAll("\\s", "").startsWith("M1010"));
		Element line = (Element) paths.item(1);
		assertEquals("none", line.getAttribute("fill"));
		assertTrue(line.getAttribute("d"), line.getAttribute("d").replaceAll("\\s", "").startsWith("M10050"));
	}

	@Test
	public void pointsOfOneSymbolShareOneDefinition() throws Exception
	{
		SvgGraphics svg = new SvgGraphics(200, 100);
		RenditionImpl symbol = new RenditionImpl();
		symbol.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.SHAPE);
		// A 10 by 10 square centred on the point, drawn with an empty rendition.
		symbol.setValue(Rendition.SYMBOL_SHAPE, new Rendition.SymbolShape(new Rectangle2D.Double(-5, -5, 10, 10), new RenditionImpl()));
		svg.pushRendition(symbol);
		svg.drawPoint(50, 50);
		svg.drawPoint(150, 50);
		svg.popRendition();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		svg.toStream(out);
		svg.dispose();

		Document doc = parse(out.toByteArray());
		NodeList uses = doc.getElementsByTagNameNS(SVG_NS, "use");
		assertEquals(2, uses.getLength());
		// Both use elements must point at the same href, which shows that the symbol was defined
		// once and referenced twice.
		assertEquals(((Element) uses.item(0)).getAttribute("xlink:href"), ((Element) uses.item(1)).getAttribute("xlink:href"));
	}

	private static VectorGeometryImpl geometry(int type, double[] points)
	{
		// Wraps the flat x,y array as the geometry's single point list.
		return new VectorGeometryImpl(type, null, new PointListImpl[] { new PointListImpl(points) });
	}

	private static Document parse(byte[] xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// the document names the SVG 1.0 DTD; it is not fetched
		builder.setEntityResolver(new EntityResolver() {
			// Every external entity, including the DTD, resolves to empty input, so parsing reads
			// nothing beyond the given bytes.
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return builder.parse(new ByteArrayInputStream(xml));
	}
}
