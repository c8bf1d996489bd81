/*
 * Describes a grid table by name and tries to take its raster rendition from a TAB reader opened
 * on that same name.
 */
package com.zalberio.dp.nwgrid;

import com.zalberio.dp.tab.TABReader;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.mapj.MXJLog;

/**
 Table Description for loading Native Workstation Grid files.
 */
public class NWGridTableDescHelper extends RasterTableDescHelper
{
	
	public NWGridTableDescHelper(String tableName)
	{
	    super(tableName,tableName,null,null);
	    TABReader reader = null;
	    try
	    {
	      reader = new TABReader(tableName);
	      setRasterRendition(reader.getRasterRendition());
	    }
	    catch(Exception e)
	    {
	      // A read failure is only logged, so the helper is still built, just without that
	      // rendition set.
	      if (MXJLog.getLog().isErrorEnabled())
	      {
	        MXJLog.getLog().error("Error encountered while reading TAB File ",e);
	      }
	    }
	}

}
