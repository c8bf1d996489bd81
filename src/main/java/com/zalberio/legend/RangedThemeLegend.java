package com.zalberio.legend;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.theme.Bin;
import com.zalberio.theme.RangedTheme;

import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * RangedThemeLegend is used to form a legend for a RangedTheme.  This legend
 * shows a symbol and the range information for each bin in the theme which the legend
 * represents.  Therefore, the legend has many rows.  The lower bound of the first row and the
 * upper bound of the last row can be specified in the propertiesTable.
 */
public class RangedThemeLegend extends MultiRowThemeLegend
{
    private RangedTheme m_theme;
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.legend.LegendStrings");

    //  The label text used to show a range (for example, "1001 to 2000")
    private static final String TO = m_rb.getString("to");

    public static final String MIN_VALUE = "minvalue";
    public static final String MAX_VALUE = "maxvalue";

    private static final String CANT_COMPUTE_MIN_VALUE =
        "Unable to compute a minimum value for the " +
        "given column.  Use setMinValue(Attribute) to specify a min value.";

    /**
     * Constructs a RangedThemeLegend for the given theme with the given properties hashtable.
     * @param named Theme which the legend represents.
     * @param props Hashtable of the legend's propertiesTable.  See MIN_VALUE and MAX_VALUE for possible keys.
     */
    public RangedThemeLegend(RangedTheme named, Hashtable props)
    {
        super(named, props);
        m_theme = named;
        Attribute minValue = null;
        Attribute maxValue = null;
        if (props != null)
        {
            // Without a "labelorder" key, the rows are set to bottom-to-top order.
            if (!props.containsKey("labelorder"))
                m_keyPanel.setRowOrderTopToBottom(false);
            minValue = (Attribute)props.get(MIN_VALUE);
            maxValue = (Attribute)props.get(MAX_VALUE);
        }
        if (minValue == null)
            minValue = computeMinValue();
        if (maxValue == null)
            maxValue = m_theme.elementAt(m_theme.getSize() - 1).getUpperBound();
        final int numBins = m_theme.getSize();
        for (int i = 0; i < numBins; i++)
        {
            Bin bin = m_theme.elementAt(i);
            // Each bin's lower bound is the previous bin's upper bound, and only the first and
            // last rows use minValue and maxValue. Bins with upper bounds 1000, 2000 and 3000 read
            // "min to 1000", "1000 to 2000" and "2000 to max".
            Attribute lower = (i > 0) ? m_theme.elementAt(i - 1).getUpperBound() : minValue;
            Attribute upper = (i != numBins - 1) ? bin.getUpperBound() : maxValue;
            addRow(bin.getRendition(), getDisplayString(lower) + " " +
                   TO + " " + getDisplayString(upper));
        }
    }
    /**
     * Replaces the Rendition that represents the bin of the same index with <code>rendition</code>.
     */
    public void setRenditionAt(Rendition rendition, int index)
    {
        super.setRenditionAt(rendition, index);
        if (!m_keyPanel.isRowOrderTopToBottom())
            index = m_theme.getSize() - 1 - index;
        m_theme.setRenditionAt(rendition, index);
    }
    
    private Attribute computeMinValue()
    {
        Attribute minValue = m_theme.elementAt(0).getUpperBound();
        // Numeric columns get Integer.MIN_VALUE as an open lower bound, and date columns get the
        // epoch as Date(0).
        if (minValue.isNumeric())
            return new Attribute(Integer.MIN_VALUE);
        else
        {
            // 8 is the date type, 7 the string type
            switch (minValue.getType())
            {
                case TableInfo.COLUMN_TYPE_DATE: return new Attribute(new Date(0));
                case TableInfo.COLUMN_TYPE_STRING: return new Attribute(m_rb.getString("first_char_in_charset"));
                default: throw new RuntimeException(CANT_COMPUTE_MIN_VALUE);
            }
        }
    }

}
