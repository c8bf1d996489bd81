package com.zalberio.beans.wizard;

import java.util.ListResourceBundle;

/**
 * ResourceBundle containing all English-language strings needed by the
 * package com.zalberio.beans.wizard.
 *
 */
public class WizardStrings_en extends ListResourceBundle {

    /**
     * Contents of this resource bundle.
     */
    static final Object contents[][] = {
        {"Cancel",                      "Cancel"},
        {"Previous",                    "< Previous"},
        {"Next",                        "Next >"},
        {"Finish",                      "Finish"},
        /*****************************************************************/
        // Precondition checks
        {"no_pages_in_wizard",          "There are no pages in the wizard."},
        {"no_listener_registered",      "There is no listener registered to listen for WizardEvents."},
        {"unable_to_find_page",         "Unable to find the page at position "},
        /*****************************************************************/
        // Bean properties
        {"Description_of_Page",         "Description of Page"}
    };

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // Returns the shared static array as is. Values are used verbatim, so the trailing space
        // in the unable_to_find_page text is kept, and anything appended to that message directly
        // follows it.
        return contents;
    }
}
