package com.zalberio.dp.shape;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.util.DoubleRect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

/**
 * What a shape table is made of: the columns (the fields of the .dbf file, then the record
 * number as the key column {@link #KEY_COLUMN_NAME}), the bounds from the .shp header, the
 * record index from the .shx file and the field layout of the .dbf file. The coordinate
 * system is the one of the table description; the files do not carry one.
 */
final class ShapeTableInfo extends TableInfoImpl
{
   /**
    * The name of the key column, the record number from 1. It is longer than a dBASE field
    * name may be, so it cannot clash with one.
    */
   static final String KEY_COLUMN_NAME = "SHAPE_RECNO";

   /** The encoding of the text fields when neither the table description nor a .cpg file names one. */
   private static final String DEFAULT_CHARSET = "ISO-8859-1";

   final File m_shpFile;
   final File m_dbfFile;
   final DBFFile.Layout m_layout;
   final ShapeFile.Index m_index;
   final String m_charset;
   final long m_modified;

   private ShapeTableInfo(String name, CoordSys cs, File shp, File dbf, DBFFile.Layout layout, ShapeFile.Index index,
                          DoubleRect bounds, String charset)
   {
      // The key column comes after the .dbf fields. With 3 fields there are 4 columns and the key
      // is column 3.
      super(name, cs, columnNames(layout), columnTypes(layout), layout.m_names.length + 1,
            new int[] { layout.m_names.length }, false, bounds);
      m_shpFile = shp;
      m_dbfFile = dbf;
      m_layout = layout;
      m_index = index;
      m_charset = charset;
      // The sum of both modification times is stored, and isStale compares against this same sum.
      m_modified = shp.lastModified() + dbf.lastModified();
   }

   /**
    * Reads the headers of a table's files.
    * @param shp the .shp file
    * @param cs the coordinate system of the coordinates
    * @param charset the encoding of the .dbf text, or null or empty for the one its .cpg file
    *        names, else ISO-8859-1
    * @throws FileNotFoundException if the .shp or the .dbf file is missing
    * @throws IOException if a file is damaged
    */
   static ShapeTableInfo read(File shp, CoordSys cs, String charset) throws IOException
   {
      if (!shp.isFile())
      {
         throw new FileNotFoundException("Shape file not found: " + shp.getPath());
      }
      // The .dbf is required. The .shx may be missing, in which case readIndex walks the .shp
      // instead.
      File dbf = sibling(shp, ".dbf");
      if (dbf == null)
      {
         throw new FileNotFoundException("The attribute file (.dbf) of shape table " + shp.getPath()
                                         + " is missing; a shape table needs its .shp, .shx and .dbf files");
      }
      // The header check comes first, so a file with a wrong file code fails before its records
      // are walked.
      DoubleRect bounds = ShapeFile.readBounds(shp);
      ShapeFile.Index index = ShapeFile.readIndex(shp, sibling(shp, ".shx"));
      DBFFile.Layout layout = DBFFile.readLayout(dbf);
      // A null or empty charset defers to the .cpg file. A given name must be supported, with no
      // fallback to the default.
      if (charset == null || charset.length() == 0)
      {
         charset = codePage(sibling(shp, ".cpg"));
      }
      else if (!Charset.isSupported(charset))
      {
         throw new IOException("Unsupported encoding " + charset + " for shape table " + shp.getPath());
      }
      // Drops the 4-character extension, so "roads.shp" gives "roads".
      String name = shp.getName().substring(0, shp.getName().length() - 4);
      return new ShapeTableInfo(name, cs, shp, dbf, layout, index, bounds, charset);
   }

   /** The number of records, those of the .dbf file that have a shape. */
   int getRecordCount()
   {
      // Only records that have both a shape and a .dbf row count. With 120 index entries and 118
      // .dbf records, the count is 118.
      return Math.min(m_index.m_offsets.length, m_layout.m_recordCount);
   }

   /** The index of the key column. */
   int getKeyColumn()
   {
      return m_layout.m_names.length;
   }

   /** True if the files changed since they were read. */
   boolean isStale()
   {
      return m_shpFile.lastModified() + m_dbfFile.lastModified() != m_modified;
   }

   /**
    * The file with the same name as the .shp file and the given extension, in lower or upper
    * case, or null if there is none.
    */
   static File sibling(File shp, String extension)
   {
      // The path is assumed to end in a 4-character extension such as ".shp".
      String base = shp.getPath().substring(0, shp.getPath().length() - 4);
      File f = new File(base + extension);
      if (f.isFile())
      {
         return f;
      }
      // The upper-case name, for example "roads.DBF", is tried only when the lower-case one is not
      // a file.
      f = new File(base + extension.toUpperCase());
      return f.isFile() ? f : null;
   }

   /** The encoding a .cpg file names, if Java knows it, else the default. */
   private static String codePage(File cpg) throws IOException
   {
      if (cpg != null)
      {
         // Reading as ISO-8859-1 decodes any byte. Only the first line, trimmed, is used.
         BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(cpg), "ISO-8859-1"));
         try
         {
            String s = r.readLine();
            try
            {
               if (s != null && s.trim().length() > 0 && Charset.isSupported(s.trim()))
               {
                  return s.trim();
               }
            }
            catch (IllegalCharsetNameException e)
            {
               // not a charset name Java accepts; use the default
            }
         }
         finally
         {
            r.close();
         }
      }
      return DEFAULT_CHARSET;
   }

   private static String[] columnNames(DBFFile.Layout layout)
   {
      String[] names = new String[layout.m_names.length + 1];
      System.arraycopy(layout.m_names, 0, names, 0, layout.m_names.length);
      names[layout.m_names.length] = KEY_COLUMN_NAME;
      return names;
   }

   private static int[] columnTypes(DBFFile.Layout layout)
   {
      int[] types = new int[layout.m_names.length + 1];
      for (int i = 0; i < layout.m_names.length; i++)
      {
         types[i] = layout.getColumnType(i);
      }
      types[layout.m_names.length] = TableInfo.COLUMN_TYPE_INT;
      return types;
   }
}
