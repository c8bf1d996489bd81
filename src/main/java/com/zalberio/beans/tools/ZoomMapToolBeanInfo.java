package com.zalberio.beans.tools;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** <p>The <code>ZoomMapToolBeanInfo</code> class provides the information needed to make the
 * generic <code>com.zalberio.beans.tools.ZoomMapTool</code> bean usable in designer tools.</p>
 */
public abstract class ZoomMapToolBeanInfo extends SimpleBeanInfo {
  /** The bean <code>Class</code>. */
  Class beanClass = zoomMapToolClass == null ? (zoomMapToolClass = classForName("com.zalberio.beans.tools.ZoomMapTool")) : zoomMapToolClass;
  /** The name of the 16 by 16 icon file. */
  String iconColor16x16Filename;
  /** The name of the 32 by 32 icon file. */
  String iconColor32x32Filename;
  /** The name of the 16 by 16 monochrome icon file. */
  String iconMono16x16Filename;
  /** The name of the 32 by 32 monochrome icon file. */
  String iconMono32x32Filename;

  /** The <code>Class</code> for <code>com.zalberio.beans.tools.ZoomMapTool</code>. */
  static Class zoomMapToolClass = null;
  /** The <code>Class</code> for <code>com.zalberio.beans.tools.ZoomModeEditor</code>. */
  static Class zoomModeEditorClass = null;

  /** Returns an icon for the bean.
   * @param iconKind The kind of icon required.
   * @return An icon for the bean.
   */
  public java.awt.Image getIcon(int iconKind) {
    // Only the filenames a subclass sets produce an image; an unset filename or an unknown icon
    // kind yields null.
    switch(iconKind)
    {
      case BeanInfo.ICON_COLOR_16x16:
        // 16 x 16 color icon
        return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
      case BeanInfo.ICON_COLOR_32x32:
        // 32 x 32 color icon
        return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
      case BeanInfo.ICON_MONO_16x16:
        // 16 x 16 monochrome icon
        return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
      case BeanInfo.ICON_MONO_32x32:
        // 32 x 32 monochrome icon
        return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
      default:
        return null;
    }
  }

  /** Returns bean property descriptions for the <code>com.zalberio.beans.tools.ZoomMapTool</code> bean attribute rows in designer tool property sheets. */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Descriptors resolve accessor names reflectively against beanClass, which subclasses replace
    // in their constructors, so each subclass gets descriptors for its own tool class.
    try
    {
      // Construct a bean Enabled property descriptor
      PropertyDescriptor enabled = new PropertyDescriptor("Enabled",beanClass,"isEnabled","setEnabled");
      enabled.setDisplayName("Enabled");
      // Construct a bean Selected property descriptor
      PropertyDescriptor selected = new PropertyDescriptor("Selected",beanClass,"isSelected","setSelected");
      // Bound and constrained match setSelected, which fires both vetoable and property change
      // events.
      selected.setBound(true);
      selected.setConstrained(true);
      selected.setDisplayName("Selected");
      // Construct a bean Cursor property descriptor
      PropertyDescriptor cursor = new PropertyDescriptor("Cursor",beanClass,"getCursor","setCursor");
      cursor.setDisplayName("Cursor");
      // Construct a bean ZoomFactor property descriptor
      PropertyDescriptor zoomFactor = new PropertyDescriptor("ZoomFactor",beanClass,"getZoomFactor","setZoomFactor");
      // Marked constrained because setZoomFactor can throw PropertyVetoException for values at or
      // below 1.0.
      zoomFactor.setBound(true);
      zoomFactor.setConstrained(true);
      zoomFactor.setDisplayName("Zoom Factor");
      // Construct a bean ZoomMode property descriptor
      PropertyDescriptor zoomMode = new PropertyDescriptor("ZoomMode",beanClass, "getZoomMode","setZoomMode");
      // The editor class is looked up lazily and cached in a static field shared by all
      // subclasses.
      zoomMode.setPropertyEditorClass(zoomModeEditorClass == null ? (zoomModeEditorClass = classForName("com.zalberio.beans.tools.ZoomModeEditor")) : zoomModeEditorClass);
      zoomMode.setBound(true);
      zoomMode.setConstrained(true);
      zoomMode.setDisplayName("Zoom Mode");
      // Return the bean descriptors in an array
      PropertyDescriptor[] pds = new PropertyDescriptor[] {enabled,selected,cursor,zoomFactor,zoomMode};
      return pds;
    }
    catch(Exception e)
    {
      // Any introspection failure, such as a missing accessor, yields null, which tells the
      // Introspector to fall back to its own analysis.
      return null;
    }
  }

  /**
   * Unchecked wrapper so it can be used in the field initializer for beanClass.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
