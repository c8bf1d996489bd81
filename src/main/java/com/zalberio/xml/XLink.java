package com.zalberio.xml;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Helpers for attributes in the XLink namespace; the namespace is declared with the "xlink" prefix
 * so written attributes appear as xlink:href.
 */
public class XLink
{
   /**
    * XLink namespace.
    */
   public static Namespace NAMESPACE =
         Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");

   /**
    * Add the xlink:href attribute to the element.
    *
    * @param element the element to which the attribute will be added
    * @param href the value of the attribute to add
    */
   public static final void setHref(Element element, String href)
   {
      // Replaces any existing href attribute in the XLink namespace on this element, leaving a
      // plain unprefixed href untouched.
      element.setAttribute("href", href, NAMESPACE);
   }
}
