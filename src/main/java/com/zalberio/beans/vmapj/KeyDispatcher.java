package com.zalberio.beans.vmapj;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

/**
 * Passes key events on to the map's selected key listeners.
 */
public class KeyDispatcher implements KeyListener
{
  /**
   * Each event goes to the listeners the map returns on every call, so changes to that selection
   * apply to the next event.
   */
  private VisualMapJ m_vmapj = null;

  /**
   * KeyDispatcher Contructor.
   * @param map instance of map
   */
  public KeyDispatcher(VisualMapJ map)
  {
    m_vmapj = map;
  }

  /**
   * Invoked when a key has been typed. See the class description for
   * KeyEvent for a definition of a key typed event.
   * @param e KeyEvent.
   */
  public void keyTyped(KeyEvent e)
  {
    // The same KeyEvent object is passed to every listener in list order, so consuming it in one
    // listener is seen by the later ones.
    ArrayList list = m_vmapj.getSelectedKeyListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((KeyListener) list.get(i)).keyTyped(e);
    }
  }

  /**
   * Invoked when a key has been pressed. See the class description
   * for KeyEvent for a definition of a key pressed event.
   */
  public void keyPressed(KeyEvent e)
  {
    ArrayList list = m_vmapj.getSelectedKeyListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((KeyListener) list.get(i)).keyPressed(e);
    }
  }

  /**
   * Invoked when a key has been released. See the class description
   * for KeyEvent for a definition of a key released event.
   */
  public void keyReleased(KeyEvent e)
  {
    ArrayList list = m_vmapj.getSelectedKeyListeners();
    for (int i = 0; i < list.size(); i++)
    {
      ((KeyListener) list.get(i)).keyReleased(e);
    }
  }
}
