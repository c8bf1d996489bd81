/*
 * Keeps the parent page's connection controls, but the driver, host, user and password become a
 * JDBC provider helper stored as the wizard's join helper.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.databinding.JDBCDataProviderHelper;

public class PageDataBindingp1 extends PageXYp1 {

    public PageDataBindingp1() {
        super();
        setName("Specify Bind Layer Data Source Information");
    }

    protected void setProviderHelper(AddLayerWizard wizard, String driver, String host,
                                    String user, String password) {
        JDBCDataProviderHelper jdbcProviderHelper = new JDBCDataProviderHelper(host, user, password, driver);
        wizard.setJoinDataProviderHelper(jdbcProviderHelper);
    }
}
