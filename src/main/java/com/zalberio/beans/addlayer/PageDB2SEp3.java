/*
 * Completes the DB2 Spatial Extender table or query step. After the inherited JDBC validation
 * passes, it builds a DB2SETableDescHelper from the inherited settings, in either a table-based or
 * a query-based form, and stores it on the wizard.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.jdbc.db2se.DB2SETableDescHelper;

/**
 * This class provides the wizard page that prompts the user for other
 * DB2 Spatial Extender table or query information.
 */
public class PageDB2SEp3 extends PageJDBCp3
{

   public PageDB2SEp3()
   {
      super(2);
      setName("Specify Other DB2 Spatial Extender Table or Query Information");
   }
   
   /**
    * Returns false without touching the wizard when the superclass validation fails, so no table
    * description helper is set in that case.
    */
   public boolean validatePage(AddLayerWizard wizard)
   {
      boolean passes = false;
      if (super.validatePage(wizard))
      {
         DB2SETableDescHelper helper;
         // A non-null m_table selects the table form, which also takes the quoting flag and the
         // owner. Otherwise m_query is used, and those two values are not passed.
         if (m_table != null)
         {
             helper = new DB2SETableDescHelper(m_table,
                                             m_useQuotes,
                                             m_idCols,
                                             m_spatialCol,
                                             m_featureRendCol,
                                             m_featureRendType,
                                             m_labelRendCol,
                                             m_labelRendType,
                                             m_coordSys,
                                             m_dimension,
                                             m_owner);
         }
         else
         {
             helper = new DB2SETableDescHelper(m_query,
                                             m_idCols,
                                             m_spatialCol,
                                             m_featureRendCol,
                                             m_featureRendType,
                                             m_labelRendCol,
                                             m_labelRendType,
                                             m_coordSys,
                                             m_dimension);
         }
         wizard.setTableDescHelper(helper);
         passes = true;
      }
      return passes;
   }
}
