/*
 * Implements NamedResourceManager by sending XML requests to a servlet. Each operation builds a
 * request object, and sendRequest wraps its XML in a RequestEnvelope with a fixed doctype. It adds
 * headers, posts the envelope, and parses the first child of the reply's root into a response
 * object. Fault replies and any other failure surface as NamingException. Instances compare equal
 * by servlet URL alone.
 */
package com.zalberio.jndi.namedres;

import com.zalberio.jndi.namedres.io.AddResourceContextRequest;
import com.zalberio.jndi.namedres.io.AddResourceRequest;
import com.zalberio.jndi.namedres.io.NamedResourceEditRequest;
import com.zalberio.jndi.namedres.io.NamedResourceFetchRequest;
import com.zalberio.jndi.namedres.io.NamedResourceFetchResponse;
import com.zalberio.jndi.namedres.io.NamedResourceRequest;
import com.zalberio.jndi.namedres.io.RemoveResourceContextRequest;
import com.zalberio.jndi.namedres.io.RemoveResourceRequest;
import com.zalberio.jndi.namedres.io.RenameResourceRequest;
import com.zalberio.jndi.namedres.io.ResourceContextEditRequest;
import com.zalberio.jndi.namedres.io.ResourceContextFetchRequest;
import com.zalberio.jndi.namedres.io.ResourceContextFetchResponse;
import com.zalberio.jndi.namedres.io.ResourceEditRequest;
import com.zalberio.jndi.namedres.io.UpdateResourceRequest;
import com.zalberio.mapxtreme.client.ServerCapability;
import com.zalberio.mjm.client.user.NamedResUser;
import com.zalberio.util.servlet.ServletConnection;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * A client to a servlet that exposes machinery to <code>NamedResourceManager</code>.
 */
public class RemoteNamedResourceManager implements NamedResourceManager
{
	/**
	 * One DocType is shared by all requests and cloned per document.
	 */
	private final static DocType DOCTYPE = new DocType("RequestEnvelope", ProtocolRequestType.namedResourceEdit.getCurrentDTD());

	/**
	 * Shared by all instances; sendRequest resets its encoding before each write.
	 */
	private final static XMLOutputter XML_OUT = new XMLOutputter();


	private String m_servletURL;

	public RemoteNamedResourceManager(String servletURL) throws IOException
	{
		this(servletURL, new Hashtable());
	}

	public RemoteNamedResourceManager(String servletURL, Hashtable env) throws IOException
	{
		m_servletURL = servletURL;
		// Tests the connection during construction, so an unreachable servlet fails here with
		// IOException instead of on the first request.
		new ServletConnection(m_servletURL).test();
	}

	public void addResource(NamedResource namedResource, boolean overWrite) throws NamingException
	{
		ResourceEditRequest addRequest;
		// Overwriting sends an update request, which lets the server replace an existing resource;
		// otherwise an add request is sent.
		if(overWrite)
		{
			addRequest = new UpdateResourceRequest(namedResource);
		}
		else
		{
			addRequest = new AddResourceRequest(namedResource);
		}
		sendRequest(new NamedResourceEditRequest(addRequest));
	}

	public NamedResource fetchResource(String contextPath, String name, boolean flattenLinks) throws NamingException
	{
		NamedResourceFetchResponse response = (NamedResourceFetchResponse)sendRequest(
			new NamedResourceFetchRequest(contextPath, name, flattenLinks));
		return response.getNamedResource();
	}

	public List fetchResources(String contextPath, String filter, boolean includeContexts) throws NamingException
	{
		ResourceContextFetchResponse response = (ResourceContextFetchResponse)sendRequest(
			new ResourceContextFetchRequest(contextPath, filter, includeContexts));
		return response.getNamedResources();
	}

	public void renameResource(String contextPath, String oldName, String newName) throws NamingException
	{
		sendRequest(new NamedResourceEditRequest(new RenameResourceRequest(contextPath, oldName, newName)));
	}

	public void transformResource(NamedResource namedResource) throws NamingException
	{
	}

