package com.zalberio.graphics;

import com.zalberio.util.Verify;

import java.awt.Color;
import java.io.Serializable;

/**
 * One color of a gradient and the offset, from 0.0 at the start of the gradient vector to 1.0 at
 * its end, at which that color is reached. ColorStop is immutable.
 */
public final class ColorStop implements Serializable
{
	private final Color m_color;
	private final double m_offset;

	/**
	 * @param color the color at the stop.
	 * @param offset the position of the stop on the gradient. As in SVG, a value below 0.0 is
	 * taken as 0.0 and a value above 1.0 as 1.0.
	 */
	public ColorStop(Color color, double offset)
	{
		Verify.notNull(color, "color");
		// NaN is rejected rather than clamped, because Math.min and Math.max return NaN when
		// either argument is NaN.
		if (Double.isNaN(offset))
		{
			throw new IllegalArgumentException("The offset is not a number.");
		}
		m_color = color;
		// Clamps into [0.0, 1.0], so 1.5 becomes 1.0 and -0.2 becomes 0.0. -0.0 also ends as 0.0,
		// since Math.max ranks 0.0 above -0.0.
		m_offset = Math.max(0.0, Math.min(1.0, offset));
	}

	/**
	 * @return the color at the stop.
	 */
	public Color getColor()
	{
		return m_color;
	}

	/**
	 * @return the position of the stop on the gradient, from 0.0 to 1.0.
	 */
	public double getOffset()
	{
		return m_offset;
	}

	/**
	 * Stops are equal when both the color and the offset are equal.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof ColorStop))
		{
			return false;
		}
		ColorStop rhs = (ColorStop)o;
		// Offsets compare by bit pattern, matching the bits hashed in hashCode.
		return m_color.equals(rhs.m_color)
			&& Double.doubleToLongBits(m_offset) == Double.doubleToLongBits(rhs.m_offset);
	}

	public int hashCode()
	{
		long bits = Double.doubleToLongBits(m_offset);
		int result = 17;
		result = 37 * result + m_color.hashCode();
		result = 37 * result + (int)(bits ^ (bits >>> 32));
		return result;
	}

	public String toString()
	{
		return "[ColorStop: color=" + m_color + ", offset=" + m_offset + "]";
	}
}
