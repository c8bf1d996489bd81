package com.zalberio.beans.wizard;

import java.util.ListResourceBundle;

/**
 * ResourceBundle containing all Japanese-language strings needed by the
 * package com.zalberio.beans.wizard.
 *
 */
public class WizardStrings_ja extends ListResourceBundle {

    /**
     * Contents of this resource bundle.
     */
    static final Object contents[][] = {
        {"Cancel",                      "キャンセル"},
        {"Previous",                    "< 戻る"},
        {"Next",                        "次へ >"},
        {"Finish",                      "完了"},
        /*****************************************************************/
        // Precondition checks
        {"no_pages_in_wizard",          "ウィザードにページがありません。"},
        {"no_listener_registered",      "WizardEvents をリッスンするリスナーが登録されていません。"},
        {"unable_to_find_page",         "ページが見つかりません。場所:"},
        /*****************************************************************/
        // Bean properties
        {"Description_of_Page",         "ページの説明"}
    };

    /**
     * Returns the contents of this resource bundle.
     * @return the contents.
     */
    public Object[][] getContents() {
        // Keys must match WizardStrings_en exactly, case included, because lookup is by key
        // string. A key missing here falls back to the parent bundle, and to
        // MissingResourceException if no bundle has it.
        return contents;
    }
}
