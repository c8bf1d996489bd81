package com.zalberio.beans.tools;

/** <p>The <code>ZoomOutMapToolBeanInfo</code> class provides the information needed to make the
 * <code>com.zalberio.beans.tools.ZoomOutMapTool</code> bean usable in designer tools.</p>
 */
public class ZoomOutMapToolBeanInfo extends ZoomMapToolBeanInfo {
  /** The <code>Class</code> for <code>com.zalberio.beans.tools.ZoomOutMapTool</code>. */
  static Class zoomOutMapToolClass = null;

  /** Constructs a bean information object for the <code>com.zalberio.beans.tools.ZoomOutMapTool</code> bean. */
  public ZoomOutMapToolBeanInfo() {
    // Overrides the ZoomMapTool class set by the superclass field initializer; the cached Class
    // avoids repeated lookups.
    beanClass = zoomOutMapToolClass == null ? (zoomOutMapToolClass = classForName("com.zalberio.beans.tools.ZoomOutMapTool")) : zoomOutMapToolClass;
    iconColor16x16Filename = "/images/zoomout.gif";
  }

  /**
   * Rethrows a missing class as NoClassDefFoundError so the constructor declares no checked
   * exception.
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
