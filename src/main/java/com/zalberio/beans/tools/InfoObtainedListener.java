package com.zalberio.beans.tools;

import java.util.EventListener;

/**
 * Listener told of the features an <code>InfoMapTool</code> found at a
 * clicked point.
 */
public interface InfoObtainedListener extends EventListener
{
  /**
   * Called with the layer names and feature sets found.
   * @param event the event holding them.
   */
  public void infoObtained(InfoObtainedEvent event);
}
