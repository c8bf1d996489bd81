/*
 * Describes the object selection tool as a bean by setting the inherited bean class and 16x16
 * color icon fields to that tool's class and image.
 */
package com.zalberio.beans.tools;

/**
 * BeanInfo class used with ObjectSelectionMapTool.
 */

public class ObjectSelectionMapToolBeanInfo extends SelectionMapToolBeanInfo {
	
   /**
    * Caches the looked-up class so later constructions reuse it instead of searching by name
    * again.
    */
   static Class objectSelectionMapToolClass;

   public ObjectSelectionMapToolBeanInfo() {
      beanClass = objectSelectionMapToolClass == null 
        					?  (objectSelectionMapToolClass = classForName("com.zalberio.beans.tools.ObjectSelectionMapTool"))
        					: objectSelectionMapToolClass;
      iconColor16x16Filename = "/images/select.gif";
   }
   
   /*lookup a class by name*/
   static Class classForName(String className){ 
      try{
          return Class.forName(className);
       }catch(ClassNotFoundException e){
          // Turns a missing class into an unchecked error, so the constructor needs no throws
          // clause.
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
