package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;

/**
 * A map tool that supplies the tooltip text the map shows at a mouse
 * position while the tool is selected.
 */
public interface ToolTipTextSetter
{
  /**
   * Returns the tooltip text for the given position on the map.
   * @param mme the mouse event, in map component coordinates.
   * @return the text, or null for no tooltip.
   */
  public String getToolTipText(MapMouseEvent mme);
}
