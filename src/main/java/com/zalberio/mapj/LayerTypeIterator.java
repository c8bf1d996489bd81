/*
 * Filters an iterator of layers down to those matching a LayerType. ALL keeps every layer, FEATURE
 * keeps FeatureLayer instances (Layer included) and ANALYSIS keeps AnalysisLayer instances.
 * hasNext advances the source to the next match and holds it until next hands it out.
 */
package com.zalberio.mapj;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class LayerTypeIterator implements Iterator
{
  private Iterator m_layers;
  private LayerType m_type;
  private AbstractLayer m_curLayer;
  
  protected LayerTypeIterator(Iterator layers, LayerType type) {
    m_layers = layers;
    m_type = type;
  }

  public LayerType getType() {
    return m_type;
  }

  public boolean hasNext() {
    // Calling hasNext repeatedly does not skip layers, because the loop only advances while no
    // match is held. An element that is not an AbstractLayer fails the cast with
    // ClassCastException.
    while (m_curLayer == null && m_layers.hasNext()) {
      AbstractLayer layer = (AbstractLayer) m_layers.next();
      if ((m_type == LayerType.ALL) ||
          (m_type == LayerType.FEATURE && layer instanceof FeatureLayer) ||
          (m_type == LayerType.ANALYSIS && layer instanceof AnalysisLayer))
      {
        m_curLayer = layer;
        break;
      }
    }
    return m_curLayer != null;
  }

  public Object next() {
    Object result = null;
    if (hasNext()) {
      result = m_curLayer;
      m_curLayer = null;
    } else {
      throw new NoSuchElementException();
    }
    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
