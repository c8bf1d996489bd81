package com.zalberio.dp.util;

import com.zalberio.dp.tab.TABReader;

/**
 * Helpers for TAB files.
 */
public final class TABUtil
{
   private TABUtil()
   {
   }

   /**
    * Tells whether a .tab file registers a raster image or grid rather than holding objects.
    * @param fileName the path of the .tab file
    * @return true for a raster or grid table; false for any other table, or a file that cannot
    *         be read as a table header
    */
   public static boolean tabReferencesRaster(String fileName)
   {
      if (fileName == null)
      {
         return false;
      }
      try
      {
         new TABReader(fileName);
         return true;
      }
      catch (Exception e)
      {
         return false;
      }
   }
}
