package com.zalberio.beans.tools;

import java.io.Serializable;

/**
 * <P>SearchMode is a helper class that is a typesafe enumeration for MapInfo
 * Proper search modes.
 * <BR>This class should not be instantiated except for the static class members
 * defined within it.
 */

public class SearchMode implements Serializable
{
    /**
     * These values index the editor's tag and init-string arrays, so they must stay 0, 1, 2 and in
     * order.
     */
    protected static final int VISIBLE_INT = 0;
    protected static final int FULL_INT = 1;
    protected static final int FIRST_VISIBLE_INT = 2;

    public static final SearchMode FULL = new SearchMode(FULL_INT);
    public static final SearchMode VISIBLE = new SearchMode(VISIBLE_INT);
    public static final SearchMode FIRST_VISIBLE = new SearchMode(FIRST_VISIBLE_INT);

    /** constructor for the given mode value */
    protected SearchMode(int aVal)
    {
        m_mode = aVal;
    }

    /** copy constructor */
    protected SearchMode(SearchMode srch)
    {
        this.m_mode = srch.m_mode;
    }

    protected int getMode()
    {
        return m_mode;
    }

    /**
     * The constructors overwrite this default with the given mode.
     */
    private int m_mode = VISIBLE_INT;
}
