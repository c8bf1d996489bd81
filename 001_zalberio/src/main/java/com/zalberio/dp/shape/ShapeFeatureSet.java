package com.zalberio.dp.shape;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.DoublePoint;

import java.io.IOException;

/**
 * The records of a shape table that a query selects, read one by one as features. The files
 * are opened on the first read and closed when the records run out or the set is disposed.
 * The rendition of the set is the feature rendition of the table description; a rendition
 * column, when the description names one, gives each feature its own.
 */
class ShapeFeatureSet implements FeatureSet
{
   /** Decides whether a record belongs to the set. */
   abstract static class RecordFilter
   {
      /** True if the filter looks at the geometry of the records. */
      boolean needsShape()
      {
         return false;
      }

      /**
       * @param dbf the open attribute file, the record's attributes already read
       * @param shape the record's geometry in table coordinates, or null if it has none
       */
      abstract boolean accept(DBFFile dbf, int record, ShapeRecord shape) throws IOException;
   }

   private final ShapeTableInfo m_info;
   private final TableInfo m_resultInfo;
   private final int[] m_columns;
   private final CoordSys m_outCS;
   private final CoordTransform m_transform;
   private final QueryParams m_qp;
   private final int[] m_records;
   private final RecordFilter m_filter;
   private final Rendition m_rendition;
   private final int m_labelColumn;
   private final RenditionType m_labelType;
   private final int m_renditionColumn;
   private final RenditionType m_renditionType;
   private ShapeFile m_shp;
   private DBFFile m_dbf;
   private int m_next;
   private boolean m_done;

   /**
    * @param columns the table columns of the result, in order
    * @param outCS the coordinate system of the features' geometry, null for the table's
    * @param records the record numbers to look at in that order, null for all
    * @param filter the test records must pass, null for none
    */
   ShapeFeatureSet(ShapeTableInfo info, TableInfo resultInfo, int[] columns, CoordSys outCS, QueryParams qp,
                   TableDescHelper tdh, int[] records, RecordFilter filter) throws Exception
   {
      m_info = info;
      m_resultInfo = resultInfo;
      m_columns = columns;
      CoordSys tableCS = info.getCoordSys();
      m_outCS = outCS != null ? outCS : tableCS;
      m_transform = (outCS == null || tableCS == null || outCS.equals(tableCS)) ? null
                    : new CoordTransform(tableCS, outCS);
      m_qp = qp != null ? qp : QueryParams.m_defaultQP;
      m_records = records;
      m_filter = filter;
      m_rendition = m_qp.getRendition() && tdh instanceof ShapeTableDescHelper
                    ? ((ShapeTableDescHelper)tdh).getFeatureRendition() : null;
      m_labelType = tdh.getLabelRenditionColumnType();
      m_labelColumn = styleColumn(info, tdh.getLabelRenditionColumn(), m_labelType);
      m_renditionType = tdh.getRenditionType();
      m_renditionColumn = styleColumn(info, tdh.getRenditionColumn(), m_renditionType);
   }

   private static int styleColumn(ShapeTableInfo info, String column, RenditionType type) throws Exception
   {
      if (column == null || type == null || RenditionType.none.equals(type))
      {
         return -1;
      }
      int index = info.getColumnIndex(column);
      if (index < 0 || index == info.getKeyColumn())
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
      if (m_dbf == null)
      {
         open();
      }
      int count = m_records != null ? m_records.length : m_info.getRecordCount();
      while (m_next < count)
      {
         int record = m_records != null ? m_records[m_next++] : ++m_next;
         if (record < 1 || record > m_info.getRecordCount() || !m_dbf.readRecord(record))
         {
            continue;
         }
         ShapeRecord shape = null;
         boolean read = false;
         if (m_filter != null && m_filter.needsShape())
         {
            shape = m_shp.read(record);
            read = true;
         }
         if (m_filter == null || m_filter.accept(m_dbf, record, shape))
         {
            boolean geometry = m_qp.getGeometry() || m_qp.getLabelPoint();
            if (geometry && !read)
            {
               shape = m_shp.read(record);
            }
            return buildFeature(record, geometry ? shape : null);
         }
      }
      dispose();
      m_done = true;
      return null;
   }

   private void open() throws IOException
   {
      m_dbf = new DBFFile(m_info.m_dbfFile, m_info.m_layout, m_info.m_charset);
      try
      {
         m_shp = new ShapeFile(m_info.m_shpFile, m_info.m_index);
      }
      catch (IOException e)
      {
         m_dbf.close();
         m_dbf = null;
         throw e;
      }
   }

   private Feature buildFeature(int record, ShapeRecord shape) throws Exception
   {
      FeatureImpl f = new FeatureImpl();
      f.setPrimaryKey(new PrimaryKey(new Attribute(record)));
      Attribute[] atts = new Attribute[m_columns.length];
      for (int i = 0; i < atts.length; i++)
      {
         atts[i] = m_columns[i] == m_info.getKeyColumn() ? new Attribute(record) : m_dbf.getAttribute(m_columns[i]);
      }
      f.setAttributes(atts);
      if (shape != null)
      {
         f.setGeometry(createGeometry(shape));
      }
      if (m_qp.getRendition() && m_renditionColumn >= 0)
      {
         f.setRendition(renditionFromColumn(m_renditionColumn, m_renditionType));
      }
      if (m_qp.getLabelRendition() && m_labelColumn >= 0)
      {
         f.setLabelRendition(renditionFromColumn(m_labelColumn, m_labelType));
      }
      return f;
   }

   private Rendition renditionFromColumn(int column, RenditionType type) throws Exception
   {
      String s = m_dbf.getAttribute(column).getString();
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

   private GeometryImpl createGeometry(ShapeRecord s)
   {
      GeometryImpl g;
      if (s.m_kind == Geometry.TYPE_POINT)
      {
         g = new PointGeometryImpl(new DoublePoint(out(new double[] { s.m_parts[0][0], s.m_parts[0][1] })), m_outCS);
      }
      else
      {
         PointListImpl[] lists = new PointListImpl[s.m_parts.length];
         for (int i = 0; i < lists.length; i++)
         {
            lists[i] = new PointListImpl(out((double[])s.m_parts[i].clone()));
         }
         g = new VectorGeometryImpl(s.m_kind, m_outCS, lists);
      }
      if (m_qp.getLabelPoint())
      {
         g.setLabelPoint(new DoublePoint(out(s.centroid())));
      }
      return g;
   }

   public Rendition getRendition()
   {
      return m_rendition;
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
      try
      {
         if (m_dbf != null)
         {
            m_dbf.close();
         }
      }
      finally
      {
         m_dbf = null;
         if (m_shp != null)
         {
            m_shp.close();
            m_shp = null;
         }
      }
   }
}
