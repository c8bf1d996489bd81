/*
 * Wizard page for an IUS table or query, reusing the JDBC page's inputs through PageJDBCp3. Once
 * the superclass validation passes, it builds an IUS table-description helper from the fields that
 * validation leaves set. It passes that helper to the wizard.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.jdbc.iussw.IusSpwTableDescHelper;

public class PageIUSp3 extends PageJDBCp3
{
  public PageIUSp3()
  {
    // Passes a fixed 0 to the JDBC page constructor.
    super(0);
    setName("Specify Other IUS Table or Query Information");
  }
  public boolean validatePage(AddLayerWizard wizard)
  {
    // The helper is built only when the superclass accepts the page, and its result is returned
    // unchanged.
    boolean rVal = super.validatePage(wizard);
    if (rVal == true)
    {
      IusSpwTableDescHelper tdh = null;
      // A non-null table name selects the table form, which also takes quoting and owner.
      // Otherwise the query form is used, whose id columns come second.
      if (this.m_table != null)
      {
        tdh = new IusSpwTableDescHelper(m_table,
                                        m_useQuotes,
                                        m_spatialCol,
                                        m_featureRendCol,
                                        m_featureRendType,
                                        m_labelRendCol,
                                        m_labelRendType,
                                        m_coordSys,
                                        m_idCols,
                                        m_owner);
      }
      else
      {
        tdh = new IusSpwTableDescHelper(m_query,
                                        m_idCols,
                                        m_spatialCol,
                                        m_featureRendCol,
                                        m_featureRendType,
                                        m_labelRendCol,
                                        m_labelRendType,
                                        m_coordSys);
      }
      wizard.setTableDescHelper(tdh);
    }
    return rVal;
  }
}
