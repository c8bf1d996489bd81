package com.zalberio.tab.styles;

import java.awt.Color;

/**
 * The fill style of a TAB table: a fill pattern (1 is no fill, 2 solid,
 * higher numbers the standard TAB-format hatch patterns), the foreground colour
 * of the pattern, the background colour and whether the background is
 * transparent (left unpainted).
 */
public class Brush extends Style
{
  /** the default brush: solid white */
  public static final Brush DEFAULT_BRUSH = new Brush(Color.white, Color.white, false, (short)2);

  private final Color   m_foreground;
  private final Color   m_background;
  private final boolean m_transparentBackground;
  private final short   m_pattern;

  /**
   * @param foreground colour of the pattern
   * @param background colour between the pattern's lines
   * @param transparentBackground true to leave the background unpainted
   * @param pattern fill pattern number
   */
  public Brush(Color foreground, Color background, boolean transparentBackground, short pattern)
  {
    // The type code lets a TABRendition tell this style apart from the others in its style array.
    super(BRUSH);
    m_foreground = foreground;
    m_background = background;
    m_transparentBackground = transparentBackground;
    m_pattern = pattern;
  }

  /** Copy constructor. */
  public Brush(Brush brush)
  {
    this(brush.m_foreground, brush.m_background, brush.m_transparentBackground, brush.m_pattern);
  }

  /**
   * The pattern is stored as a short and widened here, so values keep their sign.
   */
  public int getPattern()
  {
    return m_pattern;
  }

  public Color getForegroundColor()
  {
    return m_foreground;
  }

  public Color getBackgroundColor()
  {
    return m_background;
  }

  public boolean isTransparentBackground()
  {
    return m_transparentBackground;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof Brush))
      return false;
    Brush b = (Brush)obj;
    // Two null colours count as equal, and a null colour never equals a set one.
    return m_pattern == b.m_pattern &&
           m_transparentBackground == b.m_transparentBackground &&
           same(m_foreground, b.m_foreground) &&
           same(m_background, b.m_background);
  }

  /**
   * Uses the same four fields as equals, so equal brushes always hash alike.
   */
  public int hashCode()
  {
    int result = 17;
    result = 37 * result + m_pattern;
    result = 37 * result + (m_transparentBackground ? 1 : 0);
    result = 37 * result + hash(m_foreground);
    result = 37 * result + hash(m_background);
    return result;
  }
}
