/*
 * Typesafe enumeration of the two error response formats, xml and html, each a single shared
 * instance; valueOf maps an exact, case-sensitive name back to that instance, so callers may
 * compare formats by identity.
 */
package com.zalberio.xmlprot;

public class ErrorResponseFormat
{

  //private constructors
  private ErrorResponseFormat()
  {
    super();
  }
  private ErrorResponseFormat(String name)
  {
    super();
    this.m_name = name;
  }

  public String toString()
  {
    return this.m_name;
  }

  public String getXmlName()
  {
    return this.m_name;
  }

  public static ErrorResponseFormat valueOf(String errorStr)
  {
    if (XML.getXmlName().equals(errorStr))
    {
      return XML;
    }
    else if (HTML.getXmlName().equals(errorStr))
    {
      return HTML;
    }
    else
    {
      // Any other string, null included, ends here because equals returns false for null.
      throw new IllegalArgumentException("Unknown value: " + errorStr);
    }
  }

// ============ CONSTANTS ==================
  public static final ErrorResponseFormat XML, HTML;
  static
  {
    XML = new ErrorResponseFormat("xml");
    HTML = new ErrorResponseFormat("html");
  }

// =========== PRIVATE MEMBERS ================

  private String m_name;
}
