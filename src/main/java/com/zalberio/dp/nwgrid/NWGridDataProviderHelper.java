package com.zalberio.dp.nwgrid;

import com.zalberio.dp.util.DataProviderHelperImpl;

import java.io.Serializable;

/**
 * Data provider helper for Native Workstation Grid files.  This class is currently empty
 * but is included for API compatibility with other DataProvider implementations.
 * 
 */
public class NWGridDataProviderHelper
      extends DataProviderHelperImpl
      implements Serializable 
{
   /**
    * Adds nothing to DataProviderHelperImpl. It exists so these grids have their own helper type.
    */
   public NWGridDataProviderHelper()
   {
      super();      
   }
}
