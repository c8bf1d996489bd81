package com.zalberio.xml;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * This interface defines methods that are implemented by objects
 * that can be serialised and restored from XML documents.
 */
public interface XMLPersistence 
{
	/**
	 * Converts the current instance of this object into an object
	 * of class Element.
	 * @return the Element created from the current state 
	 * of the object.
	 */
	public Element toXML() ;
	/**
	 * Configures the object using data from an XML element.
	 * The caller passes the instance of JDOM Element
	 * which contains the data to be read.  
	 * the state of the object then reflects the content of
	 * the Element.
	 * @param xmlElement the element containing
	 * the data to be parsed.. 
	 * @throws JDOMException if an error occurs.
	 */
	public void set(Element xmlElement) 
	throws JDOMException;
}
