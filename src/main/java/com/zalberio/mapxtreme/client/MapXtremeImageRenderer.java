package com.zalberio.mapxtreme.client;

import com.zalberio.beans.vmapj.RendererParams;
import com.zalberio.graphics.RenderEvent;
import com.zalberio.graphics.RenderListener;
import com.zalberio.graphics.Renderer;
import com.zalberio.graphics.image.ImageUtil;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.MultiPartImageMimeType;
import com.zalberio.util.VMInfo;
import com.zalberio.util.servlet.ServletConnection;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;
import com.zalberio.xmlprot.mxtj.MapImageRequest;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.TooManyListenersException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The MapXtremeImageRenderer provides a simple way to render a MapXtremeServer instance into an Image object.
 * This image can then be used anywhere a normal Java image can be used -- for example, in an image frame.
 * Additionally, an image can be rendered to a stream.
 *
 * The image by default will be rendered in the image format given at instantiation.
 * If it is desired to only render a partial image, the render can be interrupted by calling interrupt().
 *
 *
 */

public class MapXtremeImageRenderer implements Renderer, Serializable {
	private static final int TEMP_BUF_SIZE = 1024;
	private static final String DEFAULT_IMAGE_TYPE = "image/gif";
	private static final String BOUNDARY = "imagesection";
	private static final String HYPHENS = "--";
	private static final String SECTION_BOUNDARY = HYPHENS + BOUNDARY;
	private static final String CONTENT_TYPE = "Content-type: ";
	private static final String IMG_LENGTH_LINE = "length: ";

	private String m_url;
	private String m_mimeType;
	private boolean m_bMultiPart;
	private int m_updateInterval;
	private transient ServletConnection m_conn;

	private transient BufferedInputStream m_dataIn;
	private transient byte[] m_tempBuffer;

	// signal that we're interrupted (for image downloading or streaming)
	private transient RenderListener m_renderListener = null;
	private volatile boolean m_bInterrupt = false;



	/**
		Creates a non-base64 interface for retrieving images in GIF format.
		@param url The URL of the MapXtremeServlet or MapXtremeResource
	*/
	public MapXtremeImageRenderer(String url) {
		this(url, DEFAULT_IMAGE_TYPE);
	}

	/**
		Creates a multipart encoding interface for retrieving streamed images.
		@param url The URL of the MapXtreme servlet or resource.
		@param bMultiPart whether images are received as multipart
		@param imageRefreshInterval The interval in milliseconds between successive image updates.
		    as specified to the MapXtremeServer
	*/
	public MapXtremeImageRenderer(String url, boolean bMultiPart, int imageRefreshInterval) {
		this(url, DEFAULT_IMAGE_TYPE, bMultiPart, imageRefreshInterval);
	}

	/**
		Creates a non-base64 interface for retrieving images in the specified format
		@param url The URL of the MapXtreme servlet or resource
		@param imageType the mime type for the output image(s)
	*/
	public MapXtremeImageRenderer(String url, String imageType) {
		this(url, imageType, false, 0);
	}

	/**
	 * When multipart is requested with an image type that is not yet a multipart mime type, the
	 * type is wrapped with the refresh interval. Multipart mode then follows the resulting mime
	 * type, not the flag alone.
	 */
	public MapXtremeImageRenderer(String url, String imageType, boolean bMultiPart, int imageRefreshInterval) {
		if (bMultiPart && !MultiPartImageMimeType.isValid(imageType)) {
			imageType = MultiPartImageMimeType.valueOf(imageType, imageRefreshInterval).getValue();
		}

		m_url = url;
		m_mimeType = imageType;
		m_bMultiPart = imageType.startsWith("multipart");
		// The 100 ms minimum is checked only for multipart; single images may pass any interval,
		// for example 0.
		if (bMultiPart && imageRefreshInterval < 100) {
			throw new IllegalArgumentException("Invalid value for updateInterval - must be at least 100");
		}

		m_updateInterval = imageRefreshInterval;
	}

	public void dispose() {
		cleanupConnection();
	}

