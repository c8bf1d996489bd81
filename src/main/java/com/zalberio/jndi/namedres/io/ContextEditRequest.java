package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;

import javax.naming.NamingException;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Abstract base class for edit commands on resource contexts
 */
public abstract class ContextEditRequest implements NamedResourceRequest {

    /** name of the context to edit */
    private String m_context;


    /**
     * Default constructor
     */
    protected ContextEditRequest() {
    }

    /**
     * Constructor
     * @param   context - name of the context to edit
     */
    protected ContextEditRequest(String context) {
        m_context = context;
    }

    /**
     * @see XMLPersistence#set(org.jdom.Element)
     */
    public void set(Element xml) throws JDOMException {
        // A missing ContextName child leaves the context name null; set does not reject it.
        m_context = xml.getChildText("ContextName");
    }

    /**
     * @see XMLPersistence#toXML()
     */
    public Element toXML() {
        Element elem = new Element(getRootTagName());
        Element nameElem = new Element("ContextName");
        nameElem.setText(m_context);
        elem.addContent(nameElem);
        return elem;
    }

    /**
     * @see NamedResourceRequest#process(com.zalberio.jndi.namedres.NamedResourceManager)
     */
    public XMLPersistence process(NamedResourceManager manager) throws Exception {
        XMLPersistence ret;
        try {
            // The edit runs before the response is built, so a success response is only created
            // when editContext returned normally.
            editContext(manager);
            ret = new ResourceContextEditResponse(m_context, getAction());
        } catch (Exception exc) {
            // Every exception, not only NamingException, is turned into a fault response, so
            // process never throws on a failed edit.
            ret = new FaultResponse("ResourceContextFaultResponse", exc.getMessage());
        }
        return ret;
    }

    /**
     * @return  the context name the request is working with
     */
    protected String getContext() {
        return m_context;
    }

    /**
     * Returns the root element name
     * @return  the root element name
     */
    protected abstract String getRootTagName();

    /**
     * Edits the named resource context with the given resource manager
     * @param   manager - resource manager with which to edit the context
     */
    protected abstract void editContext(NamedResourceManager manager) throws NamingException;

    /**
     * Returns a suitable value to use as an attribute value in an edit response
     * @return  a suitable value to use as an attribute value in an edit response
     */
    protected abstract String getAction();

}
