package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.jndi.namedres.NamedResourcesUtil;
import com.zalberio.xml.XMLPersistence;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * When an arbitrary top-level element has to be used for a named resource request
 * this class can be used to encapsulate the real request.
 */
public abstract class NamedResourceRequestContainer implements NamedResourceRequest {

    /** a named resource request */
    private NamedResourceRequest m_childRequest;


    /**
     * Default constructor
     */
    protected NamedResourceRequestContainer() {
    }

    /**
     * Constructor
     * @param   req - a named resource request
     */
    protected NamedResourceRequestContainer(NamedResourceRequest req) {
        m_childRequest = req;
    }

    /**
     * @see XMLPersistence#set(org.jdom.Element)
     */
    public void set(Element xml) throws JDOMException {
        // Only the first child element is used; an empty element makes next() throw
        // NoSuchElementException before the try block.
        Element child = (Element)xml.getChildren().iterator().next();
        try {
            m_childRequest = (NamedResourceRequest)NamedResourcesUtil.createPersistable(child, "Request");
        } catch (Exception exc) {
            // Creation failures are rethrown as JDOMException with only the message, so callers
            // see one exception type from set.
            throw new JDOMException(exc.getMessage());
        }
    }

    /**
     * @see XMLPersistence#toXML()
     */
    public Element toXML() {
        Element ret = new Element(getRootTagName());
        ret.addContent(m_childRequest.toXML());
        return ret;
    }


    /**
     * @see NamedResourceRequest#process(com.zalberio.jndi.namedres.NamedResourceManager)
     */
    public XMLPersistence process(NamedResourceManager manager) throws Exception {
        // Processing is delegated entirely, so the container adds no fault handling of its own.
        return m_childRequest.process(manager);
    }


    /**
     * @return  the root element name
     */
    protected abstract String getRootTagName();

}
