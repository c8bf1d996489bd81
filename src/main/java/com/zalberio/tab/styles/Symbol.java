package com.zalberio.tab.styles;

import java.awt.Color;

/**
 * A point symbol of the TAB format's 3.0 compatible symbol set: the symbol's
 * character code (31 is no symbol, 32 to 67 the standard shapes), its size
 * in points, its colour and a rotation in degrees counter-clockwise.
 */
public class Symbol extends Style
{
  /** the default symbol: a black 12 point star (code 35) */
  public static final Symbol DEFAULT_SYMBOL = new Symbol((char)35, 12, Color.black);

  private final char  m_char;
  private final int   m_pointSize;
  private final Color m_color;
  private final float m_angle;

  /**
   * @param c symbol code
   * @param pointSize size in points
   * @param color symbol colour
   */
  public Symbol(char c, int pointSize, Color color)
  {
    // An angle of 0 draws the symbol unrotated.
    this(c, pointSize, color, 0.0F);
  }

  /**
   * @param c symbol code
   * @param pointSize size in points
   * @param color symbol colour
   * @param angle rotation in degrees counter-clockwise
   */
  public Symbol(char c, int pointSize, Color color, float angle)
  {
    // The type code lets a TABRendition tell this style apart in its style array.
    super(SYMBOL);
    m_char = c;
    m_pointSize = pointSize;
    m_color = color;
    m_angle = angle;
  }

  /** Copy constructor. */
  public Symbol(Symbol symbol)
  {
    this(symbol.m_char, symbol.m_pointSize, symbol.m_color, symbol.m_angle);
  }

  public char getChar()
  {
    return m_char;
  }

  public int getPointSize()
  {
    return m_pointSize;
  }

  public Color getColor()
  {
    return m_color;
  }

  public float getAngle()
  {
    return m_angle;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof Symbol))
      return false;
    Symbol s = (Symbol)obj;
    // Float.compare makes NaN equal to itself and 0.0 unequal to -0.0, as floatToIntBits does in
    // hashCode.
    return m_char == s.m_char &&
           m_pointSize == s.m_pointSize &&
           Float.compare(m_angle, s.m_angle) == 0 &&
           same(m_color, s.m_color);
  }

  public int hashCode()
  {
    int result = 17;
    // The code widens to int, so the default star, code 35, adds 35.
    result = 37 * result + m_char;
    result = 37 * result + m_pointSize;
    result = 37 * result + Float.floatToIntBits(m_angle);
    result = 37 * result + hash(m_color);
    return result;
  }
}
