package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.xml.XMLPersistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Fetch request response - sent from the jo-server to the client
 * when a fetch was requested successfully
 */
public class ResourceContextFetchResponse implements XMLPersistence {

    /** name of the context being fetched */
    private String      m_context;

    /** List containing NamedResource instances */
    private List        m_resources;

    /** flag controlling whether metadata sent to client in response */
    private boolean     m_bIncludeMetadata;
    /** flag controlling whether DTD sent to client in response */
    private boolean     m_bIncludeDTD;
    /** flag controlling whether XML sent to client in response */
    private boolean     m_bIncludeXML;
    /** flag controlling whether info sent to client in response */
    private boolean     m_bIncludeInfo;


    /**
     * default constructor
     */
    public ResourceContextFetchResponse() {
    }

    /**
     * Constructor
     * @param   context - name of the context that was fetched
     * @param   namedResources - list of NamedResource objects
     * @param   bIncludeMetadata - flag controlling whether metadata sent to client in response
     * @param   bIncludeDTD - flag controlling whether DTD sent to client in response
     * @param   bIncludeXML - flag controlling whether XML sent to client in response
     */
    public ResourceContextFetchResponse(String context, List namedResources,
                                        boolean bIncludeMetadata, boolean bIncludeDTD, boolean bIncludeXML) {
        m_context = context;
        m_resources = namedResources;
        m_bIncludeMetadata = bIncludeMetadata;
        m_bIncludeDTD = bIncludeDTD;
        m_bIncludeXML = bIncludeXML;
    }


    /**
     * @see com.zalberio.xml.XMLPersistence#set(org.jdom.Element)
     */
    public void set(Element xml) throws JDOMException {
        Element elem = xml.getChild("ContextData");
        m_context = elem.getChildText("ContextName");

        // A fresh list is always created, so after set the resources are never null even when both
        // sets are absent.
        m_resources = new ArrayList();
        Element resElem = elem.getChild("ResourceDataSet");
        if (resElem != null) {
            List children = resElem.getChildren("ResourceData");
            for (Iterator i = children.iterator(); i.hasNext(); ) {
                NamedResource namedRes = new NamedResource();
                namedRes.set((Element)i.next());
                m_resources.add(namedRes);
            }
        }

        Element idElem = elem.getChild("ContextIDSet");
        if (idElem != null) {
            List children  = idElem.getChildren("ContextID");
            for (Iterator i = children.iterator(); i.hasNext(); ) {
                NamedResource namedRes = new NamedResource();
                // elem is reused here, so it no longer refers to ContextData after this loop.
                elem = (Element)i.next();
                namedRes.setPath(elem.getChildText("ContextPath"));
                namedRes.setName(elem.getChildText("ContextName"));
                // Context entries carry only path and name, so they are marked as contexts to be
                // written back under ContextIDSet.
                namedRes.setContext(true);
                m_resources.add(namedRes);
            }
        }
    }

    /**
     * @see com.zalberio.xml.XMLPersistence#toXML()
     */
    public Element toXML() {
        Element root = new Element("ResourceContextFetchResponse");

        Element contextElem = new Element("ContextData");
        Element nameElem = new Element("ContextName");
        nameElem.setText(m_context);
        contextElem.addContent(nameElem);

        Element resourcesElem = null;
        Element idElem = null;

        // The include-info flag is only set by the default constructor path and remains false
        // here.
        int constraints = NamedResource.computeConstraints(m_bIncludeMetadata, m_bIncludeDTD, m_bIncludeXML, m_bIncludeInfo, true);
        // A null list from the constructor would throw here; a list built by set is never null.
        for (Iterator i = m_resources.iterator(); i.hasNext(); ) {
            NamedResource namedRes = (NamedResource)i.next();
            Element elem;
            if (!namedRes.isContext()) {
                // The set elements are created lazily, so an empty group is omitted and set treats
                // its absence as no entries.
                if (resourcesElem == null) {
                    resourcesElem = new Element("ResourceDataSet");
                }
                elem = new Element("ResourceData");
                namedRes.toXML(elem, constraints);
                resourcesElem.addContent(elem);
            } else {
                if (idElem == null) {
                    idElem = new Element("ContextIDSet");
                }
                elem = new Element("ContextID");
                Element pathElem = new Element("ContextPath");
                pathElem.setText(namedRes.getPath());
                elem.addContent(pathElem);
                Element idNameElem = new Element("ContextName");
                idNameElem.setText(namedRes.getName());
                elem.addContent(idNameElem);
                idElem.addContent(elem);
            }
        }
        if (resourcesElem != null) {
            contextElem.addContent(resourcesElem);
        }
        // Resources are written before context IDs, the same order set reads them in.
        if (idElem != null) {
            contextElem.addContent(idElem);
        }
        root.addContent(contextElem);
        return root;
    }


    /**
     * @return  List containing NamedResource instances
     */
    public List getNamedResources() {
        return m_resources;
    }
}
