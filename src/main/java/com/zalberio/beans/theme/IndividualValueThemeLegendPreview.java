package com.zalberio.beans.theme;

import java.awt.Color;
import java.util.ResourceBundle;

/**
 * subclass of ThemeLegendPreview for individual value themes.
 * It centralizes some strings and colors
 */
public class IndividualValueThemeLegendPreview  extends ThemeLegendPreview {
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");
    private static final Color[] m_individualColors =    {
             Color.red, Color.green, Color.blue, Color.magenta, Color.yellow
         };

    /**
     * create a new IndividualValueThemeLegendPreview, populate the labels and
     * call super.setColors(Color[])
     */
    public IndividualValueThemeLegendPreview() {
        // This fills exactly five labels, matching the five colors, so m_descriptionLabels must
        // hold at least five.
        for(int i=0;i<5;++i)
            m_descriptionLabels[i].setText(m_rb.getString("Category_#"+(i+1)));
        setColors(m_individualColors);
    }

}
