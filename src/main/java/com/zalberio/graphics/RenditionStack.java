package com.zalberio.graphics;

/**
 * Interface for a rendition stack.  A rendition stack is an object that supports pushing
 * and popping of Renditions forming a runtime stack of renditions.  The renditions in the
 * stack are referenced and citations to property values search backwards for a value
 * for the appropriate property.  If no value is found for a particular property, the
 * value for the property is acquired from the default rendition on the stack.  If no
 * rendition on the stack contains a citation to the given property, the default value
 * for the property can be found in the API documentation for the property.
 */
public interface RenditionStack
{
	/**
	 * Push the rendition onto the rendition stack.  The stack holds references to the
	 * renditions.
	 * @param rend the rendition to add to the stack.
	 */
	public void push(Rendition rend);


	/**
	 * Pop the top rendition off of the stack.
	 */
	public void pop();


	/**
	 * Returns the value for the given rendition property.  The given propery (if non-null) is searched
	 * in the stack.  If it is not found, the value for that rendition property is returned from the
	 * default rendition associated with the stack.
	 */
	public Object getRenditionValue(Rendition.Property prop, Rendition rend);


	/**
	 * Returns the composite of the most recent set of properties for all rendition properties in
	 * the stack.  If null is returned for a property for a given rendition, acquire the value from a
	 * lower-level Rendition.
	 */
	public Rendition getMergedRenditions(Rendition rend);


	/**
	 * Dispose all renditions on the stack and release all resources.
	 */
	public void dispose();

}
