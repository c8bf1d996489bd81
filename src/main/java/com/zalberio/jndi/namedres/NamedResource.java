package com.zalberio.jndi.namedres;

import com.zalberio.graphics.NamedRendition;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.LayerUtils;
import com.zalberio.xmlprot.mxtj.MapCommonElements;
import com.zalberio.xmlprot.mxtj.RenditionHandler;
import com.zalberio.xmlprot.mxtj.Utils;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * This class maintains a MapInfo Named Resource.
 *
 */


public class NamedResource implements XMLPersistence, Comparable {

    /*
     * Bit flags selecting which sections of the Named Resource XML are
     * included when it is written out.
     */
    public static final int 
        INCLUDE_NAME = 0x01,
            INCLUDE_METADATA = 0x02,
            INCLUDE_DTD = 0x04,
            INCLUDE_XML = 0x08,
            INCLUDE_READONLY = 0x10,
            INCLUDE_INFO = 0x20,
                       
            INCLUDE_ALL = INCLUDE_NAME|INCLUDE_METADATA|INCLUDE_DTD|INCLUDE_XML|INCLUDE_INFO,
            DEFAULT_INCLUDE = INCLUDE_METADATA|INCLUDE_DTD|INCLUDE_XML|INCLUDE_INFO|INCLUDE_READONLY;
    
    
    private String m_providerURL;
    private Object m_obj;

    private Context m_context;
    
    private String
        m_path = "",
        m_name,
        m_fullName,
        m_formattedVersion;
    
    private Element m_elem;
    private String m_version;    
    private Properties m_metadata;
    
    private boolean m_bContext = false;
    private boolean m_bReadOnly = false;
    
    private String m_type;
    private NamedResourceInfo m_info;
    private Calendar m_timeStamp;

        
    // used for guessing content versions from the resource element name.
    private static Hashtable RESOURCE_VERSION_MAP = new Hashtable(7);
    
    static {
        RESOURCE_VERSION_MAP.put("MapDefinition", ProtocolRequestType.mapPersistence.getCurrentDTD());
        RESOURCE_VERSION_MAP.put("MapDefinitionLayer", ProtocolRequestType.mapPersistence.getCurrentDTD());
        RESOURCE_VERSION_MAP.put("Style", ProtocolRequestType.mapCommonElements.getCurrentDTD());
        RESOURCE_VERSION_MAP.put("TABStyle", ProtocolRequestType.mapCommonElements.getCurrentDTD());
    }

    /**
     * Creates an empty Named Resource.
     */
    public NamedResource() {
    }
    
    /**
     * Constructor creates a place holder for a Named Resource in a Named Resource
     * Context. Once created, does not have valid data until it is set from an
     * external source.
     * 
     * This place holder is also used to signify a "context" that is a part of a name in a
     * Named Resource Context but is not a direct context in the Named Resource Context.
     * 
     * @param path The fully qualified name of the context in which this resource is contained.
     * @param name The name of this resource in its context (destination folder).
     */
    public NamedResource(String path, String name) {
        m_path = path;
        m_name = name;
    }

    /**
     * Creates a Named Resource from xml. The resource and context names are
     * not known here.
     * 
     * m_providerURL, m_path, m_name remain uninitialized.
     * set(Element) does not need to be called.
     */
    public NamedResource(Element resource, String version, Properties metadata) {
        m_elem = resource;
        m_version = version;
        m_metadata = metadata;
    }
    
