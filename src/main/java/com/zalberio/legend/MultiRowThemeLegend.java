package com.zalberio.legend;

import com.zalberio.theme.Theme;

import java.util.Hashtable;

/**
 * MultiRowThemeLegend is used by sub-classes whose themes' legend information is represented by
 * more than one legend row.  The left side of the legend row contains a symbol that represents the
 * features being themed.  The right side contains the corresponding descriptionTextLabel.
 */
public abstract class MultiRowThemeLegend extends ThemeLegend
{
    /**
     * Constructs a MultiRowThemeLegend for the given theme with the given properties hashtable.
     * @param named Theme which the legend represents.
     * @param props Hashtable of the legend's propertiesTable.
     */
    public MultiRowThemeLegend(Theme named, Hashtable props)
    {
        // Passes straight to ThemeLegend, which calls named.getName(), so a null theme throws
        // NullPointerException.
        super(named, props);
    }
}
