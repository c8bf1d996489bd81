/*
 * Bean info for the radius selection tool: it sets the described class and icon, then adds one
 * CoordinateType property to the inherited list, bound to getCoordinateType/setCoordinateType and
 * shown through an editor class that is loaded by name once and cached.
 */
package com.zalberio.beans.tools;

import java.beans.PropertyDescriptor;

public class RadiusSelectionMapToolBeanInfo extends ConfiningSelectionMapToolBeanInfo {
    public RadiusSelectionMapToolBeanInfo () {
    beanClass = radiusSelectionMapToolClass == null ? (radiusSelectionMapToolClass = classForName ("com.zalberio.beans.tools.RadiusSelectionMapTool")) : radiusSelectionMapToolClass;

		// Color icons

        iconColor16x16Filename = "/images/radius.gif";
    }

    static Class radiusSelectionMapToolClass;

    public PropertyDescriptor[] getPropertyDescriptors () {
    	// Append the CoordinateType property to the inherited ones
    	PropertyDescriptor[] props = super.getPropertyDescriptors ();

	int len = props.length;
	try {
  	    PropertyDescriptor p3 = new PropertyDescriptor ("CoordinateType", beanClass, "getCoordinateType", "setCoordinateType");
    	p3.setDisplayName ("Circle Coordinate Type");
    	p3.setPropertyEditorClass (coordinateTypeEditorClass == null ? (coordinateTypeEditorClass = classForName ("com.zalberio.beans.tools.CoordinateTypeEditor")) : coordinateTypeEditorClass);

        // With n inherited descriptors the result holds n + 1, and the new one sits last at index
        // n.
        PropertyDescriptor[] p4 = new PropertyDescriptor[len + 1]; // 1 property more than ancestor class
        System.arraycopy (props, 0, p4, 0, len);
	p4[len] = p3;
	return p4;
	} catch (Exception e) {
	    // If the descriptor cannot be built, for example when an accessor is missing on beanClass,
	    // null comes back instead of the inherited list.
	    return null;
	}
    }

    static Class coordinateTypeEditorClass;

    static Class classForName (String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
