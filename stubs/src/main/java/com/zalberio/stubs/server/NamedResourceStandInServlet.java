package com.zalberio.stubs.server;

import com.zalberio.jndi.namedres.LocalNamedResourceManager;
import com.zalberio.jndi.namedres.NamedResourcesUtil;
import com.zalberio.jndi.namedres.io.NamedResourceRequest;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.ProtocolUtils;
import com.zalberio.xmlprot.mxtj.EnvelopeComposer;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Element;

/**
 * STAND-IN, not the product's server: the toolkit's named-resource server is not in this build
 * and cannot be had. This servlet answers the requests RemoteNamedResourceManager sends
 * (NamedResourceEditRequest, NamedResourceFetchRequest, ResourceContextEditRequest,
 * ResourceContextFetchRequest, and the ServerCapabilitiesRequest it sends first) from a local
 * directory of named resources, with the toolkit's own classes: the request is read by
 * NamedResourcesUtil.createPersistable, done by its process() on a LocalNamedResourceManager, and
 * its answer (toXML) sent in an EnvelopeComposer response envelope.
 * <p>
 * The headers it reads are the ones RemoteNamedResourceManager sends: the request type and
 * version, <code>allow_fetch_subcontext</code> (a NamedResourceFetchRequest may name a context
 * only when it is "true") and <code>Authorization</code>, which must match the one given to the constructor when
 * one was given.
 */
public class NamedResourceStandInServlet extends AbstractProtocolServlet
{
	private static final String ALLOW_FETCH_SUBCONTEXT_HEADER = "allow_fetch_subcontext";
	private static final String AUTHORIZATION_HEADER = "Authorization";

	private final String m_rootUrl;
	private final String m_authorization;

	/**
	 * @param rootUrl the file: URL of the directory that holds the resources
	 * @param authorization the Authorization value every request must carry, or null to take any
	 */
	public NamedResourceStandInServlet(String rootUrl, String authorization)
	{
		super(new ProtocolRequestType[] {ProtocolRequestType.namedResourceEdit, ProtocolRequestType.namedResourceFetch,
			ProtocolRequestType.resourceContextEdit, ProtocolRequestType.resourceContextFetch});
		m_rootUrl = rootUrl;
		m_authorization = authorization;
	}

	protected void serve(ProtocolRequestType prt, Element request, HttpServletRequest req, HttpServletResponse res,
		String transId) throws ServletException, IOException
	{
		if (m_authorization != null && !m_authorization.equals(req.getHeader(AUTHORIZATION_HEADER)))
		{
			fault(res, prt, transId, "Not authorised", "authorization");
			return;
		}
		XMLPersistence reply;
		try
		{
			NamedResourceRequest nrr = (NamedResourceRequest)NamedResourcesUtil.createPersistable((Element)request.clone());
			// one manager per request: whether a fetch may name a context is the fetch's own say
			LocalNamedResourceManager manager = new LocalNamedResourceManager(m_rootUrl, XML_ENCODING);
			if (prt == ProtocolRequestType.namedResourceFetch)
				manager.setAllowFetchSubcontext("true".equals(req.getHeader(ALLOW_FETCH_SUBCONTEXT_HEADER)));
			reply = nrr.process(manager);
		}
		catch (Exception e)
		{
			log("Fault answering " + prt.getTypeHeader(), e);
			fault(res, prt, transId, e);
			return;
		}
		// a fault the request's process() made is sent as it is, flagged as a fault
		ProtocolUtils.outputResponseDoc(res, EnvelopeComposer.createResponse(prt, reply.toXML()), prt, transId,
			XML_ENCODING, reply instanceof FaultResponse);
	}
}
