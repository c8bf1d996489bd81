/*
 * Pairs an upper-bound attribute with the rendition used for it, and compares and hashes on both
 * fields while tolerating nulls.
 */
package com.zalberio.theme;

import com.zalberio.dp.Attribute;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.ObjectUtils;

import java.io.Serializable;

public class Bin
  implements Serializable
{
  static final long serialVersionUID = 4464092090164446783L;

  protected Attribute m_upperBound;
  protected Rendition m_rend;

  public Bin()
  {
  }

  public Bin(Attribute upperBound,
             Rendition rend)
  {
    m_upperBound = upperBound;
    m_rend = rend;
  }

  public Bin(double    upperBound,
             Rendition rend)
  {
    // Wraps the number in a new Attribute and delegates to the main constructor.
    this(new Attribute(upperBound), rend);
  }

  public void setUpperBound(Attribute upperBound)
  {
    m_upperBound = upperBound;
  }

  public Attribute getUpperBound()
  {
    return m_upperBound;
  }

  public void setRendition(Rendition rend)
  {
    m_rend = rend;
  }

  public Rendition getRendition()
  {
    return m_rend;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof Bin)
    {
      Bin other = (Bin)obj;

      return ObjectUtils.equals(m_upperBound, other.m_upperBound) &&
        ObjectUtils.equals(m_rend, other.m_rend);
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    // Null fields are skipped, so a Bin with both fields null hashes to 23.
    int result = 23;

    if (m_rend != null)
    {
      result = 37 * result + m_rend.hashCode();
    }
    if (m_upperBound != null)
    {
      result = 37 * result + m_upperBound.hashCode();
    }
    return result;
  }
}