    /**
     * Create a Named Resource from a resource object. This is designed for user
     * code that wishes to persist a Named Resource.
     * 
     * set() does not need to be called.
     * 
     * @param resource  The Rendition or AbstractLayer to be persisted.
     * @param metadata  The metadata of the resource, may be null.
     */
    public NamedResource(Object resource, Properties metadata) {
        
        // Only a Rendition or an AbstractLayer can be persisted; a null resource fails this test
        // too and is rejected here.
        if(!(resource instanceof Rendition || resource instanceof AbstractLayer))
            throw new IllegalArgumentException("'resource' must be a Rendition or an AbstractLayer");
        
        // A NamedRendition is replaced by the rendition it resolves to, so the stored object and
        // its xml hold the resolved style rather than the named reference.
        if(resource instanceof NamedRendition)
            resource = ((NamedRendition)resource).getResolvedRendition();
        
        if(resource instanceof AbstractLayer) {
            AbstractLayer l = (AbstractLayer)resource;
            
            // an unchanged named layer keeps its original xml
            if(l.getResourceName() != null && !l.namedLayerChanged()) {
                // Reparse the layer's original xml so that an unchanged named layer is written
                // back as it was read instead of being regenerated by getElement(). Any parse
                // failure becomes an unchecked exception.
                try {
                    Document doc = XMLUtils.createSAXBuilder().build(new StringReader(l.getOriginalElementString()));
                    m_elem = doc.getRootElement();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        
        m_obj = resource;
        m_metadata = metadata;
    }
    
    /**
     * Create a Named Resource from a resource object without metadata.
     * 
     * set() does not need to be called.
     * 
     * @param resource  The Rendition or AbstractLayer to be persisted.
     */
    public NamedResource(Object resource) {
        this(resource, null);
    }
    
    /*
     * Fill this NamedResource with data from its xml form. Fields that are
     * already set for the resource id are kept.
     * 
     * @param resource The NamedResource xml
     * 
     * @throws JDOMException
     */
    public void set(Element resource) throws JDOMException {
        // resource and context flags
        m_bContext = resource.getAttribute("context") != null;
        m_bReadOnly = resource.getAttribute("readonly") != null;
        
        // resource Id
        Element resourceId = resource.getChild("ResourceID");
        if (resourceId != null) {
            
            // set fields that aren't already set
            if (m_providerURL == null)
                m_providerURL = resourceId.getChildText("ProviderURL");
            
            // An empty path counts as unset, so a path given to the constructor or setPath() is
            // kept over the one in the xml. A missing ResourcePath falls back to "" so that m_path
            // is never null after this step.
            if (m_path.length() == 0) {
                m_path = resourceId.getChildText("ResourcePath");
                if(m_path == null)
                    m_path = "";
            }
            
            if (m_name == null)
                m_name = resourceId.getChildText("ResourceName");
                
        }
        
        // resource metadata
        Element metadata = resource.getChild("ResourceMetadata");
        if (metadata != null) {
            Element propSet = metadata.getChild("PropertySet");
            if (propSet != null) {
                // Metadata from the xml replaces any metadata already held, unlike the resource id
                // fields above.
                m_metadata = Utils.getProperties(propSet);
            }
        }
        
        // resource DTD
        m_version = resource.getChildText("ResourceDTD");
        
        // resource xml (map, layer, style, etc)
        Element resourceXML = resource.getChild("ResourceXML");
        if (resourceXML != null) {
            
            // the resource xml could start with any element so we return
            // the first child in the NamedResource tag.
            Iterator resourceNodes = resourceXML.getChildren().iterator();
            // Only the first child of ResourceXML is kept. It is cloned so that it is detached
            // from the parsed document and can later be added to another parent.
            if (resourceNodes.hasNext()) {
                m_elem = (Element)resourceNodes.next();
                m_elem = (Element)m_elem.clone();
            }
        }
        
        // resource info
        Element resourceInfo = resource.getChild("ResourceInfo");
        if (resourceInfo != null) {
            
            // Time Stamp
            Element resourceTimeStamp = resourceInfo.getChild("ResourceTimeStamp");
            // The pattern here must match the one in createNamedResourceInfoElement, or a written
            // time stamp will not read back. A ResourceInfo element without a ResourceTimeStamp
            // fails with a NullPointerException, and a malformed stamp fails with a
            // RuntimeException.
            Calendar timeStamp = Calendar.getInstance();
            SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance();
            sdf.applyPattern("EEE, d MMM yyyy HH:mm:ss z");
            try {
                timeStamp.setTime(sdf.parse(resourceTimeStamp.getText()));
                m_info =  new NamedResourceInfo(timeStamp);
            } catch (ParseException e) {
                throw new RuntimeException("Improperly formatted time stamp.", e);
            }
        
        }
    
    }


    /**
     * Writes this resource into parent, or into a new NamedResource element when parent is null.
     * Each section is added only when its flag is set in selected and its value is present. The
     * context attribute does not depend on the flags.
     */
    public Element toXML(Element parent, int selected) {
        if(parent == null)
            parent = new Element("NamedResource");
        
        if(isContext())
            parent.setAttribute("context", "true");
        
        // The flag must be set and the resource must be read only. INCLUDE_ALL leaves out
        // INCLUDE_READONLY, so it never writes this attribute.
        if((selected & INCLUDE_READONLY) == INCLUDE_READONLY && isReadOnly())
            parent.setAttribute("readonly", "true");
        
        // resource Id
        if((selected & INCLUDE_NAME) == INCLUDE_NAME) {
            parent.addContent(
                 MapCommonElements.createNamedResource(
                     getProviderURL(),
                     getPath(),
                     getName()
                 )
             );
        }
        
        // meta data
        if((selected & INCLUDE_METADATA) == INCLUDE_METADATA && getMetadata() != null) {
            Element metadataElem = new Element("ResourceMetadata");
            try {
                metadataElem.addContent(
                    MapCommonElements.createPropertySet(m_metadata) 
                );
                parent.addContent(metadataElem);
            } catch (Exception e) {
                throw new RuntimeException("Unable to persist metadata.",e);
            }
        }
        
        // resource DTD
        if((selected & INCLUDE_DTD) == INCLUDE_DTD && getVersion() != null) {
            Element resourceDTD = new Element("ResourceDTD");
            resourceDTD.setText(getVersion());
            parent.addContent(resourceDTD);
        }
        
        // resource XML
        if((selected & INCLUDE_XML) == INCLUDE_XML && getElement() != null) {
            Element resourceXML = new Element("ResourceXML");        
            // Cloned because a JDOM element can have only one parent, and the stored element must
            // stay usable for later calls.
            resourceXML.addContent((Element)getElement().clone());
            parent.addContent(resourceXML);
        }
        
        //resource info        
        if((selected & INCLUDE_INFO) == INCLUDE_INFO && m_info != null) {            
            parent.addContent(createNamedResourceInfoElement(m_info));                
        }
        
        return parent;     
    }
    
    /**
     * Formats the time stamp as, for example, "Mon, 3 Feb 2003 14:05:09 PST". The month and day
     * names depend on the default locale.
     */
    private static final Element createNamedResourceInfoElement(NamedResourceInfo info) {             
        SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance();
        sdf.applyPattern("EEE, d MMM yyyy HH:mm:ss z");
        Element resourceTimeStamp = new Element("ResourceTimeStamp");
        resourceTimeStamp.addContent(sdf.format(info.getTimestamp().getTime()));        
        Element resourceInfo = new Element("ResourceInfo");
        resourceInfo.addContent(resourceTimeStamp);
        
        return resourceInfo;
    }

    public Element toXML(Element parent) {
        return toXML(parent, DEFAULT_INCLUDE);
    }
    
    public Element toXML(int selected) {
        return toXML(null, selected);
    }

    public Element toXML() {
        return toXML((Element)null, DEFAULT_INCLUDE);
    }
    
    /**
     * Equality and hashCode both use the full name, so two resources with the same path and name
     * are equal whatever their content. Changing the name of a resource kept in a hashed
     * collection changes its hash.
     */
    public boolean equals(Object o) {
        boolean ret = false;
        
        if(o instanceof NamedResource)
            ret = getFullName().equals(((NamedResource)o).getFullName());
        
        return ret;
    }
    
    public int hashCode() {
        return getFullName().hashCode();
    }

    /**
     * Sets or overrides the path for this Named Resource. Setting the path resets the
     * full name so that it will be recomputed the next time it is needed.
     * 
     * @param path
     */
    public void setPath(String path) {
        m_path = path;
        // The cached full name is cleared so that it is recomputed from the new path.
        m_fullName = null;    
    }
    
    /**
     * Returns the path for this Named Resource.
     * 
     * @return The resource path.
     */
    public String getPath() {
        return m_path;
    }
    
    /**
     * Sets or overides the context of this named resource. This is chained with
     * methods in the Named Resource Context and should not need to be set by
     * any user code.
     * 
     * @param context The creating context.
     */
    public void setContext(Context context) {
        m_context = context;
    }
    
    /**
     * Returns the Named Resource Context that created this object.
     * 
     * @return The creating context.
     */
    public Context getContext() {
        return m_context;
    }
    
    /**
     * Sets or overrides the name of this named resource in its context.
     * 
     * @param name The resource name.
     */
    public void setName(String name) {
        m_name = name;
        // The cached full name is cleared so that it is recomputed from the new name.
        m_fullName = null;
    }
    
    /**
     * Returns the name of this resource.
     * 
     * @return The resource name.
     */
    public String getName() {
        return m_name;
    }
    
    /**
     * Returns the full name of this resource. Path and resource names are
     * combined using composeName().
     * 
     * @return The full resource name.
     */
    public String getFullName() {
        // The full name is cached until setPath or setName clears it. If composing fails, the bare
        // name is used.
        if(m_fullName == null) {
            try {
                m_fullName = NamedResourcesUtil.composeName(getPath(), getName());
            } catch (NamingException e) {
                e.printStackTrace();
                m_fullName = getName();
            }
        }
        
        return m_fullName;
    }
    
    /**
     * Sets or overrides the provider URL where this Named Resource exists.
     * 
     * @param url The URL.
     */
    public void setProviderURL(String url) {
        m_providerURL = url;
    }
    
    /**
     * Returns the URL of the provider where this Named Resource exists.
     * This is valid for resource contexts and content.
     * 
     * @return The URL.
     */
    public String getProviderURL() {
        return m_providerURL;
    }
    
    /**
     * Set or override this resource as a resource context.
     * 
     * @param isContext Flag value. Set to true if resource is a context.
     */
    public void setContext(boolean isContext) {
        m_bContext = isContext;
    }
    
    /**
     * Tell if this Named Resourec is a mapping to a resource context or to
     * a resource.
     * 
     * @return True if this pointer so a context.
     */
    public boolean isContext() {
        return m_bContext;
    }
    
    /**
     * Set the read only flag.
     * 
     * @param isReadOnly
     */
    public void setReadOnly(boolean isReadOnly) {
        m_bReadOnly = isReadOnly;
    }
    
    /**
     * Tell if this resource is readonly.
     * 
     * @return True if this resource is readonly.
     */
    public boolean isReadOnly() {
        return m_bReadOnly;
    }
    
    /**
     * Sets or overrides the element to persist as the Named Resource. This will
     * be the xml associated with a persisted Named Resource.
     * 
     * @param element The resource xml.
     */
    public void setElement(Element element) {
        m_elem = element;
    }
    
    /**
     * Returns the resource element. This is the xml that represents the content
     * of the Named Resource. It is built from the resource object if not yet set.
     * 
     * @return The element
     *
     */
    public Element getElement() {
        // The xml is built lazily from the held object the first time it is needed, and then
        // cached. Later changes to the object are not reflected once m_elem is set.
        if(m_elem == null && m_obj != null) {
            if(m_obj instanceof Rendition) {
                m_elem = RenditionHandler.createXmlElement((Rendition)m_obj);
            } else if(m_obj instanceof AbstractLayer) {
                try {
                    // A layer that fails to convert is reported as an unchecked exception.
                    m_elem = LayerUtils.createMapPersistenceLayer((AbstractLayer)m_obj, -1, 1);
                } catch (Exception ex) {
                    throw new RuntimeException("Unable to persist layer as a named layer.", ex);
                }
            }
        }
        return m_elem;
    }
    
    /**
     * Sets or overrides the version (DTD) associated with this Named Resource.
     * 
     * @param version
     */
    public void setVersion(String version) {
        m_version = version;
    }
    
    /**
     * Returns the Document Type Definition (DTD) version associated
     * with this Named Resource. If none is set, it is guessed from the
     * name of the resource element.
     * 
     * @return The resource DTD.
     */
    public String getVersion() {
        // The version is guessed from the root element name, for example "Style" maps to the
        // current map common elements DTD. An unknown element name leaves the version null.
        if(m_version == null && getElement() != null)
            m_version = (String)RESOURCE_VERSION_MAP.get(getElement().getName());
        return m_version;
    }
    
    /**
     * Sets or overrides the metadata (Properties) for this Named Resource.
     * 
     * @param metadata
     */
    public void setMetadata(Properties metadata) {
        m_metadata = metadata;
    }

    /**
     * Returns the metadata associated with this Named Resource.
     * 
     * @return The Metadata.
     */
    public Properties getMetadata() {
        return m_metadata;
    }
        
    /**
     * This method is currently not implemented except for Renditions.
     * 
     * @throws UnsupportedOperationException
     * 
     * 	@see javax.naming.Context#lookup(java.lang.String)
     */
    public Object getObject() throws Exception {
        // An object is built from the xml only for Style and TABStyle elements. Map and layer xml
        // throw, and any other element type returns null.
        if(m_obj == null && m_elem != null) {
            String type = m_elem.getName();       
            if(type.equals("MapDefinition"))
                throw new UnsupportedOperationException("Retrieving named map objects is not supported.");
            else if(type.equals("MapDefinitionLayer"))
                throw new UnsupportedOperationException("Retrieving named layer objects is not supported.  To add a named layer to your map, use Layers.add(context, name).");
            else if(type.equals("Style") || "TABStyle".equals(type))
                m_obj = RenditionHandler.createRendition(m_elem);
        }
        
        return m_obj;
    }

    /**
     * Computes the include flags from the given choices. The resource name
     * is always included.
     * 
     * @param metadata
     * @param dtd
     * @param xml
     * @param info
     * @param readonly
     * @return The combined include flags.
     * 
     * @see #INCLUDE_METADATA
     * @see #INCLUDE_DTD
     * @see #INCLUDE_XML
     * @see #INCLUDE_INFO
     * @see #INCLUDE_READONLY
     */
    public static int computeConstraints(
            boolean metadata,
            boolean dtd,
            boolean xml,
            boolean info,
            boolean readonly) {
        
        // INCLUDE_NAME is always set, so the result ranges from 0x01 to 0x3F. Adding is the same
        // as OR-ing here because each flag is a distinct bit added at most once, for example
        // metadata and xml give 0x01+0x02+0x08 = 0x0B.
        int constraints = INCLUDE_NAME;
        if(metadata)
            constraints += INCLUDE_METADATA;
        
        if(dtd)
            constraints += INCLUDE_DTD;
        
        if(xml)
            constraints += INCLUDE_XML;
        
        if(info)
            constraints += INCLUDE_INFO;
        
        if(readonly)
            constraints += INCLUDE_READONLY;
        
        return constraints;
    }
    
    public String toString() {
        return getAtomicName();
    }
    
    
    /**
     * Returns the last component of the name, for example "a/b/c" gives "c". An empty name has no
     * components, so n.get(-1) would throw rather than return.
     */
    public String getAtomicName() {
        try {
            Name n = new CompositeName(getName());
            return n.get(n.size() - 1);
        } catch (NamingException e) {
            return getName();
        }
    }
    
    /**
     * Replaces only the last component of a multi-part name, for example "a/b" with "x" gives
     * "a/x". A single-part name, or one that fails to parse, is replaced whole.
     */
    public void setAtomicName(String name) {
        try {
            Name n = new CompositeName(getName());
            int len = n.size();
            if (len > 1) {
                n.remove(len - 1);
                n.add(name);
                setName(n.toString());
                return;
            }            
        } catch (NamingException e) {
            e.printStackTrace();
        }
        setName(name);

    }
    
    /**
     * Cached on first use. Calling this with no element and no object throws a
     * NullPointerException.
     */
    public String getType() {
        if(m_type == null) 
            m_type = getElement().getName();
        return m_type;
    }
        
    
    /**
     * Keeps only the digits of the version and puts a dot after the first one, for example
     * "mxtj-1.2.3" gives "1.23". A version with no digits gives "", and a null version throws.
     */
    public String getFormattedVersion() {
        if(m_formattedVersion == null) {
            char[] chars = getVersion().toCharArray();
            boolean dotAdded = false;
            StringBuffer sVersion = new StringBuffer();
            for(int i = 0; i < chars.length; i++) {
                if(!Character.isDigit(chars[i]))
                    continue;
                
                sVersion.append(chars[i]);
                if(!dotAdded) {
                    sVersion.append('.');
                    dotAdded = true;
                }
            }
            m_formattedVersion = sVersion.toString();
        }
        return m_formattedVersion;
    }

    /**
     * Orders by atomic name, ignoring case, so it is not consistent with equals, which compares
     * full names. A null argument sorts before this resource.
     */
    public int compareTo(Object o){
        if(o == null)
            return 1;
        else
            return getAtomicName().compareToIgnoreCase(((NamedResource)o).getAtomicName());
    }

    /**
     * Throws a NullPointerException when no ResourceInfo has been set.
     */
    public Calendar getTimeStamp() {
        return m_info.getTimestamp();
    }
    
    public NamedResourceInfo getInfo() {
        return m_info;
    }
    
    public void setInfo(NamedResourceInfo info) {
        this.m_info = info;
    }
}
