package com.zalberio.dp.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.TextGeometry;
import com.zalberio.dp.util.FileFeatureSet;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.RecordGeometry;
import com.zalberio.dp.util.TextGeometryImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoubleRect;

import java.io.IOException;

/**
 * The rows of a TAB table that a query selects, read one by one as features. The table's files
 * are opened on the first read and closed when the rows run out or the set is disposed. Each
 * feature's rendition is the style of its object, unless the table description names a
 * rendition column.
 */
class TABFeatureSet extends FileFeatureSet
{
   private final TABTableInfo m_info;
   private TABTable m_table;

   /**
    * @param columns the table columns of the result, in order
    * @param outCS the coordinate system of the features' geometry, null for the table's
    * @param rows the rows to look at in that order, null for all
    * @param filter the test rows must pass, null for none
    */
   TABFeatureSet(TABTableInfo info, TableInfo resultInfo, int[] columns, CoordSys outCS, QueryParams qp,
                 TableDescHelper tdh, int[] rows, RecordFilter filter) throws Exception
   {
      super(info, resultInfo, columns, outCS, qp, tdh, rows, filter);
      m_info = info;
   }

   protected void open() throws IOException
   {
      // Every read below assumes open() has run.
      m_table = TABTable.open(m_info);
   }

   protected void close() throws IOException
   {
      if (m_table != null)
      {
         m_table.close();
         // Clearing the field makes a second close do nothing.
         m_table = null;
      }
   }

   protected int getRecordCount()
   {
      return m_info.getRowCount();
   }

   protected boolean readRecord(int row) throws IOException
   {
      return m_table.readRow(row);
   }

   protected Attribute getField(int column, int row) throws IOException
   {
      return m_table.getAttribute(column, row);
   }

   protected RecordGeometry readGeometry(int row, boolean withCoordinates) throws IOException
   {
      return m_table.readObject(row, withCoordinates);
   }

   protected boolean hasRecordStyles()
   {
      // Every object carries its own drawing styles, so renditions come from createRendition.
      return true;
   }

   protected Rendition createRendition(RecordGeometry o)
   {
      // The object's tool indexes are resolved against the tool definitions of the .map header.
      return TABStyles.createRendition((MAPObject)o, m_info.m_mapHeader);
   }

   protected GeometryImpl createOtherGeometry(RecordGeometry g)
   {
      // Points, lines and regions do not come here. Only text objects are built, and anything else
      // gives null.
      if (g.m_kind != MAPObject.KIND_TEXT)
      {
         return null;
      }
      MAPObject o = (MAPObject)g;
      TextGeometryImpl t = new TextGeometryImpl();
      t.setCoordSys(getOutCoordSys());
      t.setText(o.m_text);
      // Both corners are converted together. For example, x=10, y=20, width 5 and height 2 give
      // the corners (10,20) and (15,22) before conversion.
      double[] p = out(new double[] { o.m_textX, o.m_textY, o.m_textX + o.m_textWidth, o.m_textY + o.m_textHeight });
      DoubleRect bounds = new DoubleRect();
      bounds.set(p, 2);
      t.setBounds(bounds);
      // The angle is stored in degrees, so 90 becomes π/2.
      t.setRotation(Math.toRadians(o.m_angle));
      t.setTextRendition(TABStyles.createRendition(o, m_info.m_mapHeader));
      // justification bits: 0x0200 centre, 0x0400 right; 0x0800 one and a half and 0x1000 double
      // line spacing; 0x2000 simple and 0x4000 arrow label line
      int j = o.m_textJustification;
      // Right wins when both alignment bits are set, so 0x0600 aligns right. With neither bit set,
      // the text is aligned left.
      t.setHzAlign((j & 0x0400) != 0 ? LabelProperties.HORIZ_ALIGN_RIGHT
                   : (j & 0x0200) != 0 ? LabelProperties.HORIZ_ALIGN_CENTER : LabelProperties.HORIZ_ALIGN_LEFT);
      // Double spacing wins over one and a half when both bits are set.
      t.setLineSpacing((j & 0x1000) != 0 ? 2.0 : (j & 0x0800) != 0 ? 1.5 : 1.0);
      // The arrow line wins over the simple line when both bits are set.
      t.setMaskLineType((j & 0x4000) != 0 ? TextGeometry.ARROW_LINE
                        : (j & 0x2000) != 0 ? TextGeometry.SIMPLE_LINE : TextGeometry.NO_LINE);
      // The line end is set even when no label line is drawn.
      t.setArrowPoint(outPoint(o.m_lineEndX, o.m_lineEndY));
      return t;
   }
}