	public void removeResource(String contextPath, String name) throws NamingException
	{
		sendRequest(new NamedResourceEditRequest(new RemoveResourceRequest(contextPath, name)));
	}

	public void addResourceContext(String contextName) throws NamingException
	{
		sendRequest(new ResourceContextEditRequest(new AddResourceContextRequest(contextName)));
	}

	public void removeResourceContext(String contextName) throws NamingException
	{
		sendRequest(new ResourceContextEditRequest(new RemoveResourceContextRequest(contextName)));
	}

	public NamedResourceInfo getResourceInfo(String contextPath, String name) throws NamingException
	{
		// Info is requested with link flattening on, and the info is read from the returned
		// resource.
		NamedResourceFetchRequest fetchRequest = new NamedResourceFetchRequest(contextPath, name, true);
		fetchRequest.setIncludeInfo(true);

		NamedResourceFetchResponse response = (NamedResourceFetchResponse)sendRequest(fetchRequest);
		NamedResource namedResource = response.getNamedResource();

		NamedResourceInfo resourceInfo = namedResource.getInfo();
		return resourceInfo;
	}

	private XMLPersistence sendRequest(NamedResourceRequest request) throws NamingException
	{
		Element requestElement = request.toXML();

		ServletConnection servletConnection = new ServletConnection(
			m_servletURL, requestElement.getName(), ProtocolRequestType.namedResourceEdit.getCurrentVersionHeader(), false);
		try
		{
			// Only fetch requests carry this header.
			if (requestElement.getName().equals("NamedResourceFetchRequest"))
				servletConnection.open().setRequestProperty("allow_fetch_subcontext", "true");

			String auth = null;
			NamedResUser namedResUser = NamedResUser.getUser();
			// The Authorization header is sent only once the user has a name; the same value is
			// passed when asking which XML encoding the server uses.
			if (namedResUser.getName() != null) // make sure the user object
			{ // has been constructed
				// otherwise the
				// named resource mechanism
				// has not been used
				auth = namedResUser.getEncrypted();
				servletConnection.open().setRequestProperty("Authorization", auth);
			}

			Element xmlEnvelope = new Element("RequestEnvelope");
			xmlEnvelope.addContent(requestElement);

			OutputStream o = servletConnection.getOutputStream();

			String encoding = ServerCapability.getXMLEncoding(m_servletURL, auth);
			XML_OUT.setEncoding(encoding);
			// A JDOM DocType can belong to only one Document, so each request gets its own copy.
			XMLUtils.output(new Document(xmlEnvelope, (DocType)DOCTYPE.clone()), o, XML_OUT, encoding);
			o.flush();

			// The reply's root is an envelope; only its first child is used, and createPersistable
			// maps that element's name to a class in the io package.
			Document returnDoc = XMLUtils.createSAXBuilder(false).build(servletConnection.getInputStream());
			Element reply = (Element)returnDoc.getRootElement().getChildren().iterator().next();
			XMLPersistence returnResponse = NamedResourcesUtil.createPersistable(reply);

			// This NamingException is caught below and wrapped again, so the caller sees the fault
			// message with this exception as the root cause.
			if (returnResponse instanceof FaultResponse)
				throw new NamingException(((FaultResponse)returnResponse).getMessage());
			return returnResponse;
		}
		catch (Exception e)
		{
			// Every failure, from I/O to a class not found for the reply element, reaches the
			// caller as a NamingException carrying the original as root cause.
			NamingException ne = new NamingException(e.getMessage());
			ne.setRootCause(e);
			throw ne;
		}
		finally
		{
			// Runs on success and on failure, so the connection is always closed.
			servletConnection.close();
		}
	}

	public boolean equals(Object other)
	{
		if (this == other)
			return true;

		if (!(other instanceof RemoteNamedResourceManager))
			return false;

		RemoteNamedResourceManager that = (RemoteNamedResourceManager)other;
		// Only the URL counts, matching hashCode below, so two clients for the same servlet are
		// equal.
		if (!m_servletURL.equals(that.m_servletURL))
			return false;
		return true;
	}

	public int hashCode()
	{
		return m_servletURL.hashCode();
	}
}
