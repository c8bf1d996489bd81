package com.zalberio.dp.shape;

import com.zalberio.dp.DataProviderHelper;

import java.io.Serializable;

/**
 Data provider helper for shape files.  This class is needed for connectivity
 to the data files.  It must be connected to the directory of the shape files.
 */
public class ShapeDataProviderHelper implements DataProviderHelper, Serializable
{
   /**
    * @param directory the directory holding the .shp, .shx and .dbf files of the tables
    */
   public ShapeDataProviderHelper(String directory)
   {
      // The directory is kept as given. Whether it exists is not checked here.
      if (directory == null)
      {
         throw new IllegalArgumentException("directory cannot be null.");
      }
      m_directory = directory;
   }

   public String getDirectory()
   {
      return m_directory;
   }

   private String m_directory;
}
