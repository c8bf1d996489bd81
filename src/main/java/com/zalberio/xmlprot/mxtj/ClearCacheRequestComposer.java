package com.zalberio.xmlprot.mxtj;

import com.zalberio.util.CacheType;
import com.zalberio.xmlprot.ProtocolRequestType;

import org.jdom.DocType;
import org.jdom.Element;

/**
 * Used to generate MXTJ ClearCacheRequest messages.
 *
 */
public class ClearCacheRequestComposer
    extends JDOMComposer
{
  private static final DocType DOC_TYPE =
      new DocType( "RequestEnvelope", ProtocolRequestType.clearCache.getCurrentDTD() );

  private CacheType m_cacheType;

  /**
   *
   * Constructor - creates a composer for a ClearCacheRequest
   * @param cacheType the cache to clear
   */
  public ClearCacheRequestComposer(CacheType cacheType)
  {
      m_cacheType = cacheType;
  }

  public DocType getDocType()
  {
      // A JDOM DocType can belong to only one Document, so each call returns a fresh copy of the
      // shared template.
      return (DocType)DOC_TYPE.clone();
  }

  public Element build() throws Exception
  {
      Element cric = new Element("ClearCacheRequest");

      // The cache type is sent as its toString value.
      cric.setAttribute("CacheType", m_cacheType.toString());

      Element envelope = new Element("RequestEnvelope");
      envelope.addContent(cric);
      return envelope;
  }
}
