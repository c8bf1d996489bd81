package com.zalberio.dp.tab;

import com.zalberio.dp.Geometry;
import com.zalberio.dp.util.RecordGeometry;

import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * One object of a .map file, read into table coordinates: its kind, bounds, label point, point
 * lists and the drawing tools (1-based indexes into the tool definitions, 0 for none) or
 * in-object style values it carries.
 */
final class MAPObject extends RecordGeometry
{
   // the kinds are the geometry types the features get
   static final int KIND_NONE = 0;
   static final int KIND_POINT = Geometry.TYPE_POINT;
   static final int KIND_LINE = Geometry.TYPE_LINE;
   static final int KIND_REGION = Geometry.TYPE_REGION;
   static final int KIND_TEXT = Geometry.TYPE_TEXT;

   // how a point is drawn
   static final int SYMBOL_OLD = 0;
   static final int SYMBOL_FONT = 1;
   static final int SYMBOL_CUSTOM = 2;

   /** the object type code of the .map file; m_kind is one of the KIND_* constants */
   int m_type;
   boolean m_hasLabel;
   double m_labelX, m_labelY;
   /** for regions, the number of holes that follow each ring (0 for a hole) */
   int[] m_holes;

   int m_penId;
   int m_brushId;
   int m_symbolId;
   int m_fontId;

   // font and custom symbols
   int m_symbolKind = SYMBOL_OLD;
   int m_symbolNo;
   int m_pointSize;
   int m_fontStyle;
   int m_color;
   int m_bgColor;
   double m_angle;
   int m_customStyle;

   // text
   String m_text;
   double m_textX, m_textY;
   double m_textWidth, m_textHeight;
   int m_textJustification;
   double m_lineEndX, m_lineEndY;

   public double[] getLabelPoint()
   {
      // Null when the object has no label point.
      return m_hasLabel ? new double[] { m_labelX, m_labelY } : null;
   }

   /** The region as polygons, each ring followed by the holes m_holes gives it. */
   protected com.vividsolutions.jts.geom.Geometry regionToJTS()
   {
      List polygons = new ArrayList();
      int i = 0;
      while (i < m_parts.length)
      {
         // A ring never claims more holes than there are parts after it, and a negative count
         // means none. For example, with 3 parts and m_holes[0] = 5, ring 0 gets 2 holes. Without
         // m_holes, every part is a polygon of its own.
         int holes = m_holes != null ? Math.max(0, Math.min(m_holes[i], m_parts.length - i - 1)) : 0;
         LinearRing shell = ring(m_parts[i]);
         List inner = new ArrayList();
         for (int h = 1; h <= holes; h++)
         {
            LinearRing r = ring(m_parts[i + h]);
            if (r != null)
            {
               inner.add(r);
            }
         }
         // A shell that ring() rejects is dropped together with its holes. The step below still
         // skips past those holes.
         if (shell != null)
         {
            polygons.add(factory().createPolygon(shell, (LinearRing[])inner.toArray(new LinearRing[inner.size()])));
         }
         i += holes + 1;
      }
      return factory().createMultiPolygon((Polygon[])polygons.toArray(new Polygon[polygons.size()]));
   }
}
