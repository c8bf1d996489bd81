package com.zalberio.beans.tools;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.AbstractAction;

/**
 * Base action that lets listeners veto property changes before they take effect. Subclasses
 * override actionPerformed, which does nothing here.
 */
public class AbstractConstrainedAction extends AbstractAction
{
  // Vetoable Change Listeners
  protected VetoableChangeSupport m_constrainedHandler = null;

  /**
   * Constructor
   */
  public AbstractConstrainedAction()
  {
    // The action itself is the event source, so listeners receive this object from getSource().
    m_constrainedHandler = new VetoableChangeSupport(this);
  }

  /**
   *	  Placeholder for the derived classes to perform the Action
   *
   * @param e, ActionEvent
   */
  public void actionPerformed(ActionEvent e)
  {
  }


  /**
   * Submits a <CODE>VetoableChangeListener</CODE> listener such
   * that it will be notified when vetoable property changes are fired.
   */
  public void addVetoableChangeListener(VetoableChangeListener l)
  {
    m_constrainedHandler.addVetoableChangeListener(l);
  }

  /**
   *	Fire the boolean property change
   *
   * @param name, String, name of the property
   * @param oldval, boolean old value
   * @param newval, boolean new value
   */
  public void fireVetoableChange(String name, boolean oldval, boolean newval) throws PropertyVetoException
  {
    // Primitives are boxed because VetoableChangeSupport only takes Object values. Equal old and
    // new values fire no event.
    m_constrainedHandler.fireVetoableChange(name, new Boolean(oldval), new Boolean(newval));
  }


  /**
   * Fire the integer property change
   *
   * @note overload function
   * @param name, String, name of the property
   * @param oldval, integer old value
   * @param newval, integer new value
   */
  public void fireVetoableChange(String name, int oldval, int newval) throws PropertyVetoException
  {
    m_constrainedHandler.fireVetoableChange(name, new Integer(oldval), new Integer(newval));
  }

  /**
   * Fire the double property change
   *
   * @note  overload function
   * @param name, String, name of the property
   * @param oldval, double old value
   * @param newval, double newvalue
   */
  public void fireVetoableChange(String name, double oldval, double newval) throws PropertyVetoException
  {
    m_constrainedHandler.fireVetoableChange(name, new Double(oldval), new Double(newval));
  }

  /**
   * Fire the Object property change
   *
   * @note  overload function
   * @param name, String, name of the property
   * @param oldval, Object old value
   * @param newval, Object new value
   */
  public void fireVetoableChange(String name, Object oldval, Object newval) throws PropertyVetoException
  {
    // A listener that vetoes throws PropertyVetoException out of this method to the caller.
    // Listeners already told of the change are sent a revert event first.
    m_constrainedHandler.fireVetoableChange(name, oldval, newval);
  }

  /**
   * Takes a <CODE>VetoableChangeListener</CODE> listener such
   * that it will no longer be notified when vetoable property changes are fired.
   */
  public void removeVetoableChangeListener(VetoableChangeListener l)
  {
    // Removing a listener that was never added has no effect.
    m_constrainedHandler.removeVetoableChangeListener(l);
  }
}
