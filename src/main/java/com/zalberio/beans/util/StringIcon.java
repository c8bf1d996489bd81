package com.zalberio.beans.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * Icons descend from javax.swing.Icon and must implement the following
 * methods: <ul> <li>getIconHeight() <li>getIconWidth() <li>paintIcon() </ul>
 * <p> This class allows an Icon to be constructed by specifying a rectangular
 * area of dimensions width x height filled with color fillColor and with String
 * 'message' drawn in it with the 'message' centered horizontally.
 * The fillColor can be null.  The message can be null.
 */
public class StringIcon implements Icon, Serializable {

    protected Color m_fillColor;
    protected String m_message;
    protected int m_width;
    protected int m_height;

    /**
     * @param fillColor is the color of the rectangular region (can be null)
     * @param message is the message to be centered in the rectangular region
     * (can be null)
     * @param width is the width of the entire region (including both the space
     * the rectangle needs plus the space needed for the string).
     * @param height is the height of the entire region (including both the
     * space the rectangle needs plus the space needed for the string).
     */
    public StringIcon(Color fillColor, String message, int width, int height) {
        m_fillColor = fillColor;
        m_message = message;
        m_width = width;
        m_height = height;
    }

    /**
     * The paintIcon lets the icon draw itself into a Graphics object.
     *
     * @param c a swing component that can be used as an observer.
     * @param g a Graphics object to draw to.
     * @param x the left edge of the icon's painting bounds.
     * @param y the top edge of the icon's painting bounds.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(Color.black);
        // paint outside border first
        g.drawRect(x, y, m_width - 1, m_height - 1);
        // A null fill color is passed straight to setColor, as the class contract allows.
        g.setColor(m_fillColor);
        // paint inside area
        g.fillRect(x + 1, y + 1, m_width - 2, m_height - 2);

        // draw message
        if (m_message != null) {
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.black);
            // Centered horizontally; a message wider than the icon gives a negative offset and
            // draws past the left edge.
            int mX = x + (m_width - fm.stringWidth(m_message)) / 2;
            // Baseline at y+1+height minus half the ascent, e.g. height 16 and ascent 12 gives
            // y+11.
            int mY = y + 1 + (m_height - (fm.getAscent() / 2));
            g.drawString(m_message, mX, mY);
        }
    }

    /**
     * @return the width of the icon.
     */
    public int getIconWidth() {
        return m_width;
    }

    /**
     * @return the height of the icon.
     */
    public int getIconHeight() {
        return m_height;
    }
}
