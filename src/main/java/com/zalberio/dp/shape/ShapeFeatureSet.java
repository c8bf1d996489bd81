package com.zalberio.dp.shape;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.FileFeatureSet;
import com.zalberio.dp.util.RecordGeometry;
import com.zalberio.graphics.Rendition;

import java.io.IOException;

/**
 * The records of a shape table that a query selects, read one by one as features. The files
 * are opened on the first read and closed when the records run out or the set is disposed.
 * The rendition of the set is the feature rendition of the table description; a rendition
 * column, when the description names one, gives each feature its own.
 */
class ShapeFeatureSet extends FileFeatureSet
{
   private final ShapeTableInfo m_info;
   private final Rendition m_rendition;
   private ShapeFile m_shp;
   private DBFFile m_dbf;

   /**
    * @param columns the table columns of the result, in order
    * @param outCS the coordinate system of the features' geometry, null for the table's
    * @param records the record numbers to look at in that order, null for all
    * @param filter the test records must pass, null for none
    */
   ShapeFeatureSet(ShapeTableInfo info, TableInfo resultInfo, int[] columns, CoordSys outCS, QueryParams qp,
                   TableDescHelper tdh, int[] records, RecordFilter filter) throws Exception
   {
      super(info, resultInfo, columns, outCS, qp, tdh, records, filter);
      m_info = info;
      // There is a rendition only when the query parameters (the defaults when null) ask for one
      // and the description is a ShapeTableDescHelper. Otherwise it is null.
      m_rendition = (qp != null ? qp : QueryParams.m_defaultQP).getRendition() && tdh instanceof ShapeTableDescHelper
                    ? ((ShapeTableDescHelper)tdh).getFeatureRendition() : null;
   }

   protected void open() throws IOException
   {
      // The .dbf is opened first. If the .shp fails to open, the .dbf is closed and cleared, so no
      // file stays open and close has nothing left to do.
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

   protected void close() throws IOException
   {
      // The finally block closes the .shp even when closing the .dbf throws.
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

   protected int getRecordCount()
   {
      // This is the smaller of the index entry count and the .dbf record count.
      return m_info.getRecordCount();
   }

   protected boolean readRecord(int record) throws IOException
   {
      return m_dbf.readRecord(record);
   }

   protected Attribute getField(int column, int record) throws IOException
   {
      // Reads from the row that the last readRecord call loaded, so readRecord must come first for
      // this record.
      return m_dbf.getAttribute(column);
   }

   /** The record's shape; a shape record is always read whole. */
   protected RecordGeometry readGeometry(int record, boolean withCoordinates) throws IOException
   {
      return m_shp.read(record);
   }

   public Rendition getRendition()
   {
      return m_rendition;
   }
}
