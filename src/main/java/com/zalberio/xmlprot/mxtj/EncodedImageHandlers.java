/*
 * Builds a MapImageResponse from an XML tree. createImage decodes the EncodedImage child's text
 * into bytes, and createOverlay turns each Overlay child under OverlayList into an Overlay from
 * its Point child and its rendition. All methods are static, and the private constructor keeps the
 * class from being instantiated.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.graphics.Rendition;
import com.zalberio.util.Base64;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.Overlay;
import com.zalberio.xmlprot.MapImageResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class EncodedImageHandlers
{

   private EncodedImageHandlers()
   {
   }

   public static final Overlay createOverlay(Element overlayElement)
   {
      // A null element is rejected before any child is looked up.
      if (overlayElement == null)
         throw new IllegalArgumentException("overlayElement connot be null.");

      // create location
      Element pointElement = overlayElement.getChild("Point");
      DoublePoint location = OGCUtil.parsePoint(pointElement);

      // Create rendition
      Rendition rendition = RenditionHandler.createRenditionFromParent(overlayElement);

      return new Overlay(location, rendition);
   }


   public static final MapImageResponse createMapImageResponse(Element rootElement)
         throws IOException,
                Exception
   {
      Element encodedImageElement = rootElement.getChild("EncodedImage");
      // createImage throws for any Encoding other than base64, so an unsupported encoding fails
      // the whole response before the MimeType is read.
      byte[] encodedImage = createImage(encodedImageElement);
      String mimeType = encodedImageElement.getAttributeValue("MimeType");

      Element overlayListElement = rootElement.getChild("OverlayList");
      List overlayElementList = overlayListElement.getChildren("Overlay");
      // Overlays keep the document order of the Overlay children; the capacity of 10 is only an
      // initial size.
      List overlayList = new ArrayList(10);
      for (Iterator iter = overlayElementList.iterator(); iter.hasNext();)
      {
         overlayList.add(createOverlay((Element) iter.next()));
      }
      return new MapImageResponse(encodedImage, mimeType, overlayList);
   }

   public static final byte[] createImage(Element rootElement)
         throws IOException,
                Exception
   {
      String encoding = rootElement.getAttributeValue("Encoding");
      // The check is case-sensitive, and a missing attribute gives null, which also fails;
      // Encoding="Base64" is rejected.
      if (!"base64".equals(encoding))
         throw new Exception("Unknown encoding: " + encoding);

      // The trimmed text is passed on, so whitespace around the payload never reaches the decoder.
      String encodedImage = rootElement.getTextTrim();
      return Base64.decode(encodedImage);
   }

}
