package com.zalberio.dp.shape;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data provider for the shape files (.shp, .shx and .dbf) of a directory. A table is named by
 * its TableDescHelper, without the .shp extension (or with it), relative to the directory or
 * as an absolute path. The coordinate system of a table is the one of its TableDescHelper,
 * and a {@link ShapeTableDescHelper} gives the encoding of the .dbf text and the rendition of
 * the features. Records are keyed by their record number from 1, which is also the last column
 * of the table. Spatial searches take their geometry in the coordinate system they are given
 * and compare in the table's.
 */
public class ShapeDataProvider implements DataProvider, Serializable
{
   /** Size in pixels of the box searched around a point for points and lines. */
   private static final int POINT_SEARCH_PIXELS = 6;

   private final String m_directory;

   /** The tables read so far, by .shp path. */
   private transient Map m_tables;

   /**
    * @param path the directory of the shape files; a "?table" part after it is ignored, the
    *        table being named by each query, and a .shp file stands for its directory
    */
   public ShapeDataProvider(String path)
   {
      if (path == null)
      {
         throw new IllegalArgumentException("path cannot be null.");
      }
      int q = path.lastIndexOf('?');
      if (q != -1)
      {
         path = path.substring(0, q);
      }
      File dir = new File(path);
      if (path.toLowerCase().endsWith(".shp") && !dir.isDirectory())
      {
         dir = dir.getAbsoluteFile().getParentFile();
      }
      m_directory = dir.getPath();
   }

   public void dispose()
   {
      m_tables = null;
   }

   /** The .shp file a table description names. */
   File getTableFile(TableDescHelper tdh)
   {
      String name = tdh.getTableName();
      if (name == null)
      {
         throw new IllegalArgumentException("The table description names no table.");
      }
      if (!name.toLowerCase().endsWith(".shp"))
      {
         name = name + ".shp";
      }
      File f = new File(name);
      if (!f.isAbsolute())
      {
         f = new File(m_directory, name);
      }
      if (!f.isFile())
      {
         File upper = new File(f.getPath().substring(0, f.getPath().length() - 4) + ".SHP");
         if (upper.isFile())
         {
            return upper;
         }
      }
      return f;
   }

   private synchronized ShapeTableInfo info(TableDescHelper tdh) throws IOException
   {
      File shp = getTableFile(tdh);
      CoordSys cs = tdh.getCoordSys() != null ? tdh.getCoordSys() : CoordSys.longLatDatumless;
      String charset = tdh instanceof ShapeTableDescHelper ? ((ShapeTableDescHelper)tdh).getCharSet() : null;
      if (m_tables == null)
      {
         m_tables = new HashMap();
      }
      String key = shp.getAbsolutePath() + "?" + charset;
      ShapeTableInfo info = (ShapeTableInfo)m_tables.get(key);
      if (info == null || info.isStale() || !cs.equals(info.getCoordSys()))
      {
         info = ShapeTableInfo.read(shp, cs, charset);
         m_tables.put(key, info);
      }
      return info;
   }

   public TableInfo getTableInfo(TableDescHelper tdh) throws Exception
   {
      return info(tdh);
   }

