/*
 * Rounds numeric Attribute values down, up or to the nearest multiple of the step m_roundTo. The
 * step comes either from an attribute's scalar or from compute, which derives it from a value's
 * magnitude. A step of 0 makes every rounding method return its input unchanged.
 */
package com.zalberio.util;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.UnsupportedTypeException;

/**
* A convenience class to compute a rounded minimum and maximum
* numbers for a series of values.
*/
public class RoundOff
{
  private static final int MINIMUM_INT_ROUND_TO_VALUE = 1;
  private static final double MINIMUM_DOUBLE_ROUND_TO_VALUE = 0.1;

  private double m_roundTo;

  public RoundOff(Attribute roundByAttr)
  {
    m_roundTo = roundByAttr.getScalar();
  }

  private RoundOff(double roundBy)
  {
    m_roundTo = roundBy;
  }

  /**
   * The method finds the smallest power of ten not below the value, divides it by 1000 and takes
   * at least 1. For example, 4500 gives 10000, so the step is 10. A value of 50 gives 100, then
   * 0.1, then 1. Values of 1 or less give a step of 1.
   */
  public static RoundOff compute(double value)
  {
    double largestDigit = 1;

    while(value > largestDigit)
    {
      largestDigit = largestDigit * 10;
    }
    double roundBy = Math.max(largestDigit/1000,MINIMUM_INT_ROUND_TO_VALUE);
    return new RoundOff(roundBy);
  }

  public Attribute roundDown(Attribute attr)
  {
    // Returning early here also keeps the step from being used as a divisor below.
    if(m_roundTo == 0.0)
    {
      return attr;
    }
    switch(attr.getType())
    {
      case TableInfo.COLUMN_TYPE_INT:
      case TableInfo.COLUMN_TYPE_DOUBLE:
      {
        // For example, 47 with step 10 gives 4.7, then floor 4, then 40. Negative values move away
        // from zero: -47 gives -50.
        double value = attr.getScalar();
        value = value / m_roundTo;
        value = Math.floor(value);
        value = value * m_roundTo;
        return AttributeMetric.getAttribute(value,attr.getType());
      }
      case TableInfo.COLUMN_TYPE_STRING:
      case TableInfo.COLUMN_TYPE_DATE:
      {
        return AttributeMetric.getAttribute(attr);
      }
      default:
      {
        throw new UnsupportedTypeException("Can't round down an Attribute of " + attr.getTypeAsString() + " type.");
      }
    }
  }

  public Attribute roundUp(Attribute attr)
  {
    if(m_roundTo == 0.0)
    {
      return attr;
    }
    switch(attr.getType())
    {
      case TableInfo.COLUMN_TYPE_INT:
      case TableInfo.COLUMN_TYPE_DOUBLE:
      {
        double value = attr.getScalar();
        value = value / m_roundTo;
        // For example, 41 with step 10 gives 4.1, then ceil 5, then 50.
        value = Math.ceil(value);
        value = value * m_roundTo;
        return AttributeMetric.getAttribute(value, attr.getType());
      }
      case TableInfo.COLUMN_TYPE_STRING:
      case TableInfo.COLUMN_TYPE_DATE:
      {
        // For string and date types, the step is added to the scalar instead of rounding it.
        double value = attr.getScalar();
        value = value+ m_roundTo;
        return AttributeMetric.getAttribute(value, attr.getType());
      }
      default:
      {
        throw new UnsupportedTypeException("Can't round up an Attribute of " + attr.getTypeAsString() + " type.");
      }
    }
  }

  public Attribute roundNearest(Attribute attr)
  {
    if(m_roundTo == 0.0)
    {
      return attr;
    }
    switch(attr.getType())
    {
      case TableInfo.COLUMN_TYPE_INT:
      case TableInfo.COLUMN_TYPE_DOUBLE:
      {
        double value = attr.getScalar();
        // Adding half a step and then rounding down gives the nearest multiple. With step 10, 46
        // becomes 51 and then 50, and 44 becomes 49 and then 40.
        value = value+ m_roundTo/2;
        return roundDown(AttributeMetric.getAttribute(value, attr.getType()));
      }
      case TableInfo.COLUMN_TYPE_STRING:
      case TableInfo.COLUMN_TYPE_DATE:
      {
        double value = attr.getScalar();
        value = value+ m_roundTo;
        return AttributeMetric.getAttribute(value, attr.getType());
      }
      default:
      {
        throw new UnsupportedTypeException("Can't round nearest an Attribute of " + attr.getTypeAsString() + " type.");
      }
    }
  }
}
