/*
 * Bean info for the polygon selection tool: it inherits the confining-selection bean info and only
 * sets the described class and its 16x16 color icon.
 */
package com.zalberio.beans.tools;

public class PolygonSelectionMapToolBeanInfo extends ConfiningSelectionMapToolBeanInfo {
    public PolygonSelectionMapToolBeanInfo () {
        beanClass = polygonSelectionMapToolClass == null ? (polygonSelectionMapToolClass = classForName ("com.zalberio.beans.tools.PolygonSelectionMapTool")) : polygonSelectionMapToolClass;

		// Color icons

        iconColor16x16Filename = "/images/polygon.gif";
	}

    static Class polygonSelectionMapToolClass;

    static Class classForName (String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        // The checked lookup failure is rethrown as an unchecked error, so callers such as the
        // constructor need no throws clause.
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
