/*
 * Bean info for the recenter tool, built directly on SimpleBeanInfo: it names the described class,
 * loaded once by name and cached statically, and serves icons by kind from resource filenames, of
 * which only the 16x16 color one is set.
 */
package com.zalberio.beans.tools;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class RecenterMapToolBeanInfo extends SimpleBeanInfo {
    Class beanClass = recenterMapToolClass == null ? (recenterMapToolClass = classForName ("com.zalberio.beans.tools.RecenterMapTool")) : recenterMapToolClass;

    static Class recenterMapToolClass;
    
    // Only color icons

    String iconColor16x16Filename = "/images/recenter.gif";
    String iconColor32x32Filename;

    String iconMono16x16Filename;
    String iconMono32x32Filename;

    /**
     * Each icon kind maps to one filename field; a null field, here every kind except
     * ICON_COLOR_16x16, yields null without calling loadImage.
     */
    public Image getIcon (int iconKind) {
	switch (iconKind) {
	case BeanInfo.ICON_COLOR_16x16:
	    if (iconColor16x16Filename != null)
		return loadImage (iconColor16x16Filename);
	    else
		return null;

	case BeanInfo.ICON_COLOR_32x32:
	    if (iconColor32x32Filename != null)
		return loadImage (iconColor32x32Filename);
	    else
		return null;

	case BeanInfo.ICON_MONO_16x16:
	    if (iconMono16x16Filename != null)
		return loadImage (iconMono16x16Filename);
	    else
		return null;

	case BeanInfo.ICON_MONO_32x32:
	    if (iconMono32x32Filename != null)
		return loadImage (iconMono32x32Filename);
	    else
		return null;
	}

	// Unrecognized icon kinds also yield null.
	return null;
    }

    static Class classForName (String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }	
}
