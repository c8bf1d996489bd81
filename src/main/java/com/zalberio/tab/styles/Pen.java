package com.zalberio.tab.styles;

import java.awt.Color;

/**
 * The line style of a TAB table: a width, a line pattern (1 is no line,
 * 2 solid, higher numbers the standard TAB-format line patterns) and a colour.
 * A width below 11 is in pixels; from 11 on it is a point width
 * code, 10 plus ten times the width in points (25 is 1.5 points), which the
 * rendition factory turns into points.
 */
public class Pen extends Style
{
  /** the default pen: one pixel, solid, black */
  public static final Pen DEFAULT_PEN = new Pen(1, 2, Color.black);

  private final float m_width;
  private final int   m_pattern;
  private final Color m_color;

  /**
   * @param width width in pixels, or a point width code of 11 or more
   * @param pattern line pattern number
   * @param color line colour
   */
  public Pen(float width, int pattern, Color color)
  {
    super(PEN);
    m_width = width;
    m_pattern = pattern;
    m_color = color;
  }

  /**
   * @param width width in pixels
   * @param pattern line pattern number
   * @param color line colour
   */
  public Pen(int width, int pattern, Color color)
  {
    // The cast selects the float constructor; without it the call would resolve to this
    // constructor itself.
    this((float)width, pattern, color);
  }

  /** Copy constructor. */
  public Pen(Pen pen)
  {
    this(pen.m_width, pen.m_pattern, pen.m_color);
  }

  public float getWidth()
  {
    return m_width;
  }

  public int getPattern()
  {
    return m_pattern;
  }

  public Color getColor()
  {
    return m_color;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof Pen))
      return false;
    Pen p = (Pen)obj;
    // Float.compare agrees with the floatToIntBits used in hashCode, so equal pens hash alike even
    // for NaN widths.
    return Float.compare(m_width, p.m_width) == 0 &&
           m_pattern == p.m_pattern &&
           same(m_color, p.m_color);
  }

  public int hashCode()
  {
    int result = 17;
    result = 37 * result + Float.floatToIntBits(m_width);
    result = 37 * result + m_pattern;
    result = 37 * result + hash(m_color);
    return result;
  }

  public String toString()
  {
    // The mask drops the alpha byte and the colour prints in decimal: opaque red prints 16711680
    // and black prints 0.
    return "Pen (" + m_width + "," + m_pattern + "," +
           (m_color == null ? "null" : Integer.toString(m_color.getRGB() & 0xffffff)) + ")";
  }
}
