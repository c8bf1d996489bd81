package com.zalberio.dp.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.TextGeometry;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.dp.util.TextGeometryImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.IOException;

/**
 * The rows of a TAB table that a query selects, read one by one as features. The table's files
 * are opened on the first read and closed when the rows run out or the set is disposed.
 */
class TABFeatureSet implements FeatureSet
{
   /** Decides whether a row belongs to the set. */
   abstract static class RowFilter
   {
      /** True if the filter looks at the objects of the rows. */
      boolean needsObject()
      {
         return false;
      }

      /**
       * @param table the open table, its row's attributes already read
       * @param object the row's object without its coordinates, or null if it has none
       */
      abstract boolean accept(TABTable table, int row, MAPObject object) throws IOException;
   }

   private final TABTableInfo m_info;
   private final TableInfo m_resultInfo;
   private final int[] m_columns;
   private final CoordSys m_outCS;
   private final CoordTransform m_transform;
   private final QueryParams m_qp;
   private final int[] m_rows;
   private final RowFilter m_filter;
   private final int m_labelColumn;
   private final RenditionType m_labelType;
   private final int m_renditionColumn;
   private final RenditionType m_renditionType;
   private TABTable m_table;
   private int m_next;
   private boolean m_done;

   /**
    * @param columns the table columns of the result, in order
    * @param outCS the coordinate system of the features' geometry, null for the table's
    * @param rows the rows to look at in that order, null for all
    * @param filter the test rows must pass, null for none
    */
   TABFeatureSet(TABTableInfo info, TableInfo resultInfo, int[] columns, CoordSys outCS, QueryParams qp,
                 TableDescHelper tdh, int[] rows, RowFilter filter) throws Exception
   {
      m_info = info;
      m_resultInfo = resultInfo;
      m_columns = columns;
      CoordSys tableCS = info.getCoordSys();
      m_outCS = outCS != null ? outCS : tableCS;
      m_transform = (outCS == null || tableCS == null || outCS.equals(tableCS)) ? null
                    : new CoordTransform(tableCS, outCS);
      m_qp = qp != null ? qp : QueryParams.m_defaultQP;
      m_rows = rows;
      m_filter = filter;
      m_labelType = tdh.getLabelRenditionColumnType();
      m_labelColumn = styleColumn(info, tdh.getLabelRenditionColumn(), m_labelType);
      m_renditionType = tdh.getRenditionType();
      m_renditionColumn = styleColumn(info, tdh.getRenditionColumn(), m_renditionType);
      m_next = 0;
   }

   private static int styleColumn(TABTableInfo info, String column, RenditionType type) throws Exception
   {
      if (column == null || type == null || RenditionType.none.equals(type))
      {
         return -1;
      }
      int index = info.getColumnIndex(column);
      if (index < 0)
      {
         throw new Exception("Rendition column " + column + " not found in table " + info.getName());
      }
      return index;
   }

   public Feature getNextFeature() throws Exception
   {
      if (m_done)
      {
         return null;
      }
      if (m_table == null)
      {
         m_table = TABTable.open(m_info);
      }
      int count = m_rows != null ? m_rows.length : m_info.getRowCount();
      while (m_next < count)
      {
         int row = m_rows != null ? m_rows[m_next++] : ++m_next;
         if (row < 1 || row > m_info.getRowCount() || !m_table.readRow(row))
         {
            continue;
         }
         MAPObject header = null;
         if (m_filter != null && m_filter.needsObject())
         {
            header = m_table.readObject(row, false);
         }
         if (m_filter == null || m_filter.accept(m_table, row, header))
         {
            return buildFeature(row);
         }
      }
      dispose();
      m_done = true;
      return null;
   }

