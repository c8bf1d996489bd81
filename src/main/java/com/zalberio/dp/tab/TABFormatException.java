package com.zalberio.dp.tab;

import java.io.IOException;

/**
 * Thrown when a file of a TAB table (.tab, .dat, .map or .id) is missing or does not hold what
 * the format says it should. The message names the file and the fault.
 */
public class TABFormatException extends IOException
{
   /**
    * This is an IOException, so callers catching IOException also get format faults.
    */
   public TABFormatException(String message)
   {
      super(message);
   }
}
