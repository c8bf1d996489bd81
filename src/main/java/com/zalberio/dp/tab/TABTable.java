package com.zalberio.dp.tab;

import com.zalberio.dp.Attribute;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An open TAB table: reads the attributes of its rows from the .dat file and their objects from
 * the .map file through the .id file. Rows are numbered from 1. Close it when done.
 */
public class TABTable
{
   private final TABTableInfo m_info;
   private DATFile m_dat;
   private MAPFile m_map;
   private int[] m_objectOffsets;

   private TABTable(TABTableInfo info) throws IOException
   {
      m_info = info;
      try
      {
         m_dat = new DATFile(info.m_datFile, info.m_datLayout, info.m_header);
         if (info.isMappable())
         {
            m_map = new MAPFile(info.m_mapFile, info.m_mapHeader, TABHeader.javaCharset(info.m_header.m_charset));
            m_objectOffsets = readIds(info.m_idFile);
         }
      }
      catch (IOException e)
      {
         // Whatever was opened is closed before rethrowing, so a failed constructor leaves no file
         // open. close skips fields that are still null.
         close();
         throw e;
      }
   }

   /**
    * Opens a table, with its information from the {@link TABTableInfoCache}.
    * @param tabFile the .tab file
    * @throws TABFormatException if a file of the table is missing or damaged
    */
   public static TABTable open(File tabFile) throws IOException
   {
      return new TABTable(TABTableInfoCache.get(tabFile));
   }

   static TABTable open(TABTableInfo info) throws IOException
   {
      return new TABTable(info);
   }

   private static int[] readIds(File idFile) throws IOException
   {
      if (!idFile.isFile())
      {
         throw new TABFormatException("Index file not found: " + idFile.getPath());
      }
      RandomAccessFile raf = new RandomAccessFile(idFile, "r");
      try
      {
         long len = raf.length();
         // The .id file is a flat array of 4-byte offsets, one per row, with row n at byte 4(n-1).
         // A length that is not a multiple of 4, or too long for one array, is rejected.
         if (len % 4 != 0 || len > Integer.MAX_VALUE)
         {
            throw new TABFormatException(idFile.getPath() + ": bad length " + len + " for an .id file");
         }
         byte[] b = new byte[(int)len];
         raf.readFully(b);
         LEReader r = new LEReader(b, 0, b.length, idFile.getPath());
         int[] ids = new int[b.length / 4];
         for (int i = 0; i < ids.length; i++)
         {
            ids[i] = r.readInt32();
         }
         return ids;
      }
      finally
      {
         // Closed even when the read fails.
         raf.close();
      }
   }

   public TABTableInfo getInfo()
   {
      return m_info;
   }

   public int getRowCount()
   {
      return m_info.getRowCount();
   }

   /**
    * Reads a row's attributes; {@link #getAttribute} then returns them.
    * @return false if the row is deleted
    */
   public boolean readRow(int row) throws IOException
   {
      return m_dat.readRecord(row);
   }

   /**
    * Returns a column of the row last read; the last column is the row number.
    */
   public Attribute getAttribute(int column, int row) throws IOException
   {
      if (column == m_info.getKeyColumn())
      {
         // The key column has no .dat field. Its value is the row number passed in, not anything
         // read from the file.
         return new Attribute(row);
      }
      return m_dat.getField(column);
   }

   /** True if the row has an object. */
   boolean hasObject(int row)
   {
      // Offset 0 marks a row without an object. Rows out of range, and every row of a non-mappable
      // table, have none either.
      return m_objectOffsets != null && row >= 1 && row <= m_objectOffsets.length && m_objectOffsets[row - 1] != 0;
   }

   /**
    * Reads the object of a row.
    * @param withCoordinates false to read only its kind, bounds, label point and styles
    * @return the object, or null if the row has none
    */
   MAPObject readObject(int row, boolean withCoordinates) throws IOException
   {
      if (!hasObject(row))
      {
         return null;
      }
      return m_map.readObject(m_objectOffsets[row - 1], row, withCoordinates);
   }

   public void close() throws IOException
   {
      if (m_dat != null)
      {
         m_dat.close();
         // Nulling the fields lets close be called again, including from the constructor.
         m_dat = null;
      }
      if (m_map != null)
      {
         m_map.close();
         m_map = null;
      }
   }
}
