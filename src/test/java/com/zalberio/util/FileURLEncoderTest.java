package com.zalberio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * FileURLEncoder gives a name safe in a file name, and FileURLDecoder gives back the original.
 */
public class FileURLEncoderTest
{
	@Test
	public void encodedNameIsFileSafeAndDecodesBack()
	{
		// Covers a dot-only name, path separators, characters reserved in file names, a percent
		// sign, a non-ASCII letter and a surrogate pair.
		String[] names = { "..", "a/b\\c:d*e?.tab", "100% Stra\u00dfe \ud83d\uddfa." };
		for (int i = 0; i < names.length; i++)
		{
			String enc = FileURLEncoder.encode(names[i]);
			// The pattern forbids a leading or trailing dot, so ".." cannot come back unchanged.
			assertTrue(enc, enc.matches("[A-Za-z0-9_%-]([A-Za-z0-9._%-]*[A-Za-z0-9_%-])?"));
			assertEquals(names[i], FileURLDecoder.decode(enc));
		}
	}
}
