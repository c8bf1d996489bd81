/*
 * Supplies bean metadata for LegendContainer: the class object is loaded by name into a static
 * field shared by all instances, and getIcon returns an image only for icon kinds whose file name
 * field is set.
 */
package com.zalberio.beans.legend;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class LegendContainerBeanInfo extends SimpleBeanInfo
{

  /**
   * Reuses the static class if an earlier instance loaded it; otherwise loads it by name and
   * stores it there.
   */
  Class beanClass = legendContainerClass == null
      ? (legendContainerClass = loadClass("com.zalberio.beans.legend.LegendContainer"))
      : legendContainerClass;

  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;

  public LegendContainerBeanInfo ()
  {

  }

  /**
   * Any icon kind other than the four listed falls through the switch and gets null.
   */
  public Image getIcon ( int iconKind )
  {
    switch (iconKind)
    {
      case BeanInfo.ICON_COLOR_16x16:
        return iconColor16x16Filename != null
            ? loadImage(iconColor16x16Filename)
            : null;
      case BeanInfo.ICON_COLOR_32x32:
        return iconColor32x32Filename != null
            ? loadImage(iconColor32x32Filename)
            : null;
      case BeanInfo.ICON_MONO_16x16:
        return iconMono16x16Filename != null
            ? loadImage(iconMono16x16Filename)
            : null;
      case BeanInfo.ICON_MONO_32x32:
        return iconMono32x32Filename != null
            ? loadImage(iconMono32x32Filename)
            : null;
    }
    return null;
  }

  static Class legendContainerClass;

  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked Error, so the field initializer
   * needs no exception handling.
   */
  static Class loadClass ( String className )
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
