package com.zalberio.graphics;

import com.zalberio.util.DoublePoint;
import com.zalberio.util.Verify;

import java.util.List;

/**
 * RadialGradient represents a radial gradient. The center is given as a fraction of the bounds of
 * the painted shape, and the radius as a fraction of their width (horizontally) and height
 * (vertically). RadialGradient is immutable.
 */
public final class RadialGradient extends AbstractGradient
{
    /**
     * Shared default. The getter builds a new DoublePoint on each call rather than handing out
     * this instance.
     */
    private static final DoublePoint DEFAULT_CENTER = new DoublePoint(0.5, 0.5);

    /**
     * The default radius, half the size of the bounds.
     */
    private static final double DEFAULT_RADIUS = 0.5;

    /**
     * @return a DoublePoint with the default center, which is <code>(0.5,0.5)</code>
     */
    public static final DoublePoint getDefaultCenter()
    {
        return new DoublePoint(DEFAULT_CENTER);
    }

    private DoublePoint m_center;
    private double m_radius;

    /**
     * Constructs a RadialGradient with the default center and radius.
     *
     * @param stops the {@link ColorStop}s.
     * @param spreadMethod the spread method.
     */
    public RadialGradient(List stops, SpreadMethod spreadMethod)
    {
        // With radius 0.5 of the width and of the height, the default circle touches all four
        // sides of the bounds.
        this(stops, spreadMethod, getDefaultCenter(), DEFAULT_RADIUS);
    }

    /**
     * Constructs a RadialGradient.
     *
     * @param stops the ColorStops.
     * @param spreadMethod the spread method.
     * @param center the center, as a fraction of the painted bounds.
     * @param radius the radius, as a fraction of the painted bounds; zero or more. A zero radius
     * paints everything in the color of the last stop.
     */
    public RadialGradient(List stops, SpreadMethod spreadMethod, DoublePoint center, double radius)
    {
        super(stops, spreadMethod);

        Verify.notNull(center, "center");
        // Written this way so that NaN fails the test too.
        if (!(radius >= 0.0))
        {
            throw new IllegalArgumentException("The radius must not be negative: " + radius);
        }

        // The center is stored as given; getCenter returns this same object.
        m_center = center;
        m_radius = radius;
    }

    /**
     * implements the abstract method in the base class
     *
     * @return RADIAL
     */
    public Gradient.Type getType()
    {
        return Gradient.Type.RADIAL;
    }

    /**
     * Returns the center of the gradient.
     *
     * @return the center, as a fraction of the painted bounds
     */
    public DoublePoint getCenter()
    {
        return m_center;
    }

    /**
     * Returns the radius of the gradient.
     *
     * @return the radius, as a fraction of the painted bounds
     */
    public double getRadius()
    {
        return m_radius;
    }

    /**
     * Built from the same fields equals compares, so equal gradients hash alike.
     */
    public int hashCode()
    {
        int hashCode = super.hashCode();
        // Bits are used to match equals: a radius of -0.0 passes the check above but is not equal
        // to 0.0, and must hash apart.
        long bits = Double.doubleToLongBits(m_radius);

        hashCode = 37 * hashCode + m_center.hashCode();
        // Folds the 64 bits into an int, as Double.hashCode does.
        hashCode = 37 * hashCode + (int)(bits ^ (bits >>> 32));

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
        if (!super.equals(rhsObj))
        {
            return false;
        }
        // The base class check alone does not prove the type needed for the cast below.
        if (!(rhsObj instanceof RadialGradient))
        {
            return false;
        }
        RadialGradient rhs = (RadialGradient)rhsObj;

        return rhs.m_center.equals(m_center) &&
                Double.doubleToLongBits(rhs.m_radius) == Double.doubleToLongBits(m_radius);
    }

    /**
     * Returns the string representation.
     *
     * @return the string representation.
     */
    public String toString()
    {
        final StringBuffer buf = new StringBuffer();
        buf.append("[RadialGradient: ");
        buf.append(super.toString());
        buf.append(", center: ");
        buf.append(m_center);
        buf.append(", radius=");
        buf.append(m_radius);
        buf.append("]");
        return buf.toString();
    }
}
