package com.zalberio.util;

import java.util.Arrays;

/**
 * Null-safe helpers for writing <code>equals</code> and <code>hashCode</code> methods.
 */
public final class ObjectUtils
{
	private ObjectUtils()
	{
	}

	/**
	 * Returns true if both objects are null, or if both are non-null and
	 * <code>o1.equals(o2)</code>.
	 */
	public static boolean equals(Object o1, Object o2)
	{
		// The identity check also covers both being null.
		if (o1 == o2)
			return true;
		if (o1 == null || o2 == null)
			return false;
		return o1.equals(o2);
	}

	/**
	 * Returns the object's hash code, or 0 for null.
	 */
	public static int hashCode(Object o)
	{
		return o == null ? 0 : o.hashCode();
	}

	/**
	 * Returns a hash code of a boolean (the same as <code>Boolean.hashCode()</code>).
	 */
	public static int hashCode(boolean b)
	{
		// The same values Boolean.hashCode() returns.
		return b ? 1231 : 1237;
	}

	/**
	 * Returns a hash code of a double (the same as <code>Double.hashCode()</code>). Ints and
	 * floats widen to this.
	 */
	public static int hashCode(double d)
	{
		long bits = Double.doubleToLongBits(d);
		// Folds the high 32 bits into the low 32. 0.0 and -0.0 have different bits, so they hash
		// differently.
		return (int) (bits ^ (bits >>> 32));
	}

	/**
	 * Returns a hash code of a number taken from its double value, so that two equal numbers
	 * (and numbers of different wrapper types with the same value) hash alike. Returns 0 for
	 * null.
	 */
	public static int hashCode(Number n)
	{
		// Integer 1 and Double 1.0 hash alike. Float 0.1f widens to a double other than 0.1, so
		// those two do not.
		return n == null ? 0 : hashCode(n.doubleValue());
	}

	/**
	 * Returns a hash code of the contents of an array, or 0 for null.
	 */
	public static int hashCode(int[] a)
	{
		return Arrays.hashCode(a);
	}

	/**
	 * Returns a hash code of the contents of an array, or 0 for null.
	 */
	public static int hashCode(float[] a)
	{
		return Arrays.hashCode(a);
	}
}
