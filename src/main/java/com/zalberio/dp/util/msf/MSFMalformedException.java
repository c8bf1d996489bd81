package com.zalberio.dp.util.msf;

/**
 * Thrown when an MSF stream does not hold what its format requires: an unknown code, or a
 * stream that ends too soon.
 */
public class MSFMalformedException extends Exception
{
	/**
	 * Fixed message for failures that come with no further detail.
	 */
	public MSFMalformedException()
	{
		super("Malformed MSF stream.");
	}

	public MSFMalformedException(String message)
	{
		super(message);
	}

	public MSFMalformedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
