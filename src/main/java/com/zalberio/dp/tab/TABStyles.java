package com.zalberio.dp.tab;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.tab.TABRendition;
import com.zalberio.tab.TABStyleFactory;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.FontPen;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;

import java.awt.Color;
import java.util.List;

/**
 * Builds the rendition of a .map object from the drawing tools it names (pen, brush, symbol,
 * font) or the style values it holds itself (font and custom symbols, text).
 */
final class TABStyles
{
   /** Size given to the font of a text object; its drawn size comes from the object's height. */
   private static final int TEXT_POINT_SIZE = 12;

   private TABStyles()
   {
   }

   static Rendition createRendition(MAPObject o, MAPFile.Header h)
   {
      switch (o.m_kind)
      {
         case MAPObject.KIND_POINT:
            return pointRendition(o, h);
         case MAPObject.KIND_LINE:
            // Tool ids are 1-based indexes into the header's lists. An id out of range falls back
            // to the default pen or brush.
            return new TABRendition(new Style[] { pen(h, o.m_penId) });
         case MAPObject.KIND_REGION:
            return new TABRendition(new Style[] { pen(h, o.m_penId), brush(h, o.m_brushId) });
         case MAPObject.KIND_TEXT:
            // The low byte and the second byte of m_fontStyle are passed as separate values, and
            // higher bits are dropped.
            return new TABRendition(new Style[]
               {
                  new Font(fontName(h, o.m_fontId)),
                  new FontPen('\0', TEXT_POINT_SIZE, o.m_fontStyle & 0xff, (o.m_fontStyle >> 8) & 0xff,
                              MAPFile.color(o.m_color), MAPFile.color(o.m_bgColor))
               });
         default:
            return null;
      }
   }

   private static Rendition pointRendition(MAPObject o, MAPFile.Header h)
   {
      switch (o.m_symbolKind)
      {
         case MAPObject.SYMBOL_FONT:
         {
            // the map file keeps a box bit at 0x100; the halo, all caps and expanded bits follow it
            int style = o.m_fontStyle;
            // The background colour is passed only when one of the bits in 0x0310 is set.
            // Otherwise the symbol gets none.
            Color bg = (style & 0x0310) != 0 ? MAPFile.color(o.m_bgColor) : null;
            // The size is raised to at least 1, so a stored size of 0 still gives a drawable
            // symbol.
            return new TABRendition(new Style[]
               {
                  new Font(fontName(h, o.m_fontId)),
                  new FontPen((char)o.m_symbolNo, Math.max(o.m_pointSize, 1), style & 0xff, (style >> 8) & 0xff,
                              MAPFile.color(o.m_color), bg, (float)o.m_angle)
               });
         }
         case MAPObject.SYMBOL_CUSTOM:
         {
            int[] sym = tool(h.m_symbols, o.m_symbolId);
            Rendition r = new RenditionImpl();
            r.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.IMAGE);
            r.setValue(Rendition.SYMBOL_URL, "custsymb:" + fontName(h, o.m_fontId));
            if (sym != null)
            {
               // Symbol entries hold the code at [0], the size at [1] and the colour at [2]. A
               // custom symbol uses only the size and colour.
               r.setValue(Rendition.SYMBOL_SIZE, new Float(sym[1]));
               // bit 2 asks for the symbol's colour to replace its non-white pixels
               if ((o.m_customStyle & 0x02) != 0)
               {
                  r.setValue(Rendition.SYMBOL_FOREGROUND, MAPFile.color(sym[2]));
               }
            }
            return r;
         }
         default:
         {
            int[] sym = tool(h.m_symbols, o.m_symbolId);
            if (sym == null)
            {
               // An unknown symbol id gives the whole default rendition, not just a default
               // symbol.
               return TABRendition.getDefaultRendition();
            }
            return TABStyleFactory.createPointStyle((char)sym[0], MAPFile.color(sym[2]), sym[1]);
         }
      }
   }

   private static int[] tool(List tools, int id)
   {
      return id >= 1 && id <= tools.size() ? (int[])tools.get(id - 1) : null;
   }

   private static Pen pen(MAPFile.Header h, int id)
   {
      int[] p = tool(h.m_pens, id);
      if (p == null)
      {
         return Pen.DEFAULT_PEN;
      }
      // For example, 5 tenths gives width code 15. A zero or negative p[2] keeps the point width
      // p[0].
      if (p[2] > 0)
      {
         // a width in tenths of points is given as the point width code 10 + tenths
         return new Pen((float)(10 + p[2]), p[1], MAPFile.color(p[3]));
      }
      return new Pen(p[0], p[1], MAPFile.color(p[3]));
   }

   private static Brush brush(MAPFile.Header h, int id)
   {
      int[] b = tool(h.m_brushes, id);
      if (b == null)
      {
         return Brush.DEFAULT_BRUSH;
      }
      // In brush entries, [0] is cast to short, a non-zero [1] becomes the boolean, and [2] and
      // [3] are the two colours.
      return new Brush(MAPFile.color(b[2]), MAPFile.color(b[3]), b[1] != 0, (short)b[0]);
   }

   private static String fontName(MAPFile.Header h, int id)
   {
      // Font ids are 1-based too. An out-of-range id gives the default font's name.
      return id >= 1 && id <= h.m_fonts.size() ? (String)h.m_fonts.get(id - 1) : Font.DEFAULT_FONT.getName();
   }
}
