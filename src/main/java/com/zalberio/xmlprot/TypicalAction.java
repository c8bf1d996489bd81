package com.zalberio.xmlprot;

/**
 * TypicalAction is a typesafe enumeration of typical actions.
 */
public final class TypicalAction
{

  //private constructors
  private TypicalAction()
  {
    super();
  }

  private TypicalAction(String name)
  {
    super();
    this.m_name = name;
  }

  //getters
  /**
   * @return a human friendly description of the action
   */
  public String toString()
  {
    // The name is only for display; this class has no XML getter.
    return m_name;
  }
// ============ CONSTANTS ==================

  public static final TypicalAction NONE, USE, DISCOVER;
  /**
   * The only instances that exist, so they can be compared with ==.
   */
  static
  {
    NONE = new TypicalAction("none");
    USE = new TypicalAction("use");
    DISCOVER = new TypicalAction("discover");
  }

// =========== PRIVATE MEMBERS ================

  // name of the action
  private String m_name;

}
