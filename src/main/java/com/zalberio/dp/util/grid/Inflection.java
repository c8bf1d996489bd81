package com.zalberio.dp.util.grid;

import java.awt.Color;
import java.io.Serializable;

/**
 * One point of a grid's colour ramp: the colour given to a cell value.
 */
public class Inflection implements Serializable
{
	/**
	 * Both fields are final; the colour object is held as passed.
	 */
	private final double m_value;
	private final Color m_color;

	/**
	 * @param value the cell value
	 * @param color the colour of that value
	 */
	public Inflection(double value, Color color)
	{
		m_value = value;
		m_color = color;
	}

	public double getValue()
	{
		return m_value;
	}

	public Color getColor()
	{
		return m_color;
	}

	public String toString()
	{
		return m_value + " " + m_color;
	}
}
