/*
 * Reuses the TAB file page for the geographic side of a data-binding layer, limited to a single
 * file. After the parent validates, the first provider helper and first table description helper
 * are copied into the wizard's geo slots, which the column page reads.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;

public class PageDataBindingpTAB extends PageTAB {

    public PageDataBindingpTAB() {
        super();
    }

    public boolean validatePage(AddLayerWizard wizard) {
        boolean bResult = super.validatePage(wizard);
        if (bResult) {
            //copy the provider helper and table desc helper to the geo variables
            wizard.setGeoDataProviderHelper((DataProviderHelper) wizard.getDataProviderHelpers().get(0));
            wizard.setGeoTableDescHelper((TableDescHelper) wizard.getTableDescHelpers().get(0));
            return true;
        } else {
            return false;
        }
    }

    public void finishInitializing(AddLayerWizard wizard) {
        super.finishInitializing(wizard);
        m_filePanel.setSingleFileMode(true);
    }
}
