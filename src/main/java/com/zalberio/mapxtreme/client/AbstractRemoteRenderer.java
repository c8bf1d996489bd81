package com.zalberio.mapxtreme.client;

import com.zalberio.beans.vmapj.RendererParams;
import com.zalberio.graphics.AbstractRenderer;
import com.zalberio.util.servlet.ServletConnection;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * A partially implemented Renderer used only the client side to gather a remote rendering operation. 
 * This class is intended to be extended in order to connect to a particular servlet
 * or other external rendering mechanism.
 */
abstract public class AbstractRemoteRenderer extends AbstractRenderer {
	
	/** the URL string for this instance */
	private String m_urlString;
	
	/** the servlet connection handles one http request */
	private ServletConnection m_servletConnection;
	
	/** protected no-arg constructor */	
	protected AbstractRemoteRenderer() {
		super();
	}
	
	/**
	 * The AbstractRemoteRenderer constructor.
	 * @param urlString the URL of the image server
	 */
	public AbstractRemoteRenderer(String urlString) {	
		// Chained so the superclass setup runs before the URL check; a null URL fails here rather
		// than later when a connection is opened.
		this();
		
		if (null == urlString) {
			throw new IllegalArgumentException("urlString cannot be null.");
		}
		
		m_urlString = urlString;
	}
		
	
	/**
	 * Returns the string associated with the connection.
	 * @return the url
	 */
	public final String getUrlString() {
		return m_urlString;
	}
	
	
	/**
	 * Writes the request envelope to the server connection.
	 * The response is read later through getXmlResponse().
	 * @param requestEnvelope request to be made to web server
	 * @exception Exception problem in encoding.
	 */
	protected void sendRequest(Element requestEnvelope) throws Exception {
		// Verify that we got a RequestEnvelope.
		if (!requestEnvelope.getName().equals("RequestEnvelope")) {
			throw new IllegalArgumentException("RequestEnvelope not found.");
		}
		// Report completion or failure of the send to the render listeners.
		boolean bException = false;

		try {
			fireBeginRenderEvent();
			
			// The encoding is looked up per send, so a URL changed through set() takes effect on
			// the next request.
			String encoding = ServerCapability.getXMLEncoding(m_urlString);
			// Opens a new connection lazily if none exists; the same connection is later read by
			// getXmlResponse().
			OutputStream tempOut = getOutputStream();
			Document temp = new org.jdom.Document(requestEnvelope);
			XMLUtils.output(temp, tempOut, encoding);
            // Flushing pushes the whole envelope to the server before anyone reads the response
            // stream.
            tempOut.flush();
		}
		catch (Exception e) {
			bException = true;
			// On any failure the connection is dropped so the next request starts on a fresh one
			// instead of a half-written stream.
			closeConnection();
			throw e;
		}
		finally {
			// Runs on success and failure alike, so listeners always get an end event matching the
			// begin event; bException tells them which case it was.
			fireEndRenderEvent(false, bException);
		}
	}

	
	/**
	 * Helper method builds the response document.
	 * @return org.jdom.Document containing the response
	 * @throws JDOMException DOM manipulation failure
	 * @throws IOException IO failure
	 */
	protected Document getXmlResponse() throws JDOMException, IOException {
		// Reads from the same connection the request was written to, so this must follow
		// sendRequest().
		try {
			return XMLUtils.createSAXBuilder(false).build(this.getInputStream());
		}
		finally {
			closeConnection();
		}
	}
	
	
	/**
	 * Checks whether the response document represents an error condition.
	 * @param doc the response document
	 * @return true if document represents an error, false otherwise
	 */
	protected static final boolean isFaultResponse(Document doc) {
		if (null == doc ) {
			throw new IllegalArgumentException("document cannot be null.");
		}

		// A document with no root counts as "not a fault" rather than an error.
		Element rootElem = doc.getRootElement();
		if (rootElem == null) {
			return false;
		}

		// A fault is recognised only as a MapImageFaultResponse child directly under a
		// ResponseEnvelope root; any other shape returns false.
		if (!rootElem.getName().equals("ResponseEnvelope")) {
			return false;
		}

		Element faultElem = rootElem.getChild("MapImageFaultResponse");
		if (faultElem == null) {
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Set which ImageServer will be used by renderer
	 * @param params RendererParams - parameters defining the renderer
	 */
	public void set(RendererParams params) {
		// The old connection is closed first so the next stream request opens one against the new
		// URL.
		closeConnection();
		m_urlString = params.getURL();
	}
	
	private void openConnection() {
		// Any existing connection is closed before replacing it, so at most one connection is held
		// at a time.
		closeConnection();
		m_servletConnection = new ServletConnection(m_urlString, ProtocolRequestType.mapImage);
	}
	
	
	private void closeConnection() {
		if (m_servletConnection != null) {
			m_servletConnection.close();
			m_servletConnection = null;
		}
	}
	
	
	/**
	 * Provides access to InputStream.
	 * @return InputStream
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException { 
		// The input, output and content-type getters all share one connection and open it on first
		// use.
		if (m_servletConnection == null) {
			openConnection();
		}
		return m_servletConnection.getInputStream(); 		
	}
	
	
	/**
	 * Provides access to OutputStream.
	 * @return OutputStream
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException { 
		if (m_servletConnection == null) {
			openConnection();
		}
		return m_servletConnection.getOutputStream(); 		
	}
	
	
	/**
	 * Returns the mime type associated with this client/server connection.
	 * @return the mime type
	 */
	public String getContentType() {
		if (m_servletConnection == null) {
			openConnection();
		}
		return m_servletConnection.getContentType();
	}
	
	
	/**
	 * Returns the protocol version associated with this client/server connection.
	 * @return the protocol version
	 */
	abstract public String getProtocolVersion();

}
