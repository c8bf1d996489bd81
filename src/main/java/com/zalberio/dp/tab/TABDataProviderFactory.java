package com.zalberio.dp.tab;

import com.zalberio.dp.DataProvider;

/**
 * Creates the data provider of a TAB connection.
 */
public final class TABDataProviderFactory
{
   private TABDataProviderFactory()
   {
   }

   /**
    * @param connection the directory of the tables (a .tab file stands for its directory);
    *        a "?table" part after it is ignored, the table being named by each query
    * @return the provider of the tables in that directory
    */
   public static DataProvider getDataProvider(String connection)
   {
      if (connection == null)
      {
         throw new IllegalArgumentException("A TAB connection needs a directory.");
      }
      String dir = connection;
      // Only the text after the last '?' is dropped. An earlier '?' stays part of the directory.
      int q = dir.lastIndexOf('?');
      if (q != -1)
      {
         dir = dir.substring(0, q);
      }
      return new TABDataProvider(dir);
   }
}
