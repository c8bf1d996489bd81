package com.zalberio.beans.util;

import java.awt.Color;
import java.util.EventObject;

/**
 * An event that encapsulates a change in color selection.  The color selection
 * may come from a button or a menu.
 */
public class ColorChangeEvent extends EventObject
{

    protected Color m_color;

    /**
     * Package-private, so only classes in this package create these events.
     */
    ColorChangeEvent( Object source, Color newColor )
    {
        super( source );
        m_color = newColor;
    }


    /**
     * Gets the new color.
     *
     * @return the new color
     */
    public Color getColor()
    {
        return m_color;
    }
}
