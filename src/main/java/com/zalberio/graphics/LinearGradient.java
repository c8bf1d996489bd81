package com.zalberio.graphics;

import com.zalberio.util.DoublePoint;
import com.zalberio.util.Verify;

import java.util.List;

/**
 * LinearGradient represents a linear gradient. LinearGradient is immutable
 */
public final class LinearGradient extends AbstractGradient
{

    /**
     * Shared defaults. The getters build a new DoublePoint on each call rather than handing out
     * these instances.
     */
    private static final DoublePoint DEFAULT_START_POINT = new DoublePoint(0.0, 0.0);
    private static final DoublePoint DEFAULT_END_POINT = new DoublePoint(1.0, 0.0);

    /**
     * @return an DoublePoint with the default start point, which is
     * <code>(0.0,0.0)</code>
     */
    public static final DoublePoint getDefaultStartPoint()
    {
        return new DoublePoint(DEFAULT_START_POINT);
    }

    /**
     * @return an DoublePoint with the default end point, which is
     * <code>(1.0,0.0)</code>
     */
    public static final DoublePoint getDefaultEndPoint()
    {
        return new DoublePoint(DEFAULT_END_POINT);
    }

    private DoublePoint m_startPoint;
    private DoublePoint m_endPoint;

    /**
     * Constructs a LinearGradient with the default values for gradient control
     * points and spread method.
     *
     * @param stops the {@link ColorStop}s.
     * @see #LinearGradient(List, SpreadMethod, DoublePoint, DoublePoint)
     */
    public LinearGradient(List stops)
    {
        // Defaults: PAD, with a horizontal vector from (0,0) to (1,0).
        this(stops, SpreadMethod.PAD, getDefaultStartPoint(),
                getDefaultEndPoint());
    }

    /**
     * Constructs a LinearGradient.
     *
     * @param stops the ColorStops.
     * @param spreadMethod the spread method.
     * @param startPoint the start point.
     * @param endPoint the end point.
     */
    public LinearGradient(List stops, SpreadMethod spreadMethod,
            DoublePoint startPoint, DoublePoint endPoint)
    {
    	super(stops, spreadMethod);
    	
        Verify.notNull(startPoint, "startPoint");
        Verify.notNull(endPoint, "endPoint");

        // The points are stored and later returned by reference, not copied. Their values feed
        // hashCode and equals.
        m_startPoint = startPoint;
        m_endPoint = endPoint;
    }


    /**
     * implements the abstract method in the base class
     *
     * @return LINEAR
     */
    public Gradient.Type getType()
    {
        return Gradient.Type.LINEAR;
    }

    /*
     * methods for gradient used by class LinearGradientPaintContext
     */

    /**
     * Returns the end point of the gradient.
     *
     * @return the end point of the gradient
     */
    public DoublePoint getEndPoint()
    {
        return m_endPoint;
    }

    /**
     * Returns the start point of the gradient.
     *
     * @return the start point of the gradient
     */
    public DoublePoint getStartPoint()
    {
        return m_startPoint;
    }


    /**
     * Built from the same fields equals compares, so equal gradients hash alike.
     */
    public int hashCode()
    {
        int hashCode = super.hashCode();

        hashCode = 37 * hashCode + m_startPoint.hashCode();
        hashCode = 37 * hashCode + m_endPoint.hashCode();

        return hashCode;
    }

    /**
     * Tests for equality. Objects are equal if all the fields are equal.
     *
     * @param rhsObj the object that we want to compare.
     * @return true if the two objects have identical fields.
     */
    public boolean equals(Object rhsObj)
    {
        // Base-class fields are compared first. The instanceof test then guards the cast, so any
        // non-LinearGradient returns false.
        if (!super.equals(rhsObj))
        {
            return false;
        }
        if (!(rhsObj instanceof LinearGradient))
        {
            return false;
        }
        LinearGradient rhs = (LinearGradient)rhsObj;

        // Start and end are never null here, because the constructor rejected null.
        return rhs.m_startPoint.equals(m_startPoint) &&
                rhs.m_endPoint.equals(m_endPoint);

    }

    /**
     * Returns the string representation.
     *
     * @return the string representation.
     */
    public String toString()
    {
        final StringBuffer buf = new StringBuffer();
        buf.append("[LinearGradient: ");
        buf.append(super.toString());
        buf.append(", startPoint: ");
        buf.append(m_startPoint);
        buf.append(", endPoint=");
        buf.append(m_endPoint);
        buf.append("]");
        return buf.toString();
    }
}
