package com.zalberio.dp;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One value of a feature's column. The type of the value is one of the
 * TableInfo.COLUMN_TYPE_* codes; it is set by the constructor or by the last
 * <code>set</code> call. Values are held as boolean, int (byte, short and int
 * columns), double (float, double and decimal columns), string or date, so the
 * type is one of COLUMN_TYPE_NONE, _BOOLEAN, _INT, _DOUBLE, _STRING and _DATE. A value can be null: the typed getters then give the
 * type's null value (false, 0, 0.0, "" or {@link #DATE_NULL_VALUE}).
 */
public class Attribute implements Serializable, Comparable
{
	/**
	 * The date given by {@link #getDate} for a null attribute. It is a shared
	 * instance; compare with it, do not change it.
	 */
	public static final Date DATE_NULL_VALUE = new Date(0L);

	/** One of the TableInfo.COLUMN_TYPE_* codes. */
	private int m_type = TableInfo.COLUMN_TYPE_NONE;

	/**
	 * Boolean, Integer, Double, String or Date according to the type, or null.
	 */
	private Object m_value;

	/**
	 * An attribute of no type (TableInfo.COLUMN_TYPE_NONE) and a null value.
	 */
	public Attribute()
	{
	}

	/**
	 * A copy of another attribute.
	 * @param a the attribute to copy
	 */
	public Attribute(Attribute a)
	{
		set(a);
	}

	public Attribute(boolean b)
	{
		set(b);
	}

	/** @param b the value, may be null */
	public Attribute(Boolean b)
	{
		set(b);
	}

	public Attribute(int i)
	{
		set(i);
	}

	/** @param i the value, may be null */
	public Attribute(Integer i)
	{
		set(i);
	}

	public Attribute(double d)
	{
		set(d);
	}

	/** @param d the value, may be null */
	public Attribute(Double d)
	{
		set(d);
	}

	/** @param s the value, may be null */
	public Attribute(String s)
	{
		set(s);
	}

	/** @param d the value, may be null; it is copied */
	public Attribute(Date d)
	{
		set(d);
	}

	//
	// setters: each sets the type and the value
	//

	/**
	 * Copies the type and value of another attribute.
	 */
	public void set(Attribute a)
	{
		m_type = a.m_type;
		// Only a Date is mutable, so only a Date is copied. The other value kinds are immutable
		// and can be shared.
		m_value = (a.m_value instanceof Date) ? new Date(((Date) a.m_value).getTime()) : a.m_value;
	}

	public void set(boolean b)
	{
		m_type = TableInfo.COLUMN_TYPE_BOOLEAN;
		m_value = Boolean.valueOf(b);
	}

	public void set(Boolean b)
	{
		m_type = TableInfo.COLUMN_TYPE_BOOLEAN;
		m_value = b;
	}

	/**
	 * Sets an int attribute: byte and short values are held as int (type
	 * TableInfo.COLUMN_TYPE_INT), as for the table columns of those types.
	 */
	public void set(byte b)
	{
		set((int) b);
	}

	/**
	 * Sets an int attribute (type TableInfo.COLUMN_TYPE_INT).
	 */
	public void set(short s)
	{
		set((int) s);
	}

	public void set(int i)
	{
		m_type = TableInfo.COLUMN_TYPE_INT;
		m_value = Integer.valueOf(i);
	}

	public void set(Integer i)
	{
		m_type = TableInfo.COLUMN_TYPE_INT;
		m_value = i;
	}

	/**
	 * Sets a double attribute: float values are held as double (type
	 * TableInfo.COLUMN_TYPE_DOUBLE), as for float and decimal columns.
	 */
	public void set(float f)
	{
		set((double) f);
	}

	public void set(double d)
	{
		m_type = TableInfo.COLUMN_TYPE_DOUBLE;
		m_value = Double.valueOf(d);
	}

	public void set(Double d)
	{
		m_type = TableInfo.COLUMN_TYPE_DOUBLE;
		m_value = d;
	}

	public void set(String s)
	{
		m_type = TableInfo.COLUMN_TYPE_STRING;
		m_value = s;
	}

	/** @param d the date, copied; may be null */
	public void set(Date d)
	{
		m_type = TableInfo.COLUMN_TYPE_DATE;
		// The date is copied, so later changes to the caller's Date do not reach this value.
		m_value = (d == null) ? null : new Date(d.getTime());
	}

	//
	// type
	//

