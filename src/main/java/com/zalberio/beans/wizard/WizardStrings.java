package com.zalberio.beans.wizard;

import java.util.ListResourceBundle;

/**
 * Base bundle of the wizard strings, found for locales that have no bundle of
 * their own. It holds the same strings as the en bundle.
 */
public class WizardStrings extends ListResourceBundle {

    public Object[][] getContents() {
        // Shares the en array, so en edits also change this fallback.
        return WizardStrings_en.contents;
    }
}
