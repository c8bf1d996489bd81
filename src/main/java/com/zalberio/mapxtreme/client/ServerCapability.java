/*
 * Looks up and caches the XML encoding a remote server reports, one entry per site URL. On a cache
 * miss it opens a capabilities connection and writes the request in UTF-8. It then parses the XML
 * reply with external entities turned off and reads the XMLEncoding child of the
 * ServerCapabilitiesResponse element. A fault reply, or a reply that cannot be parsed, becomes a
 * RuntimeException and nothing is cached.
 */
package com.zalberio.mapxtreme.client;

import com.zalberio.util.servlet.ServletConnection;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.ServerCapabilitiesRequestComposer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * All varieties of capabilities of a remote site.
 *
 */

public final class ServerCapability {
	/**
	 * Keyed by site URL only, so credentials given on a later call for a cached URL are not used;
	 * entries are never removed.
	 */
	private static final HashMap m_servers = new HashMap(11);

	private ServerCapability() {}

	public static final String getXMLEncoding(String siteURL) throws Exception {
		return getXMLEncoding(siteURL,null);
	}

	public static final String getXMLEncoding(String siteURL, String credentials) throws Exception {
		Capabilities sc = (Capabilities)m_servers.get(siteURL);
		if (sc == null) {
			sc = GetServerCapabilities(siteURL, credentials);
			m_servers.put(siteURL, sc);
		}
		// Yields null when the reply had no XMLEncoding child, since getChildText returns null for
		// a missing child.
		return sc.getXmlEcoding();
	}

	private static final Capabilities GetServerCapabilities(String siteURL, String credentials) throws Exception {
		ServletConnection connection = new ServletConnection(siteURL, ProtocolRequestType.serverCapabilities);

		if(credentials != null)
		{
			// Credentials, when given, go out as the Authorization header, which is set before the
			// request body is written.
			connection.open().setRequestProperty("Authorization", credentials);
		}

		OutputStream cout = connection.getOutputStream();
		ServerCapabilitiesRequestComposer capreq = new ServerCapabilitiesRequestComposer();
		// The request is written as UTF-8 because the server's own encoding is not known yet.
		capreq.toStream(cout,"UTF-8",false,true);
		cout.close();
		InputStream in = connection.getInputStream();
		Document capAnswer;
		try {
			SAXBuilder bld = XMLUtils.createSAXBuilder(false);
			// External entities are off and any entity resolves to empty text, so the reply cannot
			// pull in outside content.
			bld.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bld.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			bld.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			capAnswer = bld.build(in);
		} catch (JDOMException ex) {
			throw new RuntimeException("Unable to get server encoding.",ex);
		}
		in.close();

		// A reply without ServerCapabilitiesResponse is treated as a fault, and its FaultMessage
		// element goes into the exception text.
		Element capResponse = capAnswer.getRootElement().getChild("ServerCapabilitiesResponse");
		if (capResponse == null) {
			capResponse = capAnswer.getRootElement().getChild("ServerCapabilitiesFaultResponse").getChild("FaultMessage");
			throw new RuntimeException("Error getting server capabilities:" + capResponse);
		}
		return Capabilities.valueOf(capResponse);
	}

	/**
	 * Holds only the encoding text; valueOf rejects any element not named
	 * ServerCapabilitiesResponse.
	 */
	private static final class Capabilities {
		private String m_xmlEncoding;

		public String getXmlEcoding() {
			return m_xmlEncoding;
		}

		public static final Capabilities valueOf(Element root) {
			if (!root.getName().equals("ServerCapabilitiesResponse"))
				throw new RuntimeException("Unknown tag: " + root.getName());
			Capabilities result = new Capabilities();
			result.m_xmlEncoding = root.getChildText("XMLEncoding");
			return result;
		}
	}
}
