package com.zalberio.legend;

import com.zalberio.graphics.Rendition;
import com.zalberio.theme.OverrideTheme;

import java.util.Hashtable;
import java.util.ResourceBundle;

public class OverrideThemeLegend extends ThemeLegend
{

    //  Properties table key
    public static final String DESCRIPTION = "description";
    private OverrideTheme m_theme;
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.legend.LegendStrings");
    private static final String OVERRIDE_DESCRIPTION = m_rb.getString("override");
    
    public OverrideThemeLegend(OverrideTheme named, Hashtable props)
    {
        super(named, props);
        m_theme = named;
        // Check to see if the properties hashtable contains a key for DESCRIPTION
        String desc = null;
        // props may be null. A Hashtable holds no null values, so desc stays null only when the
        // key is absent; a non-String value throws ClassCastException.
        if (props != null && props.containsKey(DESCRIPTION))
            desc = (String)props.get(DESCRIPTION);

        if (desc == null)
        {
            desc = OVERRIDE_DESCRIPTION;
        }
        addRow(m_theme.getCommonRendition(), desc);
    }
    
    /**
     * Replaces the common Rendition of the override theme with <code>rendition</code>.
     */
    public void setRenditionAt(Rendition rendition, int index)
    {
        super.setRenditionAt(rendition, index);
        // The theme is updated after the legend row so both hold the same rendition.
        m_theme.setCommonRendition(rendition);
    }       
}
