package com.zalberio.beans.tools;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
 * This class is a Property editor for the coordinate type
 */
public class CoordinateTypeEditor extends PropertyEditorSupport
{
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

  /**
   *  the integer representing the current coordinate type.
   */
  int m_curValue = 0;

  /**
   * The display strings for the coordinate types.
   */
  protected static String[] m_tags =
  {
    m_rb.getString("Map"),
    m_rb.getString("Screen")
  };

  /**
   * Valid initialization strings for the coordinate types.
   */
  protected static String[] m_initStrings =
  {
    "COORD_MAP",
    "COORD_SCREEN"
  };

  /**
   * set the coordinate type
   *
   * @param value, an Integer
   */
  public void setValue(Object value)
  {
    // The value must be an Integer of 0 or 1. Other numbers break getAsText and
    // getJavaInitializationString.
    m_curValue = ((Integer) value).intValue();
  }

  /**
   * Return the coordinate type
   *
   * @return value, an Integer
   */
  public Object getValue()
  {
    return new Integer(m_curValue);
  }

  /**
   * Return an array of Strings, one for each valid coordinate type
   *
   * @return an array of coordinate type strings.
   */
  public String[] getTags()
  {
    return m_tags;
  }

  /**
   * Return the display string for the current coordinate type.
   *
   * @return a string
   */
  public String getAsText()
  {
    return m_tags[m_curValue];
  }

  /**
   * Set the coordinate type for the display string.
   *
   * @param text, the display string
   */
  public void setAsText(String text)
  {
    // Text that matches no tag is ignored, so the value and listeners stay unchanged.
    for (int i = 0; i < m_tags.length; i++)
    {
      if (text.equals(m_tags[i]))
      {
        m_curValue = i;
        firePropertyChange();
        break;
      }
    }
  }

  /**
   * Return the Java initialization string for the current coordinate type.
   *
   * @return a string
   */
  public String getJavaInitializationString()
  {
    // The result is, for example, "com.zalberio.beans.tools.ConfiningSelectionMapTool.COORD_SCREEN"
    // for value 1.
    return "com.zalberio.beans.tools.ConfiningSelectionMapTool." + m_initStrings[m_curValue];
  }
}
