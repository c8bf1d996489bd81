package com.zalberio.beans.addlayer;

import com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwTableDescHelper;

/**
 * This panel is used to specify SQL Server table/query/columns etc.
 */
public class PageSQLSRVp3 extends PageJDBCp3
{
    /**
     *  Constructor
     */
    public PageSQLSRVp3()
    {
        // Passes 0 to the shared JDBC table page constructor.
        super(0);
        setName("Specify Other SQL Server Table or Query Information");

    } // PageSQLSRVp3()

    /**
     * Use this to validate a page
     *
     * @param wizard the wizard controlling the AddLayer operation
     *
     * @return true if the page information is validated.
     */
    public boolean validatePage( AddLayerWizard wizard )
    {
        // See if the superclass validation worked
        if (super.validatePage(wizard))
        {
            // If we made it here, we are all good
            SQLServerSpwTableDescHelper helper = null;

            // Set the values of the new table descriptor helper
            if (m_table != null)
            {
                helper =
                    new SQLServerSpwTableDescHelper(m_table,
                                                 m_owner,
                                                 m_useQuotes,
                                                 m_idCols,
                                                 m_spatialCol,
                                                 m_featureRendCol,
                                                 m_featureRendType,
                                                 m_labelRendCol,
                                                 m_labelRendType,
                                                 m_coordSys);

            } // end if the user selected a table

            else
            {
                helper =
                    new SQLServerSpwTableDescHelper(m_query,
                                                    m_idCols,
                                                    m_spatialCol,
                                                    m_featureRendCol,
                                                    m_featureRendType,
                                                    m_labelRendCol,
                                                    m_labelRendType,
                                                    m_coordSys);

            } // end else the user created a query

            // The descriptor helper is set only after the superclass validation has passed.
            wizard.setTableDescHelper( helper );
            return true;
        } // end if

        // Return false to indicate we are not good
        return false;

    } // validatePage

} // class PageSQLSRVp3
