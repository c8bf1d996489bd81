/*
 * Builds a single-row legend for a selection theme. The constructor takes the row's text from the
 * properties table under DESCRIPTION, falling back to a bundled string, and adds one row showing
 * the theme's rendition; setRenditionAt then keeps that row and the theme's rendition in step.
 */
package com.zalberio.legend;

import com.zalberio.graphics.Rendition;
import com.zalberio.theme.SelectionTheme;

import java.util.Hashtable;
import java.util.ResourceBundle;

public class SelectionThemeLegend extends ThemeLegend
{

    //  Properties table key
    public static final String DESCRIPTION = "description";
    private SelectionTheme m_theme;
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.legend.LegendStrings");
    private static final String SELECTION_DESCRIPTION = m_rb.getString("selection");
    
    public SelectionThemeLegend(SelectionTheme named, Hashtable props)
    {
        super(named, props);
        m_theme = named;
        // Check to see if the properties hashtable contains a key for DESCRIPTION
        String desc = null;
        if (props != null && props.containsKey(DESCRIPTION))
            desc = (String)props.get(DESCRIPTION);

        // Reached when props is null or has no DESCRIPTION key, since a Hashtable cannot store
        // null values.
        if (desc == null)
        {
            desc = SELECTION_DESCRIPTION;
        }
        addRow(m_theme.getRendition(), desc);
    }
    
    /**
     * Replaces the Rendition that represents the selection with <code>rendition</code>.
     */
    public void setRenditionAt(Rendition rendition, int index)
    {
        super.setRenditionAt(rendition, index);
        // The index is used only for the legend row; the theme has one rendition, so it is
        // replaced whatever the index.
        m_theme.setRendition(rendition);
    }       
}
