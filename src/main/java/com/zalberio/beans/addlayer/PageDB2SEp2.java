package com.zalberio.beans.addlayer;

/**
 * This class provides the wizard page that prompts for DB2 Spatial Extender
 * table or query information.
 */
public class PageDB2SEp2 extends PageJDBCp2
{

   public PageDB2SEp2()
   {
      // The sibling page PageDB2SEp3 passes 2 to its superclass.
      super(1);
      setName("Specify DB2 Spatial Extender Table or Query Information");
   }
   
}
