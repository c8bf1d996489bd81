package com.zalberio.beans.tools;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
 * property editor for the Calculation Method related to RulerMapTool
 */
public class CalculationMethodEditor extends PropertyEditorSupport
{
  /**
   * The tag order must match m_initStrings: index 0 is Cartesian and index 1 is Spherical.
   */
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

  Integer m_curValue = new Integer(0);

  /**
   * The display strings for the calculation methods.
   */
  protected static String[] m_tags =
  {
    m_rb.getString("Cartesian"),
    m_rb.getString("Spherical")
  };

  /**
   * Valid initialization strings for the methods.
   */
  protected static String[] m_initStrings =
  {
    "CARTESIAN_METHOD",
    "SPHERICAL_METHOD"
  };

  /**
   * set the calculation method
   *
   * @param value, an Integer
   */
  public void setValue(Object value)
  {
    // Only an Integer value is accepted. A value outside 0 to 1 makes getAsText throw later.
    m_curValue = new Integer(((Integer) value).intValue());
  }

  /**
   * Return the calculation method
   *
   * @return value, an Integer
   */
  public Object getValue()
  {
    return m_curValue;
  }

  /**
   * Return an array of Strings, one for each valid calculation method
   *
   * @return an array of calculation method strings.
   */
  public String[] getTags()
  {
    return m_tags;
  }

  /**
   * Return the display string for the current calculation method.
   *
   * @return a string
   */
  public String getAsText()
  {
    return m_tags[m_curValue.intValue()];
  }

  /**
   * Set the calculation method for the display string.
   *
   * @param text, the display string
   */
  public void setAsText(String text)
  {
    // Text that matches no tag is ignored, and the current value and listeners are left alone.
    for (int i = 0; i < m_tags.length; i++)
    {
      if (text.equals(m_tags[i]))
      {
        m_curValue = new Integer(i);
        firePropertyChange();
        break;
      }
    }
  }

  /**
   * Return the Java initialization string for the current calculation method.
   *
   * @return a string
   */
  public String getJavaInitializationString()
  {
    // The result is, for example, "com.zalberio.beans.tools.RulerMapTool.SPHERICAL_METHOD" for
    // value 1.
    return "com.zalberio.beans.tools.RulerMapTool." + m_initStrings[m_curValue.intValue()];
  }
}
