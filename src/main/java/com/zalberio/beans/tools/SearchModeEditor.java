/*
 * Lets a bean property sheet show and edit a SearchMode as one of three localized choices. The
 * mode is held as an int that indexes both the tag array and the initialization-string array, so
 * getAsText, setAsText and getJavaInitializationString all go through that one index, and getValue
 * turns it back into a shared SearchMode constant.
 */
package com.zalberio.beans.tools;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
 * Property Editor for SearchMode
 */
public class SearchModeEditor extends PropertyEditorSupport {

    private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

    int m_curValue = SearchMode.VISIBLE_INT;

    /**
     * The order must match the int codes in SearchMode: index 0 is visible, 1 is full and 2 is
     * first visible.
     */
    protected static String[] m_tags =
             { m_rb.getString("Visible_Layers"),
               m_rb.getString("All_Layers"),
               m_rb.getString("First_Visible_Layer")};

    protected static String[] m_initStrings =
             { "VISIBLE",
               "FULL",
               "FIRST_VISIBLE"};

    public SearchModeEditor() {
        super();
    }

     public void setValue (Object arg) {
        m_curValue = ((SearchMode) arg).getMode();
    }

    public Object getValue() {
        switch  (m_curValue) {
            case SearchMode.VISIBLE_INT: return SearchMode.VISIBLE;
            case SearchMode.FULL_INT: return SearchMode.FULL;
            case SearchMode.FIRST_VISIBLE_INT: return SearchMode.FIRST_VISIBLE;
        }
        return SearchMode.VISIBLE;
    }

    public String[] getTags() {
        return m_tags;
    }

     public String getAsText() {
        return(m_tags[m_curValue]);
    }

    /**
     * Text that matches no tag leaves the value unchanged and fires nothing; a match at index 1
     * makes getValue return FULL.
     */
    public void setAsText(String arg) {
        for  (int i=0; i<m_tags.length; i++) {
            if  (arg.equals(m_tags[i])) {
                m_curValue = i;
                firePropertyChange();
                return;
            }
        }
    }
    public String getJavaInitializationString() {
        return "com.zalberio.beans.tools.SearchMode." + m_initStrings[m_curValue];
    }
}
