package com.zalberio.util;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a string so that it can be used as a file name and as a component of a file URL.
 * ASCII letters, digits, '-', '_' and '.' are kept (except a '.' at the start or end of the
 * string, so that "." and ".." and hidden or trailing-dot names cannot result); every other
 * character is written as '%' and two upper-case hex digits for each byte of its UTF-8 form.
 * {@link FileURLDecoder#decode(String)} gives back the original string.
 */
public final class FileURLEncoder
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private FileURLEncoder()
	{
	}

	/**
	 * Encodes a string (see the class comment). Returns null for null.
	 */
	public static String encode(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		int len = s.length();
		for (int i = 0; i < len; )
		{
			char c = s.charAt(i);
			// The flag is set for the first and the last character, so "." alone becomes "%2E"
			// while "a.b" keeps its dot.
			if (isKept(c, i == 0 || i == len - 1))
			{
				sb.append(c);
				i++;
				continue;
			}
			// The whole code point is encoded, so a surrogate pair yields the UTF-8 bytes of one
			// character rather than two separate halves.
			int cp = s.codePointAt(i);
			int n = Character.charCount(cp);
			byte[] bytes = s.substring(i, i + n).getBytes(StandardCharsets.UTF_8);
			for (int b = 0; b < bytes.length; b++)
			{
				sb.append('%');
				// Bytes are signed, so the mask after the shift is needed: byte 0xE9 (-23) shifted
				// gives -2, and the mask turns that into 14, 'E'.
				sb.append(HEX[(bytes[b] >> 4) & 0xF]);
				sb.append(HEX[bytes[b] & 0xF]);
			}
			i += n;
		}
		return sb.toString();
	}

	private static boolean isKept(char c, boolean atEnd)
	{
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
			return true;
		if (c == '-' || c == '_')
			return true;
		return c == '.' && !atEnd;
	}
}
