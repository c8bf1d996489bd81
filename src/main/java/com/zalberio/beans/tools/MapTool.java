package com.zalberio.beans.tools;

import java.awt.Cursor;
import java.beans.PropertyVetoException;

import javax.swing.Action;

/**
 * A <code>MapTool</code> is an <code>Action</code> that works on a
 * <code>VisualMapJ</code>. It holds a selected state (only one tool of a map
 * is selected at a time) and the cursor the map shows while the tool is
 * selected.
 */
public interface MapTool extends Action
{
  /**
   * Sets the "Selected" property. Implementations fire a vetoable change
   * named "Selected" before the change and a property change after it.
   * @param bSelected true to select the tool, false to deselect it.
   * @throws PropertyVetoException when a listener vetoes the change.
   */
  public void setSelected(boolean bSelected) throws PropertyVetoException;

  /**
   * Returns the "Selected" property.
   * @return true when the tool is selected.
   */
  public boolean isSelected();

  /**
   * Sets the cursor the map shows while this tool is selected.
   * @param cursor the cursor.
   */
  public void setCursor(Cursor cursor);

  /**
   * Returns the cursor the map shows while this tool is selected.
   * @return the cursor.
   */
  public Cursor getCursor();
}
