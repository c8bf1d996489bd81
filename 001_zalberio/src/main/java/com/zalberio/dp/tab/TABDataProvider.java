package com.zalberio.dp.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.BruteForceColumnStatistics;
import com.zalberio.dp.util.DpUtil;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import com.vividsolutions.jts.geom.Envelope;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data provider for the TAB tables of a directory. A table is named by its TableDescHelper,
 * relative to the directory or as an absolute path, with or without the .tab extension. Rows
 * are keyed by their row number (the column {@link TABTableDescHelper#KEY_COLUMN_NAME}); each
 * feature's rendition comes from the drawing styles of its object. Spatial searches take their
 * geometry in the coordinate system they are given and compare in the table's.
 */
public class TABDataProvider implements DataProvider, Serializable
{
   /** Size in pixels of the box searched around a point for points, lines and text. */
   private static final int POINT_SEARCH_PIXELS = 6;

   private final String m_directory;

   /**
    * @param directory the directory of the tables; a .tab file stands for its directory
    */
   public TABDataProvider(String directory)
   {
      if (directory == null)
      {
         throw new IllegalArgumentException("directory cannot be null.");
      }
      File dir = new File(directory);
      if (directory.toLowerCase().endsWith(".tab") && !dir.isDirectory())
      {
         dir = dir.getAbsoluteFile().getParentFile();
      }
      m_directory = dir.getPath();
   }

   public String getDirectory()
   {
      return m_directory;
   }

   public void dispose()
   {
   }

   /** The .tab file a table description names. */
   File getTableFile(TableDescHelper tdh)
   {
      String name;
      if (tdh instanceof TABTableDescHelper)
      {
         name = ((TABTableDescHelper)tdh).getNameWithExtension();
      }
      else
      {
         name = tdh.getTableName();
         if (name == null)
         {
            throw new IllegalArgumentException("The table description names no table.");
         }
         if (!name.toLowerCase().endsWith(".tab"))
         {
            name = name + ".tab";
         }
      }
      File f = new File(name);
      return f.isAbsolute() ? f : new File(m_directory, name);
   }

   private TABTableInfo info(TableDescHelper tdh) throws IOException
   {
      return TABTableInfoCache.get(getTableFile(tdh));
   }

   public TableInfo getTableInfo(TableDescHelper tdh) throws Exception
   {
      return info(tdh);
   }

   public ColumnStatistics queryForColumnStatistics(TableDescHelper tdh, String column, QueryParams qp) throws Exception
   {
      if (info(tdh).getColumnIndex(column) < 0)
      {
         throw new Exception("Column " + column + " not found in table " + tdh.getTableName());
      }
      return new BruteForceColumnStatistics(this, tdh, column);
   }

   // ------------------------------------------------------------------ queries

   public FeatureSet queryAll(TableDescHelper tdh, String[] columns, CoordSys cs, QueryParams qp) throws Exception
   {
      return query(tdh, columns, cs, qp, null, null);
   }

   public FeatureSet queryInRect(TableDescHelper tdh, String[] columns, CoordSys cs, DoubleRect rect, QueryParams qp)
      throws Exception
   {
      TABTableInfo info = info(tdh);
      DoubleRect r = new DoubleRect(rect);
      CoordTransform ct = transform(info, cs);
      if (ct != null)
      {
         ct.inverse(r);
      }
      return query(tdh, columns, cs, qp, null, new RectFilter(r, searchType(qp)));
   }

   public FeatureSet queryInRadius(TableDescHelper tdh, String[] columns, CoordSys cs, DoublePoint center,
                                   double radius, Unit unit, QueryParams qp) throws Exception
   {
      Geometry circle = DpUtil.CreateCircularRegion(cs != null ? cs : info(tdh).getCoordSys(), center, radius, unit);
      return queryInRegion(tdh, columns, cs, circle, qp);
   }

   public FeatureSet queryInRegion(TableDescHelper tdh, String[] columns, CoordSys cs, Geometry g, QueryParams qp)
      throws Exception
   {
      if (g == null || g.getType() != Geometry.TYPE_REGION)
      {
         throw new Exception("Search Region is not a valid region");
      }
      TABTableInfo info = info(tdh);
      CoordTransform ct = transform(info, cs);
      VectorGeometry vg = (VectorGeometry)g;
      vg.rewind();
      List rings = new ArrayList();
      for (int i = 0; i < vg.getPointListCount(); i++)
      {
         PointList pl = vg.getNextPointList();
         double[] pts = new double[2 * pl.getPointCount()];
         pl.getNextPoints(pts, 0, pl.getPointCount());
         if (ct != null)
         {
            ct.inverse(pts, 0, pts, 0, pts.length / 2);
         }
         rings.add(pts);
      }
      vg.rewind();
      return query(tdh, columns, cs, qp, null, new RegionFilter(TABGeometryTests.region(rings), searchType(qp)));
   }

   public FeatureSet queryAtPoint(TableDescHelper tdh, String[] columns, CoordSys cs, DoublePoint point,
                                  CoordSys pointCS, QueryParams qp) throws Exception
   {
      TABTableInfo info = info(tdh);
      CoordTransform ct = transform(info, cs);
      DoublePoint p = new DoublePoint(point.x, point.y);
      DoubleRect box = null;
      if (pointCS != null && cs != null)
      {
         box = DpUtil.CreateBoxForPoint(point, cs, pointCS, POINT_SEARCH_PIXELS);
      }
      if (ct != null)
      {
         ct.inverse(p);
         if (box != null)
         {
            ct.inverse(box);
         }
      }
      return query(tdh, columns, cs, qp, null, new PointFilter(p.x, p.y, box));
   }

   public FeatureSet queryByPrimaryKey(TableDescHelper tdh, String[] columns, CoordSys cs, PrimaryKey[] keys,
                                       QueryParams qp) throws Exception
   {
      int[] rows = new int[keys.length];
      for (int i = 0; i < keys.length; i++)
      {
         rows[i] = keys[i].getAttribute(0).getInt();
      }
      return query(tdh, columns, cs, qp, rows, null);
   }

   public FeatureSet queryByAttribute(TableDescHelper tdh, String[] columns, CoordSys cs, Attribute value,
                                      String column, QueryParams qp) throws Exception
   {
      int index = columnIndex(info(tdh), column);
      AttributesFilter filter = new AttributesFilter(new int[] { index }, new AttOperator[] { AttOperator.eq },
                                                     new AttTuple[] { new AttTuple(value) });
      return query(tdh, columns, cs, qp, null, filter);
   }

   /**
    * Selects the rows whose search columns compare as the operators say with the values of any
    * one of the tuples.
    * @param columns the names of the columns to return
    * @param searchColumns the names of the columns searched
    * @param operators one AttOperator for each search column
    * @param tuples AttTuples, each holding one value for each search column
    */
   public FeatureSet queryByAttributes(TableDescHelper tdh, CoordSys cs, List columns, List searchColumns,
                                       List operators, List tuples, QueryParams qp) throws Exception
   {
      TABTableInfo info = info(tdh);
      int[] search = new int[searchColumns.size()];
      for (int i = 0; i < search.length; i++)
      {
         search[i] = columnIndex(info, (String)searchColumns.get(i));
      }
      if (operators.size() != search.length)
      {
         throw new IllegalArgumentException("One operator is needed for each search column.");
      }
      AttOperator[] ops = (AttOperator[])operators.toArray(new AttOperator[operators.size()]);
      AttTuple[] values = (AttTuple[])tuples.toArray(new AttTuple[tuples.size()]);
      for (int i = 0; i < values.length; i++)
      {
         if (values[i].size() != search.length)
         {
            throw new IllegalArgumentException("Each tuple must hold one value for each search column.");
         }
      }
      String[] names = columns == null ? null : (String[])columns.toArray(new String[columns.size()]);
      return query(tdh, names, cs, qp, null, new AttributesFilter(search, ops, values));
   }

   // ------------------------------------------------------------------ helpers

   private FeatureSet query(TableDescHelper tdh, String[] columns, CoordSys cs, QueryParams qp, int[] rows,
                            TABFeatureSet.RowFilter filter) throws Exception
   {
      TABTableInfo info = info(tdh);
      if (qp == null)
      {
         qp = QueryParams.m_defaultQP;
      }
      List names = new ArrayList();
      List indexes = new ArrayList();
      int n = columns != null ? columns.length : 0;
      for (int i = 0; i < n; i++)
      {
         int index = columnIndex(info, columns[i]);
         names.add(info.getColumnName(index));
         indexes.add(new Integer(index));
      }
      int[] keys = null;
      if (qp.getPrimaryKey())
      {
         int key = info.getKeyColumn();
         int at = indexes.indexOf(new Integer(key));
         if (at < 0)
         {
            at = names.size();
            names.add(info.getColumnName(key));
            indexes.add(new Integer(key));
         }
         keys = new int[] { at };
      }
      int count = names.size();
      int[] columnIndexes = new int[count];
      int[] types = count != 0 ? new int[count] : null;
      for (int i = 0; i < count; i++)
      {
         columnIndexes[i] = ((Integer)indexes.get(i)).intValue();
         types[i] = info.getColumnType(columnIndexes[i]);
      }
      String[] resultNames = count != 0 ? (String[])names.toArray(new String[count]) : null;
      CoordSys outCS = cs != null ? cs : info.getCoordSys();
      TableInfo result = new TableInfoImpl(info.getName(), outCS, resultNames, types, count, keys, false);
      return new TABFeatureSet(info, result, columnIndexes, cs, qp, tdh, rows, filter);
   }

   private static int columnIndex(TABTableInfo info, String column) throws Exception
   {
      int index = column == null ? -1 : info.getColumnIndex(column);
      if (index < 0)
      {
         throw new Exception("Column " + column + " not found in table " + info.getName());
      }
      return index;
   }

   private static CoordTransform transform(TABTableInfo info, CoordSys cs) throws Exception
   {
      CoordSys tableCS = info.getCoordSys();
      if (cs == null || tableCS == null || cs.equals(tableCS))
      {
         return null;
      }
      return new CoordTransform(tableCS, cs);
   }

   private static int searchType(QueryParams qp)
   {
      return qp != null && qp.getSearchType() != null ? qp.getSearchType().getValue() : SEARCH_MBR;
   }

   /** Rows whose object lies in a rectangle (table coordinates). */
   private static final class RectFilter extends TABFeatureSet.RowFilter
   {
      private final DoubleRect m_rect;
      private final int m_type;

      RectFilter(DoubleRect rect, int type)
      {
         m_rect = rect;
         m_type = type;
      }

      boolean needsObject()
      {
         return true;
      }

      boolean accept(TABTable table, int row, MAPObject o) throws IOException
      {
         if (o == null || o.m_kind == MAPObject.KIND_NONE
             || !o.intersectsBounds(m_rect.xmin, m_rect.ymin, m_rect.xmax, m_rect.ymax))
         {
            return false;
         }
         if (m_type == SEARCH_ENTIRE)
         {
            return m_rect.contains(o.m_xmin, o.m_ymin) && m_rect.contains(o.m_xmax, o.m_ymax);
         }
         if (m_type == SEARCH_CENTROID)
         {
            return o.m_hasLabel && m_rect.contains(o.m_labelX, o.m_labelY);
         }
         if (m_type != SEARCH_PARTIAL || o.m_kind == MAPObject.KIND_POINT || o.m_kind == MAPObject.KIND_TEXT)
         {
            return true;
         }
         MAPObject full = table.readObject(row, true);
         try
         {
            return TABGeometryTests.toJTS(full).intersects(
               TABGeometryTests.box(m_rect.xmin, m_rect.ymin, m_rect.xmax, m_rect.ymax));
         }
         catch (RuntimeException e)
         {
            // a region JTS cannot work with is taken by its bounds
            return true;
         }
      }
   }

   /** Rows whose object lies in a region (table coordinates). */
   private static final class RegionFilter extends TABFeatureSet.RowFilter
   {
      private final com.vividsolutions.jts.geom.Geometry m_region;
      private final Envelope m_envelope;
      private final int m_type;

      RegionFilter(com.vividsolutions.jts.geom.Geometry region, int type)
      {
         m_region = region;
         m_envelope = region.getEnvelopeInternal();
         m_type = type;
      }

      boolean needsObject()
      {
         return true;
      }

      boolean accept(TABTable table, int row, MAPObject o) throws IOException
      {
         if (o == null || o.m_kind == MAPObject.KIND_NONE
             || !m_envelope.intersects(new Envelope(o.m_xmin, o.m_xmax, o.m_ymin, o.m_ymax)))
         {
            return false;
         }
         try
         {
            if (m_type == SEARCH_CENTROID)
            {
               return o.m_hasLabel && m_region.intersects(TABGeometryTests.box(o.m_labelX, o.m_labelY, o.m_labelX, o.m_labelY));
            }
            if (m_type == SEARCH_MBR)
            {
               return m_region.intersects(TABGeometryTests.box(o.m_xmin, o.m_ymin, o.m_xmax, o.m_ymax));
            }
            com.vividsolutions.jts.geom.Geometry g = TABGeometryTests.toJTS(table.readObject(row, true));
            return m_type == SEARCH_ENTIRE ? m_region.covers(g) : m_region.intersects(g);
         }
         catch (RuntimeException e)
         {
            // geometry JTS cannot work with is taken by its bounds
            return true;
         }
      }
   }

   /**
    * Rows whose region holds a point, or whose point, line or text lies in the box around it
    * (table coordinates).
    */
   private static final class PointFilter extends TABFeatureSet.RowFilter
   {
      private final double m_x;
      private final double m_y;
      private final DoubleRect m_box;

      PointFilter(double x, double y, DoubleRect box)
      {
         m_x = x;
         m_y = y;
         m_box = box != null ? box : new DoubleRect(x, y, x, y);
      }

      boolean needsObject()
      {
         return true;
      }

      boolean accept(TABTable table, int row, MAPObject o) throws IOException
      {
         if (o == null)
         {
            return false;
         }
         switch (o.m_kind)
         {
            case MAPObject.KIND_REGION:
               return o.intersectsBounds(m_x, m_y, m_x, m_y)
                      && TABGeometryTests.regionContains(table.readObject(row, true), m_x, m_y);
            case MAPObject.KIND_POINT:
               return o.intersectsBounds(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax);
            case MAPObject.KIND_TEXT:
               return o.intersectsBounds(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax);
            case MAPObject.KIND_LINE:
               if (!o.intersectsBounds(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax))
               {
                  return false;
               }
               try
               {
                  return TABGeometryTests.toJTS(table.readObject(row, true)).intersects(
                     TABGeometryTests.box(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax));
               }
               catch (RuntimeException e)
               {
                  return true;
               }
            default:
               return false;
         }
      }
   }

   /** Rows whose columns compare with any one of the tuples of values. */
   private static final class AttributesFilter extends TABFeatureSet.RowFilter
   {
      private final int[] m_columns;
      private final AttOperator[] m_operators;
      private final AttTuple[] m_tuples;

      AttributesFilter(int[] columns, AttOperator[] operators, AttTuple[] tuples)
      {
         m_columns = columns;
         m_operators = operators;
         m_tuples = tuples;
      }

      boolean accept(TABTable table, int row, MAPObject o) throws IOException
      {
         for (int t = 0; t < m_tuples.length; t++)
         {
            boolean pass = true;
            for (int j = 0; j < m_columns.length && pass; j++)
            {
               int c = table.getAttribute(m_columns[j], row).compare(m_tuples[t].get(j));
               AttOperator op = m_operators[j];
               if (op == AttOperator.eq)
               {
                  pass = c == 0;
               }
               else if (op == AttOperator.neq)
               {
                  pass = c != 0;
               }
               else if (op == AttOperator.lt)
               {
                  pass = c < 0;
               }
               else if (op == AttOperator.gt)
               {
                  pass = c > 0;
               }
               else if (op == AttOperator.lteq)
               {
                  pass = c <= 0;
               }
               else if (op == AttOperator.gteq)
               {
                  pass = c >= 0;
               }
               else
               {
                  throw new UnsupportedOperationException("Unrecognized operator: " + op);
               }
            }
            if (pass)
            {
               return true;
            }
         }
         return false;
      }
   }
}