	/**
	 * @return the type, one of the TableInfo.COLUMN_TYPE_* codes
	 */
	public int getType()
	{
		return m_type;
	}

	/**
	 * @return the name of the type: "none", "boolean", "byte", "short", "int", "float",
	 * "double", "string", "date" or "decimal"
	 */
	public String getTypeAsString()
	{
		// The setters shown never set byte, short, float or decimal; they store those as int or
		// double.
		switch (m_type)
		{
			case TableInfo.COLUMN_TYPE_BOOLEAN: return "boolean";
			case TableInfo.COLUMN_TYPE_BYTE:    return "byte";
			case TableInfo.COLUMN_TYPE_SHORT:   return "short";
			case TableInfo.COLUMN_TYPE_INT:     return "int";
			case TableInfo.COLUMN_TYPE_FLOAT:   return "float";
			case TableInfo.COLUMN_TYPE_DOUBLE:  return "double";
			case TableInfo.COLUMN_TYPE_STRING:  return "string";
			case TableInfo.COLUMN_TYPE_DATE:    return "date";
			case TableInfo.COLUMN_TYPE_DECIMAL: return "decimal";
			default:                            return "none";
		}
	}

	/**
	 * @return true if the value is null (an attribute of no type is null)
	 */
	public boolean isNull()
	{
		// A typed attribute can be null too: set((String) null) gives type string with a null
		// value.
		return m_value == null;
	}

	/**
	 * @return true for the int and double types (and the other numeric column types)
	 */
	public boolean isNumeric()
	{
		return isNumericType(m_type);
	}

	private static boolean isNumericType(int type)
	{
		switch (type)
		{
			case TableInfo.COLUMN_TYPE_BYTE:
			case TableInfo.COLUMN_TYPE_SHORT:
			case TableInfo.COLUMN_TYPE_INT:
			case TableInfo.COLUMN_TYPE_FLOAT:
			case TableInfo.COLUMN_TYPE_DOUBLE:
			case TableInfo.COLUMN_TYPE_DECIMAL:
				return true;
			default:
				return false;
		}
	}

	//
	// typed getters
	//

	/**
	 * @return the value as a boolean: a number is true when not 0, a string when it
	 * reads "true" (any case); null gives false
	 */
	public boolean getBoolean()
	{
		if (m_value == null)
			return false;
		if (m_value instanceof Boolean)
			return ((Boolean) m_value).booleanValue();
		if (m_value instanceof Number)
			return ((Number) m_value).doubleValue() != 0.0;
		if (m_value instanceof String)
			return Boolean.valueOf(((String) m_value).trim()).booleanValue();
		// A value here can only be a Date, the only kind not handled above.
		return ((Date) m_value).getTime() != 0L;
	}

	public byte getByte()
	{
		// The cast wraps instead of clamping: 300 gives 44.
		return (byte) getLong();
	}

	public short getShort()
	{
		return (short) getLong();
	}

	public int getInt()
	{
		// Values beyond the int range wrap.
		return (int) getLong();
	}

	public float getFloat()
	{
		return (float) getDouble();
	}

	/**
	 * @return the value as a double: a boolean gives 1 or 0, a string is parsed, a date
	 * gives its time in milliseconds; null gives 0.0
	 * @throws NumberFormatException if a string value is not a number
	 */
	public double getDouble()
	{
		if (m_value == null)
			return 0.0;
		if (m_value instanceof Number)
			return ((Number) m_value).doubleValue();
		if (m_value instanceof Boolean)
			return ((Boolean) m_value).booleanValue() ? 1.0 : 0.0;
		// An empty or non-numeric string throws NumberFormatException.
		if (m_value instanceof String)
			return Double.parseDouble(((String) m_value).trim());
		return ((Date) m_value).getTime();
	}

	private long getLong()
	{
		// A Double goes through getDouble and is truncated toward zero: 2.7 gives 2 and -2.7 gives
		// -2. A null value gives 0, and a boolean gives 1 or 0.
		if (m_value instanceof Integer)
			return ((Number) m_value).longValue();
		if (m_value instanceof String)
		{
			String s = ((String) m_value).trim();
			try
			{
				// Integer parsing comes first so long values keep digits a double would lose.
				// "2.5" falls to parseDouble and gives 2.
				return Long.parseLong(s);
			}
			catch (NumberFormatException e)
			{
				return (long) Double.parseDouble(s);
			}
		}
		if (m_value instanceof Date)
			return ((Date) m_value).getTime();
		return (long) getDouble();
	}

