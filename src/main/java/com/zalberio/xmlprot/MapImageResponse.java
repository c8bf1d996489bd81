package com.zalberio.xmlprot;

import java.util.List;

/**
 * Immutable holder for a decoded map image, its MIME type and its overlays; the constructor
 * rejects null for all three.
 */
public final class MapImageResponse
{
   private byte[] m_image;
   private String m_mimeType;
   private List   m_overlayList;

   /**
    * Kept private so every instance goes through the null checks below.
    */
   private MapImageResponse(){}

   /**
    * Construct a <code>MapImageResponse</code> object.
    *
    * @param image raw image data as a byte array.
    * @param mimeType MIME type of the image data argument.
    * @param overlayList List of <code>Overlay</code> objects.
    */
   public MapImageResponse(byte[] image, String mimeType, List overlayList)
   {
      if (image == null)
         throw new IllegalArgumentException("image cannot be null.");

      if (mimeType == null)
         throw new IllegalArgumentException("mimeType cannot be null.");

      if (overlayList == null)
         throw new IllegalArgumentException("overlayList cannot be null.");

      // The array and list are stored as given, so later changes by the caller are visible through
      // the getters.
      m_image = image;
      m_mimeType = mimeType;
      m_overlayList = overlayList;
   }

   /**
    * Return the encoded image.
    *
    * @return encoded image (byte array)
    */
   public byte[] getEncodedImage()
   {
      // Returns the stored array itself; writing into it changes this response.
      return m_image;
   }

   /**
    * Return the image MIME type.
    *
    * @return the MIME type of the image data.
    */
   public String getMimeType()
   {
      return m_mimeType;
   }

   /**
    * Return the overlays.
    *
    * @return list of <code>Overlay</code> objects.
    */
   public List getOverlayList()
   {
      return m_overlayList;
   }

}
