package com.zalberio.xmlprot.mxtj;

import com.zalberio.util.Overlay;
import com.zalberio.xmlprot.ProtocolRequestType;

import java.util.Iterator;
import java.util.List;

import org.jdom.DocType;
import org.jdom.Element;

/**
 * Utility class that can create map image response documents.
 * Encapsulates the creation of a JDOM tree for a map image
 * response document.
 */
public class MapImageResponseComposer extends JDOMComposer
{
    /**
     * Shared instance. getDocType() hands out clones because a JDOM DocType can belong to only one
     * document.
     */
    private static final DocType DOC_TYPE = new DocType("RequestEnvelope", ProtocolRequestType.mapImage.getCurrentDTD());
    private byte[] m_encodedImageData;
    private String m_mimeType;
    private List m_animatedImages;

    /**
     * Private so that a composer cannot exist without image data and a MIME type.
     */
    private MapImageResponseComposer()
    {
        // no-op as disabled by definition
    }
    
    /**
     * Constructs an object used to create a MapImageResponse without overlays.
     * The content type passed in is used directly in the response.
     * @param str byte array containing encoded image data.
     * @param mimeType MIME type of encoded image.
     */
    public MapImageResponseComposer(byte[] str, String mimeType)
    {
        this(str, mimeType, null);
    }

    /**
     * Constructs an object used to create a MapImageResponse.
     * The content type passed in is used directly in the response.
     * @param image byte array containing encoded image data.
     * @param mimeType MIME type of encoded image.
     * @param animatedImages List containing Overlay objects, may be <code>null</code>.
     */
    public MapImageResponseComposer(byte[] image, String mimeType, List animatedImages)
    {
        // Both checks run at construction, so build() never sees a null image or MIME type.
        if (image == null)
        {
            throw new IllegalArgumentException("encodedImageData cannot be null.");
        }
        if (mimeType == null)
        {
            throw new IllegalArgumentException("mimeType cannot be null.");
        }
        m_encodedImageData = image;
        m_mimeType = mimeType;
        // May be null. The list is kept as given and read only in build().
        m_animatedImages = animatedImages;
    }

    public Element build() throws Exception 
    {
      Element encodedImage = MapCommonElements.createEncodedImage(m_encodedImageData, m_mimeType);
      Element overlayList = createOverlayListElement(m_animatedImages);
      
      Element mapImageResponse = new Element("MapImageResponse");
      
      // EncodedImage is always added before OverlayList, and OverlayList is present even when it
      // is empty.
      mapImageResponse.addContent(encodedImage);
      mapImageResponse.addContent(overlayList);
      
      return mapImageResponse;
    }

    /**
     * Creates an Element object representing a OverlayList. This is contained within a MapImageResponse.
     * @param animatedImages List of com.zalberio.util.Overlay objects to contain in the OverlayList
     * @return The overlay list.
     */
    public static final Element createOverlayListElement(List animatedImages) throws Exception
    {
        Element overlayListElement = new Element("OverlayList");
        // A null list yields an empty OverlayList element. Every entry must be an Overlay, or the
        // cast throws ClassCastException.
        if (animatedImages != null)
        {
            for (Iterator i = animatedImages.iterator(); i.hasNext(); )
            {
                Overlay overlay = (Overlay)i.next();
                overlayListElement.addContent(createOverlayElement(overlay));
            }
        }
        return overlayListElement;
    }

    public static final Element createOverlayElement(Overlay overlay) throws Exception
    {
        Element pointElem = OGCUtil.createPoint(overlay.getPoint(), null, null);
        Element styleElem = RenditionHandler.createXmlElement(overlay.getStyle());

        Element overlayElem = new Element("Overlay");
        overlayElem.addContent(pointElem);
        overlayElem.addContent(styleElem);

        return overlayElem;
    }

    public DocType getDocType() {
      return (DocType)DOC_TYPE.clone();
    }
}
