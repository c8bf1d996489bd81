package com.zalberio.mapxtreme.client;

import com.zalberio.graphics.RenderEvent;
import com.zalberio.graphics.RenderListener;
import com.zalberio.graphics.Renderer;
import com.zalberio.mapj.MXJLog;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.io.Serializable;
import java.util.TooManyListenersException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

/** 
 * The IntraServletContainerRenderer class is used to render a map from
 * another servlet in the same servlet container. The renderer performs
 * a forward operation within the same servlet container to send
 * the XML request to the MapXtreme Renderer.
 * <p>
 * The IntraServletContainerRenderer expects to find a named RequestDispatcher 
 * in the ServletContext of the web application runtime. An
 * IllegalArgumentException is thrown if no dispatcher with the given name
 * exists.
 */

public class IntraServletContainerRenderer implements Renderer, Serializable
{
    private static final int TEMP_BUF_SIZE = 1024;

    // The listener for render events.
    transient private RenderListener m_renderListener = null;

    // If this is set to true, the render will be interrupted.
    private volatile boolean m_bInterrupt = false;

    private RequestDispatcher m_dispatcher;
    private HttpServletRequest m_request;
    private HttpServletResponse m_response;

    private static final String DEFAULT_IMAGE_TYPE = "image/gif";
    private static final String STORE_AS_DOCUMENT_PROP = "com.zalberio.forward.xmldoc";
    /**
     * Read once at class load from a system property; it chooses whether the request data is
     * passed to the forwarded servlet as a JDOM Document or as an XML string.
     */
    private static final boolean m_bStoreAsDocument;

    static
    {
        boolean bStoreAsDocument = false;
        try
        {
            // Boolean.getBoolean yields false when the property is absent; a failure reading it is
            // logged and also leaves the flag false.
            bStoreAsDocument = Boolean.getBoolean(STORE_AS_DOCUMENT_PROP);
        } catch ( Exception e )
        {
            if ( MXJLog.getLog().isErrorEnabled() )
            {
                MXJLog.getLog().error(e.getMessage());
            }
        }
        m_bStoreAsDocument = bStoreAsDocument;
    }

    /**
     * Constructs a new Renderer object
     */
    public IntraServletContainerRenderer(ServletContext servletctxt, String name, HttpServletRequest request, HttpServletResponse response)
    {
        m_request = request;
        m_response = response;
        // The dispatcher is looked up by servlet name once, so a missing name fails at
        // construction instead of at render time.
        m_dispatcher = servletctxt.getNamedDispatcher(name);
        if ( m_dispatcher == null )
        {
            throw new IllegalArgumentException("Unknown resource name " + name + " in this servlet context ");
        }
    }

    /**
     * Disposes the image renderer.
     */
    public void dispose()
    {
    }

    /**
     * Adds a listener for render events.   This listener will
     * receive events for each render.
     */
    public synchronized void addRenderListener(RenderListener listener)
            throws TooManyListenersException
    {
        // Only one listener is supported; a second add throws until the first is removed.
        if ( m_renderListener != null )
        {
            throw new TooManyListenersException();
        }
        m_renderListener = listener;
    }

    /**
     * Removes a previously added render listener.
     */
    public synchronized void removeRenderListener(RenderListener listener)
    {
        // Removal only clears the listener when it equals the one registered, so removing another
        // listener is a no-op.
        if ( m_renderListener != null && m_renderListener.equals(listener) )
        {
            m_renderListener = null;
        }
    }

    public String getMimeType()
    {
        return null;
    }

    /**
     * Synchronously renders an image.
     * NOTE: If you expect to support multiple threads, create a new renderer
     * for each thread, or use something like context switching to allow the
     * re-use of the resources.
     */
    public synchronized void render(ImageRequestComposer imageRequest)
            throws Exception
    {
        Element requestEl = imageRequest.build();
        render(requestEl);
    }

    /**
     * Synchronously renders an image.
     * NOTE: If you expect to support multiple threads, create a new renderer
     * for each thread, or use something like context switching to allow the
     * re-use of the resources.
     */
    public synchronized void render(org.jdom.Element imageRequest)
            throws Exception
    {
        // Reset the interrupt flag
        m_bInterrupt = false;

        // Reported to the listener at end so it can tell a failed forward from a completed one.
        boolean bFailed = false;

        if ( m_renderListener != null )
        {
            m_renderListener.begin(new RenderEvent(this));
        }

        // Create an XML Document object
        org.jdom.Document jdomDoc = new org.jdom.Document(imageRequest);

        try
        {
            // These request attributes are how the target servlet learns the payload comes from a
            // forward and what kind of request it carries; they must be set before forward is
            // called.
            m_request.setAttribute("com.zalberio.mapxtreme.forward", Boolean.TRUE);
            m_request.setAttribute("com.zalberio.mapxtreme.content_type", "text/xml");
            m_request.setAttribute("com.zalberio.mapxtreme.request_type", "MapImageRequest");

            if ( m_bStoreAsDocument )
            {
                MXJLog.getLog().debug("Storing Document object");
                if ( jdomDoc != null )
                {
                    m_request.setAttribute("com.zalberio.mapxtreme.req_data", jdomDoc);
                }
            } else
            {
                MXJLog.getLog().debug("Storing Document as String");
                String xmlDoc = XMLUtils.outputString(jdomDoc);
                m_request.setAttribute("com.zalberio.mapxtreme.req_data", xmlDoc);
            }

            m_dispatcher.forward(m_request, m_response);
        } catch ( Exception e )
        {
            // The exception is rethrown after marking failure, so the finally block can report it
            // to the listener before it propagates.
            bFailed = true;
            throw e;
        } finally
        {
            if ( m_renderListener != null )
            {
                RenderEvent ev = new RenderEvent(this, m_bInterrupt, bFailed);
                m_renderListener.end(ev);
            }
        }
    }

    /**
     * Interrupts the current rendering operation.
     */
    public synchronized void interrupt()
    {
        // The flag is only reported in the end event; the forward already under way is not stopped
        // by it.
        m_bInterrupt = true;
    }

    /**
     * Gets the image output type that this renderer is using.
     */
    public String getImageType()
    {
        return DEFAULT_IMAGE_TYPE;
    }

}