   public ColumnStatistics queryForColumnStatistics(TableDescHelper tdh, String column, QueryParams qp) throws Exception
   {
      columnIndex(info(tdh), column);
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
      ShapeTableInfo info = info(tdh);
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

   /**
    * @param g the search region, in its own coordinate system or, if it has none, in cs
    */
   public FeatureSet queryInRegion(TableDescHelper tdh, String[] columns, CoordSys cs, Geometry g, QueryParams qp)
      throws Exception
   {
      if (g == null || g.getType() != Geometry.TYPE_REGION)
      {
         throw new Exception("Search Region is not a valid region");
      }
      ShapeTableInfo info = info(tdh);
      CoordTransform ct = transform(info, g.getCoordSys() != null ? g.getCoordSys() : cs);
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
      return query(tdh, columns, cs, qp, null, new RegionFilter(ShapeRecord.region(rings), searchType(qp)));
   }

   /**
    * Finds the polygons that hold the point, and the points and lines within a few pixels of it.
    * @param point the point, in cs
    * @param pointCS the coordinate system of the screen, which sizes the box around the point;
    *        null to search at the point only
    */
   public FeatureSet queryAtPoint(TableDescHelper tdh, String[] columns, CoordSys cs, DoublePoint point,
                                  CoordSys pointCS, QueryParams qp) throws Exception
   {
      ShapeTableInfo info = info(tdh);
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

   /**
    * @param keys keys whose first attribute is a record number, from 1
    */
   public FeatureSet queryByPrimaryKey(TableDescHelper tdh, String[] columns, CoordSys cs, PrimaryKey[] keys,
                                       QueryParams qp) throws Exception
   {
      int[] records = new int[keys.length];
      for (int i = 0; i < keys.length; i++)
      {
         records[i] = keys[i].getAttribute(0).getInt();
      }
      return query(tdh, columns, cs, qp, records, null);
   }

   /**
    * Selects the records whose column equals a value.
    * @param value the value searched
    * @param column the name of the column searched
    */
   public FeatureSet queryByAttribute(TableDescHelper tdh, String[] columns, CoordSys cs, Attribute value,
                                      String column, QueryParams qp) throws Exception
   {
      int index = columnIndex(info(tdh), column);
      AttributesFilter filter = new AttributesFilter(new int[] { index }, new AttOperator[] { AttOperator.eq },
                                                     new AttTuple[] { new AttTuple(value) });
      return query(tdh, columns, cs, qp, null, filter);
   }

   /**
    * Selects the records whose search columns compare as the operators say with the values of
    * any one of the tuples.
    * @param columns the names of the columns to return
    * @param searchColumns the names of the columns searched
    * @param operators one AttOperator for each search column
    * @param tuples AttTuples, each holding one value for each search column
    */
   public FeatureSet queryByAttributes(TableDescHelper tdh, CoordSys cs, List columns, List searchColumns,
                                       List operators, List tuples, QueryParams qp) throws Exception
   {
      ShapeTableInfo info = info(tdh);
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

   private FeatureSet query(TableDescHelper tdh, String[] columns, CoordSys cs, QueryParams qp, int[] records,
                            ShapeFeatureSet.RecordFilter filter) throws Exception
   {
      ShapeTableInfo info = info(tdh);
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
      return new ShapeFeatureSet(info, result, columnIndexes, cs, qp, tdh, records, filter);
   }

   private static int columnIndex(ShapeTableInfo info, String column) throws Exception
   {
      int index = column == null ? -1 : info.getColumnIndex(column);
      if (index < 0)
      {
         throw new Exception("Column " + column + " not found in table " + info.getName());
      }
      return index;
   }

   private static CoordTransform transform(ShapeTableInfo info, CoordSys cs)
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

   /** Records whose geometry lies in a rectangle (table coordinates), as the search type says. */
   private static final class RectFilter extends ShapeFeatureSet.RecordFilter
   {
      private final DoubleRect m_rect;
      private final int m_type;

      RectFilter(DoubleRect rect, int type)
      {
         m_rect = rect;
         m_type = type;
      }

      boolean needsShape()
      {
         return true;
      }

      boolean accept(DBFFile dbf, int record, ShapeRecord s)
      {
         if (s == null || !s.intersectsBounds(m_rect.xmin, m_rect.ymin, m_rect.xmax, m_rect.ymax))
         {
            return false;
         }
         switch (m_type)
         {
            case SEARCH_ENTIRE:
               return m_rect.contains(s.m_xmin, s.m_ymin) && m_rect.contains(s.m_xmax, s.m_ymax);
            case SEARCH_CENTROID:
            {
               double[] c = s.centroid();
               return m_rect.contains(c[0], c[1]);
            }
            case SEARCH_PARTIAL:
               if (s.m_kind == Geometry.TYPE_POINT)
               {
                  return true;
               }
               try
               {
                  return s.toJTS().intersects(ShapeRecord.box(m_rect.xmin, m_rect.ymin, m_rect.xmax, m_rect.ymax));
               }
               catch (RuntimeException e)
               {
                  // geometry JTS cannot work with is taken by its bounds
                  return true;
               }
            default:
               return true;
         }
      }
   }

   /** Records whose geometry lies in a region (table coordinates), as the search type says. */
   private static final class RegionFilter extends ShapeFeatureSet.RecordFilter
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

      boolean needsShape()
      {
         return true;
      }

      boolean accept(DBFFile dbf, int record, ShapeRecord s)
      {
         if (s == null || !m_envelope.intersects(new Envelope(s.m_xmin, s.m_xmax, s.m_ymin, s.m_ymax)))
         {
            return false;
         }
         try
         {
            if (m_type == SEARCH_CENTROID)
            {
               double[] c = s.centroid();
               return m_region.intersects(ShapeRecord.box(c[0], c[1], c[0], c[1]));
            }
            if (m_type == SEARCH_MBR)
            {
               return m_region.intersects(ShapeRecord.box(s.m_xmin, s.m_ymin, s.m_xmax, s.m_ymax));
            }
            com.vividsolutions.jts.geom.Geometry g = s.toJTS();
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
    * Records whose polygon holds a point, or whose point or line lies in the box around it
    * (table coordinates).
    */
   private static final class PointFilter extends ShapeFeatureSet.RecordFilter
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

      boolean needsShape()
      {
         return true;
      }

      boolean accept(DBFFile dbf, int record, ShapeRecord s)
      {
         if (s == null)
         {
            return false;
         }
         switch (s.m_kind)
         {
            case Geometry.TYPE_REGION:
               return s.regionContains(m_x, m_y);
            case Geometry.TYPE_POINT:
               return s.intersectsBounds(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax);
            default:
               if (!s.intersectsBounds(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax))
               {
                  return false;
               }
               try
               {
                  return s.toJTS().intersects(ShapeRecord.box(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax));
               }
               catch (RuntimeException e)
               {
                  return true;
               }
         }
      }
   }

   /** Records whose columns compare with any one of the tuples of values. */
   private static final class AttributesFilter extends ShapeFeatureSet.RecordFilter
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

      boolean accept(DBFFile dbf, int record, ShapeRecord s) throws IOException
      {
         for (int t = 0; t < m_tuples.length; t++)
         {
            boolean pass = true;
            for (int j = 0; j < m_columns.length && pass; j++)
            {
               Attribute a = m_columns[j] == dbf.getFieldCount() ? new Attribute(record) : dbf.getAttribute(m_columns[j]);
               int c = a.compare(m_tuples[t].get(j));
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
