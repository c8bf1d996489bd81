/*
 * Renders a map request into an SVG document and writes that document out as XML. getMapGraphics
 * creates the SvgGraphics that holds the document, and getDocument, toStream and toFile all read
 * that same object, so they need getMapGraphics to have run first. render counts down a static
 * limit when the product is unregistered, then calls the base renderer. After that it passes any
 * SVG event conditions from the MapImageRequest child to the graphics.
 */
package com.zalberio.graphics.svg;

import com.zalberio.graphics.AbstractLocalRenderer;
import com.zalberio.graphics.EvalWatermark;
import com.zalberio.graphics.MapGraphics;
import com.zalberio.mapj.MXJLog;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.MapImageRequest;
import com.zalberio.xmlprot.mxtj.SvgConditions;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class SvgRenderer extends AbstractLocalRenderer {
	private static final Log LOG = MXJLog.getLog("com.zalberio.graphics.svg.SvgRenderer");
	private static final String XML_ENCODING = XMLUtils.getXmlEncoding();
	/**
	 * Pretty-printed, two-space-indented output happens only when debug logging is on; otherwise
	 * the XML is written compact.
	 */
	private static final boolean HUMAN_READABLE = LOG.isDebugEnabled();
	private static final String INDENT = HUMAN_READABLE ? "  " : "";

	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.graphics.svg.SvgRendererStrings");
	private static final String RENDER_COUNT_EXCEEDED_MESSAGE = m_rb.getString("svg_render_count_exceeded_message");
	/**
	 * The count is static, so every instance in the JVM shares it. Each unregistered render uses
	 * one, and the 251st such render throws.
	 */
	private static int RENDER_COUNT = 250;

	private SvgGraphics m_graphics;

	/**
	 * Constructor.
	 */
	public SvgRenderer() {
		m_graphics = null;
	}

	public String getImageType() {
		return "image/svg+xml";
	}
	
	protected MapGraphics getMapGraphics(double width, double height) throws Exception {
		// Casting to int truncates the sizes, so a width of 640.9 becomes 640.
		m_graphics = new SvgGraphics((int)width, (int)height);
		return m_graphics;
	}
	
	public void toFile(String file) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			toStream(fos, false, false);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) { }
			}
		}
	}
	
	/**
	 * write the document to the given stream.
	 * @throws Exception if an exception occurs
	 */
	public void toStream(OutputStream os, boolean dontEncodeDoc, boolean removeDoctype) throws Exception {
		DocType dt = null;
		Document doc = getDocument();
		try {
			// The doctype is taken off only for this write. The finally block puts it back, so the
			// document is left unchanged even if output fails.
			if (removeDoctype) {
				dt = doc.getDocType();
				doc.setDocType(null);
			}
			XMLOutputter outputter = new XMLOutputter(INDENT, HUMAN_READABLE, XML_ENCODING);
			outputter.setOmitEncoding(dontEncodeDoc);
			outputter.output(doc, os);
		} finally {
			if (removeDoctype) {
				doc.setDocType(dt);
			}
		}
	}

	/**
	 * fetch the document
	 * @return the SVG document
	 */
	public Document getDocument() {
		return m_graphics.getDocument();
	}
	
	public void render(Element mapRequest) throws Exception {
		
		// Limits the number of SVGs rendered when the product is not registered.
		if (!EvalWatermark.isRegistered()) {
			if (RENDER_COUNT < 1) {
				LOG.error(RENDER_COUNT_EXCEEDED_MESSAGE);
				RuntimeException re = new RuntimeException(RENDER_COUNT_EXCEEDED_MESSAGE);
				re.setStackTrace(new StackTraceElement[0]); // No internal details for client.
				throw re;
			}
			RENDER_COUNT--;
		}

		super.render(mapRequest);

		// The events go to the graphics created most recently by getMapGraphics.
		Element mapRequestElement = mapRequest.getChild("MapImageRequest");
		MapImageRequest request = new MapImageRequest(mapRequestElement);
		SvgConditions svgConds = request.getSvgConditions();
		if (svgConds != null) {
			m_graphics.setEvents(svgConds.getEvents());
		}
	}
}
