package com.zalberio.theme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.IndividualValueThemeLegend;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.util.ObjectUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Maps exact column values to renditions. A value that is not in the table makes lookup return
 * null.
 */
public class IndividualValueTheme
  extends ThemeImpl
{
  private static final int INITIAL_CAPACITY = 16;

  /**
   * to keep the list of attribute values and their renditions. The elements are:
   * key: Attribute object, representing the value;
   * value: Rendition object, representing the rendition applied to the feature.
   */
  private Hashtable m_table = new Hashtable(INITIAL_CAPACITY);

  public IndividualValueTheme(String column, String name)
  {
    m_column = column;
    m_name = name;
  }

  /**
   * add copies each key and rendition, so the clone shares no mutable entries with this theme.
   */
  public Object clone()
  {
    IndividualValueTheme rtn = new IndividualValueTheme(m_column, m_name);
    Set keys = m_table.keySet();
    for (Object o : keys) {
      Attribute a = (Attribute) o;

      Rendition r = getRendition(a);
      rtn.add(a, r);
    }
    applyVisibilitySettingsToClone(rtn);

    if (m_legend != null) {
      rtn.setLegend(new IndividualValueThemeLegend(rtn, m_legend.getInitParams()));
    }

    return rtn;
  }

  /**
   * Look up the rendition for the feature's value in the theme column.
   */
  public Rendition lookup(Feature feature, TableInfo tableInfo) throws Exception
  {
    // read the feature's value of the theme column
    Attribute column = feature.getAttribute(tableInfo.getColumnIndex(m_column));

    // get it from the lookup table
    return (Rendition)m_table.get(column);
  }

  /**
   * Returns null both for a null argument and for an absent key.
   */
  public Rendition remove(Attribute attribute)
  {
    Rendition o = null;
    
    if (null != attribute)
    {
      // if not there, this returns null, which is also our return code
      o = (Rendition)m_table.remove(attribute);
    }
    
    return o;
  }

  /**
   * @param attribute        The Attribute we will attempt to associate with the Rendition.
   * @param rend             The Rendition we attempt to associate with the Attribute.
   */
  public void add(Attribute attribute,
                  Rendition rend)
  {
    // don't accept nulls
    if (attribute!=null && rend!=null) {
      // add the attribute rendition pair to the table
      m_table.put(new Attribute(attribute), rend.getCopy());
    }
  }

  /**
   * @return the present number of attributes/renditions in this theme.
   */
  public int getSize()
  {
    return m_table.size();
  }

  /** Get an ordered array of attributes in this theme.
   */
  public Attribute[] getAttributes()
  {
    // just use a vector, it's easier and it dynamically reallocates as needed.
    int mysize = m_table.size();

    Vector v = new Vector(mysize);

    // grab all the keys
    Enumeration enumeration = m_table.keys();

    // for each of the keys to add
    while (enumeration.hasMoreElements())
    {
      // what do we want to add?
      Attribute newAtt = (Attribute)enumeration.nextElement();

      // start at the begining, and 'bubble' this element to its new position
      int elementToCheck = 0;
      int size = v.size();
      if (size > 0)
      {
        Attribute currentAttribute = (Attribute)v.elementAt(elementToCheck);
        // keep looking as long as we have newAtt > currentAttribute
        while (newAtt.compare(currentAttribute) > 0)
        {
          // ok, still larger, look at the next one
          elementToCheck++;
          // see if there is another one to check
          if (elementToCheck < size)
          {
            // there is, get that attribute and loop around for the comparison
            currentAttribute = (Attribute)v.elementAt(elementToCheck);
          }
          else
          {
            // no more to check, append at the end
            break;
          }
        }
        // insert at the found position
        v.insertElementAt(newAtt,elementToCheck);
      }
      else
      {
        v.addElement(newAtt);
      }
    }
    // ok, we are done - make a vanilla array
    Attribute newList[] = new Attribute[mysize];

    // copy each from the vector
    for (int index = 0; index < mysize; index++)
    {
      newList[index] = (Attribute)v.elementAt(index);
    }

    // ok, return it
    return newList;
  }

  /**
   * @return the corresponding Rendition for the given Attribute.
   */
  public Rendition getRendition(Attribute attribute)
  {
    // get it from the lookup table
    return (Rendition)m_table.get(attribute);
  }

  /**
   * Implements ThemeImpl abstract method. Create a default legend for
   * this theme.
   */
  public ThemeLegend createDefaultLegend(Hashtable langTable)
  {
    return new IndividualValueThemeLegend(this, langTable);
  }

  public boolean equals(Object obj)
  {
    if (!super.equals(obj))
    {
      return false;
    }
    else if (!(obj instanceof IndividualValueTheme))
    {
      return false;
    }
    else
    {
      IndividualValueTheme other = (IndividualValueTheme)obj;

      return ObjectUtils.equals(m_table, other.m_table);
    }
  }

  public int hashCode()
  {
    int result = super.hashCode();

    result = 37 * result + ObjectUtils.hashCode(m_table);

    return result;
  }
}
