package com.zalberio.stubs.server;

import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.ProtocolUtils;
import com.zalberio.xmlprot.RequestVersionHandler;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.EnvelopeComposer;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

/**
 * STAND-IN, not the product's server: the toolkit's own request protocol server is not in this
 * build and cannot be had, so {@link StandInMapServer} stands in for it with these servlets.
 * <p>
 * What the stand-in servlets share: reading an XML request as ServletConnection sends it (a POST
 * of text/xml, the request type in the <code>MI_XMLProtocolRequest</code> header and its version
 * in <code>MI_XMLProtocolVersion</code>), checking the version with the toolkit's
 * RequestVersionHandler, answering ServerCapabilitiesRequest, and answering with the toolkit's
 * EnvelopeComposer and ProtocolUtils.outputResponseDoc, faults included.
 */
abstract class AbstractProtocolServlet extends HttpServlet
{
	/** the encoding the server announces in its capabilities and writes its answers in */
	static final String XML_ENCODING = "UTF-8";

	/** the oldest request version the stand-in takes */
	private static final int MINIMUM_VERSION = 400;

	static final String REQUEST_HEADER = "MI_XMLProtocolRequest";
	static final String VERSION_HEADER = "MI_XMLProtocolVersion";
	static final String TRANSACTION_HEADER = "MI_XMLProtocolTransactionId";

	private final RequestVersionHandler m_versions = new RequestVersionHandler(8);
	private final ProtocolRequestType[] m_types;

	/**
	 * @param types the request types this servlet answers, besides ServerCapabilitiesRequest
	 */
	AbstractProtocolServlet(ProtocolRequestType[] types)
	{
		m_types = new ProtocolRequestType[types.length + 1];
		m_types[0] = ProtocolRequestType.serverCapabilities;
		System.arraycopy(types, 0, m_types, 1, types.length);
		for (int i = 0; i < m_types.length; i++)
			m_versions.addSupportedRequest(m_types[i], MINIMUM_VERSION);
	}

	/**
	 * A GET (ServletConnection.test, a browser) tells what answers here.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		res.setContentType("text/plain");
		PrintWriter out = res.getWriter();
		out.println(getClass().getName() + ": stand-in protocol server of this build (not the product's server).");
		for (int i = 0; i < m_types.length; i++)
			out.println(m_types[i].getTypeHeader() + " " + m_types[i].getCurrentVersionHeader());
		out.flush();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		String type = req.getHeader(REQUEST_HEADER);
		ProtocolRequestType prt = find(type);
		if (prt == null)
		{
			res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown request type: " + type);
			return;
		}
		String transId = req.getHeader(TRANSACTION_HEADER);
		if (!m_versions.isRequestSupported(type, req.getHeader(VERSION_HEADER)))
		{
			fault(res, prt, transId, "Unsupported version " + req.getHeader(VERSION_HEADER) + " of " + type, "version");
			return;
		}
		Element request;
		try
		{
			request = readEnvelope(req.getInputStream()).getChild(type);
		}
		catch (Exception e)
		{
			fault(res, prt, transId, "Unreadable request: " + e.getMessage(), "request");
			return;
		}
		if (request == null)
		{
			fault(res, prt, transId, "The request envelope holds no " + type, "request");
			return;
		}
		if (prt == ProtocolRequestType.serverCapabilities)
		{
			answer(res, prt, transId, MapCommonElements.createMapServerCapabilitiesResponse(XML_ENCODING));
			return;
		}
		serve(prt, request, req, res, transId);
	}

	/**
	 * Answers one request of the given type (other than ServerCapabilitiesRequest).
	 *
	 * @param request the request element (the child of the RequestEnvelope)
	 */
	protected abstract void serve(ProtocolRequestType prt, Element request, HttpServletRequest req,
		HttpServletResponse res, String transId) throws ServletException, IOException;

	/** Reads a request document (its DTD is not fetched) and returns its root, the envelope. */
	static Element readEnvelope(InputStream in) throws Exception
	{
		Document doc = XMLUtils.createSAXBuilder(false).build(in);
		return doc.getRootElement();
	}

	/** Answers with the given response element in a ResponseEnvelope. */
	static void answer(HttpServletResponse res, ProtocolRequestType prt, String transId, Element response)
		throws ServletException
	{
		ProtocolUtils.outputResponseDoc(res, EnvelopeComposer.createResponse(prt, response), prt, transId,
			XML_ENCODING, false);
	}

	/** Answers with the request type's fault response. */
	static void fault(HttpServletResponse res, ProtocolRequestType prt, String transId, String message, String code)
		throws ServletException
	{
		ProtocolUtils.outputResponseDoc(res, EnvelopeComposer.createFaultResponse(prt, message, code), prt, transId,
			XML_ENCODING, true);
	}

	/** Answers with a fault that carries the exception's message (or its class if it has none). */
	static void fault(HttpServletResponse res, ProtocolRequestType prt, String transId, Throwable e)
		throws ServletException
	{
		String msg = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
		fault(res, prt, transId, msg, e.getClass().getName());
	}

	private ProtocolRequestType find(String type)
	{
		for (int i = 0; i < m_types.length; i++)
		{
			if (m_types[i].getTypeHeader().equals(type))
				return m_types[i];
		}
		return null;
	}
}
