/*
 * Holds a fault's name, message and optional code and converts them to and from a JDOM element.
 * The element's own name carries the fault name, with FaultMessage and FaultCode children; toXML
 * writes that shape and set reads it back.
 */
package com.zalberio.xmlprot;

import com.zalberio.xml.XMLPersistence;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * A generic fault(exception) response.
 */
public class FaultResponse implements XMLPersistence
{

  //CONSTRUCTORS
  public FaultResponse()
  {
      super();
  }

  public FaultResponse(Element root) throws Exception
  {
      set(root);
  }

  public FaultResponse(String name,
                       String message)
  {
    // A fault made this way has a null code, so toXML writes no FaultCode child.
    this(name, message, null);
  }

  public FaultResponse(String name,
                       String message,
                       String code)
  {
    super();
    this.m_name = name;
    this.m_message = message;
    this.m_code = code;
  }

  //MEMBER FUNCTIONS

  //properties
  public String getName()
  {
    return this.m_name;
  }

  public String getMessage()
  {
    return this.m_message;
  }

  public String getCode()
  {
    return this.m_code;
  }

  //XMLPersistence methods
  public void set(Element root) throws JDOMException
  {
    this.m_name = root.getName();
    this.m_message = root.getChildText("FaultMessage");
    // A missing FaultCode child leaves the code null, matching what toXML emits when there is no
    // code.
    this.m_code = root.getChildText("FaultCode");
  }

  public Element toXML()
  {
    Element root = new Element(m_name);
    Element el = new Element("FaultMessage");
    el.setText(this.m_message);
    root.addContent(el);
    if (this.m_code != null)
    {
      el = new Element("FaultCode");
      el.setText(this.m_code);
      root.addContent(el);
    }

    return root;
  }

  // MEMBERS
  private String m_name;
  private String m_message;
  private String m_code;
}
