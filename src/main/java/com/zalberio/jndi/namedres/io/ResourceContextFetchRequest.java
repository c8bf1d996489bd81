package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.jndi.namedres.NamedResourcesUtil;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Transactable command to fetch a resource context from the jo-server
 */
public class ResourceContextFetchRequest implements NamedResourceRequest {

    /** the full path of the context to be fetched */
    private String   m_path;

    /** the name of the context to be fetched */
    private String   m_name;

    /** flag signalling whether to fetch only the names of the resources in the context */
    private boolean m_bNameOnly;

    /** flag controlling whether metadata sent to client in response */
    private boolean m_bIncludeMetadata;
    /** flag controlling whether DTD sent to client in response */
    private boolean m_bIncludeDTD;
    /** flag controlling whether XML sent to client in response */
    private boolean m_bIncludeXML;


    /**
     * default constructor
     */
    public ResourceContextFetchRequest() {
    }

    /**
     * Constructor
     * @param   path - the full path of the context to be fetched
     * @param   name - the name of the context to be fetched
     * @param   nameOnly - flag signalling whether to fetch only the names of the resources in the context
     */
    public ResourceContextFetchRequest(String path, String name, boolean nameOnly) {
        m_path = path;
        m_name = name;
        m_bNameOnly = nameOnly;
    }

    /**
     * @see XMLPersistence#set(org.jdom.Element)
     */
    public void set(Element xml) throws JDOMException {
        Element elem = xml.getChild("ResourceID");
        m_path = elem.getChildText("ResourcePath");
        if (m_path == null) {
            m_path = "";
        }
        m_name = elem.getChildText("ResourceName");

        // response constraints
        elem = xml.getChild("ContextResponseConstraints");
        // Unlike the resource fetch, every part defaults to excluded, and getConstraintValue also
        // treats a missing attribute as false.
        m_bIncludeMetadata = false;
        m_bIncludeDTD = false;
        m_bIncludeXML = false;
        if (elem != null) {
            m_bIncludeMetadata = getConstraintValue(elem, "IncludeMetadata");
            m_bIncludeDTD = getConstraintValue(elem, "IncludeResourceDTD");
            m_bIncludeXML = getConstraintValue(elem, "IncludeResourceXML");
        }
        // Name-only is derived purely from the flags: with no constraints element, or all false,
        // only names are fetched.
        m_bNameOnly = !(m_bIncludeMetadata || m_bIncludeDTD || m_bIncludeXML);
    }

    /**
     * @see XMLPersistence#toXML()
     */
    public Element toXML() {
        Element elem = new Element("ResourceContextFetchRequest");
        elem.addContent(MapCommonElements.createNamedResource("", m_path, m_name));

        // The constraints element is written all-or-nothing, so a request built with nameOnly
        // false always asks for metadata, DTD and XML together.
        if (!m_bNameOnly) {
            Element constraintsElem = new Element("ContextResponseConstraints");
            constraintsElem.setAttribute("IncludeMetadata", "true");
            constraintsElem.setAttribute("IncludeResourceDTD", "true");
            constraintsElem.setAttribute("IncludeResourceXML", "true");
            elem.addContent(constraintsElem);
        }
        return elem;
    }

    /**
     * @see NamedResourceRequest#process(com.zalberio.jndi.namedres.NamedResourceManager)
     */
    public XMLPersistence process(NamedResourceManager manager) throws Exception {
        XMLPersistence ret;
        try {
            List list = manager.fetchResources(m_path, m_name, m_bNameOnly);
            // The full context name is composed from path and name for the response, while the
            // manager receives them separately.
            String context = NamedResourcesUtil.composeName(m_path, m_name);
            // Info is never requested here, so the response's include-info flag stays false.
            ret = new ResourceContextFetchResponse(context, list, m_bIncludeMetadata, m_bIncludeDTD, m_bIncludeXML);
        } catch (Exception exc) {
            ret = new FaultResponse("ResourceContextFaultResponse", exc.getMessage());
        }
        return ret;
    }

    /**
     * Returns the JDOM Attribute value with the given name
     * @param   elem - element containing the attribute
     * @param   attrName - attribute
     * @return  the JDOM Attribute value
     */
    private boolean getConstraintValue(Element elem, String attrName) throws JDOMException {
        // The default is false, the opposite of NamedResourceFetchRequest's helper; keep this when
        // sharing the code.
        boolean ret = false;
        Attribute attr = elem.getAttribute(attrName);
        if (attr != null) {
            ret = attr.getBooleanValue();
        }
        return ret;
    }


}
