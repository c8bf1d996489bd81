package com.zalberio.dp.tab;

/**
 * One object of a .map file, read into table coordinates: its kind, bounds, label point, point
 * lists and the drawing tools (1-based indexes into the tool definitions, 0 for none) or
 * in-object style values it carries.
 */
final class MAPObject
{
   static final int KIND_NONE = 0;
   static final int KIND_POINT = 1;
   static final int KIND_LINE = 2;
   static final int KIND_REGION = 3;
   static final int KIND_TEXT = 4;

   // how a point is drawn
   static final int SYMBOL_OLD = 0;
   static final int SYMBOL_FONT = 1;
   static final int SYMBOL_CUSTOM = 2;

   /** the object type code of the .map file */
   int m_type;
   int m_kind;
   double m_xmin, m_ymin, m_xmax, m_ymax;
   boolean m_hasLabel;
   double m_labelX, m_labelY;
   /** point lists, x and y interleaved; a point object has one list of one point */
   double[][] m_parts;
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

   boolean intersectsBounds(double xmin, double ymin, double xmax, double ymax)
   {
      return m_xmin <= xmax && m_xmax >= xmin && m_ymin <= ymax && m_ymax >= ymin;
   }
}
