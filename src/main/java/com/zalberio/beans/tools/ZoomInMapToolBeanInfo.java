package com.zalberio.beans.tools;

/** <p>The <code>ZoomInMapToolBeanInfo</code> class provides the information needed to make the
 * <code>com.zalberio.beans.tools.ZoomInMapTool</code> bean usable in designer tools.</p>
 */
public class ZoomInMapToolBeanInfo extends ZoomMapToolBeanInfo {
  /** The <code>Class</code> for <code>com.zalberio.beans.tools.ZoomInMapTool</code>. */
  static Class zoomInMapToolClass = null;

  /** Constructs a bean information object for the <code>com.zalberio.beans.tools.ZoomInMapTool</code> bean. */
  public ZoomInMapToolBeanInfo() {
    // Runs after the superclass field initializer, replacing the ZoomMapTool class with
    // ZoomInMapTool; the lookup result is cached in the static field.
    beanClass = zoomInMapToolClass == null ? (zoomInMapToolClass = classForName("com.zalberio.beans.tools.ZoomInMapTool")) : zoomInMapToolClass;
    iconColor16x16Filename = "/images/zoomin.gif";
  }
  
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so callers in initializers stay free of
   * checked exceptions.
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