	/**
	 * Releases the connection to the server, if any.  The connection is automatically closed
	 * after the end of image rendering.
	 */
	public void cleanupConnection() {
		if (m_dataIn != null) {
			try {
				m_dataIn.close();
			} catch (java.io.IOException ex) {
			}
			m_dataIn = null;
		}
		if (m_conn != null) {
			m_conn.close();
			m_conn = null;
		}
	}

	/**
	 * Adds a rendering listener.
	 * @param listener the rendering listener to add
	 */
	public synchronized void addRenderListener(RenderListener listener) throws TooManyListenersException {
		if (m_renderListener != null)
			throw new TooManyListenersException();
		m_renderListener = listener;
	}


	/**
	 * Removes a rendering listener.
	 * @param listener the rendering listener to remove
	 */
	public synchronized void removeRenderListener(RenderListener listener){
		if (m_renderListener != null && m_renderListener.equals(listener)) {
			m_renderListener = null;
		}
	}

	/**
	 * Returns the URL of the current image server.
	 * @return the URL of the current image server
	 */
	public String getURL() {
		return m_url;
	}

	/**
	 * Sets the URL of the image server.
	 * @param url the URL of the image server
	 */
	public void setURL(String url) {
		interrupt();
		m_url = url;
	}


	/**
	 * Returns the mime type for rendered images.
	 * @return the mime type for rendered images
	 */
	public String getMimeType() {
		return m_mimeType;
	}

	/**
	 * Returns whether or not images are received as multipart.
	 * @return bMultiPart whether images are received as multipart
	 */
	public boolean isMultiPart() {
		return m_bMultiPart;
	}

	/**
	 * Sets whether update images will be received as a multipart message.
	 * If bMultiPart is true, then the mime type will be changed to image/multpart;imageType=?
	 *  while retaining the imageType information.
	 * If bMultiPart is false, then any mime type information is eliminated, leaving just the image type.
	 * @param bMultiPart wether update images will be received as a multipart message
	 */

	public void setMultiPart(boolean bMultiPart) {
		if (bMultiPart == m_bMultiPart)
			return;
		interrupt();
		if (bMultiPart) {
			m_mimeType = MultiPartImageMimeType.valueOf(m_mimeType, m_updateInterval).getValue();
		} else {
			m_mimeType = MultiPartImageMimeType.valueOf(m_mimeType).getImageType();
		}
		m_bMultiPart = bMultiPart;
	}



	/**
	 * Returns the interval in milliseconds between successive requests for image updates for endless animations.
	 * @return the interval in milliseconds between successive requests for image updates for endless animations.
	 */
	public int getImageInterval() {
		return m_updateInterval;
	}

	/**
	 * Sets the interval in milliseconds between successive requests for image updates for endless animations.
	 * @param updateInterval the interval in milliseconds between successive requests for image updates for endless animations.
	 * @throws IllegalArgumentException if updateInterval < 100
	 */
	public void setImageInterval(int updateInterval)  {
		if (updateInterval < 100)
			throw new IllegalArgumentException("updateInterval must be greater than 100");
		if (updateInterval == m_updateInterval)
			return;
		interrupt();
		if (MultiPartImageMimeType.isValid(m_mimeType)) {
			MultiPartImageMimeType mType = MultiPartImageMimeType.valueOf(m_mimeType);
			mType.setInterval(updateInterval);
			m_mimeType = mType.getValue();
		}
		m_updateInterval = updateInterval;
	}


	/**
		Fetches the image from the server
		@param requestComposer the composer to use for rendering
	*/
	public synchronized void render(ImageRequestComposer requestComposer)  throws Exception {
		render(requestComposer.build());
	}

