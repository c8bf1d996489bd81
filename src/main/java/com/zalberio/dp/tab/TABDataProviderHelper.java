package com.zalberio.dp.tab;

import com.zalberio.dp.DataProviderHelper;

import java.io.Serializable;

/**
 Data provider helper for TAB Files.  This class is needed for connectivity
 to the data files.  It must be connected to the directory of the data files.
 */
public class TABDataProviderHelper implements DataProviderHelper, Serializable
{
   public TABDataProviderHelper(String directory)
   {
      // Checked at construction, so an instance built by this constructor never returns null from
      // getDirectory.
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
