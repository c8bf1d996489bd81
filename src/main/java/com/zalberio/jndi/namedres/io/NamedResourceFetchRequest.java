/*
 * Carries a request to fetch one named resource by path and name, converting itself to and from
 * XML and running against a NamedResourceManager on the server. The four include flags and the
 * m_constraints bit mask both describe which parts of the resource the response should carry.
 * set() fills both from XML, the setters update both together, and toXML() writes the mask back
 * out. process() fetches through the manager, with nameOnly() derived from the mask, and wraps the
 * result and the boolean flags in a NamedResourceFetchResponse, or any failure in a FaultResponse.
 */
package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;

public class NamedResourceFetchRequest implements NamedResourceRequest {

    private String   m_path;
    private String   m_name;

    private boolean m_bIncludeMetadata;
    private boolean m_bIncludeDTD;
    private boolean m_bIncludeXML;
    private boolean m_bIncludeInfo;

    /** bit mask of response constraints: 1 = name only, 47 = everything */
    private int             m_constraints;


    public NamedResourceFetchRequest() {
    }

    public NamedResourceFetchRequest(String path, String name, boolean nameOnly) {
        m_path = path;
        m_name = name;
        // Only the mask is filled here; the four include flags keep their default false until
        // set() or the setters assign them.
        m_constraints = nameOnly ? NamedResource.INCLUDE_NAME : NamedResource.INCLUDE_ALL;
    }

    public void set(Element xml) throws JDOMException {
        // Expects a ResourceID child. An absent ResourcePath reads as the empty string, so later
        // calls always get a non-null path.
        Element elem = xml.getChild("ResourceID");
        m_path = elem.getChildText("ResourcePath");
        if (m_path == null) {
            m_path = "";
        }
        m_name = elem.getChildText("ResourceName");

        // response constraints
        elem = xml.getChild("ResourceResponseConstraints");
        // Every part defaults to included, both when the constraints element is missing and,
        // through getConstraintValue, when a single attribute is missing.
        m_bIncludeMetadata = true;
        m_bIncludeDTD = true;
        m_bIncludeXML = true;
        m_bIncludeInfo = true;
        if (elem != null) {
            m_bIncludeMetadata = getConstraintValue(elem, "IncludeMetadata");
            m_bIncludeDTD = getConstraintValue(elem, "IncludeResourceDTD");
            m_bIncludeXML = getConstraintValue(elem, "IncludeResourceXML");
            m_bIncludeInfo = getConstraintValue(elem, "IncludeInfo");
        }
        // Rebuilds the mask from the four flags just read, so nameOnly() and toXML() agree with
        // the parsed request.
        m_constraints = NamedResource.computeConstraints(m_bIncludeMetadata, m_bIncludeDTD, m_bIncludeXML, m_bIncludeInfo, false);
    }

    public Element toXML() {
        Element elem = new Element("NamedResourceFetchRequest");
        elem.addContent(MapCommonElements.createNamedResource("", m_path, m_name));

        // The constraints element is written only when some part is excluded. On read, its absence
        // means all parts, so the default round-trips without it.
        if (m_constraints != NamedResource.INCLUDE_ALL) {
            Element constraintsElem = new Element("ResourceResponseConstraints");
            // Each attribute is "true" only when its whole bit is present in the mask.
            constraintsElem.setAttribute("IncludeMetadata", (m_constraints & NamedResource.INCLUDE_METADATA) == NamedResource.INCLUDE_METADATA ? "true" : "false");
            constraintsElem.setAttribute("IncludeResourceDTD", (m_constraints & NamedResource.INCLUDE_DTD) == NamedResource.INCLUDE_DTD ? "true" : "false");
            constraintsElem.setAttribute("IncludeResourceXML", (m_constraints & NamedResource.INCLUDE_XML) == NamedResource.INCLUDE_XML ? "true" : "false");
            constraintsElem.setAttribute("IncludeInfo", (m_constraints & NamedResource.INCLUDE_INFO) == NamedResource.INCLUDE_INFO ? "true" : "false");
            elem.addContent(constraintsElem);
        }
        return elem;
    }


    public XMLPersistence process(NamedResourceManager manager) throws Exception {
        XMLPersistence ret;
        try {
            NamedResource namedRes = manager.fetchResource(m_path, m_name, nameOnly());
            ret = new NamedResourceFetchResponse(namedRes, m_bIncludeMetadata, m_bIncludeDTD, m_bIncludeXML, m_bIncludeInfo);
        } catch (Exception exc) {
            ret = new FaultResponse("NamedResourceFaultResponse", exc.getMessage());
        }
        return ret;
    }


    private boolean getConstraintValue(Element elem, String attrName) throws JDOMException {
        // Returns true when the attribute is absent. Text that JDOM cannot read as a boolean
        // raises a JDOMException out of set().
        boolean ret = true;
        Attribute attr = elem.getAttribute(attrName);
        if (attr != null) {
            ret = attr.getBooleanValue();
        }
        return ret;
    }


    public String getPath() {
        return m_path;
    }

    public String getName() {
        return m_name;
    }

    public boolean nameOnly() {
        // True only when the mask equals the name-only value exactly; any additional bit makes it
        // false.
        return m_constraints == NamedResource.INCLUDE_NAME;
    }

    public void setIncludeMetadata(boolean b) {
        m_bIncludeMetadata = b;
        // Each setter keeps its flag and its mask bit in step. True ORs the bit in, false clears
        // it with AND NOT, and other bits stay untouched.
        if (b) {
            m_constraints |= NamedResource.INCLUDE_METADATA;
        } else {
            m_constraints &= ~NamedResource.INCLUDE_METADATA;
        }
    }

    public void setIncludeDTD(boolean b) {
        m_bIncludeDTD = b;
        if (b) {
            m_constraints |= NamedResource.INCLUDE_DTD;
        } else {
            m_constraints &= ~NamedResource.INCLUDE_DTD;
        }
    }

    public void setIncludeXML(boolean b) {
        m_bIncludeXML = b;
        if (b) {
            m_constraints |= NamedResource.INCLUDE_XML;
        } else {
            m_constraints &= ~NamedResource.INCLUDE_XML;
        }
    }

    public void setIncludeInfo(boolean b) {
        m_bIncludeInfo = b;
        if (b) {
            m_constraints |= NamedResource.INCLUDE_INFO;
        } else {
            m_constraints &= ~NamedResource.INCLUDE_INFO;
        }
    }

    public boolean includeMetadata() {
        return m_bIncludeMetadata;
    }

    public boolean includeDTD() {
        return m_bIncludeDTD;
    }

    public boolean includeXML() {
        return m_bIncludeXML;
    }

}
