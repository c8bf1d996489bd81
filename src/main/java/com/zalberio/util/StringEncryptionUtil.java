package com.zalberio.util;

/**
 * Deliberate non-decoding stand-in for the licence key reader's string decoding.
 * <p>
 * {@link #simpleDecryptString(String)} is called only by the licence key check
 * ({@link MapXtremeJavaKey}). This build has no string decoding: the method decodes nothing and
 * always throws, so that no licence key is read and the toolkit stays in evaluation mode (the
 * key check and the evaluation watermark remain in force).
 */
public final class StringEncryptionUtil
{
	private StringEncryptionUtil()
	{
	}

	/**
	 * Not available in this build: decodes nothing.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public static String simpleDecryptString(String encoded)
	{
		// Throws for every input, null included, so a caller gets no text back and must handle the
		// exception.
		throw new UnsupportedOperationException("String decoding is not available in this build");
	}
}
