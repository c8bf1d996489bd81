/*
 * Static factory that returns TABRendition objects typed as Rendition, with methods for point,
 * line, region and text styles that each forward their arguments to the matching TABRendition
 * constructor. The private constructor leaves the static methods as the only way in. The two
 * implemented interfaces only bring their style-bit constants into scope.
 */
package com.zalberio.tab;

import com.zalberio.graphics.Rendition;

import java.awt.Color;

public class TABStyleFactory
  implements TABFontStyles,
             TABSymbolStyles
{
  private TABStyleFactory() {}

  /**
   * Font-glyph point: the arguments are reordered for the constructor, which takes char,
   * foreground, background, size, font name and then style, and which splits fontStyle into its
   * low and high bytes.
   */
  public static final Rendition createPointStyle(String    fontName,
                                                char       symbolChar,
                                                int        pointSize,
                                                Color      foreground,
                                                Color      background,
                                                int        fontStyle)
  {
    return new TABRendition(symbolChar, foreground, background, pointSize, fontName, fontStyle);
  }

  /**
   * Plain symbol point, built from a single Symbol style with no font or font pen.
   */
  public static final Rendition createPointStyle(char       symbolChar,
                                                 Color      color,
                                                 int        pointSize)
  {
    return new TABRendition(symbolChar, color, pointSize);
  }

  /**
   * The float and int overloads differ only in the Pen width type; both give a rendition where
   * only the Pen is set.
   */
  public static final Rendition createLineStyle(float      width,
                                                int        pattern,
                                                Color      color)
  {
    return new TABRendition(width, pattern, color);
  }

  public static final Rendition createLineStyle(int        width,
                                                int        pattern,
                                                Color      color)
  {
    return new TABRendition(width, pattern, color);
  }

  /**
   * Both region overloads build a Pen and a Brush; brushPattern is narrowed to short in the
   * constructor, so out-of-range values wrap.
   */
  public static final Rendition createRegionStyle(float      lineWidth,
                                                  int        linePattern,
                                                  Color      lineColor,
                                                  int        brushPattern,
                                                  Color      brushForeground,
                                                  Color      brushBackground,
                                                  boolean    transparentBackground)
  {
    return new TABRendition(lineWidth,
                            linePattern,
                            lineColor,
                            brushPattern,
                            brushForeground,
                            brushBackground,
                            transparentBackground);
  }

  public static final Rendition createRegionStyle(int        lineWidth,
                                                  int        linePattern,
                                                  Color      lineColor,
                                                  int        brushPattern,
                                                  Color      brushForeground,
                                                  Color      brushBackground,
                                                  boolean    transparentBackground)
  {
    return new TABRendition(lineWidth,
                            linePattern,
                            lineColor,
                            brushPattern,
                            brushForeground,
                            brushBackground,
                            transparentBackground);
  }

  /**
   * Text style; the constructor's Verify checks reject a null fontName or foreground and check
   * pointSize against 1, so bad input throws here.
   */
  public static final Rendition createFontStyle(String    fontName,
                                                int        fontStyle,
                                                int        pointSize,
                                                Color      foreground,
                                                Color      background)
  {
    return new TABRendition(fontName, fontStyle, pointSize, foreground, background);
  }
}
