package com.zalberio.beans.tools;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for use with the MapToolBar bean.
 */

public class MapToolBarBeanInfo extends SimpleBeanInfo {
   
   /**
    * The class is looked up once and cached in the static field, so later instances reuse it. A
    * missing class surfaces as NoClassDefFoundError while the field initializer runs.
    */
   Class beanClass = MapToolBarBeanInfo.mapToolBarClass == null?(MapToolBarBeanInfo.mapToolBarClass = classForName("com.zalberio.beans.tools.MapToolBar")):MapToolBarBeanInfo.mapToolBarClass;
   /**
    * Icon paths are resolved by loadImage relative to this class, so the leading slash makes them
    * absolute resource paths.
    */
   String iconColor16x16Filename = "/images/maptoolbar.gif";
   String iconColor32x32Filename = "/images/maptoolbar32.gif";
   /**
    * The mono icons stay null, so getIcon returns null for both mono kinds.
    */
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
	    // Any kind other than the four BeanInfo constants falls through to the null return below.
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
   
   static Class mapToolBarClass;
   
   /*lookup a class by name*/
   static Class classForName(String className){
      try{
          return Class.forName(className);
       }catch(ClassNotFoundException e){
          // The checked exception is rethrown as an Error so that the field initializers calling
          // this need no try block.
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
