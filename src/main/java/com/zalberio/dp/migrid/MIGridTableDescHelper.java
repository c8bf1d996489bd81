package com.zalberio.dp.migrid;

import com.zalberio.dp.util.RasterTableDescHelper;

/**
 Table Description for loading MapInfo Grid files.
 */
public class MIGridTableDescHelper extends RasterTableDescHelper
{

   public MIGridTableDescHelper(String tableName, boolean hasPrimaryKey)
   {
      // The table name fills both of the first two arguments. The remaining arguments are null or
      // 0 apart from hasPrimaryKey.
      super(tableName, tableName, null, null, null, null, 0, hasPrimaryKey);
   }

}
