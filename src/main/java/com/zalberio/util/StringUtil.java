package com.zalberio.util;

import java.util.ArrayList;

/**
 * String helpers.
 */
public final class StringUtil
{
	private StringUtil()
	{
	}

	/**
	 * Returns <code>s</code> with every occurrence of <code>from</code> replaced by
	 * <code>to</code>, scanning left to right without rescanning replaced text. Returns
	 * <code>s</code> unchanged when it is null or <code>from</code> is null or empty.
	 */
	public static String replace(String s, String from, String to)
	{
		if (s == null || from == null || from.length() == 0)
			return s;
		// A null replacement deletes each occurrence.
		if (to == null)
			to = "";
		// When from does not occur, s itself is returned.
		int i = s.indexOf(from);
		if (i < 0)
			return s;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		int start = 0;
		while (i >= 0)
		{
			sb.append(s, start, i).append(to);
			// Scanning resumes after the replaced text, so replacing "aa" with "b" in "aaa" gives
			// "ba".
			start = i + from.length();
			i = s.indexOf(from, start);
		}
		sb.append(s, start, s.length());
		return sb.toString();
	}

	/**
	 * Turns each occurrence of a symbol in an SQL statement into the bind variable
	 * <code>?</code>. When the symbol is written inside single quotes (<code>'%MapDef%'</code>)
	 * the quotes go too, since a bind variable is never quoted.
	 */
	public static String makeSymbolIntoBindVariable(String sql, String symbol)
	{
		if (sql == null || symbol == null || symbol.length() == 0)
			return sql;
		// The quoted form must be replaced first; otherwise the bare replace would leave '?' in
		// quotes.
		String s = replace(sql, "'" + symbol + "'", "?");
		return replace(s, symbol, "?");
	}

	/**
	 * Doubles every backslash, so that the result can be written between double quotes as a
	 * Java string literal that reads back as the original text. For example
	 * <code>C:\maps</code> becomes <code>C:\\maps</code>. Returns null for null.
	 */
	public static String ensureDoubleBackSlashes(String s)
	{
		// A null s passes through replace unchanged.
		return replace(s, "\\", "\\\\");
	}

	/**
	 * Returns a new modifiable list holding the array's strings in order, or null for a null
	 * array.
	 */
	public static ArrayList toArrayList(String[] array)
	{
		if (array == null)
			return null;
		ArrayList list = new ArrayList(array.length);
		for (int i = 0; i < array.length; i++)
			list.add(array[i]);
		return list;
	}
}
