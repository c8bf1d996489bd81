/*
 * Describes BoundarySelectionMapTool to bean builders by keeping the inherited descriptors and
 * only setting its own bean class and 16x16 icon path.
 */
package com.zalberio.beans.tools;

/**
 * A BeanInfo descriptor for the BoundarySelectionMapTool.
 */
public class BoundarySelectionMapToolBeanInfo extends ConfiningSelectionMapToolBeanInfo
{
  static Class boundarySelectionMapToolClass = loadClass( "com.zalberio.beans.tools.BoundarySelectionMapTool");

  public BoundarySelectionMapToolBeanInfo()
  {
    beanClass = boundarySelectionMapToolClass;
    iconColor16x16Filename = "/images/boundary.gif";
  }

  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
      // Static initializers cannot throw checked exceptions, so a missing class becomes an Error
      // when this class loads.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

}
