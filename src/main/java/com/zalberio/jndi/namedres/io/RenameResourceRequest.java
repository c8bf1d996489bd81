package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * This request renames a resource in the jo-server
 */
public class RenameResourceRequest implements NamedResourceRequest {

    /** Path of the resource to be renamed */
    private String   m_path;

    /** Current resource name */
    private String   m_oldName;

    /** new resource name */
    private String   m_newName;


    /**
     * default constructor
     */
    public RenameResourceRequest()  {
    }

    /**
     * Constructor
     * @param   path - path of the resource to be renamed
     * @param   oldName - current resource name
     * @param   newName - new resource name
     */
    public RenameResourceRequest(String path, String oldName, String newName) {
        m_path = path;
        m_oldName = oldName;
        m_newName = newName;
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
        // The old name is read from ResourceName inside ResourceID, and the new name from a
        // ResourceName directly under the root; the two must stay at these separate levels.
        m_oldName = elem.getChildText("ResourceName");
        m_newName = xml.getChildText("ResourceName");
    }

    /**
     * @see XMLPersistence#toXML()
     */
    public Element toXML() {
        Element elem = new Element("RenameResource");
        elem.addContent(MapCommonElements.createNamedResource("", m_path, m_oldName));

        Element newNameElem = new Element("ResourceName");
        newNameElem.setText(m_newName);
        // This element is added after the ResourceID element, matching the layout that set reads
        // back.
        elem.addContent(newNameElem);

        return elem;
    }

    /**
     * @see NamedResourceRequest#process(com.zalberio.jndi.namedres.NamedResourceManager)
     */
    public XMLPersistence process(NamedResourceManager manager) throws Exception {
        XMLPersistence ret;
        try {
            manager.renameResource(m_path, m_oldName, m_newName);
            // The success response reports the new name, not the old one.
            ret = new NamedResourceEditResponse(m_newName, "rename");
        } catch (Exception exc) {
            // Failed renames are reported as a NamedResourceFaultResponse and never thrown.
            ret = new FaultResponse("NamedResourceFaultResponse", exc.getMessage());
        }
        return ret;
    }

}
