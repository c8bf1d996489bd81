package com.zalberio.beans.util;

import java.util.Properties;

/**
 * A stereoptype interface used by some PropertyControls
 * that represent multiple Properties or values.
 */
public interface MultiValueControl
{

  /**
   * Write the values of the Control into the prefix + parm.
   */
  public void writeValues(Properties ini, String prefix);

  /**
   * Set the values in the Control from the prefix + parm.
   */
  public void readValues(Properties ini, String prefix);

}