	/**
		Fetches the image from the server.
		@param req the image request to use to retrieve the image
	*/
	public synchronized void render(Element req)  throws Exception {
		if (!req.getName().equals("RequestEnvelope"))
			throw new IllegalArgumentException("Request Envelope not found.");

		m_bInterrupt = false;
		boolean bFailure = false;
		m_bMultiPart = new MapImageRequest(req.getChild("MapImageRequest")).getImageFormat().startsWith("multipart");
		try {
			if (m_renderListener != null)
				m_renderListener.begin(new RenderEvent(this));

			// Drops any connection left from a previous render before a new one is opened.
			cleanupConnection();


			m_conn = new ServletConnection(m_url, ProtocolRequestType.mapImage);


			OutputStream strmOut = m_conn.getOutputStream();
			// Looked up per URL and cached by ServerCapability, so only the first render to a
			// server pays for the capabilities round trip.
			String encoding = ServerCapability.getXMLEncoding(m_url);
			if (MXJLog.getLog().isDebugEnabled()) {
				MXJLog.getLog().debug("Renderer using encoding: "+encoding);
			}
			XMLUtils.output(new Document(req),strmOut,encoding);
			strmOut.flush();
		} catch (Exception ex) {
			bFailure = true;
			cleanupConnection();
			throw ex;
		} finally {
			if (m_renderListener != null) {
				RenderEvent evt = new RenderEvent(this, m_bInterrupt, bFailure);
				m_renderListener.end(evt);
			}
		}
	}

	/**
	 * Stops the rendering.
	 * After calling this method, further calls made on the resulting image or stream will
	 * be no-ops. The flag is raised without the lock, so a download running in toStream or
	 * toFile sees it and stops; the connection is released once that download has let go.
	 * The flag is raised again under the lock, since a render that ran in between may have lowered it.
	 */
	public void interrupt() {
		m_bInterrupt = true;
		synchronized (this) {
			m_bInterrupt = true;
			cleanupConnection();
		}
	}



	private void initializeInputStream() throws Exception {
		if (m_dataIn == null) {
			m_dataIn = new BufferedInputStream(m_conn.getInputStream());
		}
	}

	private void initializeTempBuffer() {
		if (m_tempBuffer == null)
			m_tempBuffer = new byte[TEMP_BUF_SIZE + 1];
	}


	/**
		Writes the current image to a file.
		@throws java.lang.Exception if fetching the image from the server failed
	*/

	public synchronized void toFile(String fileName) throws Exception {
		if (m_bInterrupt)
			return;


		OutputStream strmOut = new BufferedOutputStream(new FileOutputStream(fileName));
		internalToStream(strmOut);
		strmOut.close();
	}

	/**
		Writes the current image to a stream.
		@throws java.lang.Exception if fetching the image from the server failed
	*/
	public synchronized void toStream(OutputStream strm)  throws Exception {
		if (m_bInterrupt)
			return;
		internalToStream(strm);
	}

	/**
		Get a image version of the current image.
		@throws java.lang.Exception if fetching the image from the server failed
		@return the current image
	*/
	public synchronized Image toImage() throws Exception {
		if (m_bInterrupt)
			return null;

		checkForFaultResponse();

		// Inside an applet the bytes are buffered and decoded from memory; otherwise the image is
		// decoded directly from the response stream.
		if (VMInfo.isInsideApplet()) {
			ByteArrayOutputStream strmOut = new ByteArrayOutputStream();
			toStream(strmOut);
			Image result =  ImageUtil.toImage(strmOut.toByteArray());
			strmOut.close();
			return result;
		} else {
			Image result = ImageUtil.getImage(m_dataIn);
			return result;
		}
	}

	/**
	 * A text/xml response means the server sent a fault instead of an image; it is parsed with
	 * external entities disabled and always raised as a RuntimeException. Any other content type
	 * leaves the stream unread.
	 */
	private void checkForFaultResponse() throws Exception {
		initializeInputStream();

		if (m_conn.getContentType().equals("text/xml")) {

			SAXBuilder builder = new SAXBuilder(false);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			Document  doc;
			Element root;
			try
			{
				doc = builder.build(m_dataIn);
				root = doc.getRootElement();
			}
			catch (JDOMException jdx)
			{
				throw new RuntimeException("Error rendering: No error message provided.", jdx);
			}

			Element ifault = root.getChild("MapImageFaultResponse");
			if (!ifault.getName().equals("MapImageFaultResponse"))
				throw new RuntimeException("Expecting a MapImageFaultResponse but received " + ifault.getName());
			FaultResponse fault = new FaultResponse(ifault);
			throw new RuntimeException("Error rendering: Message=" + fault.getMessage());
		}
	}

