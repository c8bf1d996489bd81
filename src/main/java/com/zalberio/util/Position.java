package com.zalberio.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Used for specifying a position like center or bottom
 * center etc.
 */
public class Position
  implements Serializable
{
  private static final String UPPER_LEFT_TEXT = "upper-left";
  private static final String TOP_TEXT = "top";
  private static final String UPPER_RIGHT_TEXT = "upper-right";

  private static final String LEFT_TEXT = "left";
  private static final String CENTER_TEXT = "center";
  private static final String RIGHT_TEXT = "right";

  private static final String LOWER_LEFT_TEXT = "lower-left";
  private static final String BOTTOM_TEXT = "bottom";
  private static final String LOWER_RIGHT_TEXT = "lower-right";

  public static final int UPPER_LEFT_VALUE = 0;
  public static final int TOP_VALUE = 1;
  public static final int UPPER_RIGHT_VALUE = 2;

  public static final int LEFT_VALUE = 3;
  public static final int CENTER_VALUE = 4;
  public static final int RIGHT_VALUE = 5;

  public static final int LOWER_LEFT_VALUE = 6;
  public static final int BOTTOM_VALUE = 7;
  public static final int LOWER_RIGHT_VALUE = 8;

  /**
   * A position that places the object in the upper left corner.
   */
  public static final Position UPPER_LEFT =
    new Position(UPPER_LEFT_TEXT,UPPER_LEFT_VALUE);

  /**
   * A position that places the object in the middle of the top of the coordinate system.
   */
  public static final Position TOP =
    new Position(TOP_TEXT,TOP_VALUE);

  /**
   * A position that places the object in the upper right corner.
   */
  public static final Position UPPER_RIGHT =
    new Position(UPPER_RIGHT_TEXT,UPPER_RIGHT_VALUE);

  /**
   * A position that places the object in the middle of the left side of the coordinate system.
   */
  public static final Position LEFT =
    new Position(LEFT_TEXT,LEFT_VALUE);

  /**
   * A position that places the object in the center of the coordinate system.
   */
  public static final Position CENTER =
    new Position(CENTER_TEXT,CENTER_VALUE);
  /**
   * A position that places the object in the middle of the right side of the coordinate system.
   */
  public static final Position RIGHT =
    new Position(RIGHT_TEXT,RIGHT_VALUE);

  /**
   * A position that places the object in the lower left corner.
   */
  public static final Position LOWER_LEFT =
    new Position(LOWER_LEFT_TEXT,LOWER_LEFT_VALUE);

  /**
   * A position that places the object in the middle of the bottom of the coordinate system.
   */
  public static final Position BOTTOM =
    new Position(BOTTOM_TEXT,BOTTOM_VALUE);

  /**
   * A position that places the object in the lower right corner.
   */
  public static final Position LOWER_RIGHT =
    new Position(LOWER_RIGHT_TEXT,LOWER_RIGHT_VALUE);

  /**
   * The text is transient; readResolve swaps in the matching constant, so toString still works
   * after deserialization.
   */
  private final transient String m_pos;
  private final int m_index;

  private Position(String pos,int index)
  {
    m_pos = pos;
    m_index = index;
  }

  /**
   * Readable text string version of this object.
   */
  public String toString()
  {
    return m_pos;
  }

  public int intValue()
  {
    return m_index;
  }

  /**
   * Matching is exact and case-sensitive; unknown text throws IllegalArgumentException, and a null
   * argument throws NullPointerException.
   */
  public static final Position getPosition(String pos)
  {
    if(pos.equals(CENTER_TEXT))
    {
      return CENTER;
    }
    else if(pos.equals(TOP_TEXT))
    {
      return TOP;
    }
    else if(pos.equals(BOTTOM_TEXT))
    {
      return BOTTOM;
    }
    else if(pos.equals(LEFT_TEXT))
    {
      return LEFT;
    }
    else if(pos.equals(RIGHT_TEXT))
    {
      return RIGHT;
    }
    else if(pos.equals(UPPER_LEFT_TEXT))
    {
      return UPPER_LEFT;
    }
    else if(pos.equals(UPPER_RIGHT_TEXT))
    {
      return UPPER_RIGHT;
    }
    else if(pos.equals(LOWER_LEFT_TEXT))
    {
      return LOWER_LEFT;
    }
    else if(pos.equals(LOWER_RIGHT_TEXT))
    {
      return LOWER_RIGHT;
    }
    else
    {
      throw new IllegalArgumentException("Invalid position constant: " + pos);
    }
  }

  /**
   * Shifts the rectangle in place by half its width or height, assuming it starts centred on the
   * anchor. For a 10 by 4 rectangle, UPPER_LEFT moves it by (-5, -2); CENTER leaves it unchanged.
   */
  public void relocateBounds(DoubleRect bounds)
  {
    switch(m_index)
    {
      case(UPPER_LEFT_VALUE):
        bounds.offset(-bounds.width()/2.0,-bounds.height()/2.0);
        break;
      case(TOP_VALUE):
        bounds.offset(0.0,-bounds.height()/2.0);
        break;
      case(UPPER_RIGHT_VALUE):
        bounds.offset(bounds.width()/2.0,-bounds.height()/2.0);
        break;
      case(LEFT_VALUE):
        bounds.offset(-bounds.width()/2.0, 0.0);
        break;
      case(CENTER_VALUE):
        //do nothing
        break;
      case(RIGHT_VALUE):
        bounds.offset(bounds.width()/2.0, 0.0);
        break;
      case(LOWER_LEFT_VALUE):
        bounds.offset(-bounds.width()/2.0, bounds.height()/2.0);
        break;
      case(BOTTOM_VALUE):
        bounds.offset(0.0, bounds.height()/2.0);
        break;
      case(LOWER_RIGHT_VALUE):
        bounds.offset(bounds.width()/2.0, bounds.height()/2.0);
        break;
      default:
        throw new RuntimeException("Unsupported index: " + m_index);
    }
  }

  /**
   * Make sure that this object is used post-deserialization.
   */
  Object readResolve()
                     throws ObjectStreamException
  {
    // Maps the serialized index back to the shared constant so identity comparison keeps working;
    // an index outside 0 to 8 throws.
    switch(m_index)
    {
      case UPPER_LEFT_VALUE:
        return UPPER_LEFT;
      case TOP_VALUE:
        return TOP;
      case UPPER_RIGHT_VALUE:
        return UPPER_RIGHT;

      case LEFT_VALUE:
        return LEFT;
      case CENTER_VALUE:
        return CENTER;
      case RIGHT_VALUE:
        return RIGHT;

      case LOWER_LEFT_VALUE:
        return LOWER_LEFT;
      case BOTTOM_VALUE:
        return BOTTOM;
      case LOWER_RIGHT_VALUE:
        return LOWER_RIGHT;
      default:
        throw new RuntimeException("Unknown index: " + m_index);
    }
  }
}
