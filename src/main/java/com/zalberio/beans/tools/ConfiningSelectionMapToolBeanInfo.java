/*
 * Adds two editable properties, search type and annotation saving, to the inherited descriptor
 * list, binding them to accessor pairs on whatever bean class the subclass assigns.
 */
package com.zalberio.beans.tools;

import java.beans.PropertyDescriptor;

/**
 * A BeanInfo descriptor for the ConfiningSelectionMapTool
 */
public abstract class ConfiningSelectionMapToolBeanInfo extends SelectionMapToolBeanInfo
{
  static Class searchTypeEditorClass = loadClass("com.zalberio.beans.tools.SearchTypeEditor");

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    PropertyDescriptor[] pds = super.getPropertyDescriptors();
    int l = pds.length;
    try
    {
      PropertyDescriptor search_type = new PropertyDescriptor("SearchType",beanClass,"getSearchType","setSearchType");
      search_type.setBound(true);
      search_type.setDisplayName("Search Type");
      search_type.setPropertyEditorClass(searchTypeEditorClass);
      PropertyDescriptor save_as_annotation = new PropertyDescriptor("SaveAnnotation",beanClass,"isSaveAnnotation","setSaveAnnotation");
      save_as_annotation.setDisplayName("Save As Annotation");
      // The parent's descriptors are copied first and the new ones appended, so five inherited
      // entries become seven, with search type at index 5 and annotation saving at 6.
      PropertyDescriptor[] newpds = new PropertyDescriptor[l + 2];
      System.arraycopy(pds,0,newpds,0,l);
      newpds[l] = search_type;
      newpds[l + 1] = save_as_annotation;
      return newpds;
    }
    catch (Exception e)
    {
      // Any failure here, such as the bean class lacking a named accessor, yields null instead of
      // a partial list.
      return null;
    }
  }

  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

}
