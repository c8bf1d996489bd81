package com.zalberio.tab;

/**
 * Bit flags for the style word of a point symbol.
 */
public interface TABSymbolStyles
{
  /** point symbol style's bit */
  static final int PLAIN = 0x0000;
  /** bold point symbol style */
  static final int BOLD = 0x0001;
  /** black border point symbol style */
  static final int BLACK_BORDER = 0x0010;
  /** shadow point symbol style */
  static final int DROP_SHADOW = 0x0020;
  /** white border point symbol style */
  static final int WHITE_BORDER = 0x0100;
}
