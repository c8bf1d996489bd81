package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapMouseListener;
import com.zalberio.beans.vmapj.MapPainter;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.SearchType;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

/**
 * This class defines a generic region selection.  This class
 * is the superclass for the boundary selection tool.
 */
public abstract class ConfiningSelectionMapTool  extends SelectionMapTool implements MapMouseListener, KeyListener, MapPainter, Serializable
{
  /**
   * SearchType variable.
   */
  protected SearchType m_searchType = SearchType.entire;

  /**
   * Saving the boundary to the annotation layer is on by default.
   */
  protected boolean m_bSaveAnnotation = true;

  /**
   * These values are the indexes used by CoordinateTypeEditor's m_tags and m_initStrings.
   */
  public static final int COORD_MAP = 0;
  public static final int COORD_SCREEN = 1;

  /**
   * simple constructor.
   */
  public ConfiningSelectionMapTool()
  {
  }

  /**
   * handle mouseClicked events
   */
  public void mouseClicked(MapMouseEvent e)
  {
  }

  /**
   * handle mousePressed events
   */
  public void mousePressed(MapMouseEvent e)
  {
  }

  /**
   * handle mouseReleased events
   */
  public void mouseReleased(MapMouseEvent e)
  {
  }

  /**
   * handle mouseDragged events
   */
  public void mouseDragged(MapMouseEvent e)
  {
  }

  /**
   * handle mouseEntered events
   */
  public void mouseEntered(MapMouseEvent e)
  {
  }

  /**
   * handle mouseExited events
   */
  public void mouseExited(MapMouseEvent e)
  {
  }

  /**
   * handle mouseMoved events
   */
  public void mouseMoved(MapMouseEvent e)
  {
  }

  /**
   * paintOnMap
   *
   * @param g, a graphics context.
   */
  public void paintOnMap(Graphics g)
  {
  }

  /**
   * This method handles Key events
   *
   * @param e, a KeyEvent.
   */
  public void keyTyped(KeyEvent e)
  {
  }

  /**
   * This method handles Key events
   *
   * @param e, a KeyEvent.
   */
  public void keyPressed(KeyEvent e)
  {
  }

  /**
   * This method handles Key events
   *
   * @param e, a KeyEvent.
   */
  public void keyReleased(KeyEvent e)
  {
  }

  /**
   * Sets the SearchType for this tool.
   */
  public void setSearchType(SearchType st)
  {
    m_searchType = st;
  }

  /**
   * Returns the search type for this tool.
   */
  public SearchType getSearchType()
  {
    return m_searchType;
  }


  /**
   * Sets the flag indicating whether or not to copy the selection extents into
   * the annotation layer.
   */
  public void setSaveAnnotation(boolean b)
  {
    m_bSaveAnnotation = b;
  }

  /**
   * Returns the flag indicating whether or not to copy the selection extents into
   * the annotation layer.
   */
  public boolean isSaveAnnotation()
  {
    return m_bSaveAnnotation;
  }


  /**
   * Returns a single random numeric attribute to serve as a primary key.
   */
  protected Attribute[] getSuitablePrimaryKey()
  {
    // The key is a random double in [0, 100). Two keys can collide, and nothing here checks for
    // that.
    double d = Math.random() * 100.0;
    Attribute a = new Attribute(d);
    return new Attribute[] { a };
  }

} // ConfiningSelectionMapTool
