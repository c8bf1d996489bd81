package com.zalberio.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reverses {@link FileURLEncoder#encode(String)}: each run of '%' escapes (two hex digits each,
 * either case) is turned back into the UTF-8 characters it encodes. Other characters, including
 * '+' and a '%' not followed by two hex digits, are kept as they are, so text that was never
 * encoded (such as the separators of a path) passes through unchanged.
 */
public final class FileURLDecoder
{
	private FileURLDecoder()
	{
	}

	/**
	 * Decodes a string (see the class comment). Returns null for null.
	 */
	public static String decode(String s)
	{
		if (s == null)
			return null;
		// Without a '%' nothing can change, so the same string is returned.
		if (s.indexOf('%') < 0)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int len = s.length();
		int i = 0;
		while (i < len)
		{
			char c = s.charAt(i);
			// A '%' in the last two positions cannot hold a full escape and is copied as is.
			if (c == '%' && i + 2 < len && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0)
			{
				bytes.write((hex(s.charAt(i + 1)) << 4) | hex(s.charAt(i + 2)));
				i += 3;
				continue;
			}
			// Bytes from consecutive escapes are decoded together, so "%C3%A9", two bytes of one
			// character, comes back as that one character. A malformed run becomes the replacement
			// character.
			if (bytes.size() > 0)
			{
				sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
			}
			sb.append(c);
			i++;
		}
		if (bytes.size() > 0)
			sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		return sb.toString();
	}

	private static int hex(char c)
	{
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return -1;
	}
}