	/**
	 * @return the value as text: dates in the default locale's date format (as
	 * DateFormat.getDateInstance() reads it back); null gives ""
	 */
	public String getString()
	{
		if (m_value == null)
			return "";
		if (m_value instanceof Date)
			return DateFormat.getDateInstance().format((Date) m_value);
		return m_value.toString();
	}

	/**
	 * @param locale the locale to write a date for
	 * @return the value as text, as {@link #getString()}, with dates in the given locale's
	 * date format
	 */
	public String getString(Locale locale)
	{
		// A null locale falls back to the default locale.
		if (m_value instanceof Date && locale != null)
			return DateFormat.getDateInstance(DateFormat.DEFAULT, locale).format((Date) m_value);
		return getString();
	}

	/**
	 * @return the date value, a new date made from the time in milliseconds for a number,
	 * or a copy of {@link #DATE_NULL_VALUE} for null
	 * @throws IllegalStateException if the value is a boolean or a string
	 */
	public Date getDate()
	{
		if (m_value == null)
			return new Date(DATE_NULL_VALUE.getTime());
		if (m_value instanceof Date)
			return new Date(((Date) m_value).getTime());
		// A Double is truncated to whole milliseconds.
		if (m_value instanceof Number)
			return new Date(((Number) m_value).longValue());
		throw new IllegalStateException("A " + getTypeAsString() + " attribute has no date value.");
	}

	/**
	 * Gives a number that places the value on a scale, for ranges and histograms:
	 * the value of a number, 1 or 0 for a boolean, the code of the first character of a
	 * string (0 if empty) and the year of a date. Null gives 0.
	 * @return the scalar value
	 */
	public double getScalar()
	{
		if (m_value == null)
			return 0.0;
		if (m_value instanceof String)
		{
			String s = (String) m_value;
			// "A" gives 65.
			return (s.length() == 0) ? 0.0 : s.charAt(0);
		}
		if (m_value instanceof Date)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) m_value);
			// The year is taken in the default time zone, so a date near New Year can give either
			// year.
			return cal.get(Calendar.YEAR);
		}
		return getDouble();
	}

	//
	// comparison
	//

	/**
	 * Compares this attribute with another. A null value comes before any value. Two
	 * numbers compare by value whatever their numeric types; booleans (false first),
	 * strings and dates compare by value. Values of different kinds compare by type code.
	 * @param a the attribute to compare with
	 * @return a negative number, 0 or a positive number as this attribute is less than,
	 * equal to or greater than <code>a</code>
	 */
	public int compare(Attribute a)
	{
		if (m_value == null || a.m_value == null)
			return (m_value == null ? 0 : 1) - (a.m_value == null ? 0 : 1);
		if (m_value instanceof Number && a.m_value instanceof Number)
			return Double.compare(getDouble(), a.getDouble());
		// Same class means natural order: Boolean puts false before true.
		if (m_value.getClass() == a.m_value.getClass())
			return ((Comparable) m_value).compareTo(a.m_value);
		// This mixes kinds only by type code, for example a string against a date.
		return m_type - a.m_type;
	}

	/**
	 * Same as {@link #compare(Attribute)}.
	 * @throws ClassCastException if <code>o</code> is not an Attribute
	 */
	public int compareTo(Object o)
	{
		return compare((Attribute) o);
	}

	/**
	 * Two attributes are equal when both are null, or when {@link #compare} finds their
	 * values equal and both are numbers or both of the same type.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Attribute))
			return false;
		Attribute a = (Attribute) o;
		if (m_value == null || a.m_value == null)
			return m_value == a.m_value;
		// Integer 2 equals Double 2.0, so hashCode must hash numbers alike.
		if (m_value instanceof Number && a.m_value instanceof Number)
			return Double.compare(getDouble(), a.getDouble()) == 0;
		return m_value.equals(a.m_value);
	}

	public int hashCode()
	{
		if (m_value == null)
			return 0;
		// Every number hashes as a Double, which keeps Integer 2 and Double 2.0 consistent with
		// equals.
		if (m_value instanceof Number)
			return Double.valueOf(getDouble()).hashCode();
		return m_value.hashCode();
	}

	/**
	 * @return the same text as {@link #getString}
	 */
	public String toString()
	{
		return getString();
	}
}
