package com.zalberio.beans.util;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Used to implement a view-model pattern into UI components.
 * Pseudocode: 
 * <pre>
 * public void setModel(Object model)
 * {
 *   if (m_model != model)
 *   {
 *     m_model = model;
 *     updateViewFromModel();
 *   }
 * }	
 * 
 * protected Object m_model;
 * 
 * &nbsp;&nbsp;&nbsp;&nbsp;&#046&#046&#046
 *   
 * public void actOnView(blah, blah, blah)
 * {
 *   // change m_model, updating the view as necessary
 *   // *before* notifying the view.
 *   updateModelFromView();   
 * }
 * </pre>
 */
public abstract class ModelledPanel extends JPanel
{
  /**
   * Create & add an empty border.
   */
  public ModelledPanel()
  {
    super();
    // Every subclass gets a 10-pixel empty border on all sides.
    setBorder(javax.swing.BorderFactory.createEmptyBorder(10,10,10,10));
  }

  /**
   * Sets the model of the view.
   */
  public abstract void setModel(Object model);

  /**
   * When the view is changed, this method
   * is called to update the model.
   * @return Was the update successful?
   */
  public abstract boolean updateModelFromView();

  /**
   * When the model is changed, this method is
   * called to update the view.
   */
  public abstract void updateViewFromModel();
}
