/*
 * Edits LinearUnit properties as a choice of display names, using three parallel static tables in
 * which position i holds the localized tag, the LinearUnit field name for generated code and the
 * unit index understood by UnitFactory. setValue and setAsText both settle on a position in these
 * tables and rebuild the unit from its index. getAsText, getTags and getJavaInitializationString
 * then read back through that position.
 */
package com.zalberio.beans.tools;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.unit.UnitUtil;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
 * LinearUnitEditor implements a property editor for 
 * LinearUnit types (Properties) of objects. 
 */
 
public class LinearUnitEditor extends PropertyEditorSupport 
{
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
    protected LinearUnit m_unit = LinearUnit.mile;
    /**
     * A position in the parallel tables, not a unit index; the default 0 agrees with the default
     * mile unit, and -1 marks a unit that no table lists.
     */
    int m_index = 0;
    // The display names for each individual LinearUnit category type. 
    protected static String [] m_tags = {
        // 0
        m_rb.getString("mile"), 
        // 1
        m_rb.getString("kilometer"), 
        // 2
        m_rb.getString("inch"), 
        // 3
        m_rb.getString("foot"), 
        // 4
        m_rb.getString("yard"), 
        // 5
        m_rb.getString("millimeter"), 
        // 6
        m_rb.getString("centimeter"), 
        // 7
        m_rb.getString("meter"), 
        // 8
        m_rb.getString("US_Survey_foot"), 
        // 9
        m_rb.getString("nautical_mile"), 
        // 10
        m_rb.getString("twip"), 
        // 11
        m_rb.getString("point"), 
        // 12
        m_rb.getString("pica"),
        // 30
        m_rb.getString("link"), 
        // 31 
        m_rb.getString("chain"), 
        // 32 
        m_rb.getString("rod")
    };
    
    // Initialization string for the member assigned as the display name. 
    protected static String [] m_initStrings = {
        // 0
        "mile", 
        // 1
        "kilometer", 
        // 2
        "inch", 
        // 3
        "foot", 
        // 4
        "yard", 
        // 5
        "millimeter", 
        // 6
        "centimeter", 
        // 7
        "meter", 
        // 8
        "surveyFoot", 
        // 9
        "nauticalMile", 
        // 10
        "twip", 
        // 11
        "point", 
        // 12
        "pica", 
        // 30
        "link", 
        // 31 
        "chain", 
        // 32 
        "rod"
    };
    
    // Numeric index for the member assigned as the display name. 
    protected static int [] m_indices = {
        // 0
        0, 
        // 1
        1, 
        // 2
        2, 
        // 3
        3, 
        // 4
        4, 
        // 5
        5, 
        // 6
        6, 
        // 7
        7, 
        // 8
        8, 
        // 9
        9, 
        // 10
        10, 
        // 11
        11, 
        // 12
        12, 
        // 30
        30, 
        // 31 
        31, 
        // 32 
        32
    };
    
    public LinearUnitEditor() 
    {
    }
    public void setValue(Object obj) 
    {
        // The unit is reduced to its index and rebuilt by UnitFactory, so the stored value is the
        // factory's instance rather than obj itself.
        int unitIndex = UnitUtil.getLinearUnitIndex((LinearUnit)obj);
        m_unit = (UnitFactory.createLinearUnit(unitIndex));
        m_index = -1;
        // Linear search for the table position holding that index; indices jump from 12 to 30, so
        // index 31 maps to position 14 and the tag read from the chain key, while an unlisted
        // index leaves -1.
        for (int i = 0; i < m_indices.length; i++) 
        {
            if (m_indices[i] == unitIndex) 
                m_index = i;
        }
    }
    public Object getValue() 
    {
        return m_unit;
    }
    public String[] getTags() 
    {
        return m_tags;
    }
    public String getAsText() 
    {
        // A unit with no table position shows the bundle's custom text instead of a tag.
        return m_index != -1 ? m_tags[m_index] : m_rb.getString("custom");
    }
    public void setAsText(String str) 
    {
        // The text is matched exactly against m_tags, and its position selects the unit index
        // passed to UnitFactory; firePropertyChange then notifies listeners, which setValue does
        // not do.
        m_index = findIndex(str);
        m_unit = UnitFactory.createLinearUnit(m_indices[m_index]);
        firePropertyChange();
    }
    public String getJavaInitializationString() 
    {
        String init = m_initStrings[m_index];
        // Index 1, for example, gives "com.zalberio.unit.LinearUnit.kilometer", a static field
        // reference for generated code.
        String unit = "com.zalberio.unit.LinearUnit" + "." + init;
        return unit;
    }
    
    /**
     * Returns the first position whose tag equals str exactly, case included.
     */
    private int findIndex(String str) 
    {
        int nLen = m_tags.length;
        for (int i = 0; i < nLen; i++) 
        {
            if (str.equals(m_tags[i])) 
                return i;
        }
        // We do not know what this unit is...
        return -1;
    }
}
