package com.zalberio.beans.tools;

/** <p>Property editor for the <code>ZoomMode</code> property type. This class behaves similar to a <code>TagsEditor</code>.</p> 
 */
public class ZoomModeEditor extends java.beans.PropertyEditorSupport
{

  private static final java.util.ResourceBundle m_rb = java.util.ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

  Integer m_curValue;
  /**
   * Indexed by zoom mode value: index 0 is ZOOM_AND_RECENTER_MODE and index 1 is
   * ZOOM_IN_PLACE_MODE, so order must match those constants.
   */
  protected static String[] m_tags = new String[] {m_rb.getString("Zoom_and_recenter"), m_rb.getString("Zoom_in_place")};
  /**
   * Must stay in the same order as m_tags and name the ZoomMapTool constants exactly, since the
   * strings are emitted as source code.
   */
  protected static String[] m_initStrings = new String[] {"ZOOM_AND_RECENTER_MODE", "ZOOM_IN_PLACE_MODE"};
  
  /** Default constructor. */
  public ZoomModeEditor()
  {
    m_curValue = new Integer(ZoomMapTool.ZOOM_AND_RECENTER_MODE);
  }

  public void setValue(Object o)
  {
    // Expects an Integer; another type throws ClassCastException and null throws
    // NullPointerException.
    m_curValue = new Integer(((Integer)o).intValue());
  }

  public Object getValue()
  {
    return m_curValue;
  }

  /**
   * Returns values that you want displayed as choices in a  
   * dropdown box to represent the zoom mode, which is an int.
   *
   * @return String[] for dropdown box labels that represent the zoom mode
   */
  public String[] getTags()
  {
    return m_tags;
  }

  /**
   * This method returns a String representation of the zoom mode.
   *
   * @return a string that represents the zoom mode
   */
  public String getAsText()
  {
    // A value outside 0..1 throws ArrayIndexOutOfBoundsException here.
    return m_tags[m_curValue.intValue()];
  }

  /**
   * Called to reset the value of the zoom mode when a different value is selected 
   *
   * @param text a string to use to reset the zoom mode
   */
  public void setAsText(String text)
  {
    // Text matching no tag is ignored with no event, leaving the current value unchanged; a null
    // text throws NullPointerException.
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
   * Returns the Java expression naming the <code>ZoomMapTool</code> constant for the current value.
   */
  public String getJavaInitializationString()
  {
    // For value 1 this yields com.zalberio.beans.tools.ZoomMapTool.ZOOM_IN_PLACE_MODE.
    return "com.zalberio.beans.tools.ZoomMapTool." + m_initStrings[m_curValue.intValue()];
  }

}
