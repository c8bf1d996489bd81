package com.zalberio.util;

/**
 * Base64 encoding of binary data as text (the standard alphabet of RFC 4648, with '=' padding and
 * no line breaks).
 */
public final class Base64
{
	private Base64()
	{
	}

	/**
	 * Encodes bytes as a single line of Base64 text.
	 */
	public static String encode(byte[] data)
	{
		// The basic encoder never inserts line breaks.
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Decodes Base64 text. Whitespace (such as the line breaks of wrapped text) is ignored.
	 *
	 * @throws IllegalArgumentException if the text holds other characters outside the Base64
	 *         alphabet or is wrongly padded
	 */
	public static byte[] decode(String text)
	{
		// The basic JDK decoder rejects whitespace, so it is stripped first. A null text throws
		// NullPointerException here.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (!Character.isWhitespace(c))
				sb.append(c);
		}
		return java.util.Base64.getDecoder().decode(sb.toString());
	}
}
