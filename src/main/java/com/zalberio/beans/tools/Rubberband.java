package com.zalberio.beans.tools;

import com.zalberio.util.DoublePoint;

import java.awt.Graphics;

/**
 * <code>Rubberband</code> is generalized entity to represent tracking interface
 * displayed while user draws or stretches something.
 */
public abstract class Rubberband
    {
    /** Anchor point */
    protected DoublePoint m_anchorPt = new DoublePoint();
    /** End point */
    protected DoublePoint m_endPt = new DoublePoint();
    /** Last point = last stretched point */
    protected DoublePoint m_lastPt = new DoublePoint();
    /** Current stretching point */
    protected DoublePoint m_stretchedPt = new DoublePoint();

    /**
     * Returns anchor point.
     */
    public DoublePoint getAnchorPt()
        {
        // The getters return the field objects themselves, so changes made through them alter this
        // rubberband.
        return m_anchorPt;
        }

    /**
     * Retruns end point.
     */
    public DoublePoint getEndPt()
        {
        return m_endPt;
        }

    /**
     * Returns last point = last stretched point.
     */
    public DoublePoint getLastPt()
        {
        return m_lastPt;
        }

    /**
     * Returns current stretched point.
     */
    public DoublePoint getStretchedPt()
        {
        return m_stretchedPt;
        }

    /**
     * Sets anchor point of the tracker.
     */
    public void setAnchorPt(DoublePoint point)
        {
        // The field keeps the same instance, so references obtained from the getters see the new
        // value.
        m_anchorPt.set(point);
        }

    /**
     * Sets end point of the tracker.
     */
    public void setEndPt(DoublePoint point)
        {
        m_endPt.set(point);
        }

    /**
     * Sets last point of the tracker.
     */
    public void setLastPt(DoublePoint point)
        {
        m_lastPt.set(point);
        }

    /**
     * Sets current stretched point of the tracker.
     */
    public void setStretchedPt(DoublePoint point)
        {
        m_stretchedPt.set(point);
        }

    /**
     * Updates last and current point positions when dragging.
     */
    public void updatePointsOnStretch(DoublePoint point)
        {
        // Order matters: m_lastPt must take the old stretched point before it is overwritten.
        m_lastPt.set(m_stretchedPt); // previous point had become last
        m_stretchedPt.set(point); // point being stretched
        }

    /**
     * Updates all points of tracker to be the same to input point.
     */
    public void initializePoints(DoublePoint point)
        {
        m_anchorPt.set(point);
        // m_lastPt takes the input point, like every other point of the tracker.
        m_lastPt.set(point);
        m_stretchedPt.set(point);
        m_endPt.set(point);
        }

    /**
     * To draw something using previous position of the tracker.
     */
    public abstract void drawLast(Graphics g);

    /**
     * To draw something using current position of the tracker.
     */
    public abstract void drawCurrent(Graphics g);
     }
