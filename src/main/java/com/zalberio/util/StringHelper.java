package com.zalberio.util;

/**
 * Helpers for strings written as double-quoted text, as {@link ParamList} writes them and
 * {@link Tokenizer} reads them back.
 */
public final class StringHelper
{
	private StringHelper()
	{
	}

	/**
	 * Escapes a string for writing between double quotes: a backslash becomes
	 * <code>\\</code>, a double quote <code>\"</code>, newline, carriage return and tab
	 * <code>\n</code>, <code>\r</code> and <code>\t</code>, and any other control character
	 * <code>\</code><code>uXXXX</code>. {@link Tokenizer} turns these back into the original
	 * characters.
	 */
	public static String fixupEscape(String s)
	{
		// The buffer is made only at the first character needing an escape, so a string with none
		// is returned as the same object.
		StringBuffer sb = null;
		int len = s.length();
		for (int i = 0; i < len; i++)
		{
			char c = s.charAt(i);
			String esc = null;
			switch (c)
			{
				case '\\': esc = "\\\\"; break;
				case '"':  esc = "\\\""; break;
				case '\n': esc = "\\n";  break;
				case '\r': esc = "\\r";  break;
				case '\t': esc = "\\t";  break;
				default:
					// Covers the characters below 0x20 and 0x7F that have no short escape.
					if (c < 0x20 || c == 0x7F)
					{
						String hex = Integer.toHexString(c);
						esc = "\\u" + "0000".substring(hex.length()) + hex;
					}
			}
			if (esc != null)
			{
				if (sb == null)
				{
					sb = new StringBuffer(len + 16);
					sb.append(s, 0, i);
				}
				sb.append(esc);
			}
			else if (sb != null)
			{
				sb.append(c);
			}
		}
		return sb == null ? s : sb.toString();
	}
}
