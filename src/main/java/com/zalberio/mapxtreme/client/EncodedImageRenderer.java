package com.zalberio.mapxtreme.client;

import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.MapImageResponse;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.mxtj.EncodedImageHandlers;
import com.zalberio.xmlprot.mxtj.FaultResponseException;
import com.zalberio.xmlprot.mxtj.MapImageRequest;

import java.io.IOException;
import java.io.Serializable;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * EncodedImageRenderer client class performs asynchronous rendering. Interaction with a
 * server that implements the EncodedImage format is required.
 * Use getResponse() to retrieve the data in the MapImageReponse object.
 */
public final class EncodedImageRenderer extends AbstractRemoteRenderer implements Serializable {
	
	/**
	 * The protocol version header is computed once per class and shared by all instances.
	 */
	private static final String PROTOCOL_VERSION = ProtocolRequestType.mapImage.getCurrentVersionHeader();
	private static final String MIME_TYPE = "application/encodedimage+xml"; // MIME Types
	private boolean m_bInterrupted;

	/** private null constructor */
	private EncodedImageRenderer() {
		super();
	}

	public EncodedImageRenderer(String urlString) {
		super(urlString);
		// Starts in the interrupted state, so getResponse() throws until render() has been called.
		m_bInterrupted = true;
	}

	public void interrupt() throws Exception {
		// Only sets the flag; it does not close the connection, so a response already in transit
		// is refused the next time getResponse() is called.
		m_bInterrupted = true;
	}

	public String getImageType() {
		return getMimeType();
	}

	/** Client side encoding entry point.
     * Sends the request envelope to the server.
     * @param requestEnvelope root JDOM element
     * @exception Exception information or warning
     */
    public void render(Element requestEnvelope) throws Exception {
        // ensure that this is a request object
        if (!requestEnvelope.getName().equals("RequestEnvelope")) {
            throw new IllegalArgumentException("RequestEnvelope not found.");
        }
        
        // Extract the MapImageRequest element from the envelope:		
		Element mapImageRequest = requestEnvelope.getChild("MapImageRequest");
		MapImageRequest imageRequest = new MapImageRequest(mapImageRequest);

		String mimeType = imageRequest.getImageFormat();
		// startsWith allows parameters after the base type, as built by createMimeType, such as
		// the base type followed by ";" and a spec.
		if (!mimeType.startsWith(EncodedImageRenderer.MIME_TYPE)) {
			throw new IllegalArgumentException("Wrong mime type specified: " + 
				mimeType + ". Expected " + EncodedImageRenderer.MIME_TYPE);
		}

		// Cleared before sending so that getResponse() can proceed; an interrupt() that arrives
		// after this line blocks the result.
		m_bInterrupted = false;
        sendRequest(requestEnvelope);
    }
    
	/**
	 * Provides access to the protocol version.
	 */
	public String getProtocolVersion() {
		return PROTOCOL_VERSION;
	}
    
    public static final String getMimeType() {
    	return MIME_TYPE;
    }

    public static final String createMimeType(String spec) {
    	// Appends the spec after a semicolon, the form render() accepts through its startsWith
    	// check.
    	return getMimeType() + ";" + spec;
    }

    /**
     * This is the synchronous method by which the result of the request to the server code is returned.
     * @return MapImageResponse containing response from "render" call.
     * @exception IOException if there is an error while getting the result
     * @exception InterruptedException if the rendering operation was Interrupted
     * @exception FaultResponseException if there is an error in the response
     */
	public MapImageResponse getResponse() throws IOException, FaultResponseException, InterruptedException, Exception {
		// Checked once before reading; an interrupt that arrives while the response is being
		// parsed is not noticed.
		if (m_bInterrupted) {
			throw new java.lang.InterruptedException("Rendering interrupted. Response unavailable.");
		}
		Document xmlResponse;
		try {
			xmlResponse = getXmlResponse();
			if (AbstractRemoteRenderer.isFaultResponse(xmlResponse) ) {
				Element root = xmlResponse.getRootElement();
				Element faultElement = root.getChild("MapImageFaultResponse");
				FaultResponse fault = new FaultResponse(faultElement);
				// A fault response from the server becomes a FaultResponseException rather than a
				// returned value.
				throw new com.zalberio.xmlprot.mxtj.FaultResponseException(fault);
			}
			// else ... process the results.
			
			Element root = xmlResponse.getRootElement();
			Element mapImageResponse = root.getChild("MapImageResponse");
			MapImageResponse response = EncodedImageHandlers.createMapImageResponse(mapImageResponse);
			
			return response;
		} catch (JDOMException e) {
			// Parse failures are reported as IOException, which keeps only the message.
			throw new IOException(e.getMessage());
		}

	}
}
