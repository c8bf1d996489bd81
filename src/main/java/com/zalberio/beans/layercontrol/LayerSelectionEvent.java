/*
 * Read-only event holding the selected layer and theme indexes, which the constructor passes to
 * the parent event with the fixed code 109.
 */
package com.zalberio.beans.layercontrol;

public class LayerSelectionEvent extends LayerControlEvent
{

  /**
   * The -1 defaults are always overwritten by the constructor.
   */
  private int m_layerIndex = -1;
  private int m_themeIndex = -1;

  public LayerSelectionEvent ( Object source, int layerIndex, int themeIndex )
  {
    super(source, 109);
    m_layerIndex = layerIndex;
    m_themeIndex = themeIndex;
  }

  public int getLayerIndex ()
  {
    return m_layerIndex;
  }

  public int getThemeIndex ()
  {
    return m_themeIndex;
  }
}
