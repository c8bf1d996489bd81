/*
 * Reuses the JDBC table or query page for the bind side of a data-binding layer with the ID column
 * controls hidden. After the parent validates, the chosen table or query becomes the wizard's join
 * table description.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.databinding.JDBCTableDescHelper;

public class PageDataBindingp2 extends PageJDBCp2 {
    public PageDataBindingp2() {
        super(1);
        setName("Specify Bind Layer Table or Query Information");
    }

    public void finishInitializing(AddLayerWizard wizard) {
        super.finishInitializing(wizard);
        m_idColLabel.setVisible(false);
        m_idColText.setVisible(false);
    }

    public boolean validatePage(AddLayerWizard wizard) {
        boolean bResult = super.validatePage(wizard);
        if (bResult) {
            PartialTableDescHelper ptdh = wizard.getPartialTableDescHelper();
            JDBCTableDescHelper jdbcTableDesc = null;
            // A table name takes precedence and carries its quoting flag and owner; otherwise the
            // partial helper's query is used.
            if (ptdh.getTable() != null) {
                jdbcTableDesc = new JDBCTableDescHelper(ptdh.getTable(), ptdh.getUseQuotes(), ptdh.getOwner());
            } else {
                jdbcTableDesc = new JDBCTableDescHelper(ptdh.getQuery());
            }
            wizard.setJoinTableDescHelper(jdbcTableDesc);   
            return true;
        } else {
            return false;
        }
    }    
}
