package com.zalberio.beans.vmapj;

import com.zalberio.util.DoublePoint;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
*  The MapMouseEvent extends MouseEvent, providing MapMouseListeners
* with points offset by the insets of the source component.
*/
public class MapMouseEvent extends MouseEvent
{
   /**
    * The coordinates are stored as doubles so getDoublePoint() keeps the same values that
    * getPoint() truncates to int.
    */
   double m_x;
   double m_y;

   /**
   * @param e A MouseEvent to be translated.
   */

   public MapMouseEvent (final MouseEvent e)
   {
      super (e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
              e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
      // Offset by the insets of the source component.
      m_x = e.getX();
      m_y = e.getY();
      // The event source must be a JComponent, or this cast fails. For example, a click at (15,
      // 30) with insets left 5, top 10 gives (10, 20).
      Insets ins = ((JComponent)source).getInsets();
      m_x -= ins.left;
      m_y -= ins.top;
   }

    /**
    * Returns the location of the event, offset by the component insets.
    * @return the translated Point.
    */
   public Point getPoint()
   {
      return new Point ((int) m_x, (int) m_y);
   }

    /**
    * Returns the location of the event as a DoublePoint, offset by the
    * component insets.
    * @return the translated DoublePoint.
    */
   public DoublePoint getDoublePoint()
   {
      return new DoublePoint (m_x, m_y);
   }

    /**
    * Returns the x-coordinate of the current MapMouseEvent
    * as a decimal value.
    * @return the x-coordinate of the current MapMouseEvent
    * as a decimal value.
    */
   public double getDoubleX()
   {
       return m_x;
   }

   /**
    * This overrides MouseEvent.getX(), so callers that use it also get the inset-adjusted value.
    */
   public int getX() {
        return (int)m_x;
   }

    /**
    * Returns the y-coordinate of the current MapMouseEvent
    * as a decimal value.
    * @return the y-coordinate of the current MapMouseEvent
    * as a decimal value.
    */
   public double getDoubleY()
   {
       return m_y;
   }

   public int getY() {
        return (int)m_y;
   }
}
