package com.zalberio.jndi.namedres.io;

import com.zalberio.xml.XMLPersistence;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Edit request command response - sent from the jo-server back to the client
 * when an edit command was requested successfully.
 *
 */
public abstract class EditResponse implements XMLPersistence {

    /** Name of the element this response uses */
    private String m_name;

    /** Name of the element this response uses to hold the name of the edited item */
    private String m_nameTag;

    /** Name of the named resource the request was made for */
    private String m_nameOfEdited;

    /** the action taken */
    private String m_action;


    /**
     * Default constructor
     */
    public EditResponse() {
    }

    /**
     * Constructor
     * @param   name - XML tag name for root element for this response type
     * @param   nameTag - XML tag name of the name element
     * @param   nameOfEdited - name of the item the edit was made for
     * @param   action - the action that was taken
     */
    public EditResponse(String name, String nameTag, String nameOfEdited, String action) {
        m_name = name;
        m_nameTag = nameTag;
        m_nameOfEdited = nameOfEdited;
        m_action = action;
    }

    /**
     * @see com.zalberio.xml.XMLPersistence#set(org.jdom.Element)
     */
    public void set(Element xml) throws JDOMException {
        // m_nameTag is read by set but only assigned by the four-argument constructor, so the
        // instance must be built with the tag name before set can find the name element.
        m_nameOfEdited = xml.getChildText(m_nameTag);
        m_action = xml.getAttributeValue("Action");
    }

    /**
     * @see com.zalberio.xml.XMLPersistence#toXML()
     */
    public Element toXML() {
        Element elem = new Element(m_name);
        Element nameElem = new Element(m_nameTag);
        nameElem.setText(m_nameOfEdited);
        elem.addContent(nameElem);
        // The action travels as an attribute, not a child element, and set reads it back from the
        // same "Action" attribute.
        elem.setAttribute("Action", m_action);
        return elem;
    }

}
