package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;

import javax.naming.NamingException;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Abstract base class for edit commands on resources
 */
public abstract class ResourceEditRequest implements NamedResourceRequest {

    /** the resource to edit */
    private NamedResource m_namedRes;


    /**
     * Default constructor
     */
    protected ResourceEditRequest() {
    }

    /**
     * Constructor
     * @param   namedRes - resource to edit
     */
    protected ResourceEditRequest(NamedResource namedRes) {
        m_namedRes = namedRes;
    }

    /**
     * @see XMLPersistence#set(org.jdom.Element)
     */
    public void set(Element xml) throws JDOMException {
        m_namedRes = new NamedResource();
        // The whole request element is handed to NamedResource, so the resource fields sit
        // directly under the root tag.
        m_namedRes.set(xml);
    }

    /**
     * @see XMLPersistence#toXML()
     */
    public Element toXML() {
        Element xml = new Element(getRootTagName());
        // 47 includes every part of the resource
        m_namedRes.toXML(xml, 47);
        return xml;
    }

    /**
     * @see NamedResourceRequest#process(com.zalberio.jndi.namedres.NamedResourceManager)
     */
    public XMLPersistence process(NamedResourceManager manager) throws Exception {
        XMLPersistence ret;
        try {
            editResource(manager);
            // The response names the resource as held by this request, so a subclass changing it
            // during editResource changes the reported name.
            ret = new NamedResourceEditResponse(m_namedRes.getName(), getAction());
        } catch (Exception exc) {
            ret = new FaultResponse("NamedResourceFaultResponse", exc.getMessage());
        }
        return ret;
    }

    /**
     * @return the NamedResource to edit
     */
    protected NamedResource getNamedResource() {
        return m_namedRes;
    }

    /**
     * @return  the root element name
     */
    protected abstract String getRootTagName();

    /**
     * Edits the named resource with the given resource manager
     * @param   manager - resource manager with which to edit the resource
     */
    protected abstract void editResource(NamedResourceManager manager) throws NamingException;

    /**
     * @return  the action value to use in the edit response
     */
    protected abstract String getAction();

}
