package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.xml.XMLPersistence;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Fetch request response - sent from the jo-server to the client
 * when a fetch was requested successfully
 */
public class NamedResourceFetchResponse implements XMLPersistence {

    /** the fetched resource */
    private NamedResource m_namedRes;

    /** flag controlling whether metadata sent to client in response */
    private boolean m_bIncludeMetadata;
    /** flag controlling whether DTD sent to client in response */
    private boolean m_bIncludeDTD;
    /** flag controlling whether XML sent to client in response */
    private boolean m_bIncludeXML;
    /** flag controlling whether info sent to client in response */
    private boolean m_bIncludeInfo;


    /**
     * Default constructor
     */
    public NamedResourceFetchResponse() {
    }

    /**
     * Constructor
     * @param   namedRes - fetched resource to be included in the response
     * @param   bIncludeMetadata - flag controlling whether metadata sent to client in response
     * @param   bIncludeDTD - flag controlling whether DTD sent to client in response
     * @param   bIncludeXML - flag controlling whether XML sent to client in response
     * @param   bIncludeInfo - flag controlling whether info sent to client in response
     */
    public NamedResourceFetchResponse(NamedResource namedRes,
                                        boolean bIncludeMetadata, boolean bIncludeDTD, boolean bIncludeXML, boolean bIncludeInfo) {
        m_namedRes = namedRes;
        m_bIncludeMetadata = bIncludeMetadata;
        m_bIncludeDTD = bIncludeDTD;
        m_bIncludeXML = bIncludeXML;
        m_bIncludeInfo = bIncludeInfo;
    }


    /**
     * @see XMLPersistence#set(org.jdom.Element)
     */
    public void set(Element xml) throws JDOMException {
        // Only the resource data is restored; the include flags stay false, so toXML on a parsed
        // response builds its mask from all-false flags.
        m_namedRes = new NamedResource();
        m_namedRes.set(xml.getChild("ResourceData"));
    }

    /**
     * @see XMLPersistence#toXML()
     */
    public Element toXML() {
        Element root = new Element("NamedResourceFetchResponse");

        Element resourceElement = new Element("ResourceData");
        // The last argument is true here, while the request side passes false, so the mask sent to
        // the client can differ from the request's.
        int constraints = NamedResource.computeConstraints(m_bIncludeMetadata, m_bIncludeDTD, m_bIncludeXML, m_bIncludeInfo, true);
        m_namedRes.toXML(resourceElement, constraints);

        root.addContent(resourceElement);
        return root;
    }

    /**
     * @return  the fetched resource
     */
    public NamedResource getNamedResource() {
        return m_namedRes;
    }

}
