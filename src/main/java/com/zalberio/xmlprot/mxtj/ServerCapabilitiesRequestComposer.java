/*
 * Builds the request that asks the server for its capabilities: a RequestEnvelope root wrapping
 * one ServerCapabilitiesRequest, paired with a doctype that names the current DTD for that request
 * type.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.xmlprot.ProtocolRequestType;

import org.jdom.DocType;
import org.jdom.Element;

public class ServerCapabilitiesRequestComposer extends JDOMComposer
{
	private static final DocType DOC_TYPE = 
		new DocType(
			"RequestEnvelope",
			ProtocolRequestType.serverCapabilities.getCurrentDTD()
		);
	private boolean m_bGetXmlEncoding;
	

	public ServerCapabilitiesRequestComposer()
	{
		// init is only ever passed true, so build() always sets GetXMLEncoding="true".
		this.init(true);
	}
	
	private void init(boolean bGetXmlEncoding)
	{
		m_bGetXmlEncoding = bGetXmlEncoding;
	}

	public Element build() throws Exception
	{
		Element serverCapabilitiesRequest = 
			new Element("ServerCapabilitiesRequest");
		if (m_bGetXmlEncoding)
		{
			serverCapabilitiesRequest.setAttribute("GetXMLEncoding", "true");
		}
		Element requestEnvelope = new Element("RequestEnvelope");
		requestEnvelope.addContent(serverCapabilitiesRequest);
		return requestEnvelope;
	}
	
	public DocType getDocType()
	{
		// Each caller gets its own copy, since a JDOM DocType can be attached to only one document
		// at a time.
		return (DocType)DOC_TYPE.clone();
	}
}
