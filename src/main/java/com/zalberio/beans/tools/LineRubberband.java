package com.zalberio.beans.tools;

import com.zalberio.util.DoublePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class LineRubberband extends Rubberband implements Serializable
{
    /**
     * Draw last for a dropped vertex the line is black
     */
    public void drawLast(Graphics g)
    {
        drawLine(g, getAnchorPt(), getLastPt());
    }
    /**
     * Draw current for the stretched pt
     */
    public void drawCurrent(Graphics g)
    {
        drawLine(g, getAnchorPt(), getStretchedPt());
    }
    /**
     * drawLine
     * @param g
     * @param pt1
     * @param pt2
     */
    private void drawLine(Graphics g, DoublePoint pt1, DoublePoint pt2)
    {
        // The caller's colour is saved and restored, so the Graphics is returned as it was
        // received.
        Color color = g.getColor();
        g.setColor(Color.black);
        // Coordinates are truncated toward zero, so 10.9 becomes 10.
        g.drawLine((int)pt1.x, (int)pt1.y, (int)pt2.x, (int)pt2.y);
        g.setColor(color);
    }
}
