package com.zalberio.dp.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.util.DoubleRect;

import java.io.File;
import java.io.IOException;

/**
 * What a TAB table is made of, read once from its files and kept in the
 * {@link TABTableInfoCache}: the columns (the fields of the .tab header, then the row number
 * as the key column {@link TABTableDescHelper#KEY_COLUMN_NAME}), the coordinate system and
 * bounds from the .map header, the record layout of the .dat file and the drawing tools of the
 * .map file. A table with neither .map nor .id file is not mappable: it has no coordinate
 * system and its rows have no objects.
 */
public class TABTableInfo extends TableInfoImpl
{
   final File m_tabFile;
   final File m_datFile;
   final File m_mapFile;
   final File m_idFile;
   final TABHeader m_header;
   final DATFile.Layout m_datLayout;
   final MAPFile.Header m_mapHeader;

   private TABTableInfo(File tabFile, TABHeader header, File datFile, DATFile.Layout layout, File mapFile,
                        File idFile, MAPFile.Header mapHeader, CoordSys cs, DoubleRect bounds)
   {
      // Columns are the header's fields plus one: with 3 fields there are 4 columns, and the key
      // array {3} names the last.
      super(baseName(tabFile), cs, columnNames(header), columnTypes(header), header.m_fieldNames.length + 1,
            new int[] { header.m_fieldNames.length }, false, bounds);
      m_tabFile = tabFile;
      m_header = header;
      m_datFile = datFile;
      m_datLayout = layout;
      m_mapFile = mapFile;
      m_idFile = idFile;
      m_mapHeader = mapHeader;
   }

   /**
    * Reads the table whose header is the given .tab file.
    * @throws TABFormatException if a file is missing or damaged, or the table is not a native one
    */
   static TABTableInfo read(File tabFile) throws IOException
   {
      TABHeader header = TABHeader.read(tabFile);
      // Raster headers are read by TABReader, not here.
      if (header.isRaster())
      {
         throw new TABFormatException(tabFile.getPath() + " is a raster table, not a table of objects");
      }
      if (!"NATIVE".equals(header.m_type) && !"LINKED".equals(header.m_type))
      {
         throw new TABFormatException(tabFile.getPath() + ": tables of type " + header.m_type + " are not supported");
      }
      File dat = sibling(tabFile, ".dat");
      File map = sibling(tabFile, ".map");
      File id = sibling(tabFile, ".id");
      DATFile.Layout layout = DATFile.readLayout(dat, header);
      MAPFile.Header mapHeader = null;
      CoordSys cs = null;
      DoubleRect bounds = null;
      // Either file being present makes the table mappable, and then the .id file is required. A
      // .map without an .id is rejected rather than read as non-mappable.
      if (map.exists() || id.exists())
      {
         if (!id.isFile())
         {
            throw new TABFormatException("Index file not found: " + id.getPath());
         }
         mapHeader = MAPFile.readHeader(map);
         cs = mapHeader.createCoordSys();
         bounds = mapHeader.getBounds();
      }
      return new TABTableInfo(tabFile, header, dat, layout, map, id, mapHeader, cs, bounds);
   }

   /** True if the table has objects (a .map file). */
   public boolean isMappable()
   {
      return m_mapHeader != null;
   }

   /**
    * True if the table is a seamless table: its rows name other TAB tables (in its first column)
    * and its objects are their bounds. Its header says so in the metadata key "\IsSeamless".
    */
   public boolean isSeamless()
   {
      // The lookup key is upper case. A missing key gives null, and so false.
      return "TRUE".equalsIgnoreCase((String)m_header.m_metadata.get("\\ISSEAMLESS"));
   }

   /** The .tab file of the table. */
   public File getFile()
   {
      return m_tabFile;
   }

   /** The number of rows, deleted ones included. */
   public int getRowCount()
   {
      return m_datLayout.m_numRecords;
   }

   /** The index of the key column (the row number), the last column. */
   int getKeyColumn()
   {
      return m_header.m_fieldNames.length;
   }

   static String baseName(File f)
   {
      String name = f.getName();
      int dot = name.lastIndexOf('.');
      // dot > 0 keeps a leading-dot name whole: ".tab" stays ".tab", while "world.v2.tab" gives
      // "world.v2".
      return dot > 0 ? name.substring(0, dot) : name;
   }

   /**
    * The file beside the .tab file with the same base name and the given extension, in the case
    * the directory holds it ("WORLD.MAP" or "world.map"); if there is none, the lower-case name.
    */
   static File sibling(File tabFile, String ext)
   {
      // Candidates are tried in order: the extension as given, then upper case, then a case-blind
      // scan of the directory. If none exists, the first candidate is returned anyway, so errors
      // name that file.
      String base = baseName(tabFile);
      File dir = tabFile.getAbsoluteFile().getParentFile();
      File f = new File(dir, base + ext);
      if (f.exists())
      {
         return f;
      }
      File upper = new File(dir, base + ext.toUpperCase());
      if (upper.exists())
      {
         return upper;
      }
      // list() gives null when the directory cannot be read, and the scan is then skipped.
      String[] names = dir.list();
      if (names != null)
      {
         for (int i = 0; i < names.length; i++)
         {
            if (names[i].equalsIgnoreCase(base + ext))
            {
               return new File(dir, names[i]);
            }
         }
      }
      return f;
   }

   private static String[] columnNames(TABHeader h)
   {
      String[] names = new String[h.m_fieldNames.length + 1];
      System.arraycopy(h.m_fieldNames, 0, names, 0, h.m_fieldNames.length);
      names[h.m_fieldNames.length] = TABTableDescHelper.KEY_COLUMN_NAME;
      return names;
   }

   private static int[] columnTypes(TABHeader h)
   {
      int n = h.m_fieldTypes.length;
      int[] types = new int[n + 1];
      for (int i = 0; i < n; i++)
      {
         switch (h.m_fieldTypes[i])
         {
            case TABHeader.INTEGER:
               types[i] = TableInfo.COLUMN_TYPE_INT;
               break;
            case TABHeader.SMALLINT:
               types[i] = TableInfo.COLUMN_TYPE_SHORT;
               break;
            case TABHeader.DECIMAL:
               types[i] = TableInfo.COLUMN_TYPE_DECIMAL;
               break;
            case TABHeader.FLOAT:
            case TABHeader.LARGEINT:
               types[i] = TableInfo.COLUMN_TYPE_DOUBLE;
               break;
            case TABHeader.DATE:
            case TABHeader.DATETIME:
               types[i] = TableInfo.COLUMN_TYPE_DATE;
               break;
            case TABHeader.LOGICAL:
               types[i] = TableInfo.COLUMN_TYPE_BOOLEAN;
               break;
            // Any other field type, unknown ones included, becomes a string column.
            default:
               types[i] = TableInfo.COLUMN_TYPE_STRING;
               break;
         }
      }
      // The appended key column holds the row number as an int.
      types[n] = TableInfo.COLUMN_TYPE_INT;
      return types;
   }
}
