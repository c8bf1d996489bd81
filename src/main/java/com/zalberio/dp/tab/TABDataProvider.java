package com.zalberio.dp.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.seamed.SeamedDataProvider;
import com.zalberio.dp.util.FileDataProvider;
import com.zalberio.dp.util.FileFeatureSet;
import com.zalberio.dp.util.RasterDataProviderFactory;
import com.zalberio.dp.util.RasterTableDescHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Data provider for the TAB tables of a directory. A table is named by its TableDescHelper,
 * relative to the directory or as an absolute path, with or without the .tab extension. Rows
 * are keyed by their row number (the column {@link TABTableDescHelper#KEY_COLUMN_NAME}); each
 * feature's rendition comes from the drawing styles of its object. The queries are those of
 * {@link FileDataProvider}; those on a seamless table go to its member tables through a
 * {@link SeamedDataProvider}, those on a raster table to the raster provider of its image or grid.
 */
public class TABDataProvider extends FileDataProvider
{
   private final String m_directory;

   /** The provider of the seamless tables of the directory, made when one is first queried. */
   private transient DataProvider m_seamed;

   /** The raster tables' providers and descriptions by .tab file, from {@link #raster}. */
   private transient Map m_rasters;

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
      // Only a name ending in .tab that is not an existing directory is taken as a file. A
      // directory named like "x.tab" is used as it is. The absolute path gives a bare file name a
      // parent instead of null.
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

   /**
    * Nothing is released here. Each feature set opens and closes its own table files.
    */
   public void dispose()
   {
   }

   /** The .tab file a table description names. */
   public File getTableFile(TableDescHelper tdh)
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
         // The check ignores case, so "Roads.TAB" does not get a second extension.
         if (!name.toLowerCase().endsWith(".tab"))
         {
            name = name + ".tab";
         }
      }
      File f = new File(name);
      // Absolute names are used as they are. Relative ones are resolved against the directory of
      // this provider.
      return f.isAbsolute() ? f : new File(m_directory, name);
   }

   protected TableInfo info(TableDescHelper tdh) throws Exception
   {
      return TABTableInfoCache.get(getTableFile(tdh));
   }

   /**
    * A raster table is answered for by its raster provider, a seamless table by the members it
    * names.
    */
   protected DataProvider delegate(TableDescHelper tdh) throws Exception
   {
      // Raster tables are answered before the table info is read.
      Object[] raster = raster(tdh);
      if (raster != null)
      {
         return (DataProvider)raster[0];
      }
      if (!((TABTableInfo)info(tdh)).isSeamless())
      {
         return null;
      }
      // Made once and shared by every seamless table of this provider.
      if (m_seamed == null)
      {
         m_seamed = new SeamedDataProvider(this);
      }
      return m_seamed;
   }

   protected TableDescHelper delegateDesc(TableDescHelper tdh) throws Exception
   {
      Object[] raster = raster(tdh);
      return raster != null ? (TableDescHelper)raster[1] : tdh;
   }

   /**
    * For a raster table (a .tab that registers an image or grid), the provider that
    * {@link RasterDataProviderFactory} picks for the registered file and the description it is
    * given: the file, control points, coordinate system and raster style of the .tab; null for
    * other tables.
    */
   private synchronized Object[] raster(TableDescHelper tdh) throws Exception
   {
      // Runs under the provider's lock, so m_rasters is made once and each file's entry is built
      // only once, even with concurrent queries.
      File f = getTableFile(tdh);
      if (m_rasters == null)
      {
         m_rasters = new HashMap();
      }
      // containsKey is used rather than a null check so that non-raster tables, stored as null,
      // are remembered too and their header is not read again. Entries are never refreshed, so a
      // .tab changed after its first query keeps its first answer.
      if (!m_rasters.containsKey(f))
      {
         TABReader tab = TABHeader.read(f).isRaster() ? new TABReader(f.getPath()) : null;
         // Entry layout is provider at 0 and description at 1. delegate and delegateDesc read it
         // in that order.
         m_rasters.put(f, tab == null ? null : new Object[] {
            RasterDataProviderFactory.getRasterDataProviderBySuffix(f.getPath(), new File(tab.getRasterFileName()).toURI().toURL()),
            new RasterTableDescHelper(f.getPath(), tab.getRasterFileName(), tab.getCoordSys(), tab.getRasterRendition(),
                                      tab.getMapRegistrationPoints(), tab.getRasterRegistrationPoints(),
                                      tab.getNumberOfRegistrationPoints(), false) });
      }
      return (Object[])m_rasters.get(f);
   }

   protected FeatureSet createFeatureSet(TableInfo info, TableInfo result, int[] columns, CoordSys cs, QueryParams qp,
                                         TableDescHelper tdh, int[] rows, FileFeatureSet.RecordFilter filter)
      throws Exception
   {
      return new TABFeatureSet((TABTableInfo)info, result, columns, cs, qp, tdh, rows, filter);
   }
}
