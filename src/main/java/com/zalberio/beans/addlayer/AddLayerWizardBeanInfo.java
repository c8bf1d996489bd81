/*
 * Describes AddLayerWizard to JavaBeans tools by exposing three read-only properties,
 * DataProviderRef, TableDescHelper and Properties, each bound to the wizard's getter. Icons are
 * returned only for the kinds whose file name field has been set. The bean class is looked up
 * through classForName when an instance is created and the static cache is still empty, and that
 * cached value is reused afterwards.
 */
package com.zalberio.beans.addlayer;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

abstract public class AddLayerWizardBeanInfo extends SimpleBeanInfo {

  Class beanClass = (addLayerWizardClass == null) ?
      (addLayerWizardClass = classForName("com.zalberio.beans.addlayer.AddLayerWizard"))
        : addLayerWizardClass;
  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;
  static Class addLayerWizardClass;

  /**
   * Unknown kinds, and known kinds with no file name set, give null.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case ICON_COLOR_16x16:
        return iconColor16x16Filename != null
            ? loadImage(iconColor16x16Filename) : null;
      case ICON_COLOR_32x32:
        return iconColor32x32Filename != null
            ? loadImage(iconColor32x32Filename) : null;
      case ICON_MONO_16x16:
        return iconMono16x16Filename != null
            ? loadImage(iconMono16x16Filename) : null;
      case ICON_MONO_32x32:
        return iconMono32x32Filename != null
            ? loadImage(iconMono32x32Filename) : null;
    }
    return null;
  }

  // Override the definition of getPropertyDescriptors.
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Passing null as the write method makes each property read-only. If a getter cannot be
      // found, the exception is swallowed and null is returned, and the Introspector then falls
      // back to reflection.
      PropertyDescriptor p1 = new PropertyDescriptor("DataProviderRef", beanClass, "getDataProviderRef", null);
      p1.setDisplayName("DataProviderRef");

      PropertyDescriptor p2 = new PropertyDescriptor("TableDescHelper", beanClass, "getTableDescHelper", null);
      p2.setDisplayName("TableDescHelper");

      PropertyDescriptor p3 = new PropertyDescriptor("Properties", beanClass, "getProperties", null);
      p3.setDisplayName("Properties");

      PropertyDescriptor[] result = new PropertyDescriptor[] {p1, p2, p3};

      return result;
    }

    catch (Exception ex) {
    }
    return null;
  }

  static Class classForName(String className)
  {
    try
    {
      return (Class.forName(className));
    }
    catch (ClassNotFoundException cnfe)
    {
      // The checked exception becomes an Error, so a missing class fails the field initializer
      // that calls this method.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
