package com.zalberio.dp.migrid;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * Data provider helper for MapInfo Grid files.  This class is currently empty
 * but is included for API compatibility with other DataProvider implementations.
 * 
 */
public class MIGridDataProviderHelper
      extends DataProviderHelperImpl
      implements Serializable 
{
   /**
    * Adds nothing to DataProviderHelperImpl. It exists so Grid files have their own helper type.
    */
   public MIGridDataProviderHelper()
   {
      super();      
   }
}
