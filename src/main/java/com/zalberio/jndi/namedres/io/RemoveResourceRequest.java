/*
 * Requests removal of one named resource, identified by path and name, and converts itself to and
 * from XML. process() asks the manager to remove it and answers with an edit response naming the
 * resource and the action "remove", or with a FaultResponse holding the exception message if
 * anything fails.
 */
package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import org.jdom.Element;
import org.jdom.JDOMException;

public class RemoveResourceRequest implements NamedResourceRequest {

    private String   m_path;
    private String   m_name;


    public RemoveResourceRequest() {
    }

    public RemoveResourceRequest(String path, String name) {
        m_path = path;
        m_name = name;
    }

    public void set(Element xml) throws JDOMException {
        Element elem = xml.getChild("ResourceID");
        m_path = elem.getChildText("ResourcePath");
        // A missing ResourcePath reads as the empty string; the ResourceID child itself must be
        // present.
        if (m_path == null) {
            m_path = "";
        }
        m_name = elem.getChildText("ResourceName");
    }

    public Element toXML() {
        Element elem = new Element("RemoveResource");
        elem.addContent(MapCommonElements.createNamedResource("", m_path, m_name));
        return elem;
    }

    public XMLPersistence process(NamedResourceManager manager) throws Exception {
        XMLPersistence ret;
        try {
            manager.removeResource(m_path, m_name);
            ret = new NamedResourceEditResponse(m_name, "remove");
        } catch (Exception exc) {
            ret = new FaultResponse("NamedResourceFaultResponse", exc.getMessage());
        }
        return ret;
    }

}
