package com.zalberio.util.servlet;

import com.zalberio.xmlprot.ProtocolRequestType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * A ServletConnection represents a connection to servlet on a server.  This class
 * abstracts the work of actually connecting to a servlet on a server from the
 * request/response protocol that will occur once the connection is established.
 */
public class ServletConnection
{
	private static final String CONTENT_TYPE_XML					= "text/xml";
	private static final boolean DEFAULT_KEEP_ALIVE					= true;
	private String m_urlString;
	private String m_requestName;
	private String m_protocolVersion;
	private boolean m_bKeepAlive;
	private InputStream m_is;	// The stream from which data is read from the connection.
	private OutputStream m_os;	// The stream to which data is sent to the connection
	private HttpURLConnection m_connection;
	/**
     * Creates a connection using the data supplied.
     * @param urlString the url to use to establish this connection.
     * @param requestName the name to attach to this request.
     * @param protocolVersion the protocol version to attach to this request.
     * @param keepAlive if the connection should be a keep-alive connection.
     */
    public ServletConnection(final String urlString, final String requestName, 
                             final String protocolVersion, boolean keepAlive) 
    {
        super();
        this.m_urlString = urlString;
        this.m_requestName = requestName;
        this.m_protocolVersion = protocolVersion;
        this.m_bKeepAlive = keepAlive;
    }	
    /**
     * Creates a connection using the data supplied.
     * @param urlString the url to use to establish this connection.
     * @param requestType the ProtocolRequestType belonging to this request.
     * @param keepAlive if the connection should be a keep-alive connection.
     */
    public ServletConnection(final String urlString, ProtocolRequestType requestType, boolean keepAlive) 
    {
        super();
        this.m_urlString = urlString;
        m_requestName = requestType.getTypeHeader();
        m_protocolVersion = requestType.getCurrentVersionHeader();
        m_bKeepAlive = keepAlive;
    }    
    /**
     * Creates a connection using the data supplied.
     * @param urlString the url to use to establish this connection.
     * @param requestName the name to attach to this request.
     * @param protocolVersion the protocol version to attach to this request.
     */
    public ServletConnection(final String urlString, final String requestName, final String protocolVersion) 
    {
        this(urlString, requestName, protocolVersion, DEFAULT_KEEP_ALIVE);
    }	
    /**
     * Creates a connection using the data supplied.
     * @param urlString the url to use to establish this connection.
     * @param requestType the ProtocolRequestType belonging to this request.
     */
    public ServletConnection(final String urlString, ProtocolRequestType requestType) 
    {
        this(urlString, requestType, DEFAULT_KEEP_ALIVE);
    }
	/**
     * Creates a connection to the url specified. The connection is not actually
     * active until it is opened via the open() method.
     * @param urlString the url to use when establishing this connection.
     * @param keepAlive if the connection should be a keep-alive connection.
     */
    public ServletConnection(final String urlString, boolean keepAlive) 
    {
		this(urlString, null, null, keepAlive);
    }	
	/**
     * Creates a connection to the url specified. The connection is not actually
     * active until it is opened via the open() method.
     * @param urlString the url to use when establishing this connection.
     */
    public ServletConnection(final String urlString) 
    {
		this(urlString, DEFAULT_KEEP_ALIVE);
    }
    /**
     * Connects to the URl but does not cache the associated streams.
     * @throws MalformedURLException if the URL is malformed.
     * @throws IOException if an error occurs while establishing the connection.
     */
    public void test() throws IOException 
    {
        try
        {
			// Each call builds a fresh connection over any existing one, and that connection is
			// disconnected in the finally block whatever the outcome.
			m_connection = (HttpURLConnection)(new URL(m_urlString)).openConnection();
            m_connection.connect();
            // The response code is read only to force the request to actually run. A bad host or
            // refused connection shows up here as an IOException.
            m_connection.getResponseCode();  //necessary to actualy connect
        }
        finally
        {
            close();
        }
    }
    public HttpURLConnection open() throws MalformedURLException, IOException 
    {
        return open(null);
    }
    public HttpURLConnection open(String transactionID) throws MalformedURLException, IOException 
    {
        // The headers are applied only when the connection is first created. A later call with a
        // different transaction ID gets the existing connection, with the first call's headers
        // unchanged.
        if (m_connection == null) 
	    {
			m_connection = (HttpURLConnection)(new URL(m_urlString)).openConnection();
			m_connection.setDoOutput(true);
	        m_connection.setDoInput(true);
	        m_connection.setRequestMethod("POST");
			m_connection.setRequestProperty("Content-Type", CONTENT_TYPE_XML);
			// Keep-alive is the default; only an explicit false adds the close header.
			if (!m_bKeepAlive)
			{
				m_connection.setRequestProperty("Connection", "close");
			}
			if (m_requestName != null)
			{
				m_connection.setRequestProperty("MI_XMLProtocolRequest", m_requestName);
			}
			if (m_protocolVersion != null)
			{
				m_connection.setRequestProperty("MI_XMLProtocolVersion", m_protocolVersion);
			}
			// The transaction ID header is sent only when one is given; open() with no argument
			// never sends it.
			if (transactionID != null)
			{
				m_connection.setRequestProperty("MI_XMLProtocolTransactionId", transactionID);
			}
		}
        return m_connection;
    }
    public void close()
    {
        if(null != m_connection)
        {
			m_connection.disconnect();
            // Clearing the fields lets the next open() build a new connection, and a later
            // getOutputStream or getInputStream fetch its streams from that new connection.
            m_connection = null;
            m_os = null;
            m_is = null;
        }
    }
	/**
     * Returns the Content-Type header associated with this connection. 
     * @return the content type.
     */
    public String getContentType() 
    {
        // Like the other header getters, this throws NullPointerException unless open() has been
        // called and close() has not.
        return m_connection.getContentType();
    }
	/**
     * Returns the Content-Encoding header associated with this connection.
     * @return the content encoding.
      */
    public String getContentEncoding() 
    {
        return m_connection.getContentEncoding();
    }
		/**
     * Returns the Content-Length header associated with this connection.
     * @return the content length.
     */
    public int getContentLength() 
    {
        return m_connection.getContentLength();
    }
    /**
     * Returns an output stream to which the request data can be written.
     * @throws IOException if an error occurs while opening the stream.
     * @return the stream.
     */
    public OutputStream getOutputStream() throws IOException 
    {
        // open() creates the connection if needed. The output stream must be fetched before the
        // input stream, because HttpURLConnection does not allow writing once the response has
        // been read.
        open();
        if (m_os == null){
            m_os = m_connection.getOutputStream();
        }
        return m_os;
    }
    /**
     * Returns an input stream from which the response data can be read from.
     * @throws IOException if an error occurs while opening the stream.
     * @return the stream.
     */
    public InputStream getInputStream() throws IOException 
    {
        open();
        if (m_is == null) 
	    {
            m_is = m_connection.getInputStream();
        }
        return m_is;
    }
    /**
     * Gets the value associated with a named header field associated with
     * the response from a server.
     * @param name the name of the header field.
     * @return a string representing the value if it exists; null otherwise
     */
    public String getHeaderField(String name) 
    {
    	return m_connection.getHeaderField(name);
    }
    /**
     * Gets a date value associated with a given field.
     * @param name the name of the header field.
     * @return a Date value if it exists; null otherwise
     */
    public Date getDateField(String name) 
    {
		// -1 is the marker for a missing or unparseable date, so a header that really holds -1 is
		// also reported as null.
		long dateTime = m_connection.getHeaderFieldDate(name, -1L);
		return (dateTime == -1L) ? null : new Date(dateTime);
    }
}
