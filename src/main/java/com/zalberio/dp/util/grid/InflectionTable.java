package com.zalberio.dp.util.grid;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The colour ramp of a grid: inflections sorted by value. A value between two inflections gets
 * the colour interpolated linearly (per red, green and blue) between theirs; a value below the
 * first or above the last gets the end colour.
 */
public class InflectionTable implements Serializable
{
	/**
	 * Double.compare orders -0.0 before 0.0 and NaN after every number.
	 */
	private static final Comparator BY_VALUE = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			return Double.compare(((Inflection)a).getValue(), ((Inflection)b).getValue());
		}
	};

	/**
	 * Kept sorted by value after the constructor and after every add, which getRGB relies on.
	 */
	private final List m_inflections = new ArrayList();

	public InflectionTable()
	{
	}

	/**
	 * @param inflections the ramp's points, in any order
	 */
	public InflectionTable(Inflection[] inflections)
	{
		for (int i = 0; i < inflections.length; i++)
		{
			m_inflections.add(inflections[i]);
		}
		// The sort is stable, so inflections with equal values keep the order they were given in.
		Collections.sort(m_inflections, BY_VALUE);
	}

	/**
	 * Adds an inflection at its place by value.
	 */
	public void add(Inflection inflection)
	{
		m_inflections.add(inflection);
		Collections.sort(m_inflections, BY_VALUE);
	}

	public int getNumberOfInflections()
	{
		return m_inflections.size();
	}

	/**
	 * @param index 0 for the lowest value
	 */
	public Inflection getAt(int index)
	{
		return (Inflection)m_inflections.get(index);
	}

	/**
	 * @return the colour of the value on the ramp as ARGB (opaque), or 0 (transparent) for NaN
	 *         or an empty table
	 */
	public int getRGB(double value)
	{
		int n = m_inflections.size();
		if (n == 0 || Double.isNaN(value))
		{
			return 0;
		}
		Inflection first = getAt(0);
		if (value <= first.getValue())
		{
			// Alpha is forced to opaque whatever the inflection's colour carries.
			return first.getColor().getRGB() | 0xff000000;
		}
		for (int i = 1; i < n; i++)
		{
			Inflection hi = getAt(i);
			if (value <= hi.getValue())
			{
				Inflection lo = getAt(i - 1);
				// Here value is above lo and at or below hi, so hi > lo, the divisor is positive
				// and t is in (0, 1]. For example, with lo 0 black, hi 10 white and value 5, t is
				// 0.5 and each channel rounds 127.5 to 128.
				double t = (value - lo.getValue()) / (hi.getValue() - lo.getValue());
				Color a = lo.getColor();
				Color b = hi.getColor();
				int r = (int)Math.round(a.getRed() + t * (b.getRed() - a.getRed()));
				int g = (int)Math.round(a.getGreen() + t * (b.getGreen() - a.getGreen()));
				int bl = (int)Math.round(a.getBlue() + t * (b.getBlue() - a.getBlue()));
				// The alpha of both colours is ignored.
				return 0xff000000 | (r << 16) | (g << 8) | bl;
			}
		}
		return getAt(n - 1).getColor().getRGB() | 0xff000000;
	}

	/**
	 * @return the colour of the value on the ramp, or null for NaN or an empty table
	 */
	public Color getColor(double value)
	{
		int rgb = getRGB(value);
		// Every number on a non-empty table gives a colour with alpha set, so 0 can only mean NaN
		// or an empty table.
		return rgb == 0 ? null : new Color(rgb);
	}
}
