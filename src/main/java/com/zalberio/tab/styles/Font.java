package com.zalberio.tab.styles;

/**
 * The font name part of a TAB text or font symbol style. Size, colours and
 * style flags are held by the FontPen that goes with it.
 */
public class Font extends Style
{
  /** the default font */
  public static final Font DEFAULT_FONT = new Font("Arial");

  private final String m_name;

  /**
   * @param name font family name
   */
  public Font(String name)
  {
    super(FONT);
    m_name = name;
  }

  /** Copy constructor. */
  public Font(Font font)
  {
    this(font.m_name);
  }

  public String getName()
  {
    return m_name;
  }

  public boolean equals(Object obj)
  {
    // Only the name decides equality, and a null name equals only another null name.
    return obj instanceof Font && same(m_name, ((Font)obj).m_name);
  }

  public int hashCode()
  {
    // 17 * 37 is 629, so a null name hashes to 629.
    return 17 * 37 + hash(m_name);
  }
}
