/*
 * Lets a bean property sheet show and edit a SearchType as one of three localized choices. The
 * SearchType object itself is held, not an int code. getIndex turns it into a position whenever a
 * tag or initialization string is needed, and setAsText turns a position back into a constant.
 */
package com.zalberio.beans.tools;

import com.zalberio.dp.SearchType;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
 * Property Editor for SearchType
 */

public class SearchTypeEditor extends PropertyEditorSupport
{
    private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

    SearchType m_curValue = SearchType.entire;

    /**
     * Both arrays are read through the same index, so their order must match ENTIRE_INDEX,
     * MBR_INDEX and PARTIAL_INDEX below.
     */
    protected static String[] m_tags =
             { m_rb.getString("Entire"),
               m_rb.getString("MBR"),
               m_rb.getString("Partial") };

    protected static String[] m_initStrings =
            { "entire",
              "mbr",
              "partial" };

    private static final int ENTIRE_INDEX = 0;
    private static final int MBR_INDEX = 1;
    private static final int PARTIAL_INDEX = 2;

    public SearchTypeEditor()
    {
        super();
    }

    /**
     * Stores the object without firing a property change; only setAsText notifies listeners.
     */
    public void setValue (Object arg)
    {
        m_curValue = (SearchType) arg;
    }

    public Object getValue()
    {
        return m_curValue;
    }

    public String[] getTags()
    {
        return m_tags;
    }

    public String getAsText()
    {
        return(m_tags[getIndex(m_curValue)]);
    }

    public void setAsText(String arg)
    {
        for  (int i=0; i<m_tags.length; i++)
        {
            if  (arg.equals(m_tags[i]))
            {
                switch (i)
                {
                    case MBR_INDEX:
                        m_curValue = SearchType.mbr;
                        break;

                    case PARTIAL_INDEX:
                        m_curValue = SearchType.partial;
                        break;

                    case ENTIRE_INDEX:
                    default:
                        m_curValue = SearchType.entire;
                }
                firePropertyChange();
                return;
            }
        }
    }

    public String getJavaInitializationString()
    {
        return "com.zalberio.dp.SearchType." + m_initStrings[getIndex(m_curValue)];
    }

    /**
     * Compares by identity with the shared constants; any other value, null included, maps to the
     * entire position. So partial gives 2, and the initialization string
     * com.zalberio.dp.SearchType.partial.
     */
    int getIndex(SearchType aVal)
    {
        if (aVal == SearchType.mbr)
        {
            return MBR_INDEX;
        }
        else if (aVal == SearchType.partial)
        {
            return PARTIAL_INDEX;
        }
        else
        {
            return ENTIRE_INDEX;
        }
    }
}
