package com.zalberio.beans.tools;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class used with PanMapTool.
 */

public class PanMapToolBeanInfo extends SimpleBeanInfo {
   
   Class beanClass = PanMapToolBeanInfo.panMapToolClass == null 
   								? (PanMapToolBeanInfo.panMapToolClass = classForName("com.zalberio.beans.tools.PanMapTool")) 
										: PanMapToolBeanInfo.panMapToolClass;
   
   /*GEN-BEGIN:initialization*/
    String iconColor16x16Filename = "/images/pan.gif";
    /*GEN-END*/
   String iconColor32x32Filename;
   String iconMono16x16Filename;
   String iconMono32x32Filename;

   /*GEN-BEGIN:getIcon*/
    // This method returns an image object that can be used to
    // represent the bean in toolboxes, toolbars, etc. Icon images
    // will typically be GIFs, but may in future include other formats.
    //
    // Beans aren't required to provide icons and may return null from
    // this method.
    //
    // There are four possible flavors of icons (16x16 color,
    // 32x32 color, 16x16 mono, 32x32 mono). If a bean choses to only
    // support a single icon we recommend supporting 16x16 color.
    //
    // We recommend that icons have a "transparent" background
    // so they can be rendered onto an existing background.
    public Image getIcon(int iconKind) {
	    switch( iconKind ) {
	    case BeanInfo.ICON_COLOR_16x16:
		    return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
	    case BeanInfo.ICON_COLOR_32x32:
		    return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
	    case BeanInfo.ICON_MONO_16x16:
		    return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
	    case BeanInfo.ICON_MONO_32x32:
		    return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
	    }
	    return null;
    }
    /*GEN-END*/
   
   static Class panMapToolClass;
   
   
   /*lookup a class by its name*/
   static Class classForName(String className){ 
      try{
          return Class.forName(className);
       }catch(ClassNotFoundException e){
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