	private void internalToStream(OutputStream strm)  throws Exception {
		if (m_tempBuffer == null)
			m_tempBuffer = new byte[TEMP_BUF_SIZE + 1];
		try {
			checkForFaultResponse();
			initializeTempBuffer();
			int nRead;
			if (m_bMultiPart) {
				// Each multipart section starts with a "length: N" line followed by one more line,
				// then exactly N image bytes. For example, "length: 2500" is copied in chunks of
				// 1024, 1024 and 452.
				String lenLn = readLineHelper(m_dataIn,m_tempBuffer);
				if (!lenLn.startsWith(IMG_LENGTH_LINE))
					throw new Exception("Expected length line, read: " + lenLn);

				int totSize = Integer.parseInt(lenLn.substring(IMG_LENGTH_LINE.length()));
				// skip the line following the length line
				readLineHelper(m_dataIn, m_tempBuffer);
				while(totSize > 0 && !m_bInterrupt) {
					int chunkSize = Math.min(TEMP_BUF_SIZE,totSize);
					int len = m_dataIn.read(m_tempBuffer, 0, chunkSize);
					// A read that hits end of stream returns -1 and this loop does not guard
					// against it.
					totSize -= len;

					strm.write(m_tempBuffer, 0, len);
				}
			} else {
				// Without multipart there is no length, so bytes are copied until end of stream.
				while(!m_bInterrupt && (nRead = m_dataIn.read()) != -1) {
					strm.write(nRead);
				}
			}

			strm.flush();

		} catch (Exception ex){
			cleanupConnection();
			throw ex;
		}
	}

	public synchronized boolean isDone() throws java.io.IOException {
		if (m_bInterrupt)
			return true;
		boolean bDone = true;
		try {
			checkForFaultResponse();
			initializeTempBuffer();
			String nextLine;

			// After a section, a boundary line ending in "--" marks the last image; any other
			// boundary means another section follows after one blank line.
			if (m_bMultiPart) {
				nextLine = readLineHelper(m_dataIn, m_tempBuffer);
				if (nextLine != null) {
					nextLine = nextLine.trim();
					if (nextLine.startsWith(SECTION_BOUNDARY)) {
						bDone = nextLine.endsWith(HYPHENS);
					} else {
						throw new Exception("Unexpected section boundary: " + nextLine);
					}
				}
				if (!bDone) {
					readLineHelper(m_dataIn, m_tempBuffer);	// read the blank line
				}
			} else {
				// we have an unknown size - need to mark the stream to find out if anything is left
				if (!m_dataIn.markSupported()) {
					throw new Exception("Need markable stream");
				}
				m_dataIn.mark(1);
				bDone = (m_dataIn.read() == -1);
				if (!bDone)
					m_dataIn.reset();
			}
			if (bDone)
				cleanupConnection();
		}catch (Exception ex) {
			cleanupConnection();
			IOException ioe = new IOException(ex.getMessage());
			ioe.initCause(ex);
			throw ioe;
		}
		return bDone;
	}

	public void set(RendererParams params) {
		interrupt();
		m_url = params.getURL();
		m_mimeType = params.getMime();
	}

	/**
	 * Reads one line, accepting LF, CR or CR LF endings, and returns it trimmed; at end of stream
	 * it returns what was read, possibly empty. Lines are assumed to fit in the buffer.
	 */
	private String readLineHelper(BufferedInputStream strmIn, byte[] tempBuf) throws IOException {
		int nextChar;
		int nIndex = 0;
		while ((nextChar = strmIn.read()) != -1) {
			tempBuf[nIndex++] = (byte)nextChar;
			if ( (char)nextChar == '\n'|| (char)nextChar == '\r')
				break;
		}
		// check for cr lf
		if ((char)nextChar == '\r') {
			// check for \n
			strmIn.mark(1);
			if (strmIn.read() != '\n') {
				strmIn.reset();
			} else {
				tempBuf[nIndex++] = '\n';
			}
		}

		return new String(tempBuf, 0, nIndex).trim();
	}


	public String getImageType() {
		return m_mimeType;
	}
}
