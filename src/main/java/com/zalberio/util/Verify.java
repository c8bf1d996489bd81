package com.zalberio.util;

/**
 * Argument checks used at the top of public methods. Each check throws at once when the argument
 * is not acceptable, with a message naming the argument.
 */
public final class Verify
{
	private Verify()
	{
	}

	/**
	 * Checks that an argument is not null.
	 *
	 * @param o the argument
	 * @param name the argument's name, used in the message
	 * @throws NullPointerException if <code>o</code> is null
	 */
	public static void notNull(Object o, String name)
	{
		if (o == null)
			throw new NullPointerException(name + " must not be null");
	}

	/**
	 * Checks that a value is strictly greater than a limit.
	 *
	 * @param value the value checked
	 * @param limit the value must be greater than this
	 * @param name the value's name, used in the message
	 * @throws IllegalArgumentException if <code>value &lt;= limit</code>, or value is NaN
	 */
	public static void greaterThan(double value, double limit, String name)
	{
		// Writing the test as !(value > limit) makes NaN fail it too, since NaN fails every
		// comparison.
		if (!(value > limit))
			throw new IllegalArgumentException(name + " must be greater than " + format(limit) + " (was " + format(value) + ")");
	}

	private static String format(double d)
	{
		// Whole numbers print without ".0", so 5.0 shows as "5". The 1e15 bound keeps the cast to
		// long exact.
		return (d == Math.rint(d) && Math.abs(d) < 1e15) ? Long.toString((long) d) : Double.toString(d);
	}
}
