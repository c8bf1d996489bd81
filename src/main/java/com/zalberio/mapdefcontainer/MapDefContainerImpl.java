package com.zalberio.mapdefcontainer;

import com.zalberio.xmlprot.XMLUtils;

/**
 * Holds the output settings shared by the MapDefContainers: the encoding (by default the
 * toolkit's XML encoding, UTF-8), whether map definitions are written human readable (by
 * default not) and whether they carry their DOCTYPE (by default not).
 */
public abstract class MapDefContainerImpl implements MapDefContainer
{
   /**
    * Set when the object is built. It can be changed later only through setEncoding.
    */
   private String  m_encoding         = XMLUtils.getXmlEncoding();
   private boolean m_humanReadable    = false;
   private boolean m_doctypeIncluded  = false;

   protected MapDefContainerImpl()
   {
   }

   /**
    * @see MapDefContainer#getEncoding()
    */
   public String getEncoding()
   {
      return m_encoding;
   }

   /**
    * Sets the encoding map definitions are written and read in.
    * @param encoding the MIME name of the encoding, e.g. "UTF-8"
    */
   public void setEncoding( String encoding )
   {
      // Null is refused so getEncoding never returns null. An empty string is still accepted and
      // reaches the XML declaration as is.
      if ( encoding == null )
         throw new IllegalArgumentException( "encoding cannot be null." );
      m_encoding = encoding;
   }

   /**
    * @see MapDefContainer#isHumanReadable()
    */
   public boolean isHumanReadable()
   {
      return m_humanReadable;
   }

   public void setHumanReadable( boolean humanReadable )
   {
      m_humanReadable = humanReadable;
   }

   /**
    * @see MapDefContainer#isDoctypeIncluded()
    */
   public boolean isDoctypeIncluded()
   {
      return m_doctypeIncluded;
   }

   public void setDoctypeIncluded( boolean doctypeIncluded )
   {
      m_doctypeIncluded = doctypeIncluded;
   }
}