   private Feature buildFeature(int row) throws Exception
   {
      FeatureImpl f = new FeatureImpl();
      f.setPrimaryKey(new PrimaryKey(new Attribute(row)));
      Attribute[] atts = new Attribute[m_columns.length];
      for (int i = 0; i < atts.length; i++)
      {
         atts[i] = m_table.getAttribute(m_columns[i], row);
      }
      f.setAttributes(atts);
      boolean geometry = m_qp.getGeometry() || m_qp.getLabelPoint();
      boolean rendition = m_qp.getRendition();
      if (geometry || rendition)
      {
         MAPObject o = m_table.readObject(row, geometry);
         if (o != null)
         {
            if (geometry)
            {
               f.setGeometry(createGeometry(o));
            }
            if (rendition)
            {
               Rendition r = null;
               if (m_renditionColumn >= 0)
               {
                  r = renditionFromColumn(m_renditionColumn, m_renditionType, row);
               }
               f.setRendition(r != null ? r : TABStyles.createRendition(o, m_info.m_mapHeader));
            }
         }
      }
      if (m_qp.getLabelRendition() && m_labelColumn >= 0)
      {
         f.setLabelRendition(renditionFromColumn(m_labelColumn, m_labelType, row));
      }
      return f;
   }

   private Rendition renditionFromColumn(int column, RenditionType type, int row) throws Exception
   {
      String s = m_table.getAttribute(column, row).getString();
      if (s == null || s.trim().length() == 0)
      {
         return null;
      }
      return RenditionFactory.createRenditionFromString(s, type);
   }

   private double[] out(double[] pts)
   {
      if (m_transform != null)
      {
         m_transform.forward(pts, 0, pts, 0, pts.length / 2);
      }
      return pts;
   }

   private DoublePoint outPoint(double x, double y)
   {
      double[] p = out(new double[] { x, y });
      return new DoublePoint(p[0], p[1]);
   }

   private GeometryImpl createGeometry(MAPObject o)
   {
      GeometryImpl g;
      switch (o.m_kind)
      {
         case MAPObject.KIND_POINT:
            g = new PointGeometryImpl(outPoint(o.m_parts[0][0], o.m_parts[0][1]), m_outCS);
            break;
         case MAPObject.KIND_LINE:
         case MAPObject.KIND_REGION:
         {
            PointListImpl[] lists = new PointListImpl[o.m_parts.length];
            for (int i = 0; i < lists.length; i++)
            {
               lists[i] = new PointListImpl(out(o.m_parts[i]));
            }
            g = new VectorGeometryImpl(o.m_kind, m_outCS, lists);
            break;
         }
         case MAPObject.KIND_TEXT:
            g = createText(o);
            break;
         default:
            return null;
      }
      if (m_qp.getLabelPoint() && o.m_hasLabel)
      {
         g.setLabelPoint(outPoint(o.m_labelX, o.m_labelY));
      }
      return g;
   }

   private GeometryImpl createText(MAPObject o)
   {
      TextGeometryImpl t = new TextGeometryImpl();
      t.setCoordSys(m_outCS);
      t.setText(o.m_text);
      double[] p = out(new double[] { o.m_textX, o.m_textY, o.m_textX + o.m_textWidth, o.m_textY + o.m_textHeight });
      DoubleRect bounds = new DoubleRect();
      bounds.set(p, 2);
      t.setBounds(bounds);
      t.setRotation(Math.toRadians(o.m_angle));
      t.setTextRendition(TABStyles.createRendition(o, m_info.m_mapHeader));
      // justification bits: 0x0200 centre, 0x0400 right; 0x0800 one and a half and 0x1000 double
      // line spacing; 0x2000 simple and 0x4000 arrow label line
      int j = o.m_textJustification;
      t.setHzAlign((j & 0x0400) != 0 ? LabelProperties.HORIZ_ALIGN_RIGHT
                   : (j & 0x0200) != 0 ? LabelProperties.HORIZ_ALIGN_CENTER : LabelProperties.HORIZ_ALIGN_LEFT);
      t.setLineSpacing((j & 0x1000) != 0 ? 2.0 : (j & 0x0800) != 0 ? 1.5 : 1.0);
      t.setMaskLineType((j & 0x4000) != 0 ? TextGeometry.ARROW_LINE
                        : (j & 0x2000) != 0 ? TextGeometry.SIMPLE_LINE : TextGeometry.NO_LINE);
      t.setArrowPoint(outPoint(o.m_lineEndX, o.m_lineEndY));
      return t;
   }

   public Rendition getRendition()
   {
      return null;
   }

   public TableInfo getTableInfo()
   {
      return m_resultInfo;
   }

   public boolean isRewindable()
   {
      return true;
   }

   public void rewind() throws Exception
   {
      m_next = 0;
      m_done = false;
   }

   public void dispose() throws Exception
   {
      if (m_table != null)
      {
         m_table.close();
         m_table = null;
      }
   }
}
