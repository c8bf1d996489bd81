/*
 * Lays out like BoxLayout but retries once on NullPointerException. With MAX_RETRIES of 2, a
 * second exception in a row is rethrown.
 */
package com.zalberio.beans.util;

import java.awt.Container;

import javax.swing.BoxLayout;

public class BoxLayoutEx extends BoxLayout
{
  
  private static final int MAX_RETRIES = 2;
  
  public BoxLayoutEx( Container c, int axis )
  {
    super(  c, axis );
  }
  
  public void layoutContainer( Container c )
  {
    int retries = 0;
    while( true )
    {
      try
      {
        super.layoutContainer( c );
        break;
      }
      catch( NullPointerException e )
      {
        retries++;
        if( retries >= MAX_RETRIES )
          throw e;
      }
    }
  }
  
}
