package com.zalberio.xml;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Static helpers for common XML attributes; the private constructor keeps it from being
 * instantiated.
 */
public class Xml
{
   public static final String ID_ATTRIBUTE = "id";

   /** Can't instaniate an Xml object. */
   private Xml()
   {
   }

   /**
    * Add the id attribute to the element.
    *
    * @param element the element to which the attribute will be added
    * @param id the value of the attribute to add
    */
   public static final void setId(Element element, String id)
   {
      // Sets the attribute in no namespace, so it is written as a plain id, not a prefixed one.
      element.setAttribute(ID_ATTRIBUTE, id, Namespace.NO_NAMESPACE);
   }
}
