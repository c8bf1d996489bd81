/*
 * Turns a number into an Attribute of a given column type code, and normalizes an existing
 * Attribute by rebuilding string and date ones from their scalar while passing int and double ones
 * through.
 */
package com.zalberio.util;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.UnsupportedTypeException;

import java.util.Calendar;

final public class AttributeMetric
{
  /**
   * Builds an attribute of the given type code from a numeric value.
   */
  public static Attribute getAttribute(double d, int type)
  {
    Attribute attr;

    switch (type)
    {
      case TableInfo.COLUMN_TYPE_INT:
        attr = new Attribute((int)d);
        break;
      case TableInfo.COLUMN_TYPE_DOUBLE:
        attr = new Attribute(d);
        break;
      case TableInfo.COLUMN_TYPE_STRING:
        char[] c = new char[1];
        // The value is truncated to a char code, giving a one-character string; for example, 66.7
        // becomes code 66.
        c[0] = (char)d;
        attr = new Attribute(new String(c));
        break;
      case TableInfo.COLUMN_TYPE_DATE:
        Calendar cal = Calendar.getInstance();
        // Clearing drops the current time, so the date is midnight, January 1 of year (int)d;
        // 2003.9 gives January 1, 2003.
        cal.clear();
        cal.set((int)d, Calendar.JANUARY, 1);
        attr = new Attribute(cal.getTime());
        break;
      default:
        throw new UnsupportedTypeException();
    }

    return attr;
  }

  public static Attribute getAttribute(Attribute a)
  {
    Attribute attr;

    switch (a.getType())
    {
      case TableInfo.COLUMN_TYPE_STRING:
      case TableInfo.COLUMN_TYPE_DATE:
        // Rebuilt through the numeric overload, so the result follows that overload's string and
        // date rules.
        attr = getAttribute(a.getScalar(), a.getType());
        break;
      case TableInfo.COLUMN_TYPE_INT:
      case TableInfo.COLUMN_TYPE_DOUBLE:
        // The same instance is returned, not a copy.
        attr = a;
        break;
      default:
        throw new UnsupportedTypeException();
    }

    return attr;
  }
}
