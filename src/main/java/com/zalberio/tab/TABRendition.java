/*
 * Builds a TAB-style rendition from a list of Pen, Brush, Font, FontPen and Symbol styles, keeping
 * each style object and translating it into property values on an inner RenditionImpl. The
 * constructors either build a style array and pass it through init, or copy another TABRendition.
 * getValue and setValue then read and write the inner rendition, and setValue also sets the dirty
 * flag. The style getters keep returning the objects given at construction, so changes made
 * through setValue do not show in them.
 */
package com.zalberio.tab;

import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.FontPen;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.Symbol;
import com.zalberio.util.ObjectUtils;
import com.zalberio.util.Verify;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public class TABRendition
  extends    Rendition
  implements TABFontStyles
{
  // scaffold for the default rendition
  private static final Style [] DEFAULT_STYLES =
  {
    Pen.DEFAULT_PEN,
    Brush.DEFAULT_BRUSH,
    Font.DEFAULT_FONT,
    Symbol.DEFAULT_SYMBOL
  };

  /**
   * A shared template; getDefaultRendition returns a fresh copy on each call, so one caller's
   * setValue cannot change what later callers get.
   */
  private static final TABRendition DEFAULT_RENDITION = new TABRendition(DEFAULT_STYLES);

  public static final TABRendition getDefaultRendition()
  {
    return new TABRendition(DEFAULT_RENDITION);
  }

  /**
   * Each of the five style fields stays null unless a style of that type reached init or the copy
   * constructor, so the matching getters may return null.
   */
  private Pen                m_pen;
  private Brush              m_brush;
  private Font               m_font;
  private FontPen            m_fontPen;
  private Symbol             m_symbol;
  /** A gis rendition corresponding to TAB rendition */
  private Rendition          m_rendition;
  /**  If property is changed, rendition is dirty */
  private boolean            m_bIsDirty;

  public TABRendition(Style [] styles)
  {
    init(styles);
  }

  /**
   * Creates a fresh inner rendition and walks the styles in array order, storing each by type and
   * writing its properties. A later style of the same type replaces the field and writes over
   * earlier values. A null element fails on getType, an empty array leaves every style field null,
   * and an unknown type throws a RuntimeException naming it.
   */
  private void init(Style [] styles)
  {
    m_rendition = new RenditionImpl();

    for (int i = 0; i < styles.length; i++)
    {
      Style style = styles[i];
      switch (style.getType())
      {
        case Style.PEN: // pen
          m_pen = (Pen)style;
          m_rendition.merge(RenditionFactory.createPenRendition(
                              m_pen.getPattern(),
                              m_pen.getWidth(),
                              m_pen.getColor()));
          break;

        case Style.BRUSH: // brush
          m_brush = (Brush)style;
          m_rendition.merge(RenditionFactory.createBrushRendition(
                              m_brush.getPattern(),
                              m_brush.isTransparentBackground(),
                              m_brush.getForegroundColor(),
                              m_brush.getBackgroundColor()));
          break;

        case Style.FONT: // font
          m_font = (Font)style;
          m_rendition.setValue(Rendition.FONT_FAMILY,
                               m_font.getName());
          break;

        case Style.FONTPEN: // font pen
        {
          m_fontPen = (FontPen)style;
          // A font pen switches the rendition to font-symbol mode, and the glyph, size, colour,
          // weight, slant, rotation, underline and background effect are all taken from it.
          m_rendition.setValue(Rendition.SYMBOL_MODE,
                               Rendition.SymbolMode.FONT);

          // A zero character means no glyph, so SYMBOL_STRING is left unset; the text-style
          // constructor passes '\0' to get this case.
          if (m_fontPen.getChar() != 0)
          {
            m_rendition.setValue(Rendition.SYMBOL_STRING,
                                 Character.toString(m_fontPen.getChar()));
          }

          m_rendition.setValue(Rendition.FONT_SIZE,
                               m_fontPen.getPointSize());
          m_rendition.setValue(Rendition.SYMBOL_FOREGROUND,
                               m_fontPen.getForegroundColor());
          m_rendition.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY,
                               1);
          m_rendition.setValue(Rendition.FONT_WEIGHT,
                               m_fontPen.isBold() ? 2.0 : 1.0);
          m_rendition.setValue(Rendition.FONT_STYLE,
                               m_fontPen.getItalics()
                                  ? Rendition.FontStyle.ITALIC
                                  : Rendition.FontStyle.NORMAL);

          float angle = m_fontPen.getAngle();

          // A zero angle sets no transform. Any other angle is negated before conversion, so an
          // angle of 90 gives a rotation of -π/2 radians, the reverse of AffineTransform's
          // direction for positive angles.
          if (angle != 0)
          {
            m_rendition.setValue(Rendition.SYMBOL_TRANSFORM,
                                 AffineTransform.getRotateInstance(Math.toRadians(-angle)));
          }

          m_rendition.setValue(Rendition.FONT_STYLE,
                               m_fontPen.getItalics()
                                  ? Rendition.FontStyle.ITALIC
                                  : Rendition.FontStyle.NORMAL);

          int decorations = 0;

          // Only bit 1 (underline) is ever set here, so the decoration value is 0 or 1.
          if (m_fontPen.getUnderline())
          {
            // underline bit
            decorations |= 1;
          }

          m_rendition.setValue(Rendition.TEXT_DECORATIONS, new Integer(decorations));

          // drop shadow, all caps and double spacing are not rendered
          if (m_fontPen.hasDropShadow()) {}
          if (m_fontPen.isAllCaps()) {}
          if (m_fontPen.isDoubleSpace()) {}

          // The effect is picked by priority: border first (drawn as HALO), then box, then halo,
          // else NONE; a pen with both border and box set gets HALO.
          m_rendition.setValue(Rendition.FILTER_EFFECTS,
                               m_fontPen.getBorder()
                                 ? Rendition.FilterEffects.HALO
                                 : m_fontPen.getBox()
                                     ? Rendition.FilterEffects.BOX
                                     : m_fontPen.hasHalo()
                                         ? Rendition.FilterEffects.HALO
                                         : Rendition.FilterEffects.NONE);

          // The background follows the same priority: border forces black, box uses the pen's own
          // background, and halo swaps a black background for white but otherwise sets no
          // background, leaving SYMBOL_BACKGROUND as it was.
          if (m_fontPen.getBorder())
          {
            m_rendition.setValue(Rendition.SYMBOL_BACKGROUND,
                                 Color.BLACK);
            m_rendition.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY,
                                 1);
          }
          else if (m_fontPen.getBox())
          {
            m_rendition.setValue(Rendition.SYMBOL_BACKGROUND,
                                 m_fontPen.getBackgroundColor());
            m_rendition.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY,
                                 1);
          }
          else if (m_fontPen.hasHalo())
          {
            // a black halo is drawn white instead
            if (Color.BLACK.equals(m_fontPen.getBackgroundColor()))
            {
              m_rendition.setValue(Rendition.SYMBOL_BACKGROUND,
                                   Color.WHITE);
            }
            m_rendition.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY,
                                 1);
          }
        }
        break;

        case Style.SYMBOL: // symbol
          m_symbol = (Symbol)style;
          RenditionFactory.mergeSymbol(m_rendition,
                                       m_symbol.getChar(),
                                       m_symbol.getColor(),
                                       m_symbol.getPointSize(),
                                       m_symbol.getAngle());
          break;

        default:
          throw new RuntimeException("Unknown style type: " + styles[i].getType());
      }
    }
  }

  /**
   * Each non-null style is rebuilt through its own copy constructor and the inner rendition
   * through getCopy, so the copy holds new style objects rather than the source's; the dirty flag
   * carries over and init is not run.
   */
  public TABRendition(TABRendition rendition)
  {
    if (rendition.m_brush != null)
    {
      m_brush = new Brush(rendition.m_brush);
    }
    if (rendition.m_font != null)
    {
      m_font = new Font(rendition.m_font);
    }
    if (rendition.m_fontPen != null)
    {
      m_fontPen = new FontPen(rendition.m_fontPen);
    }
    if (rendition.m_pen != null)
    {
      m_pen = new Pen(rendition.m_pen);
    }
    if (rendition.m_symbol != null)
    {
      m_symbol = new Symbol(rendition.m_symbol);
    }
    m_bIsDirty = rendition.m_bIsDirty;
    m_rendition = rendition.m_rendition.getCopy();
  }

  /**
   * A line-only rendition with a single Pen, so brush, font, font pen and symbol stay null; the
   * int overload below differs only in the width type.
   */
  public TABRendition(float width,
                      int pattern,
                      Color color)
  {
    this(new Style[]
      {
        new Pen(width, pattern, color),
      });
  }

  public TABRendition(int width,
                      int pattern,
                      Color color)
  {
    this(new Style[]
      {
        new Pen(width, pattern, color),
      });
  }

  /**
   * Builds a region from a Pen, then a Brush; brushPattern is narrowed to short, so values outside
   * -32768..32767 wrap.
   */
  public TABRendition(float lineWidth,
                      int linePattern,
                      Color lineColor,
                      int brushPattern,
                      Color brushForeground,
                      Color brushBackground,
                      boolean transparentBackground)
  {
    this(new Style[]
    {
      new Pen(lineWidth, linePattern, lineColor),
      new Brush(brushForeground, brushBackground, transparentBackground, (short)brushPattern)
    });
  }

  public TABRendition(int lineWidth,
                      int linePattern,
                      Color lineColor,
                      int brushPattern,
                      Color brushForeground,
                      Color brushBackground,
                      boolean transparentBackground)
  {
    this(new Style[]
    {
      new Pen(lineWidth, linePattern, lineColor),
      new Brush(brushForeground, brushBackground, transparentBackground, (short)brushPattern)
    });
  }

  public TABRendition(char symbolChar,
                      Color foreground,
                      Color background,
                      int pointSize,
                      String fontName,
                      int fontStyle)
  {
    // The low byte of fontStyle and its high byte shifted right by 7 go to the FontPen separately;
    // for example 0x0101 (FONT_STYLE_BOLD plus FONT_STYLE_HALO) gives 1 and 2. The angle is 0, so
    // no transform is set.
    FontPen pen = new FontPen(symbolChar,
                              pointSize,
                              fontStyle & 0x00ff,
                              (fontStyle & 0xff00) >> 7,
                              foreground,
                              background,
                              0.0F);
    // Font comes before the pen, so the font family is written before the pen's values.
    init(new Style[]
      {
        new Font(fontName),
        pen
      });
  }

  public TABRendition(char symbolChar,
                      Color color,
                      int pointSize)
  {
    this(new Style[]
      {
        new Symbol(symbolChar, pointSize, color)
      });
  }

  public TABRendition(String fontName,
                      int fontStyle,
                      int size,
                      Color foreground,
                      Color background)
  {
    // Rejects a null name or foreground and checks size against 1 before any style is built;
    // background is not checked.
    Verify.notNull(fontName, "fontname");
    Verify.greaterThan(size, 1, "size");
    Verify.notNull(foreground, "foreground");

    init(new Style[]
      {
        new Font(fontName),
        new FontPen('\0',
                    size,
                    fontStyle & 0x00ff,
                    (fontStyle & 0xff00) >> 7,
                    foreground,
                    background)
      });
  }

  /**
   * Equal only when the dirty flag, all five styles (null matching null) and the inner renditions
   * all match, so identical styles with a setValue applied to one compare unequal.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof TABRendition)
    {
      TABRendition rend = (TABRendition)obj;

      return m_bIsDirty == rend.m_bIsDirty &&
             ObjectUtils.equals(m_brush,    rend.m_brush) &&
             ObjectUtils.equals(m_font,     rend.m_font) &&
             ObjectUtils.equals(m_fontPen,  rend.m_fontPen) &&
             ObjectUtils.equals(m_pen,      rend.m_pen) &&
             ObjectUtils.equals(m_symbol,   rend.m_symbol) &&
             ObjectUtils.equals(m_rendition,rend.m_rendition);
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    // The hash covers the dirty flag and the non-null styles but not the inner rendition; since
    // that is a subset of what equals compares, equal objects still hash alike.
    int result = 17;
    result = 37 * result + ObjectUtils.hashCode(m_bIsDirty);

    if (m_brush != null)
    {
      result = 37 * result + m_brush.hashCode();
    }
    if (m_pen != null)
    {
      result = 37 * result + m_pen.hashCode();
    }
    if (m_font != null)
    {
      result = 37 * result + m_font.hashCode();
    }
    if (m_fontPen != null)
    {
      result = 37 * result + m_fontPen.hashCode();
    }
    if (m_symbol != null)
    {
      result = 37 * result + m_symbol.hashCode();
    }
    return result;
  }

   /**
     * @return a Rendition - a copy of this object
     */
  public Rendition getCopy()
  {
    return new TABRendition(this);
  }

  /**
   * Get the value associated with the specified key.
   * @param key the property
   * @return the associated value
   */
  public Object getValue(Property key)
  {
    return m_rendition.getValue(key);
  }

  /**
   * Set the value of a property and mark this rendition dirty.
   * @param key - The key of the attribute
   * @param value - is the object to be associated with the key in this Rendition.
   */
  public void setValue(Property key, Object value)
  {
    // Only the inner rendition changes, and the style fields keep their construction values; no
    // method here clears the dirty flag once it is set.
    m_rendition.setValue(key, value);

    m_bIsDirty = true;
  }

  /**
   * @return false - it's not NULL rendition!
   */
  public boolean isNull()
  {
    return false;
  }

  public boolean isDirty()
  {
    return m_bIsDirty;
  }

  public Brush getBrush()
  {
    return m_brush;
  }

  public Font getFont()
  {
    return m_font;
  }

  public FontPen getFontPen()
  {
    return m_fontPen;
  }

  public Pen getPen()
  {
    return m_pen;
  }

  public Rendition getRendition()
  {
    // Returns the live inner rendition; changes made through it bypass setValue and so do not set
    // the dirty flag.
    return m_rendition;
  }

  public Symbol getSymbol()
  {
    return m_symbol;
  }
}
