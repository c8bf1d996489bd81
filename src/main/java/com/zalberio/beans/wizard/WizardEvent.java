/*
 * Event handed to the listener's button callbacks, pairing the wizard as source with the page that
 * was current when the button was pressed.
 */
package com.zalberio.beans.wizard;

import java.util.EventObject;

public class WizardEvent extends EventObject {
    /**
     * Captured at construction, so it stays the pressed-on page even after the listener navigates
     * the wizard.
     */
    protected WizardPage m_currentPage;

    public WizardEvent(Object source, WizardPage currentPage) {
        super(source);
        m_currentPage = currentPage;
    }
    
    public WizardPage getCurrentPage() {
        return m_currentPage;
    }
}
