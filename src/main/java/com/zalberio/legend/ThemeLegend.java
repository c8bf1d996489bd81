package com.zalberio.legend;

import com.zalberio.theme.Theme;

import java.util.Hashtable;

/**
 * ThemeLegend is a generic implementation used by subclasses to generate legend information for theme layers.
 */
public class ThemeLegend extends LegendImpl
{
    /**
     * Constructs a ThemeLegend for the given theme and propertiesTable.
     * @param named Theme which the legend represents.
     * @param props Hashtable of properties.
     */
    protected ThemeLegend(Theme named, Hashtable props)
    {
        // The theme's name becomes the legend's name, so named must not be null.
        super(named.getName(), props);
    }
}
