package com.zalberio.tab.styles;

/**
 * One part of a TAB table style: a pen, brush, font, symbol or
 * font pen. A TABRendition is built from an array of them, and tells them
 * apart by their type code.
 */
public abstract class Style
{
  /** type code of a Pen */
  public static final int PEN = 1;
  /** type code of a Brush */
  public static final int BRUSH = 2;
  /** type code of a Font */
  public static final int FONT = 3;
  /** type code of a Symbol */
  public static final int SYMBOL = 4;
  /** type code of a FontPen */
  public static final int FONTPEN = 5;

  private final int m_type;

  protected Style(int type)
  {
    // Fixed at construction; each subclass passes its own code.
    m_type = type;
  }

  /**
   * @return the type code: PEN, BRUSH, FONT, SYMBOL or FONTPEN
   */
  public final int getType()
  {
    return m_type;
  }

  /** @return true if both colours are null or equal */
  static boolean same(Object a, Object b)
  {
    // Also used for the Font name, so it takes any Object.
    return a == null ? b == null : a.equals(b);
  }

  /** @return the hash of o, 0 for null */
  static int hash(Object o)
  {
    // Pairs with same, so two null fields give equal hashes.
    return o == null ? 0 : o.hashCode();
  }
}
