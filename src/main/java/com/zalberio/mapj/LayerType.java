/*
 * Defines a closed set of three layer kinds as singleton instances compared by identity. Each is
 * keyed by a private int so it can be restored after serialization.
 */
package com.zalberio.mapj;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class LayerType implements Serializable
{
  private final static int TYPE_ALL = 1;
  private final static int TYPE_FEATURE = 2;
  private final static int TYPE_ANALYSIS = 3;

  public final static LayerType ALL = new LayerType(TYPE_ALL);
  public final static LayerType FEATURE = new LayerType(TYPE_FEATURE);
  public final static LayerType ANALYSIS = new LayerType(TYPE_ANALYSIS);

  private final int m_type;
  
  private LayerType(int type) {
    m_type = type;
  }
  
  /**
   * Deserialization creates a new object, so this returns the matching constant instead. That
   * keeps == comparisons, such as those in LayerTypeIterator, working. An unknown code fails with
   * IllegalArgumentException.
   */
  Object readResolve()
    throws ObjectStreamException
  {
    LayerType lt = null;
    
    switch (m_type) {
    case TYPE_ALL:
      lt = ALL;
      break;
    case TYPE_FEATURE:
      lt = FEATURE;
      break;
    case TYPE_ANALYSIS:
      lt = ANALYSIS;
      break;
    default:
      throw new IllegalArgumentException("Unsupported type: " + m_type);
    }
    
    return lt;
  }
}
