/*
 * Holds a URL and a MIME type for rendering, both plain strings with setters; the no-argument
 * constructor gives a null URL and a MIME type of image/gif.
 */
package com.zalberio.beans.vmapj;

import java.io.Serializable;

/**
* a rather trivial class to contain rendering parameters for the Renderer
*
*/
public class RendererParams
              implements Serializable, Cloneable
{
  private static final String DEFAULT_MIME = "image/gif";

  private String m_URL;
  private String m_MIME;

  public RendererParams ()
  {
    this (null, DEFAULT_MIME);
  }

  public RendererParams (final String strURL, final String strMIME)
  {
    m_URL = strURL;
    m_MIME = strMIME;
  }

  public void setURL (final String strURL)
  {
    m_URL = strURL;
  }

    public String getURL ()
    {
        return m_URL;
    }

  public void setMime (final String strMIME)
  {
    m_MIME = strMIME;
  }

    public String getMime ()
    {
        return m_MIME;
    }

    /**
     * Since both fields are immutable strings, the field-by-field copy from Object.clone is
     * enough; the class is Cloneable, so the empty catch is not reached in practice.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return o;
    }
}
