package com.zalberio.tab.styles;

import java.awt.Color;

/**
 * Size, colours, style flags and rotation of a text or font symbol style;
 * the font name is held by the Font that goes with it. For a font symbol
 * the character is the glyph drawn; for text it is 0.
 * <p>
 * The style flags come in the two bytes of the TAB format. The first holds
 * bold (0x01), italic (0x02), underline (0x04), border (0x10) and drop
 * shadow (0x20), as in the low byte of a font style in the style clause syntax. The second
 * holds box (0x01), halo (0x02), all caps (0x04) and expanded (0x08): the
 * high byte of that font style shifted right by 7 bits, so the clause's
 * halo 256 arrives as 2.
 */
public class FontPen extends Style
{
  /**
   * Bits of the first style byte, tested against m_style.
   */
  private static final int BOLD       = 0x01;
  private static final int ITALIC     = 0x02;
  private static final int UNDERLINE  = 0x04;
  private static final int BORDER     = 0x10;
  private static final int SHADOW     = 0x20;

  /**
   * Bits of the second style byte. They reuse the values of the first byte's bits, so each set
   * must only be tested against its own field.
   */
  private static final int BOX        = 0x01;
  private static final int HALO       = 0x02;
  private static final int ALLCAPS    = 0x04;
  private static final int EXPANDED   = 0x08;

  private final char  m_char;
  private final int   m_pointSize;
  private final int   m_style;
  private final int   m_extendedStyle;
  private final Color m_foreground;
  private final Color m_background;
  private final float m_angle;

  /**
   * @param c glyph of a font symbol, 0 for text
   * @param pointSize size in points
   * @param style first style byte (bold, italic, underline, border, shadow)
   * @param extendedStyle second style byte (box, halo, all caps, expanded)
   * @param foreground text colour
   * @param background box or halo colour, may be null
   */
  public FontPen(char c, int pointSize, int style, int extendedStyle,
                 Color foreground, Color background)
  {
    // An angle of 0 leaves the text unrotated.
    this(c, pointSize, style, extendedStyle, foreground, background, 0.0F);
  }

  /**
   * @param c glyph of a font symbol, 0 for text
   * @param pointSize size in points
   * @param style first style byte (bold, italic, underline, border, shadow)
   * @param extendedStyle second style byte (box, halo, all caps, expanded)
   * @param foreground text colour
   * @param background box or halo colour, may be null
   * @param angle rotation in degrees counter-clockwise
   */
  public FontPen(char c, int pointSize, int style, int extendedStyle,
                 Color foreground, Color background, float angle)
  {
    super(FONTPEN);
    m_char = c;
    m_pointSize = pointSize;
    // Masking keeps only the low byte of each argument. A style of 0x121 is stored as 0x21 (bold
    // and shadow), and an unshifted halo of 256 in extendedStyle becomes 0, so it must be shifted
    // right by 7 first.
    m_style = style & 0xff;
    m_extendedStyle = extendedStyle & 0xff;
    m_foreground = foreground;
    m_background = background;
    m_angle = angle;
  }

  /** Copy constructor. */
  public FontPen(FontPen pen)
  {
    this(pen.m_char, pen.m_pointSize, pen.m_style, pen.m_extendedStyle,
         pen.m_foreground, pen.m_background, pen.m_angle);
  }

  public char getChar()
  {
    return m_char;
  }

  public int getPointSize()
  {
    return m_pointSize;
  }

  public Color getForegroundColor()
  {
    return m_foreground;
  }

  public Color getBackgroundColor()
  {
    return m_background;
  }

  /** @return rotation in degrees counter-clockwise */
  public float getAngle()
  {
    return m_angle;
  }

  public boolean isBold()
  {
    return (m_style & BOLD) != 0;
  }

  public boolean getItalics()
  {
    return (m_style & ITALIC) != 0;
  }

  public boolean getUnderline()
  {
    return (m_style & UNDERLINE) != 0;
  }

  public boolean getBorder()
  {
    return (m_style & BORDER) != 0;
  }

  public boolean hasDropShadow()
  {
    return (m_style & SHADOW) != 0;
  }

  public boolean getBox()
  {
    return (m_extendedStyle & BOX) != 0;
  }

  public boolean hasHalo()
  {
    return (m_extendedStyle & HALO) != 0;
  }

  public boolean isAllCaps()
  {
    return (m_extendedStyle & ALLCAPS) != 0;
  }

  /** @return true for expanded (double spaced) text */
  public boolean isDoubleSpace()
  {
    return (m_extendedStyle & EXPANDED) != 0;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof FontPen))
      return false;
    FontPen p = (FontPen)obj;
    // The glyph takes part, so a text pen (character 0) never equals a pen for any other
    // character.
    return m_char == p.m_char &&
           m_pointSize == p.m_pointSize &&
           m_style == p.m_style &&
           m_extendedStyle == p.m_extendedStyle &&
           Float.compare(m_angle, p.m_angle) == 0 &&
           same(m_foreground, p.m_foreground) &&
           same(m_background, p.m_background);
  }

  public int hashCode()
  {
    int result = 17;
    // The char widens to its code, so '#' adds 35.
    result = 37 * result + m_char;
    result = 37 * result + m_pointSize;
    result = 37 * result + m_style;
    result = 37 * result + m_extendedStyle;
    result = 37 * result + Float.floatToIntBits(m_angle);
    result = 37 * result + hash(m_foreground);
    result = 37 * result + hash(m_background);
    return result;
  }
}
