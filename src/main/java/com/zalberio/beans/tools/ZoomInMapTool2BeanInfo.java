package com.zalberio.beans.tools;

/** <p>The <code>ZoomInMapTool2BeanInfo</code> class provides the information needed to make the
 * <code>com.zalberio.beans.tools.ZoomInMapTool2</code> bean usable in designer tools.</p>
 */
public class ZoomInMapTool2BeanInfo extends ZoomMapToolBeanInfo {
  /** The <code>Class</code> for <code>com.zalberio.beans.tools.ZoomInMapTool2</code>. */
  static Class zoomInMapTool2Class = null;

  /** Constructs a bean information object for the <code>com.zalberio.beans.tools.ZoomInMapTool2</code> bean. */
  public ZoomInMapTool2BeanInfo() {
    // Runs after the superclass field initializer, so it replaces the ZoomMapTool class with
    // ZoomInMapTool2; the static cache means the class is looked up only once per loader.
    beanClass = zoomInMapTool2Class == null ? (zoomInMapTool2Class = classForName("com.zalberio.beans.tools.ZoomInMapTool2")) : zoomInMapTool2Class;
    iconColor16x16Filename = "/images/zoomin.gif";
  }

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError, so the constructor and field
   * initializers need no checked exception handling.
   */
  static Class classForName(String className) {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
