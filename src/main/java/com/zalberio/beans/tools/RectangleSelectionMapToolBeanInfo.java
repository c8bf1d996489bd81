/*
 * Describes the rectangle selection tool as a JavaBean. It names the bean class and its icon, and
 * it adds a CoordinateType property, edited by CoordinateTypeEditor, to the descriptors inherited
 * from the confining selection tool. Both classes are loaded by name and cached in static fields
 * the first time they are needed.
 */
package com.zalberio.beans.tools;

import java.beans.PropertyDescriptor;

/**
 * The BeanInfo class for the RectangleSelectionMapTool bean.
 */

public class RectangleSelectionMapToolBeanInfo extends ConfiningSelectionMapToolBeanInfo
    {
    static Class rectangleSelectionMapToolClass = null;
    static Class coordinateTypeEditorClass = null;

    public RectangleSelectionMapToolBeanInfo()
        {
        // The bean class is loaded once, and later instances reuse the static field.
        beanClass = rectangleSelectionMapToolClass == null ? rectangleSelectionMapToolClass = loadClass("com.zalberio.beans.tools.RectangleSelectionMapTool") : rectangleSelectionMapToolClass;
        iconColor16x16Filename="/images/rectangle.gif";
        }

    // Appends the CoordinateType property to the inherited descriptors
    public PropertyDescriptor[] getPropertyDescriptors()
        {
        PropertyDescriptor pds[] = super.getPropertyDescriptors();
        int l = pds.length;

        try
            {
            // The property maps to getCoordinateType and setCoordinateType on the tool.
            PropertyDescriptor ct = new PropertyDescriptor("CoordinateType", beanClass, "getCoordinateType", "setCoordinateType");
            ct.setDisplayName("Rectangle Coordinate Type");
            ct.setPropertyEditorClass(coordinateTypeEditorClass == null ? coordinateTypeEditorClass = loadClass("com.zalberio.beans.tools.CoordinateTypeEditor") : coordinateTypeEditorClass);

            // The result is the inherited descriptors followed by the new one; for example, three
            // inherited descriptors become four.
            PropertyDescriptor stuff[] = new PropertyDescriptor[l + 1];
            System.arraycopy(pds, 0, stuff, 0, l);
            stuff[l] = ct;

            return stuff;
            }
        catch (Exception ex)
            {
            // If the descriptor cannot be built, null is returned instead of the inherited list.
            return null;
            }
        }
 
 
    static Class loadClass(String className)
        {
        try
            {
            return Class.forName(className);
            }
        catch (ClassNotFoundException ex)
            {
            // The checked exception becomes an unchecked error, so callers such as the constructor
            // need no throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
            }
        }   
    }
