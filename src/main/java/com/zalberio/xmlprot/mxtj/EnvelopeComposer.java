/*
 * Wraps a ready-built content element in a RequestEnvelope or ResponseEnvelope root and pairs it
 * with the matching DocType from a ProtocolRequestType. Instances come only from the static
 * factories, since both constructors are private, and build and getDocType hand back the stored
 * objects on every call.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.xmlprot.ProtocolRequestType;

import org.jdom.DocType;
import org.jdom.Element;

public final class EnvelopeComposer
    extends JDOMComposer
{
  private Element m_root;
  private DocType m_doctype;

  private EnvelopeComposer()
  {}

  private EnvelopeComposer( Element root, DocType dtd )
  {
    m_root = root;
    m_doctype = dtd;
  }

  public DocType getDocType()
  {
    return m_doctype;
  }

  public Element build() throws Exception
  {
     return m_root;
  }

  public static final JDOMComposer createRequest( ProtocolRequestType prt, Element content_root )
  {
    return new EnvelopeComposer( new Element( "RequestEnvelope" ).addContent( content_root ), prt.getRequestDocType() );
  }

  public static final JDOMComposer createResponse( ProtocolRequestType prt, Element content_root )
  {
    return new EnvelopeComposer( new Element( "ResponseEnvelope" ).addContent( content_root ), prt.getResponseDocType() );
  }

  public static final JDOMComposer createFaultResponse( ProtocolRequestType prt, String msg, String code )
  {
    // The fault body is built from the type's fault header, message and code, and is then wrapped
    // as an ordinary response envelope.
    return createResponse( prt, MapCommonElements.createFaultResponse( prt.getFaultResponseTypeHeader(), msg, code ) );
  }

}
