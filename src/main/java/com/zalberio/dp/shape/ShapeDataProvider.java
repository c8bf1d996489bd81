package com.zalberio.dp.shape;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.FileDataProvider;
import com.zalberio.dp.util.FileFeatureSet;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Data provider for the shape files (.shp, .shx and .dbf) of a directory. A table is named by
 * its TableDescHelper, without the .shp extension (or with it), relative to the directory or
 * as an absolute path. The coordinate system of a table is the one of its TableDescHelper,
 * and a {@link ShapeTableDescHelper} gives the encoding of the .dbf text and the rendition of
 * the features. Records are keyed by their record number from 1, which is also the last column
 * of the table. The queries are those of {@link FileDataProvider}.
 */
public class ShapeDataProvider extends FileDataProvider
{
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
      // Only the text after the last '?' is dropped, so "/data/shapes?roads" keeps "/data/shapes"
      // and any earlier '?' stays in the path.
      int q = path.lastIndexOf('?');
      if (q != -1)
      {
         path = path.substring(0, q);
      }
      File dir = new File(path);
      // A path naming a .shp file stands for its directory, while a directory whose name ends in
      // .shp is kept. The absolute form lets a bare "roads.shp" still have a parent.
      if (path.toLowerCase().endsWith(".shp") && !dir.isDirectory())
      {
         dir = dir.getAbsoluteFile().getParentFile();
      }
      m_directory = dir.getPath();
   }

   public void dispose()
   {
      // The next info call reads every table again.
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
      // The test ignores case, so "roads", "roads.shp" and "roads.SHP" all name one file.
      if (!name.toLowerCase().endsWith(".shp"))
      {
         name = name + ".shp";
      }
      File f = new File(name);
      if (!f.isAbsolute())
      {
         f = new File(m_directory, name);
      }
      // The upper-case ".SHP" is tried only when the lower-case file is missing. If neither
      // exists, the lower-case one is returned and reading it reports it missing.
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

   /**
    * Synchronized because the table map is created lazily and shared by all queries on this
    * provider.
    */
   protected synchronized TableInfo info(TableDescHelper tdh) throws IOException
   {
      File shp = getTableFile(tdh);
      CoordSys cs = tdh.getCoordSys() != null ? tdh.getCoordSys() : CoordSys.longLatDatumless;
      String charset = tdh instanceof ShapeTableDescHelper ? ((ShapeTableDescHelper)tdh).getCharSet() : null;
      if (m_tables == null)
      {
         m_tables = new HashMap();
      }
      // The encoding is part of the key, so one file read with two encodings keeps two entries. A
      // null charset gives the key suffix "?null".
      String key = shp.getAbsolutePath() + "?" + charset;
      ShapeTableInfo info = (ShapeTableInfo)m_tables.get(key);
      // A cached table is read again when its files changed or the description now gives another
      // coordinate system. The new read replaces the old entry.
      if (info == null || info.isStale() || !cs.equals(info.getCoordSys()))
      {
         info = ShapeTableInfo.read(shp, cs, charset);
         m_tables.put(key, info);
      }
      return info;
   }

   protected FeatureSet createFeatureSet(TableInfo info, TableInfo result, int[] columns, CoordSys cs, QueryParams qp,
                                         TableDescHelper tdh, int[] records, FileFeatureSet.RecordFilter filter)
      throws Exception
   {
      return new ShapeFeatureSet((ShapeTableInfo)info, result, columns, cs, qp, tdh, records, filter);
   }
}
