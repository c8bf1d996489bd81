package com.zalberio.tab;

/**
 * Bit flags for a font style word, combined with bitwise OR. The low byte holds plain, bold,
 * italic, underline, border and shadow; the high byte holds halo, all caps and expanded.
 */
public interface TABFontStyles
{
  /** regular font style's bit */
  static final int FONT_STYLE_PLAIN = 0x0000;
  /** bold FontPen style */
  static final int FONT_STYLE_BOLD = 0x0001;
  /** italic FontPen style */
  static final int FONT_STYLE_ITALIC = 0x0002;
  /** underline FontPen style */
  static final int FONT_STYLE_UNDERLINE = 0x0004;
  /** border FontPen style */
  static final int FONT_STYLE_BORDER = 0x0010;
  /** shadow FontPen style */
  static final int FONT_STYLE_SHADOW = 0x0020;
  /** white border FontPen style */
  static final int FONT_STYLE_HALO = 0x0100;
  /** all caps FontPen style */
  static final int FONT_STYLE_ALLCAPS = 0x0200;
  /** expanded FontPen style */
  static final int FONT_STYLE_EXPANDED = 0x0400;
}
