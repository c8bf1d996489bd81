package com.zalberio.beans.tools;

import java.util.EventListener;

/**
 * Listener told when a <code>SelectionMapTool</code> has changed the
 * selections of layers.
 */
public interface SelectionToolListener extends EventListener
{
  /**
   * Called after the tool has changed the selection of the layers the event
   * holds.
   * @param event the event holding the modified layers.
   */
  public void selectionToolInvoked(SelectionToolEvent event);
}
